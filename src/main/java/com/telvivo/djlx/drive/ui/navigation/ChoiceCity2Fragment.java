/*
 * Shows the city picker: a current-location row, a search box, and two server-filled lists, one
 * for open cities and one for cities being applied for. loadData reads the stored chosen city and
 * the last map location from AccountUtil, asks the appointer whether the relevant city is open,
 * and requests both lists. Those answers land in respJudgeCityIsOpen and respListData. Typing
 * filters both adapters locally, and submitting a search that matches neither opens a city alert.
 * Picking any city stores it through MapUtils.chageLocation and closes the activity.
 */
package com.telvivo.djlx.drive.ui.navigation;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.OpenCityVo;
import com.telvivo.djlx.drive.model.event.EventMapLocation;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.navigation.adapter.ChoiceCityApplyAdapter;
import com.telvivo.djlx.drive.ui.navigation.adapter.ChoiceCityPartnerAdapter;
import com.telvivo.djlx.drive.utils.MapUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择城市
 */
public class ChoiceCity2Fragment extends DriveBaseFragment {

    private ChoiceCity2Appointer appointer = new ChoiceCity2Appointer(this);

    private boolean needAll;

    private EditText et_search;
    private ImageView img_current_check;
    private RecyclerView rv_partner;
    private RecyclerView rv_apply;
    private ChoiceCityPartnerAdapter mChoiceCityPartnerAdapter;
    private ChoiceCityApplyAdapter mChoiceCityApplyAdapter;
    private View rl_jiameng;
    private View tv_jiamen;
    private TextView tv_current_city;
    private boolean amapLoc;
    private AMapLocationVO aMapLocationVO = new AMapLocationVO(); //当前定位
    private String currentCity = "定位中...";
    /**
     * Set in loadData from the stored city with every 市 removed, so "X市" becomes "X". It marks the
     * chosen row in both lists.
     */
    private String mCityOpt;//选中的位置

    /**
     * Once true, setCityLoc no longer asks whether the located city is open, so the banner follows
     * the stored city.
     */
    private boolean hasOptLocation;//是否已经设置了选中的位置

