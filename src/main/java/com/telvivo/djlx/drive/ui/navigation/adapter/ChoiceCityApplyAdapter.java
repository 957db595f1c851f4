/*
 * Wraps a RecyclerView as a city picker: the constructor builds a BaseAdapter, attaches it with a
 * vertical LinearLayoutManager and keeps it in mBaseAdapter. setData stores and shows the full
 * list, searchKey narrows what is shown by name, and updateFlag sets cityOpt so a rebind checks
 * the matching city. A tapped row's CityVo goes to the caller's listener.
 */
package com.telvivo.djlx.drive.ui.navigation.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCityApplyAdapter {
    private int mPosiSelected;
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Full, unfiltered list from the last setData. searchKey always filters from this, and returns
     * false while it is still null.
     */
    List<CityVo> allList;
    private String cityOpt;

    public void setData(List<CityVo> list) {
        if (mBaseAdapter == null) return;
        allList = list;
        mBaseAdapter.setData(list);
    }

    /**
     * Only rebinds rows so each check mark is recomputed against the new cityOpt; the shown list,
     * including any search filter, stays as it is.
     */
    public void updateFlag(String cityOpt) {
        this.cityOpt = cityOpt;
        mBaseAdapter.notifyDataSetChanged();
    }


    /**
     * Case-sensitive substring match on name. Example: with Hangzhou, Guangzhou and Beijing
     * loaded, key "zhou" shows the first two and returns true, while "Zhou" shows an empty list
     * and returns false. A null or empty key restores the full list and returns true even if that
     * list is empty.
     */
    public boolean searchKey(String key) {
        if (allList == null) return false;

        if (TextUtils.isEmpty(key)) {
            mBaseAdapter.setData(allList);
            return true;
        }
        List<CityVo> searchList = new ArrayList<>();
        for (CityVo cityVo : allList) {
            // Null entries and entries without a name never appear in search results.
            if (cityVo == null || TextUtils.isEmpty(cityVo.name)) continue;

            if (cityVo.name.contains(key)) {
                searchList.add(cityVo);
            }
        }

        mBaseAdapter.setData(searchList);
        return searchList.size() > 0;
    }

    public interface OnItemClickListener {
        void onItemClick(CityVo model);
    }


    public ChoiceCityApplyAdapter(final Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        mRecyclerView = recyclerView;
        final BaseAdapter adapter = new BaseAdapter<Object>(context) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                // viewType is ignored, so every row inflates the same layout.
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_choice_2, parent, false),
                        new BaseViewHolder.Callbacks2() {

                            public void bind(BaseViewHolder holder, Object data) {
                                if (!(data instanceof CityVo))
                                    return;
                                CityVo city = (CityVo) data;
                                TextView tv_city = (TextView) holder.getView(R.id.tv_city);
                                tv_city.setText(city.name);

                                ImageView img_check = (ImageView) holder.getView(R.id.img_check);
                                // INVISIBLE rather than GONE keeps the icon's space, so names stay
                                // aligned whether or not they are checked.
                                img_check.setVisibility(MapUtils.isCitySame(city.name, cityOpt) ? View.VISIBLE : View.INVISIBLE);
                            }

                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Reads from the adapter's current data, so while a search is
                                // active the position indexes the filtered list, not allList.
                                CityVo model = (CityVo) getData(position);
                                if (listener != null) {
                                    listener.onItemClick(model);
                                }
                            }

                        });
                holder.setItemChildViewClickListener(R.id.tv_title, R.id.img);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
            }


            // every position gets its own view type
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerView.addItemDecoration(adapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself on updates.
        mRecyclerView.setHasFixedSize(true);

        mBaseAdapter = adapter;
    }


}
