/*
 * Shows travel activities in a two-column grid that the user narrows with a horizontal strip of
 * sub-types, a city, a keyword and four filter popups. Every filter writes into the one shared
 * ActivitySearchBean, and refreshData then copies in the type ids and shows the swipe refresh. The
 * refresh and load-more actions send that bean with their page to the appointer, and respListData
 * replaces or extends the grid. Startup runs through loadData: merchant mode fetches the partner's
 * city and builds two fixed types, while other modes use the stored location and server types.
 * Both paths end in refreshCityData, and later city changes arrive from the picker result and
 * EventBus events.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ActivitySearchBean;
import com.telvivo.djlx.drive.model.bean.ActivitySearchVo;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventCityTravel;
import com.telvivo.djlx.drive.model.event.EventMapLocation;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.DateFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.DayFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.DestineFilterPopup;
import com.telvivo.djlx.drive.ui.dialog.PriceFilterPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The appointer answers through the public resp methods below, so they form the fragment's
 * callback surface and must keep their signatures.
 */
public class TravelLocalListFragment extends DriveBaseFragment {
    private RecyclerView mRecyclerView,mRecyclerType;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    private BaseAdapter mBaseAdapterType;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_filter,ll_empty;
    private TextView tv_price,tv_days,tv_destinate,tv_date;
    private TextView tv_city,tv_empty;
    /**
     * The appointer is created with the fragment itself, which is how its respXxx callbacks reach
     * this instance.
     */
    private TravelLocalListAppointer appointer=new TravelLocalListAppointer(this);
    private EditText et_search;
    private FrameLayout fl_price;
    /**
     * Page size sent with each search and also used to detect the last page: a page shorter than
     * 30 items ends paging.
     */
    private int mPageSize=30;
    /**
     * Last page requested by the refresh or load-more action; respListData reads it to choose
     * between replacing and appending.
     */
    private int mPage;
    private String mKey;
    /**
     * Top-level type, read from the host activity's intent in onCreate, defaulting to 1; it
     * selects which server type's children fill the strip.
     */
    private int oneActivityTypeId=1;
    /**
     * Selected sub-type id; 0 unless the intent or a strip tap sets it, and compared with each
     * item's id to mark the selection.
     */
    private int twoActivityTypeId=0;
    private int mSelectType;
    /**
     * City used for the open check; it stays null when the location has no positive city id, which
     * makes refreshCityData fall back to defaults.
     */
    private String mCity;
    /**
     * Single mutable query shared by every filter, the keyword box and the type strip; the search
     * calls send this same object.
     */
    private ActivitySearchBean mActivitySearchBean=new ActivitySearchBean();
    private PriceFilterPopup mPriceFilterPopup;
    private DayFilterPopup mDayFilterPopup;
    private DestineFilterPopup mDestineFilterPopup;
    private DateFilterPopup mDateFilterPopup;
    /**
     * Time of the last accepted location event, used to drop "publishPOI" events that come within
     * 800 ms.
     */
    private long timemilles=0;
    private AMapLocationVO mAMapLocationVO;

