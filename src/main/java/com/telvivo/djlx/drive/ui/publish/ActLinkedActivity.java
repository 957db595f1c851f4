/*
 * Lets the user pick activities to link. It is seeded from a TravelsParam passed in under
 * "KEY_BEAN", and the selection goes back to the caller on publish. A refresh first asks
 * ActLinkedAppointer for the user's joined activities, which fill one list. Only when that answer
 * arrives does it ask for a page of the general activity list, shown in the paged LoadRecyclerView
 * with joined ids filtered out; load-more skips the joined step. The search box sets the keyword
 * both requests send. Both adapters are handed mTravleMap, and getTopicsSelect builds the result
 * from whatever that map holds when publish is pressed.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.TravelsParam;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.publish.adapter.RecycleActLinkedEditAdapter;
import com.telvivo.djlx.drive.ui.publish.adapter.RecycleActLinkedEditOtherAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActLinkedActivity extends DriveBaseActivity {

    /**
     * Presenter bound to this activity; its callbacks call respMyJoinAct and respListData back on
     * it.
     */
    private ActLinkedAppointer appointer = new ActLinkedAppointer(this);

    /**
     * Shows the joined activities through mRecycleActLinkedEditAdapter, filled from a single
     * request without paging.
     */
    private RecyclerView rv_act_join;

    private LoadRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private RecycleActLinkedEditAdapter mRecycleActLinkedEditAdapter;
    private RecycleActLinkedEditOtherAdapter mRecycleActLinkedEditOtherAdapter;

    /**
     * Page asked for by the last refresh or load-more action; respListData uses it to choose
     * between replacing and appending rows, and to report the next page.
     */
    private int mPage;
    /**
     * Sent as the general list's page size and compared with each response size to tell whether
     * more pages exist; the joined list request sends 100 on its own.
     */
    private int mPageSize = 100;
    /**
     * Keyword both requests send; it stays null until the first search or until the box is
     * cleared.
     */
    private String mkeyword;

    private TravelsParam mTravelsParam;

    /**
     * Selected activities keyed by activityId, kept in insertion order; seeded in loadData and
     * handed to both adapters through setTravleMap. A duplicate activityId in the incoming list
     * keeps the later TravelVo in the earlier slot.
     */
    private Map<Integer, TravelVo> mTravleMap = new LinkedHashMap<>();

    /**
     * Ids of joined activities collected by respMyJoinAct and used to drop those activities from
     * the general list; ids are only ever added, so ones seen in earlier refreshes or searches
     * keep being filtered.
     */
    private Set<Integer> mTravelIds = new HashSet<>();

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_act_linked;
    }

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
        initView();
        // loadData runs after initView because it needs both adapters and the refresh view to
        // exist.
        loadData();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon(R.drawable.fanhui_22x_close);
        return "选择活动";
    }

    private EditText et_search;

    private void initView() {
        et_search = Views.find(this, R.id.et_search);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", "" + actionId);
                // Any of these actions counts as submit; with an empty box the method returns
                // false, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
                    // A hardware Enter delivers a key-down and then a key-up event; consuming the
                    // down and searching on the up, or on a null event from the soft keyboard,
                    // starts the search once.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String strText = et_search.getText().toString();
                    if (!TextUtils.isEmpty(strText)) {
                        hideSoftKeyboard();
                        beginSearch(strText);
                        return true;
                    }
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
                String strText = et_search.getText().toString();
                // Clearing the box drops the keyword and reloads both lists unfiltered; typing new
                // text does nothing until the search action fires.
                if (TextUtils.isEmpty(strText)) {
                    mkeyword = "";
                    mRefreshRecyclerView.showRefresh();
                }
            }
        });

        rv_act_join = Views.find(this, R.id.rv_act_join);
        mRecycleActLinkedEditAdapter = new RecycleActLinkedEditAdapter(this, rv_act_join);

        mRefreshRecyclerView = (LoadRecyclerView) findViewById(R.id.rrv_load_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setClipToPadding(true);

        // A refresh loads the joined list first; the general list for this page is only requested
        // from respMyJoinAct, once that answer arrives.
        mRefreshRecyclerView.setRefreshAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getMyJoinActivityList(mkeyword);
            }
        });

        // Load-more goes straight to the general list, since the joined list was fetched on
        // refresh and its ids are still in mTravelIds.
        mRefreshRecyclerView.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_getAllActivityList(mkeyword, mPage, mPageSize);
            }
        });

        mRecycleActLinkedEditOtherAdapter = new RecycleActLinkedEditOtherAdapter(this, mRecyclerView);
    }

    private void beginSearch(String keyword) {
        // Both appointer requests read mkeyword, so it has to be set before the refresh is shown.
        mkeyword = keyword;
        mRefreshRecyclerView.showRefresh();
    }

    private void loadData() {
        // Without the extra the map stays empty, so nothing starts selected, and publishing with
        // no choice returns a null TravelsParam.
        Serializable serializable = getIntent().getSerializableExtra("KEY_BEAN");
        if (serializable != null) {
            mTravelsParam = (TravelsParam) serializable;
            for (TravelVo travel : mTravelsParam.travelList) {
                mTravleMap.put(travel.activityId, travel);
            }
        }
        mRecycleActLinkedEditAdapter.setTravleMap(mTravleMap);
        mRecycleActLinkedEditOtherAdapter.setTravleMap(mTravleMap);

        mRefreshRecyclerView.showRefresh();
    }


    /**
     * Called once per refresh with the joined activities, or with an empty list when that request
     * failed. A null list leaves the joined view as it was. In every case it goes on to request
     * the general list with the current keyword and page, so the refresh always ends in
     * respListData.
     */
    public void respMyJoinAct(List<TravelVo> result) {
        if (result != null) {
            for (TravelVo travel : result) {
                mTravelIds.add(travel.activityId);
            }

            mRecycleActLinkedEditAdapter.setData(result);
        }

        appointer.user_getAllActivityList(mkeyword, mPage, mPageSize);
    }


    public void respListData(List<TravelVo> result) {
        mRefreshRecyclerView.endPage();

        // No data becomes an empty list, so page 1 clears the adapter and later pages end paging.
        if (result == null) {
            result = new ArrayList<>();
        }

        int size = 0;
        if (mPage == 1) {
            size = result.size();
        }

        // Joined activities are dropped here so they do not appear in both lists.
        List<TravelVo> travelVos = new ArrayList<>();
        for (TravelVo trave : result) {
            if (mTravelIds.contains(trave.activityId)) {
                continue;
            }

            travelVos.add(trave);
        }

        // Page 1 replaces the rows, as after a refresh or a new search; later pages append to
        // them.
        if (mPage == 1) {
            mRecycleActLinkedEditOtherAdapter.setData(travelVos);
        } else {
            mRecycleActLinkedEditOtherAdapter.addItems(travelVos);
        }

        // The check uses the unfiltered size. With a page size of 100, a response of 100 rows of
        // which 3 are joined shows 97 rows yet still offers the next page, while a response of 37
        // rows ends paging.
        if (result.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Builds the result from mTravleMap's values in insertion order, so seeded activities come
     * first; an empty map gives null rather than an empty TravelsParam.
     */
    public TravelsParam getTopicsSelect() {

        List<TravelVo> vos = new ArrayList<>();
        for (Integer id : mTravleMap.keySet()) {
            vos.add(mTravleMap.get(id));
        }

        if (vos.size() == 0) {
            return null;
        }

        TravelsParam travelIds = new TravelsParam();
        travelIds.travelList = vos;

        return travelIds;
    }

    public void respResultOk() {
        TravelsParam travel = getTopicsSelect();
        Intent intent = new Intent();
        // Stored under the key "TravelsParam"; it is null when nothing is selected, and RESULT_OK
        // is set either way.
        intent.putExtra("TravelsParam", travel);
        setResult(RESULT_OK, intent);

        finish();
    }

    private void submit() {
        respResultOk();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pulish, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the publish item returns the selection and finishes the screen; every item is still
        // passed on to the superclass.
        if (id == R.id.action_publish) {
            submit();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
}
