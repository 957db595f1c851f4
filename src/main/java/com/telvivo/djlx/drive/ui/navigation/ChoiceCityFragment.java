/*
 * Shows a searchable city list grouped by pinyin initial, with a header for the current city and,
 * when the intent asks for it, a "nationwide" entry. loadData and each search call
 * ChoiceCityAppointer, which returns results through respListData. respListData builds a new
 * CityPinyinAdapter, attaches the header again and expands every group. Touching a letter on the
 * index bar jumps to that group and shows the letter in a popup. Picking any city, the current
 * city or the nationwide entry sends it through setResultData, which stores it with
 * MapUtils.chageLocation and closes the activity.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.ScreenUtils;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.event.EventMapLocation;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.MapUtils;
import com.telvivo.djlx.drive.widget.expandablelistview.AssortPinyinCityList;
import com.telvivo.djlx.drive.widget.expandablelistview.AssortView;
import com.telvivo.djlx.drive.widget.expandablelistview.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoiceCityFragment extends DriveBaseFragment {
    private ArrayList<CityVo> cityList = new ArrayList<>();
    private AssortView assortView;
    private ExpandableListView eListView;
    /**
     * Created with this fragment as its view when the field is initialised, so search replies come
     * back to respListData here.
     */
    private ChoiceCityAppointer appointer = new ChoiceCityAppointer(this);
    private CityPinyinAdapter adapter;
    private TextView current_city;
    private View headerView;
    private String[] citys={"北京", "上海", "杭州", "深圳","无锡", "天津", "福建", "南京","沈阳"};
    private PopupWindow popupWindow;
    private TextView tv_all_city;
    private EditText et_search;
    /**
     * Read from the launching intent in onCreate; initView uses it to show or hide the nationwide
     * row in the header.
     */
    private boolean needAll;
    private RelativeLayout rl_all_city;
    /**
     * Replaced by whatever loadData reads from AccountUtil, which may be null, so readers must
     * check for null.
     */
    private AMapLocationVO aMapLocationVO = new AMapLocationVO();
    private String currentCity = "定位中...";
    private boolean amapLoc;
    /**
     * Time of the last accepted "ChoiceCityFragment" event, used to drop repeats that arrive
     * within 800 ms.
     */
    private long timemilles = 0L;

    public static ChoiceCityFragment newInstance() {
        return new ChoiceCityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needAll = getBaseActivity().getIntent().getBooleanExtra("needAll", false);
        amapLoc = getBaseActivity().getIntent().getBooleanExtra("amapLoc", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_city, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        Views.find(view, R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
        et_search = Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                // Handles send, search and unspecified actions. When a key event comes with them,
                // the key-down half is consumed, so the search runs once, on the other half.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String content = et_search.getText().toString();
                    // The progress view is shown only for an empty query. A non-empty query is
                    // still sent, just without progress.
                    if (TextUtils.isEmpty(content)) {
                        showProgress();
                    }
                    // 收起键盘
                    hideSoftKeyboard();
                    appointer.app_findCityList(content);
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = et_search.getText().toString();
                // Clearing the box, for example with the cancel button, reloads the full list with
                // an empty query.
                if (TextUtils.isEmpty(content)){
                    showProgress();
                    appointer.app_findCityList(content);
                }
            }
        });
        Views.find(view, R.id.tv_search_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_search.getText().toString();
                // With an empty box the button leaves the screen; otherwise it only clears the
                // text, which makes afterTextChanged reload the full list.
                if (TextUtils.isEmpty(content)) {
                    hideSoftKeyboard();
                    getBaseActivity().onBackPressed();
                } else {
                    et_search.setText("");
                }
            }
        });
        assortView = Views.find(view, R.id.assort);
        assortView.setVisibility(View.GONE);
        eListView = Views.find(view, R.id.winners_listview);
        eListView.setGroupIndicator(null);
        eListView.setChildIndicator(null);
        eListView.setDivider(null);
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            // The popup layout is inflated once for this listener and reused for every letter
            // touched.
            View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView text = (TextView) layoutView.findViewById(R.id.content);

            @Override
            public void onTouchAssortListener(String str) {
                // Without rows there is no adapter data to look up, so touches are ignored until a
                // list has loaded.
                if (eListView.getChildCount() == 0) return;
                if(str.equals("当前")||str.equals("热门")||str.equals("#")){
                    eListView.setSelectedGroup(-1);
                }else{
                    // Other letters map to their group position in the sorted hash list. A letter
                    // with no cities gives -1 and leaves the selection unchanged.
                    int index = adapter.getAssort().getHashList().indexOfKey(str);
                    if (index != -1) {
                        eListView.setSelectedGroup(index);
                    }
                }
                if (popupWindow != null) text.setText(str);
                else {
                    // The first touch creates the popup at one sixth of the screen width and
                    // height, centred. Later touches only change its text until touch-up dismisses
                    // it and clears the field, so the next touch makes a new one.
                    popupWindow = new PopupWindow(layoutView, ScreenUtils.getScreenW(getActivity())/6, ScreenUtils.getScreenH(getActivity())/6, false);
                    popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                text.setText(str);
            }

            @Override
            public void onTouchAssortUP() {
                if (popupWindow != null)
                    popupWindow.dismiss();
                popupWindow = null;
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child positions map straight into the adapter's grouped list, so the clicked row
                // and the stored city are the same entry.
                CityVo cityVo = adapter.getChild(groupPosition, childPosition);
                setResultData(cityVo);
                return true;
            }
        });
        // The header is inflated once here and re-attached by initHeaderView after each new list.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.list_city_header, null);
        current_city = headerView.findViewById(R.id.current_city);
        rl_all_city = headerView.findViewById(R.id.rl_all_city);
        tv_all_city = headerView.findViewById(R.id.tv_all_city);
        rl_all_city.setVisibility(needAll ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the name is copied. The id is always 1 whatever the CityVo carried, which makes this
     * city clickable as the current city later, since that header needs an id above 0.
     */
    public void setResultData(CityVo cityVo) {
        AMapLocationVO mCurLocationVO = new AMapLocationVO();
        mCurLocationVO.poiCityId = 1;
        mCurLocationVO.poiCity = cityVo.name;
        MapUtils.chageLocation(mCurLocationVO);
        getBaseActivity().finish();
    }

    @Override
    public void loadData() {
        visibleLoading();
        AMapLocationVO mCurLocationVO = AccountUtil.getInstance().getOptLocation();
        aMapLocationVO = mCurLocationVO;
        if (aMapLocationVO != null){
            setCityMap(mCurLocationVO);
        }
        // The request uses the current search text, so returning to this screen with text in the
        // box reloads the filtered list.
        appointer.app_findCityList(et_search.getText().toString());
    }

    /**
     * 设置省市信息
     *
     * @param aMapLocationVO
     */
    public void setCityMap(AMapLocationVO aMapLocationVO) {
        // Needs initView to have run first, since current_city is set there. A null argument
        // leaves the label and stored location as they were.
        if (aMapLocationVO == null) return;
        this.aMapLocationVO = aMapLocationVO;
        currentCity = aMapLocationVO.poiCity;
        current_city.setText(currentCity);
    }

    public void respListData(List<CityVo> list) {
        hideSoftKeyboard();
        // An empty or null result shows the no-data view but keeps the previous cities and
        // adapter.
        if (list == null || list.size() == 0) {
            visibleNoData();
            return;
        }
        inVisibleLoading();
        inVisibleNoData();
        cityList.clear();
        cityList.addAll(list);
        if (cityList.size() > 0) {
            assortView.setVisibility(View.VISIBLE);
        }
        // Each response builds a new adapter instead of updating the old one, so grouping and
        // sorting are redone over the new list.
        adapter = new CityPinyinAdapter(getContext(),cityList);
        initHeaderView();
        eListView.setAdapter(adapter);
        int groupCount = adapter.getGroupCount();
        // Every group is expanded so all cities show at once; with 3 groups this calls expandGroup
        // for 0, 1 and 2.
        for (int i = 0; i < groupCount; i++) {
            eListView.expandGroup(i);
        }
    }

    private void initHeaderView() {
        current_city.setText(currentCity);
        current_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while there is no usable location: null, or an id of 0 or below,
                // such as the 0 and -1 placeholders ChoiceCityActivity builds.
                if (aMapLocationVO == null || aMapLocationVO.poiCityId <= 0){
                    return;
                }
                CityVo cityVo = new CityVo();
                cityVo.name = currentCity;
                // setResultData reads only the name, so this id does not reach the stored
                // location.
                cityVo.id = 12030;
                setResultData(cityVo);
            }
        });
        tv_all_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityVo cityVo = new CityVo();
                cityVo.name = "全国";
                cityVo.id = 0;
                setResultData(cityVo);
            }
        });
        // Removing first keeps repeated responses from stacking a second copy of the header.
        // Passing false makes the header row itself unselectable.
        eListView.removeHeaderView(headerView);
        eListView.addHeaderView(headerView, null, false);
    }

    /**
     * Groups cities by pinyin key through AssortPinyinCityList. Group positions index its sorted
     * keys and child positions index the cities under each key.
     */
    public class CityPinyinAdapter extends BaseExpandableListAdapter {
        private LanguageComparator_CN cnSort = new LanguageComparator_CN();
        private LayoutInflater inflater;
        private Context context;
        private List<CityVo> strList;
        private AssortPinyinCityList assort;

        public CityPinyinAdapter(Context context, List<CityVo> lists) {
            assort = new AssortPinyinCityList();
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.strList = lists;
            // A null list is treated as empty, so a null passed here gives zero groups instead of
            // failing.
            if (lists == null) {
                this.strList = new ArrayList<>();
            }
            System.currentTimeMillis();
            sort();
        }

        private void sort() {
            // Each city is added to the hash list, which groups it by key, and then the keys are
            // sorted with the Chinese comparator. Groups therefore follow that order, not the
            // server order.
            for (CityVo cityVo : strList) {
                assort.getHashList().add(cityVo);
            }
            assort.getHashList().sortKeyComparator(cnSort);
        }


        @Override
        public CityVo getChild(int groupPosition, int childPosition) {
            return assort.getHashList().getValueIndex(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions; together with hasStableIds returning true, they are only
            // meaningful while the adapter's data is unchanged, which holds because each response
            // builds a new adapter.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_citychat, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.nickname);
            CityVo cityVo = assort.getHashList().getValueIndex(groupPosition, childPosition);
            textView.setText(cityVo.getName());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return assort.getHashList().getValueListIndex(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return assort.getHashList().getValueListIndex(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return assort.getHashList().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_city_group_item, null);
                convertView.setClickable(true);
            }
            TextView nameTextView = (TextView) convertView
                    .findViewById(R.id.name);
            // The group label is the first character that assort.getFirstChar gives for the
            // group's first city. Every group has at least one city because it was created by
            // adding one.
            nameTextView.setText(assort.getFirstChar(assort.getHashList().getValueIndex(
                    groupPosition, 0).getName()));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public AssortPinyinCityList getAssort() {
            return assort;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation event) {
        // Only "ChoiceCityFragment" events are throttled: with the last accepted event at 1000 ms,
        // one at 1500 ms is dropped (500 < 800) and one at 1900 ms is accepted (900). The first
        // event always passes, because the stored time starts at 0.
        if (event.getType().equals("ChoiceCityFragment")) {
            long begintime = System.currentTimeMillis();
            if ((begintime - timemilles) < 800){
                return;
            }
            timemilles =System.currentTimeMillis();
            final AMapLocationVO xyAmaplocVO = (AMapLocationVO) event.getObject();
        } else if (event.getType().equals("publishPOI")) {
            final AMapLocationVO xyAmaplocVO = (AMapLocationVO) event.getObject();
        }
    }

}