    /**
     * Creates the fragment with its mode key; onCreate reads it back with getArguments, so the
     * fragment expects to be built through this method.
     */
    public static TravelLocalListFragment newInstance(String key) {
        TravelLocalListFragment fragment = new TravelLocalListFragment();
        Bundle args = new Bundle();
        args.putString("key_info", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "merchant" key switches loadData, the strip's selection rule and the strip tap
        // handling to partner-centre behaviour.
        this.mKey = getArguments().getString("key_info");
        // The type ids come from the host activity's intent rather than the arguments, so every
        // fragment in that activity shares them.
        this.oneActivityTypeId=getBaseActivity().getIntent().getIntExtra("oneActivityTypeId",oneActivityTypeId);
        this.twoActivityTypeId=getBaseActivity().getIntent().getIntExtra("twoActivityTypeId",0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the appointer release what it holds once the fragment is gone.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_local_list, container, false);
        // The inflated layout is passed to the base class as its container, and whatever the base
        // returns becomes the fragment's view.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRecyclerType = (RecyclerView) view.findViewById(R.id.recycler_type);
        mRecyclerType.setClipToPadding(false);
        // The strip is built first so that mBaseAdapterType exists before any type response can
        // call setData on it.
        initRecycleType();

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // Bottom padding is zero, so the last row sits flush with the list's lower edge.
        mRecyclerView.setPadding(padding, padding,padding, 0);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Both actions store the page before the request, so the response is judged
                // against the page that was actually asked for.
                mPage = page;
                appointer.user_activitySearch(mActivitySearchBean,mPage,mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_activitySearch(mActivitySearchBean,mPage,mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // Installs the two-column grid after the adapter is set.
        setItemGridlayMgr(mRecyclerView,2);
        tv_empty = (TextView) Views.find(view, R.id.tv_empty);
        ll_empty =(LinearLayout) Views.find(view,R.id.ll_empty);
        ll_empty.setVisibility(View.GONE);
        ll_filter = (LinearLayout) Views.find(view,R.id.ll_filter);
        tv_city = (TextView) Views.find(view,R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 120 is matched in onActivityResult to take the chosen city.
                AppPageDispatch.beginChoiceAmapCityActivity(TravelLocalListFragment.this,120);
            }
        });
        Views.find(view,R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the separate search screen scoped to the current city, which can be null.
                AppPageDispatch.beginSearchTravelActivity(getBaseActivity(),mCity);
            }
        });
        et_search = (EditText) Views.find(view,R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction",""+actionId);
                // KEYCODE_ENTER is compared against the action id here, not against a key code,
                // along with the send, search and null IME actions.
                if (actionId == EditorInfo.IME_ACTION_SEND||actionId ==KeyEvent.KEYCODE_ENTER||actionId ==EditorInfo.IME_ACTION_SEARCH||actionId==EditorInfo.IME_NULL) {
                    // For a key press the down event is consumed without searching, so the search
                    // runs once, on the following event.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String s=et_search.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                    }
                    hideSoftKeyboard();
                    // The text is searched even when empty, which clears the keyword and reloads
                    // the unfiltered list.
                    beginSearch(s);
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
                String ss=et_search.getText().toString();
                // Only emptied text triggers a search, so clearing the box restores all results
                // while typing itself sends nothing.
                if (TextUtils.isEmpty(ss)) {
                    beginSearch(ss);
                }
            }
        });
        fl_price = (FrameLayout) Views.find(view,R.id.fl_price);
        tv_price = (TextView) Views.find(view,R.id.tv_price);
        Views.find(view,R.id.fl_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter popups anchor to the whole filter bar, and the tapped label shows as
                // selected while its popup is open.
                popupPriceFilterView(ll_filter,tv_price);
            }
        });
        tv_days = (TextView) Views.find(view,R.id.tv_days);
        Views.find(view,R.id.fl_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDayFilterView(ll_filter,tv_days);
            }
        });
        tv_destinate = (TextView) Views.find(view,R.id.tv_destinate);
        Views.find(view,R.id.fl_destinate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination filter does not open directly: the appointer is first asked for
                // destinations under the current top-level type, and popupDestineFilterView
                // receives the list.
                appointer.getAllActivityDestination(ll_filter,tv_destinate,oneActivityTypeId);
            }
        });
        tv_date = (TextView) Views.find(view,R.id.tv_date);
        Views.find(view,R.id.fl_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDateFilterView(ll_filter,tv_date);
            }
        });
    }

    /**
     * A keyword search keeps all other filters in the bean and reloads from the refresh path.
     */
    private void beginSearch(String s) {
        mActivitySearchBean.keywords=s;
        refreshData();
    }

    /**
     * Builds the adapter for the grid of TravelVo items; a tap on a card or its title opens the
     * detail screen for that activity id.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = getData().size();
                int dimen8= TravelLocalListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int padding = TravelLocalListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // The first item gets no offset and every later item gets spacing_normal on top.
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, padding, 0, 0);
                }
            }

            @Override
            public int getItemViewType(int row) {
                // Each position is its own view type, so holders are created per position and not
                // shared between positions.
                return row;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(TravelLocalListFragment.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object o) {
                        TravelVo travelVo = (TravelVo) o;
                        TextView tv_date_left = ((TextView) holder.getView(R.id.tv_days_left));
                        // Status 5 shows the ended label in selected style; for any other status
                        // the label shows days and nights, e.g. duration 3 gives "3天2晚".
                        if(travelVo.status==5){
                            tv_date_left.setSelected(true);
                            tv_date_left.setText("活动已结束");
                        }else{
                            tv_date_left.setSelected(false);
                            String ss = travelVo.duration + "天"+(travelVo.duration-1)+"晚";
                            tv_date_left.setText(ss);
                        }
                        UploadFileVo singleUrl = UpdateFileMgr.getSingleUrl(travelVo.mainImage);
                        holder.setNetImage(R.id.img_view, singleUrl == null ? null : singleUrl.url);
                        holder.setText(R.id.tv_title, travelVo.name);
                        LinearLayout ll_label = (LinearLayout)holder.getView(R.id.ll_label);
                        // Labels arrive as one comma-separated string and become one tag view
                        // each.
                        setAddData(ll_label,travelVo.labels);
                        ((TextView)holder.getView(R.id.tv_shaohou_lizhuan)).setText(String.format("销售立赚%s元", travelVo.promotionPrice));

                        int isAdvanced = travelVo.isAdvanced;
                        int isSeePrice = travelVo.isSeePrice;
                        TextView tv_price_mark = ((TextView)holder.getView(R.id.tv_price_mark));
                        TextView tv_price=((TextView)holder.getView(R.id.tv_price));
                        // The currency mark is hidden first on every bind, and only the branches
                        // that show a real price turn it back on.
                        tv_price_mark.setVisibility(View.GONE);
                        // Only an advanced trip whose price is not visible shows the "定制价格" text
                        // in place of the price; every other trip shows the formatted price.
                        if(isAdvanced==1){
                            if(isSeePrice==1){
                                tv_price_mark.setVisibility(View.VISIBLE);
                                tv_price.setText(F.getFormatPrice(travelVo.price));
                            }else{
                                tv_price.setText("定制价格");
                            }
                        }else{
                            tv_price_mark.setVisibility(View.VISIBLE);
                            tv_price.setText(F.getFormatPrice(travelVo.price));
                        }
                        holder.setText(R.id.tv_col_zan, travelVo.readCnt+"");
                        holder.setText(R.id.tv_collect, travelVo.collectCnt+"");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The item is looked up by the clicked position in the adapter data, not
                        // taken from the bound holder.
                        TravelVo travelVo = (TravelVo) getData(position);
                        AppPageDispatch.beginTravelDetailActivity(TravelLocalListFragment.this.getContext(),travelVo.activityId);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }
        };
    }
    /**
     * Rebuilds the tag row: it clears the row and hides it, then shows it again only if at least
     * one piece results from the split.
     */
    public  void setAddData(LinearLayout ll_label, String labels){
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);

        if(TextUtils.isEmpty(labels)){
            return;
        }
        String[] split = labels.split(",");
        // split never returns null, but "," splits to a zero-length array, so a label string made
        // only of commas leaves the row hidden.
        if(split==null || split.length==0){
            return;
        }
        ll_label.setVisibility(View.VISIBLE);
        for (String item : split) {
            View view = View.inflate(getBaseActivity(), R.layout.widget_textview_tag, null);
            ((TextView)view).setText(item);
            ll_label.addView(view);
        }
    }
    /**
     * Like setAddData but shows the whole string as one tag in the second tag style, without
     * splitting on commas.
     */
    public  void setAddData2(LinearLayout ll_label, String labels){
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);

        if(TextUtils.isEmpty(labels)){
            return;
        }
        ll_label.setVisibility(View.VISIBLE);
        View view = View.inflate(getBaseActivity(), R.layout.widget_textview_tag2, null);
        ((TextView)view).setText(labels);
        ll_label.addView(view);
    }


    @Override
    public void loadData() {
        // Merchant mode takes its city from the partner centre; every other key uses the stored
        // chosen location and asks the server for types.
        if(!TextUtils.isEmpty(mKey)  &&mKey.equals("merchant")){
            //商户
            appointer.user_getPartnerUserCentre();
        }else{
            mAMapLocationVO = AccountUtil.getInstance().getOptLocation();
            setCityMap(mAMapLocationVO);
            appointer.activityLocalType();
        }
    }

    public void respPartnerUserCentre(PartnerUserCentreVo data) {
        // The partner's city is wrapped in a location with id 1 so that setCityMap treats it as a
        // real city and keeps it in mCity.
        AMapLocationVO aa=new AMapLocationVO();
        aa.poiCity = data.belongCity;
        aa.poiCityId = 1;
        setCityMap(aa);
        // Merchant mode builds its two fixed types locally in place of the server type list.
        respLocalType();

    }

    /**
     * Copies the current type ids into the bean before every reload, so a change made after the
     * last tap is still sent.
     */
    public void refreshData() {
        mActivitySearchBean.oneActivityTypeId = oneActivityTypeId;
        mActivitySearchBean.twoActivityTypeId = twoActivityTypeId;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * With no usable city, the bean's city and isOpen are reset to a fresh bean's values and the
     * search runs at once. With a city, the search waits for respJudgeCityIsOpen.
     */
    public void refreshCityData() {
        if(TextUtils.isEmpty(mCity)){
            ActivitySearchBean defaults=new ActivitySearchBean();
            mActivitySearchBean.city=defaults.city;
            mActivitySearchBean.isOpen=defaults.isOpen;
            refreshData();
        }else{
            appointer.judgeCityIsOpen(mCity);
        }
    }
    /**
     * Adds the spacing decoration and a vertical grid only when the recycler has no decoration at
     * index 0. getItemDecorationAt(0) can return null or throw when none exist, and both paths do
     * the same setup, so an already decorated recycler is left as is.
     */
    public void setItemGridlayMgr(RecyclerView recyclerview,int span) {
        int pp = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            if(recyclerview.getItemDecorationAt(0)==null){
                recyclerview.addItemDecoration(new GridSpacingItemDecoration(span, pp, false));
                GridLayoutManager layoutManager=new GridLayoutManager(getContext(), span, GridLayoutManager.VERTICAL, false);
                recyclerview.setLayoutManager(layoutManager);
            }
        }catch (Exception e){
            recyclerview.addItemDecoration(new GridSpacingItemDecoration(span, pp, false));
            GridLayoutManager layoutManager=new GridLayoutManager(getContext(), span, GridLayoutManager.VERTICAL, false);
            recyclerview.setLayoutManager(layoutManager);
        }
    }

    /**
     * Ends the loading state first, so the refresh indicator stops even when the response is empty
     * or null.
     */
    public void respListData(ActivitySearchVo conv) {
        hideSoftKeyboard();
        mRefreshRecyclerView.endPage();
        if(conv!=null && conv.list!=null){
            // Only page 1 decides the empty view; a later page with no items keeps what is already
            // shown.
            if(mPage==1){
                if(conv.list.size() == 0){
                    visibleNoData();
                }else{
                    inVisibleAll();
                }
            }
            if(mPage==1){
                mBaseAdapter.setData(conv.list);
            }else{
                mBaseAdapter.addItems(conv.list);
            }
            // For example, 30 items on page 2 offer page 3, while 12 items show no more.
            if (conv.list.size() != mPageSize) {
                mRefreshRecyclerView.showNoMore();
            } else {
                mRefreshRecyclerView.showNextMore(mPage);
            }
        }else{
            // A null response or list only shows the empty view on page 1; on later pages the grid
            // is left unchanged.
            if(mPage==1){
                visibleNoData();
            }
        }
    }

    @Override
    public void visibleNoData() {
        ll_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        ll_empty.setVisibility(View.GONE);
    }

    /**
     * Builds the horizontal type strip; a tap stores the chosen type in the fields and bean,
     * redraws every item so one is selected, and reloads.
     */
    public void initRecycleType() {
        mBaseAdapterType = new BaseAdapter<Object>(getContext()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int padding = TravelLocalListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                int ppleft=0;
                // Only the first chip gets a left gap while every chip gets a right gap, giving
                // equal spacing between chips and at both ends.
                if (position == 0) {
                    ppleft=padding;
                }
                outRect.set(ppleft, 0,padding,0);
            }

            @Override
            public int getItemViewType(int row) {
                return row;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(TravelLocalListFragment.this.getContext()).inflate(R.layout.widget_textview_type_blue, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object o) {
                        ActivityTypeVo vo = (ActivityTypeVo) o;
                        int position = holder.getAdapterPosition();
                        TextView tv_title=((TextView)holder.getView(R.id.tv_title));
                        tv_title.setText(vo.name);
                        // Merchant chips are matched by localTypeId from the bean, other chips by
                        // id against twoActivityTypeId.
                        if("merchant".equals(mKey)){
                            tv_title.setSelected(mActivitySearchBean.localTypeId==vo.localTypeId);
                        }else{
                            tv_title.setSelected(twoActivityTypeId==vo.id);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        ActivityTypeVo vo = (ActivityTypeVo)getData(position);
                        mSelectType = position;
                        // twoActivityTypeId is set in both modes; merchant mode also moves
                        // localTypeId into the bean.
                        twoActivityTypeId=vo.id;
                        if("merchant".equals(mKey)){
                            mActivitySearchBean.localTypeId=vo.localTypeId;
                        }
                        // The whole strip is redrawn so the previous chip loses its selection as
                        // well.
                        notifyDataSetChanged();
                        refreshData();
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }
        };
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerType.setAdapter(mBaseAdapterType);
        mRecyclerType.addItemDecoration(mBaseAdapterType.getItemDecoration());
        mRecyclerType.setLayoutManager(linearLayoutManager);
    }

    /**
     * Merchant types are two fixed entries with negative local ids, -11 for departures from home
     * and -12 for self-drive on arrival, and the first one starts selected.
     */
    public void respLocalType() {
        List<ActivityTypeVo> list=new ArrayList<>();
        ActivityTypeVo vo=new ActivityTypeVo();
        vo.name="本地出发";
        vo.localTypeId=-11;
        list.add(vo);
        ActivityTypeVo vo2=new ActivityTypeVo();
        vo2.name="落地自驾";
        vo2.localTypeId=-12;
        list.add(vo2);
        mBaseAdapterType.setData(list);
        // The list always holds two entries here, so the first type is always chosen before the
        // city check.
        if(list.size()>0){
            ActivityTypeVo vo1 = list.get(0);
            mActivitySearchBean.localTypeId=vo1.localTypeId;
        }
        refreshCityData();
    }


    /**
     * Takes the children of every top-level type whose id equals oneActivityTypeId; with no match
     * the strip holds only the "全部" entry.
     */
    public void respLocalType(List<ActivityTypeVo> data) {
        List<ActivityTypeVo> twoList=new ArrayList<>();
        for (ActivityTypeVo activityTypeVo : data) {
            if(activityTypeVo.id == oneActivityTypeId){
                twoList.addAll(activityTypeVo.children);
            }
        }
        // The "全部" entry has only a name, so its id is whatever a fresh ActivityTypeVo carries,
        // and it is placed first.
        ActivityTypeVo allVo=new ActivityTypeVo();
        allVo.name="全部";
        twoList.add(0,allVo);
        mBaseAdapterType.setData(twoList);
        refreshCityData();
    }

    /**
     * 判断所在城市是否开通
     * @param city
     * @param o
     */
    public void respJudgeCityIsOpen(String city, JudgeCityVo o) {
        // City and isOpen are stored in the bean together, and the empty-state text is chosen by
        // isOpen: 1 gives "暂无行程", any other value explains that the city has no city partner.
        this.mActivitySearchBean.city = city;
        this.mActivitySearchBean.isOpen = o.isOpen;
        tv_empty.setText(o.isOpen == 1 ? "暂无行程" : "由于该城市暂无城市合伙人，因此暂无行程。");
        refreshData();
    }

    /**
     * The popup, with its destination list, anchor and label, is built on the first call only;
     * later calls reuse it and only show it again.
     */
    public void popupDestineFilterView(List<String> dms,View attachView, final TextView txView) {
        txView.setSelected(true);
        if (mDestineFilterPopup == null) {
            mDestineFilterPopup = (DestineFilterPopup) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    txView.setSelected(false);
                }
            }).atView(attachView).offsetY(0).hasShadowBg(false).asCustom(new DestineFilterPopup(getContext(),dms, new DestineFilterPopup.OnDestineFilterPopupListener() {
                @Override
                public void onClick(int pos, String destination) {
                    // Position 0 clears the destination to an empty string, and any other position
                    // searches that destination.
                    if (pos==0){
                        mActivitySearchBean.destination="";
                        refreshData();
                    }else {
                        mActivitySearchBean.destination=destination;
                        refreshData();
                    }
                }
            }));
        }
        mDestineFilterPopup.show();
    }
    /**
     * Built once like the destination popup; position 0 clears the month and any other position
     * sets it.
     */
    public void popupDateFilterView(View attachView, final TextView txView) {
        txView.setSelected(true);
        if (mDateFilterPopup == null) {
            mDateFilterPopup = (DateFilterPopup) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    txView.setSelected(false);
                }
            }).atView(attachView).offsetY(0).hasShadowBg(false).asCustom(new DateFilterPopup(getContext(), new DateFilterPopup.OnDateFilterPopupListener() {
                @Override
                public void onClick(int pos,String moth) {
                    if (pos==0){
                        mActivitySearchBean.month="";
                        refreshData();
                    }else {
                        mActivitySearchBean.month=moth;
                        refreshData();
                    }
                }
            }));
        }
        mDateFilterPopup.show();
    }
    /**
     * Built once like the others; the chosen bounds go into the bean as strings.
     */
    public void popupPriceFilterView(View attachView, final TextView txView) {
        txView.setSelected(true);
        if (mPriceFilterPopup == null) {
            mPriceFilterPopup = (PriceFilterPopup) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    txView.setSelected(false);
                }
            }).atView(attachView).offsetY(0).hasShadowBg(false).asCustom(new PriceFilterPopup(getContext(), new PriceFilterPopup.OnPriceFilterPopupListener() {
                @Override
                public void onClick(int minPrice, int maxPrice) {
                    // A 0-0 choice clears both bounds, while for example 100 and 500 are sent as
                    // "100" and "500".
                    if (minPrice==0&&maxPrice==0){
                        mActivitySearchBean.startPrice="";
                        mActivitySearchBean.endPrice="";
                        refreshData();
                    }else {
                        mActivitySearchBean.startPrice=minPrice+"";
                        mActivitySearchBean.endPrice=maxPrice+"";
                        refreshData();
                    }
                }
            }));
        }
        mPriceFilterPopup.show();
    }

    /**
     * Same pattern as the price popup, but for trip length in days; 0-0 clears both bounds.
     */
    public void popupDayFilterView(View attachView, final TextView txView) {
        txView.setSelected(true);
        if (mDayFilterPopup == null) {
            mDayFilterPopup = (DayFilterPopup) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    txView.setSelected(false);
                }
            }).atView(attachView).offsetY(0).hasShadowBg(false).asCustom(new DayFilterPopup(getContext(), new DayFilterPopup.OnDayFilterPopupListener() {
                @Override
                public void onClick(int minDays, int maxDays) {
                    if (minDays==0&&maxDays==0){
                        mActivitySearchBean.startDays="";
                        mActivitySearchBean.endDays="";
                        refreshData();
                    }else {
                        mActivitySearchBean.startDays=minDays+"";
                        mActivitySearchBean.endDays=maxDays+"";
                        refreshData();
                    }
                }
            }));
        }
        mDayFilterPopup.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The chosen city is not applied here: it is sent as a "localTravel" event and handled by
        // the EventCityTravel subscriber below.
        if (requestCode == 120&& Activity.RESULT_OK==resultCode ){
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                Serializable cityVo = bundle.getSerializable("CityVo");
                if (cityVo != null) {
                    EventBusDispatch.sendChoiceCity("localTravel", ((CityVo)cityVo).name);
                }
            }
        }
    }

    /**
     * A null location changes nothing. Otherwise the label always shows poiCity, but mCity keeps
     * it only when poiCityId is positive, so id 0 leads refreshCityData to the default city.
     */
    public void setCityMap(AMapLocationVO city) {
        if (city == null) return;
        tv_city.setText(city.poiCity);
        mCity = city.poiCityId>0 ? city.poiCity : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation event) {
        // "publishPOI" events arriving within 800 ms of the last accepted one are dropped, e.g.
        // one at 500 ms is ignored.
        if(event.getType().equals("publishPOI")){
            long ccc = System.currentTimeMillis() - timemilles;
            if (ccc < 800) return;
            timemilles = System.currentTimeMillis();
            AMapLocationVO cityVo = (AMapLocationVO) event.getObject();
            if (cityVo != null) {
                mAMapLocationVO = cityVo;
                setCityMap(cityVo);
                refreshCityData();
            }
        }else if (event.getType().equals("globlePOI")) {
            timemilles = System.currentTimeMillis();
            AMapLocationVO cityVo = (AMapLocationVO)event.getObject();
            if (cityVo != null) {
                mAMapLocationVO = cityVo;
                setCityMap(cityVo);
                refreshCityData();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCityTravel event) {
        // The label and mCity change here, then the open check runs, and the bean's city
        // changes once it answers.
        if(event.getType().equals("localTravel")){
            String city=event.getObject().toString();
            tv_city.setText(city);
            mCity=city;
            refreshCityData();
        }
    }
}
