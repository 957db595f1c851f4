/*
 * Offers a three-level province, city and area picker built from a bundled JSON asset. loadData
 * shows a loading state and parses the asset on a background thread into province, city and area
 * lists, then fills the adapter with provinces on the UI thread. Tapping a province swaps in its
 * cities, and tapping a city swaps in its areas. Tapping an area returns "province,city,area"
 * under the extra "key_name" with RESULT_OK and finishes the activity. The chosen names are kept
 * in fields between taps.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddressBean;
import com.telvivo.djlx.drive.model.bean.AreaBean;
import com.telvivo.djlx.drive.model.bean.CityBean;
import com.telvivo.djlx.drive.model.bean.ProvinceBean;
import com.telvivo.djlx.drive.model.bean.WorldBean;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChinaCityListFragment extends DriveBaseFragment {

    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private AddressBean editAddress;
    /**
     * Only areaStr starts as ""; proStr and cityStr start null and are set as the user taps down
     * through the levels.
     */
    private String proStr, cityStr, areaStr = "";
    /**
     * The ids and default indices are set only when editAddress matches entries during parsing;
     * otherwise they stay zero.
     */
    private int provinceId, cityId, areaId, defaultProIndex, defaultCityIndex, defaultAreaIndex;
    private ArrayList<ProvinceBean> provinceItems;
    private ArrayList<ArrayList<CityBean>> cityItems;
    /**
     * Index-aligned with provinceItems: cityItems.get(p) holds the cities of province p, and
     * areaItems.get(p).get(c) holds the areas of city c in that province.
     */
    private ArrayList<ArrayList<ArrayList<AreaBean>>> areaItems;

    public static ChinaCityListFragment newInstance() {
        ChinaCityListFragment fragment = new ChinaCityListFragment();
        return fragment;
    }

    public ChinaCityListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_china_city, container, false);
        // The base class receives the inflated layout instead of the container.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) Views.find(view, R.id.recyclerView);
        // With clipping to padding off, rows scroll through the padding area instead of being cut
        // at it.
        mRecyclerView.setClipToPadding(false);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The decoration comes from the adapter's getItemOffsets override below, which adds a 1dp
        // gap under each row.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        this.visibleLoading();
        // Parsing runs on its own thread. If reading or parsing throws, the exception is only
        // printed and the loading state is never cleared.
        new Thread(readRunnable).start();
    }


    /**
     * Reads the whole stream in 2048-byte chunks until read returns -1, then decodes all the bytes
     * at once. Multi-byte UTF-8 characters split across chunks therefore decode correctly. For
     * example, a 5000-byte asset is read as 2048, 2048 and 904 bytes, and the fourth read returns
     * -1.
     */
    private String inputStreamToString(InputStream inputStream, String charsetName) throws Exception {
        ByteArrayOutputStream outputsm = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        while (true) {
            int n = inputStream.read(buffer, 0, buffer.length);
            if (n == -1) {
                break;
            } else {
                outputsm.write(buffer, 0, n);
            }
        }
        return new String(outputsm.toByteArray(), charsetName);
    }
    /**
     * Each loadData call starts a new Thread running this same runnable.
     */
    Runnable readRunnable =new Runnable(){
        @Override
        public void run() {
            readCityData();
        }
    };

    private void readCityData() {

        InputStream is = null;
        try {
            is = getResources().getAssets().open("CHINA_ADDRESS.json");
            String s = inputStreamToString(is, "UTF-8");
            WorldBean worldBean = Gsons.get().fromJson(s, WorldBean.class);
            WorldBean.ChinaAddressEntity address = worldBean.getChinaAddress();
            provinceItems = address.getProvinces();
            cityItems = new ArrayList<>();
            areaItems = new ArrayList<>();
            for (int j = 0; j < provinceItems.size(); j++) {
                ProvinceBean provinceBean = provinceItems.get(j);
                // When editAddress is set, the province with its province id becomes the default;
                // a later match would overwrite an earlier one.
                if (editAddress != null && editAddress.getPro() == provinceBean.getAreaid()) {
                    defaultProIndex = j;
                    provinceId = provinceBean.getAreaid();
                    proStr = provinceBean.getAreaname();
                }
                ArrayList<CityBean> cities = provinceBean.getCitys();
                cityItems.add(cities);
                ArrayList<ArrayList<AreaBean>> areas = new ArrayList<>();
                for (int i = 0; i < cities.size(); i++) {
                    CityBean cityBean = cities.get(i);
                    // The city id is matched against the cities of every province, not only the
                    // matched one. Inside a matched city, its areas are scanned for the area id.
                    if (editAddress != null && editAddress.getCity() == cityBean.getAreaid()) {
                        defaultCityIndex = i;
                        cityId = cityBean.getAreaid();
                        cityStr = cityBean.getAreaname();
                        for (int k = 0; k < cityBean.getAreas().size(); k++) {
                            AreaBean areaBean = cityBean.getAreas().get(k);
                            if (editAddress.getArea() == areaBean.getAreaid()) {
                                defaultAreaIndex = k;
                                areaId = areaBean.getAreaid();
                                areaStr = areaBean.getAreaname();
                            }
                        }
                    }
                    // An area list is appended for every city, matched or not, so areaItems stays
                    // aligned with cityItems.
                    areas.add(cityBean.getAreas());
                }
                areaItems.add(areas);
            }
            // The adapter must be updated on the main thread, so the result is posted there from
            // the worker thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initPickerView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Clears the loading state and shows the top level; the city and area lists built during
     * parsing are not read here.
     */
    private void initPickerView() {
        inVisibleAll();
        mBaseAdapter.setData(provinceItems);
    }

    /**
     * The parameter shadows the field and carries the joined "province,city,area" string.
     */
    public void setDataResult(String proStr) {
        Intent data = new Intent();
        data.putExtra("key_name", proStr);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_china_city_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object bean) {
                        // The same adapter shows all three levels in turn, so the row text is
                        // chosen by the bean's type.
                        if (bean instanceof ProvinceBean) {
                            holder.setText(R.id.tv_title, ((ProvinceBean) bean).getPickerViewText());
                        } else if (bean instanceof CityBean) {
                            holder.setText(R.id.tv_title, ((CityBean) bean).getPickerViewText());
                        } else if (bean instanceof AreaBean) {
                            holder.setText(R.id.tv_title, ((AreaBean) bean).getPickerViewText());
                        }
                    }
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Each tap moves one level down by replacing the adapter data. For
                        // example, tapping province A, then city B, then area C returns "A,B,C".
                        // There is no step back up a level inside the fragment.
                        Object bean = getData(position);
                        if (bean instanceof ProvinceBean) {
                            ProvinceBean ProvinceBean = (com.telvivo.djlx.drive.model.bean.ProvinceBean) bean;
                            String Provincestr = ProvinceBean.getPickerViewText();
                            proStr = Provincestr;
                            List<CityBean> citys = ProvinceBean.getCitys();
                            mBaseAdapter.setData(citys);
                        } else if (bean instanceof CityBean) {
                            CityBean CityBean = (com.telvivo.djlx.drive.model.bean.CityBean) bean;
                            cityStr = CityBean.getPickerViewText();
                            List<AreaBean> area = CityBean.getAreas();
                            mBaseAdapter.setData(area);
                        } else if (bean instanceof AreaBean) {
                            AreaBean AreaBean = (com.telvivo.djlx.drive.model.bean.AreaBean) bean;
                            areaStr = AreaBean.getPickerViewText();
                            setDataResult(proStr + "," + cityStr + "," + areaStr);
                        }
                    }
                });
                // Clicks are wired to the tv_title child of each row.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            // Using the position as the view type gives every row its own type, so a holder is
            // only reused for the same position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }
}
