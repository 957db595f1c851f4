/*
 * Renders a day-by-day itinerary from a JSON string. newInstance(json) stores it as the "json"
 * argument, onCreate reads it back, and loadData parses it with Gson into TravelArrangeVo items
 * that setAddData turns into one inflated row each. The no-argument newInstance leaves json null,
 * so loadData only clears the list.
 */
package com.telvivo.djlx.drive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.TrapSubScheduleAppointer;
import com.telvivo.djlx.drive.model.TravelArrangeVo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TrapSubScheduleFragment extends BaseFragment {
    private LinearLayout ll_addview;
    private String json;
    private TrapSubScheduleAppointer appointer = new TrapSubScheduleAppointer(this);

    public static TrapSubScheduleFragment newInstance() {
        TrapSubScheduleFragment fragment = new TrapSubScheduleFragment();
        return fragment;
    }
    /**
     * Arguments survive fragment recreation, so json is restored in onCreate rather than held only
     * in a field.
     */
    public static TrapSubScheduleFragment newInstance(String json) {
        TrapSubScheduleFragment fragment = new TrapSubScheduleFragment();
        Bundle args = new Bundle();
        args.putString("json",json);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments!=null){
            json = arguments.getString("json");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_trap_sub_schedule_detail, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        ll_addview = (LinearLayout) Views.find(view,R.id.ll_addview);
    }

    @Override
    public void loadData() {
        //解析服务器的返回
        ll_addview.removeAllViews();
        // An empty or absent string leaves the list cleared without parsing.
        if (TextUtils.isEmpty(json)){
            return;
        }
        // The TypeToken keeps the generic List<TravelArrangeVo> type so Gson builds typed items
        // instead of raw maps.
        Type type = (new TypeToken<List<TravelArrangeVo>>() {}).getType();
        List<TravelArrangeVo> list = Gsons.get().fromJson(json, type);

        setAddData(ll_addview,list);
    }

    public void setAddData(LinearLayout addview, List<TravelArrangeVo> arrangeVoList) {//设置添加数据
        // Clearing first makes repeated calls replace rows rather than append; a null or empty
        // list leaves the container empty.
        addview.removeAllViews();
        if (arrangeVoList==null||arrangeVoList.size()==0){
            return;
        }
        for (TravelArrangeVo travelArrangeVo : arrangeVoList) {
            View view = View.inflate(getBaseActivity(), R.layout.item_trap_sub_schedule_day, null);
            TextView tv_day = (TextView) Views.find(view, R.id.tv_day);
            TextView tv_illus = (TextView) Views.find(view, R.id.tv_illus);
            TextView tv_info = (TextView) Views.find(view, R.id.tv_info);
            TextView tv_hightlight = (TextView) Views.find(view, R.id.tv_hightlight);
            // An item with day 2, start A and end B shows as "Day2 :A→B"; the meal, introduction
            // and highlight lines come straight from the same item.
            tv_day.setText("Day" + travelArrangeVo.day+" :"+travelArrangeVo.start+"→"+travelArrangeVo.end);
            tv_illus.setText("餐食:" + travelArrangeVo.illustration);
            tv_info.setText(travelArrangeVo.introduction);
            tv_hightlight.setText("今日亮点：" + travelArrangeVo.highlights);
            addview.addView(view);
        }

    }
}
