/*
 * Shows a trip's daily schedule by turning a JSON array of TravelArrangeVo entries into one
 * inflated row per day. The JSON arrives through the "json" argument set by newInstance(String)
 * and is read in onCreate. initView finds the row container, and loadData parses the text with
 * Gson and hands the list to setAddData. A TrapSubScheduleAppointer is built with this fragment as
 * its view and is passed onDestroy.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelArrangeVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TrapSubScheduleFragment extends DriveBaseFragment {

    private TrapSubScheduleAppointer appointer = new TrapSubScheduleAppointer(this);
    private String json;
    private LinearLayout ll_addview;

    /**
     * Without arguments, json stays null, so loadData clears the container and shows nothing.
     */
    public static TrapSubScheduleFragment newInstance(){
        TrapSubScheduleFragment fragment = new TrapSubScheduleFragment();
        return fragment;
    }

    public static TrapSubScheduleFragment newInstance(String json){
        TrapSubScheduleFragment fragment = new TrapSubScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json",json);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            json = arguments.getString("json");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trap_sub_schedule_detail, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_addview = Views.find(view,R.id.ll_addview);

    }

    @Override
    public void loadData() {
        // ll_addview is set in initView, so this relies on initView having run first. The
        // container is cleared before the empty check, so a blank json leaves no stale rows.
        ll_addview.removeAllViews();
        if(TextUtils.isEmpty(json))return;
        // The TypeToken keeps the generic List<TravelArrangeVo> type for Gson, which a plain class
        // literal would lose.
        Type type = new TypeToken<List<TravelArrangeVo>>() {}.getType();
        List<TravelArrangeVo> travelOtherArrangeVo = Gsons.get().fromJson(json,type);
        setAddData(ll_addview,travelOtherArrangeVo);
    };

    /**
     * 渲染行程安排fragment
     */
    public void setAddData(LinearLayout ll_addview, List<TravelArrangeVo> list){
        ll_addview.removeAllViews();
        // setAddData clears the container itself, so it can also be called directly with a new
        // list. Null or empty input leaves the container empty.
        if(list== null || list.size() == 0)return;
        for(int i = 0;i<list.size();i++){
            TravelArrangeVo vo = list.get(i);
            View view  = View.inflate(getBaseActivity(), R.layout.item_trap_sub_schedule_day,null);
            TextView tv_day = Views.find(view,R.id.tv_day);
            TextView tv_illus = Views.find(view,R.id.tv_illus);
            TextView tv_info = Views.find(view,R.id.tv_info);
            TextView tv_hightlight = Views.find(view,R.id.tv_hightlight);
            // For day 2, start A and end B, the header reads "Day2 :A→B". Null fields print as
            // "null" through string concatenation.
            tv_day.setText("Day"+vo.day+" :"+vo.start+"→"+vo.end);
            tv_illus.setText("餐食:"+vo.illustration);
            tv_info.setText(vo.introduction);
            tv_hightlight.setText("今日亮点："+vo.highlights);
            ll_addview.addView(view);
        }

    }
}
