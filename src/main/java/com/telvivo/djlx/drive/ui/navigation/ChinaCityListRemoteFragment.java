/*
 * Drives a remote four-level region picker: provinces, then cities, districts and streets. Each
 * level is fetched through the appointer and shown in one RecyclerView whose adapter is refilled
 * for that level. mType records the level on screen, and the click handler uses it to save the
 * picked name and id and to request the next level. The onlyPC and onlyPCD intent flags end the
 * chain after the city or the district, and an empty district or street list ends it too. The
 * picked path goes back to the calling activity as comma-joined names and ids, while onBackPressed
 * replays the cached list of the previous level.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AreaVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;

import java.util.List;

public class ChinaCityListRemoteFragment extends DriveBaseFragment {

    private ChinaCityListRemoteAppointer appointer = new ChinaCityListRemoteAppointer(this);
    private RecyclerView mRecyclerView;
    /**
     * Level on screen: 1 province, 2 city, 3 district, 4 street. It stays 0 until the first list
     * is shown.
     */
    private int mType;
    private BaseAdapter mBaseAdapter;
    /**
     * Each level's last list is kept so onBackPressed can show it again without a new request.
     */
    private List<AreaVo> proList;
    private List<AreaVo> cityList;
    private List<AreaVo> areaList;
    private List<AreaVo> streetList;
    private String proStr;
    private String cityStr;
    /**
     * Starts empty so a district or street that is never picked appears as an empty segment in the
     * joined result name.
     */
    private String areaStr = "";
    private String streetStr = "";
    private String provinceId;
    private String cityId;
    private String districtId;
    private String streetId;
    private boolean onlyPC;
    private boolean onlyPCD;
    private int defaultProIndex;
    private int defaultCityIndex;
    private int defaultAreaIndex;
    private String mChinaType;

    public static ChinaCityListRemoteFragment newInstance() {
        ChinaCityListRemoteFragment fragment = new ChinaCityListRemoteFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are read from the launching activity's intent: onlyPC stops after the city
        // and onlyPCD stops after the district.
        onlyPCD = getBaseActivity().getIntent().getBooleanExtra("onlyPCD", false);
        onlyPC = getBaseActivity().getIntent().getBooleanExtra("onlyPC", false);
        mChinaType = getBaseActivity().getIntent().getStringExtra("key_type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_china_city, container, false);
        // The inflated layout is passed to the base class as its container rather than being
        // returned directly.
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }


    /**
     * Steps back one level using the cached lists and returns true. At the province level, or
     * before any list is shown, it returns false so the caller handles the back press.
     */
    public boolean onBackPressed() {
        if (mType == 4) {
            getBaseActivity().setToolBarTitle("请选择区县");
            respDistrictData(areaList);
            return true;
        } else if (mType == 3) {
            getBaseActivity().setToolBarTitle("请选择城市");
            respCityData(cityList);
            return true;
        } else if (mType == 2) {
            getBaseActivity().setToolBarTitle("请选择省份");
            respProvinceData(proList);
            return true;
        }
        return false;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) Views.find(view, R.id.recyclerView);
        // Lets rows scroll into the list's padding instead of being clipped at it.
        mRecyclerView.setClipToPadding(false);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Only the province list is requested here; each later level is requested by a click on
        // the level before it.
        appointer.get_province(mChinaType);
        getBaseActivity().setToolBarTitle("请选择省份");
    }

    /**
     * Ends the picker: both strings carry four comma-separated segments in province, city,
     * district, street order.
     */
    public void setDataResult(String result, String id) {
        Intent intent = new Intent();
        intent.putExtra("key_name", result);
        intent.putExtra("key_id", id);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int i) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_china_city_list, viewGroup, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder baseViewHolder, Object data) {
                        AreaVo text = (AreaVo) data;
                        baseViewHolder.setText(R.id.tv_title, text.areaName);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, View view, int position) {
                        AreaVo obj = (AreaVo) getData(position);
                        // mType decides which level the tapped row belongs to, so it must match
                        // the list the adapter currently holds.
                        if (mType == 1) {
                            proStr = obj.areaName;
                            provinceId = obj.areaId;
                            appointer.get_city(mChinaType, obj.areaId);
                            getBaseActivity().setToolBarTitle("请选择城市");
                        } else if (mType == 2) {
                            cityStr = obj.areaName;
                            cityId = obj.areaId;
                            // With onlyPC, respDistrictData(null) finishes at once: names become
                            // "P,C,," and ids "pid,cid,null,null", because the null ids are
                            // concatenated as the text null.
                            if (!onlyPC) {
                                appointer.get_district(mChinaType, obj.areaId);
                                getBaseActivity().setToolBarTitle("请选择区县");
                            } else
                                respDistrictData(null);
                        } else if (mType == 3) {
                            areaStr = obj.areaName;
                            districtId = obj.areaId;
                            // With onlyPCD, respStreetData(null) finishes with names "P,C,D," and
                            // ids ending in ",null", because streetId has not been set.
                            if (!onlyPCD) {
                                appointer.get_street(mChinaType, cityId, districtId);
                                getBaseActivity().setToolBarTitle("请选择街道");
                            } else
                                respStreetData(null);
                        } else if (mType == 4) {
                            streetStr = obj.areaName;
                            streetId = obj.areaId;
                            // The street is the last level, so a street tap always finishes the
                            // picker.
                            setDataResult(proStr + "," + cityStr + "," + areaStr + "," + streetStr, provinceId + "," + cityId + "," + districtId + "," + streetId);
                        }
                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a gap of the height_1dp dimension below every row and none on the other
                // sides.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is only reused for the same
                // position.
                return position;
            }
        };
    }

    public void respProvinceData(List<AreaVo> proList) {
        inVisibleAll();
        // Jumps to the top so a new level does not open at the previous level's scroll offset.
        mRecyclerView.scrollToPosition(0);
        mType = 1;
        this.proList = proList;
        mBaseAdapter.setData(proList);
    }

    public void respCityData(List<AreaVo> proList) {
        inVisibleAll();
        mRecyclerView.scrollToPosition(0);
        mType = 2;
        cityList = proList;
        mBaseAdapter.setData(proList);
    }

    public void respDistrictData(List<AreaVo> proList) {
        inVisibleAll();
        mRecyclerView.scrollToPosition(0);
        mType = 3;
        areaList = proList;
        mBaseAdapter.setData(proList);
        // 选区县，没区县
        if (proList == null || proList.size() == 0) {
            // Clears any district picked earlier so the result ends at the city, for example names
            // "P,C,,".
            areaStr = "";
            districtId = null;
            setDataResult(proStr + "," + cityStr + "," + areaStr + "," + streetStr, provinceId + "," + cityId + "," + districtId + "," + streetId);
        }
    }

    public void respStreetData(List<AreaVo> proList) {
        inVisibleAll();
        mRecyclerView.scrollToPosition(0);
        mType = 4;
        streetList = proList;
        mBaseAdapter.setData(proList);
        // 选街道，没街道
        if (proList == null || proList.size() == 0) {
            // The district stays as picked, so names read "P,C,D," when no street was chosen.
            setDataResult(proStr + "," + cityStr + "," + areaStr + "," + streetStr, provinceId + "," + cityId + "," + districtId + "," + streetId);
        }
    }
}