    public static ChoiceCity2Fragment newInstance() {
        ChoiceCity2Fragment fragment = new ChoiceCity2Fragment();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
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
        View contentView = inflater.inflate(R.layout.fragment_choice_city2, container, false);
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        Views.find(view, R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
        et_search = (EditText) Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                // The soft keyboard's search, send and unspecified actions all run a full-keyword
                // search.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: // 搜索
                    case EditorInfo.IME_ACTION_SEND: // 发送
                    case KeyEvent.KEYCODE_ENTER: // enter
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        // A hardware key reports both down and up; only the down event searches.
                        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        String keyword = et_search.getText().toString();
                        hideSoftKeyboard();
                        // Passing true allows the no-match dialog, which plain typing never
                        // triggers.
                        beginSearch(keyword, true);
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
                String keyword = et_search.getText().toString();
                // Every edit re-filters both lists with the current text, including the empty text
                // left after clearing.
                beginSearch(keyword, false);
                if (TextUtils.isEmpty(keyword)){
                }
            }
        });

        Views.find(view, R.id.tv_search_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button clears non-empty text, which re-filters through the text
                // watcher, and leaves the screen only when the box is already empty.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    hideSoftKeyboard();
                    getBaseActivity().onBackPressed();
                } else {
                    et_search.setText("");
                }
            }
        });

        rl_jiameng = Views.find(view ,R.id.rl_jiameng);
        tv_jiamen = Views.find(view ,R.id.tv_jiamen);
        // The franchise banner stays hidden until respJudgeCityIsOpen reports a city that is not
        // open.
        rl_jiameng.setVisibility(View.GONE);
        // This listener requires a login and passes the stored chosen city. respJudgeCityIsOpen
        // may replace it with one that skips the login check and passes the judged city.
        Views.find(view, R.id.tv_jiamen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                AppPageDispatch.beginFranchiserDescActivity(getBaseActivity(),15,
                        mCityOpt);
            }
        });

        tv_current_city = (TextView) view.findViewById(R.id.tv_current_city);
        img_current_check = (ImageView) view.findViewById(R.id.img_current_check);

        rv_partner = (RecyclerView) Views.find(view, R.id.rv_partner);
        rv_apply = (RecyclerView) Views.find(view, R.id.rv_apply);

        mChoiceCityPartnerAdapter = new ChoiceCityPartnerAdapter(getBaseActivity(),rv_partner,
                new ChoiceCityPartnerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CityVo cityVo) {

                setResultData(cityVo);
            }
        });

        mChoiceCityApplyAdapter = new ChoiceCityApplyAdapter(getBaseActivity(), rv_apply, new ChoiceCityApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CityVo cityVo) {
                setResultData(cityVo);
            }
        });
    }

    /**
     * searchKey reports whether an adapter found a match. The alert opens only for a non-empty,
     * submitted keyword that neither list matched.
     */
    private void beginSearch(String keyword, boolean isFullKeyword) {
        boolean findPartner = mChoiceCityPartnerAdapter.searchKey(keyword);
        boolean findApply = mChoiceCityApplyAdapter.searchKey(keyword);

        if (!TextUtils.isEmpty(keyword) && isFullKeyword && !findPartner && !findApply) {
            showCityAlertDialog();
        }
    }

    /**
     * Only the city name reaches the stored location. poiCityId is fixed at 1, so any id carried
     * by the CityVo is dropped.
     */
    public void setResultData(CityVo vo) {
        AMapLocationVO aMapLocationVO = new AMapLocationVO();
        aMapLocationVO.poiCityId = 1;
        aMapLocationVO.poiCity = vo.name;
        MapUtils.chageLocation(aMapLocationVO);
        getBaseActivity().finish();
    }

    /**
     * Replaces the current location, shows its city and rebinds the current-city row. A null
     * location leaves everything unchanged.
     */
    public void setCityLoc(AMapLocationVO aMapLocationVO){
        if(aMapLocationVO == null)
            return;

        this.aMapLocationVO = aMapLocationVO;
        currentCity = aMapLocationVO.poiCity;

        // Skipped when loadData already asked about a stored chosen city, so the banner is driven
        // by that city's answer.
        if (!hasOptLocation)
            appointer.judgeCityIsOpen(currentCity);

        tv_current_city.setText(currentCity);

        tv_current_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the field at click time and does nothing unless that location
                // has a positive poiCityId. The id set below is not used by setResultData.
                if (ChoiceCity2Fragment.this.aMapLocationVO.poiCityId <= 0)
                    return;
                CityVo vo = new CityVo();
                vo.name = currentCity;
                vo.id = 12030;
                setResultData(vo);
            }
        });

        // The check mark shows only when MapUtils.isCitySame matches the located city with the
        // stored chosen one.
        img_current_check.setVisibility(MapUtils.isCitySame(currentCity, mCityOpt) ? View.VISIBLE : View.GONE);
    }


    @Override
    public void loadData() {
        // The loading view shown here is hidden by respListData or by the appointer's callbacks.
        visibleLoading();
        AMapLocationVO optLocation =  AccountUtil.getInstance().getOptLocation();
        // This block must run before setCityLoc below, so that hasOptLocation is already set when
        // setCityLoc decides whether to ask about the located city.
        if (optLocation != null ){
            mCityOpt = optLocation.poiCity.replaceAll("市","");
            // A stored city counts as chosen only with a positive poiCityId; even without one it
            // still sets mCityOpt for the check marks.
            if (optLocation.poiCityId > 0) {
                hasOptLocation = true;
                appointer.judgeCityIsOpen(optLocation.poiCity);
            }
        }

        AMapLocationVO aMapLocationVO = AccountUtil.getInstance().getMapLocation();
        this.aMapLocationVO = aMapLocationVO;
        if(aMapLocationVO != null)
            setCityLoc(aMapLocationVO);

        // Sends the search box's current text as the city parameter of the list request.
        appointer.app_findCityList(et_search.getText().toString());
    }

    public void respListData(OpenCityVo data) {
        hideSoftKeyboard();
        inVisibleLoading();
        inVisibleNoData();

        // 请求失败时没有数据
        if (data == null)
            return;

        // A null result leaves both adapters with their previous data. A non-null one replaces
        // both lists and then re-marks the chosen city in each.
        mChoiceCityPartnerAdapter.setData(data.openCity);
        mChoiceCityApplyAdapter.setData(data.cityApply);

        mChoiceCityPartnerAdapter.updateFlag(mCityOpt);
        mChoiceCityApplyAdapter.updateFlag(mCityOpt);
    }


    public void respJudgeCityIsOpen(final String city, JudgeCityVo judgeCityVo){
        if (judgeCityVo == null)
            return;

        // Only an isOpen of 1 hides the banner. Any other value shows it and binds its click to
        // the franchise page for the judged city.
        if (judgeCityVo.isOpen == 1){
            rl_jiameng.setVisibility(View.GONE);
        }else {
            rl_jiameng.setVisibility(View.VISIBLE);
            tv_jiamen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPageDispatch.beginFranchiserDescActivity(getBaseActivity(), city);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMapLocation mapLocation) {

        // ChoiceCityFragment events arriving within 800 ms of the last accepted one are dropped;
        // publishPOI events are not throttled.
        if (mapLocation.getType().equals("ChoiceCityFragment")) {
            if(System.currentTimeMillis() - timemilles < 800)
                return;
            timemilles = System.currentTimeMillis();

            final AMapLocationVO aMapLocationVO = (AMapLocationVO) mapLocation.getObject();
        } else if (mapLocation.getType().equals("publishPOI")) {
            final AMapLocationVO aMapLocationVO = (AMapLocationVO) mapLocation.getObject();
        }
    }
    /**
     * Time in milliseconds of the last accepted ChoiceCityFragment event. Starting at 0 lets the
     * first one through.
     */
    private long timemilles = 0;
}
