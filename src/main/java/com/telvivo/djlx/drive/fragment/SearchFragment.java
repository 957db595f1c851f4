/*
 * Runs the search entry screen: a search box, a flow of hot keywords and a list of up to five
 * recent searches. onCreate reads the mode (mType) and city from the host activity's intent;
 * initView then wires the views and picks the hint by mode. loadData asks the appointer for hot
 * keywords, which come back through respHotSearch, and loads the stored history list for the
 * current mode. A search submitted from the keyboard is reported, added to the history and opens
 * the result screen. onDestroy saves a non-empty history to whichever AccountUtil list matches
 * mType. The adapters built in initView must exist before loadData, respHotSearch or
 * setHistoryData call setData on them.
 */
package com.telvivo.djlx.drive.fragment;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.FlowLayoutManager;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.SearchAppointer;
import com.telvivo.djlx.drive.model.HotSearchVo;
import com.telvivo.djlx.drive.widget.LineItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {
    private SearchAppointer appointer = new SearchAppointer(this);

    private TextView tv_huan, tv_clear;
    private LinearLayout ll_result, ll_history;
    private RelativeLayout rl_doctor, rl_hospital, rl_article;
    private TextView tv_doctor_num, tv_article_num, tv_doctor_title, tv_article_title;
    private RecyclerView rv_hot, rv_history;
    private BaseAdapter<Object> mBaseAdapterHotkey;
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }
    private EditText et_search;
    /**
     * Both the back and close buttons call the activity's back action, so closing this screen
     * never clears the box first.
     */
    protected void initTitleBar(View view) {
        TextView tv_backpress = Views.find(view, R.id.tv_backpress);
        tv_backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        TextView tv_close = Views.find(view, R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        et_search = Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", "" + actionId);
                // A submit counts as search, send or IME_NULL (the Enter key on a keyboard that
                // sends no IME action), and also as an id equal to KEYCODE_ENTER.
                boolean b = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL;
                if (b) {
                    String s = et_search.getText().toString();
                    // Returning false on empty text leaves the event unconsumed, so no search
                    // starts and the keyboard stays open.
                    if (TextUtils.isEmpty(s)) {
                        return false;
                    }
                    hideSoftKeyboard();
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
                String c = et_search.getText().toString();
                if (TextUtils.isEmpty(c)) {
                }
            }
        });
    }

    private String mCity;
    private List<String> mHistoryData;
    /**
     * 1=自驾游目的地，其他=商品
     */
    private int mType = 1;
    /**
     * The keyword is reported and pushed into the history before the result screen opens, so it is
     * already listed when the user comes back.
     */
    private void beginSearch(String s) {
        appointer.user_addStatisticHotSearch(s);
        setHistoryData(s);
        AppPageDispatch.beginSearchResultActivity(getBaseActivity(),mType,s,mCity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "key_type" extra falls back to 1, the same as the field's default.
        mCity = getBaseActivity().getIntent().getStringExtra("key_info");
        mType = getBaseActivity().getIntent().getIntExtra("key_type",1);
    }

    @Override
    public void onDestroy() {
        // A null or empty history is not written, so after cleanHistoryData the store keeps the
        // empty record set there.
        if (mHistoryData != null && mHistoryData.size() != 0){
            if (mType == 1){
                AccountUtil.getInstance().setSearchRecordList(mHistoryData);
            }else{
                AccountUtil.getInstance().setSearchRecordList2(mHistoryData);
            }
        }
        hideSoftKeyboard();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here and passed to the base class, whose returned view becomes
        // the fragment's root.
        View rootView = super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_search, container, false), savedInstanceState);
        return rootView;
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        tv_huan = Views.find(view, R.id.tv_huan);
        tv_clear = Views.find(view, R.id.tv_clear);
        ll_history = Views.find(view, R.id.ll_history);
        rv_hot = Views.find(view, R.id.rv_hot);
        rv_history = Views.find(view, R.id.rv_history);

        initAdapterHotkey();
        initAdapterHistory();

        // Asks for a fresh batch of hot keywords for the current mode; the new list replaces the
        // old one in respHotSearch.
        Views.find(view, R.id.tv_huan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointer.getHotSearch(mType);
            }
        });
        Views.find(view, R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanHistoryData();
            }
        });

        // The hint follows the mode read in onCreate, which is why this has to run after onCreate.
        if (1 == mType){
            et_search.setHint("自驾游目的地/景点/自驾游关键词");
        }else{
            et_search.setHint("搜索商品名称");

        }
    }
    //搜索记录的adapter
    private BaseAdapter mHistoryBaseAdapter;

    @Override
    public void loadData() {
        appointer.getHotSearch(mType);
        // The history list comes from a different AccountUtil store for each mode, matching the
        // store onDestroy writes back to.
        if (mType == 1){
            mHistoryData = AccountUtil.getInstance().getSearchRecordList();
        }else{
            mHistoryData = AccountUtil.getInstance().getSearchRecordList2();
        }
        // An empty stored history leaves the adapter as it was. Otherwise the adapter gets this
        // same list object, which setHistoryData later edits in place.
        if (mHistoryData != null && mHistoryData.size() != 0){
            mHistoryBaseAdapter.setData(mHistoryData);
        }
    }

    public void showSearchResult(boolean show) {
        if (show) {
            ll_history.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
        } else {
            ll_history.setVisibility(View.VISIBLE);
            ll_result.setVisibility(View.GONE);
        }

    }
    /**
     * 热搜适配器
     */
    public void initAdapterHotkey() {
        // Each hot keyword is shown as the text of its item view. A tap copies the keyword into
        // the box and opens the result screen directly, skipping beginSearch, so it is neither
        // reported nor added to the history.
        BaseAdapter<Object> mAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(SearchFragment.this.getContext());
                BaseViewHolder holder = new BaseViewHolder(inflater.inflate(R.layout.item_textview_search_hot, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        ((TextView) holder.itemView).setText(data.toString());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        String s = getData(position).toString();
                        et_search.setText(s);
                        AppPageDispatch.beginSearchResultActivity(getBaseActivity(),mType,s,mCity);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title, R.id.img);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each chip gets a right and bottom gap of height_3dp, which spaces the chips both
                // inside a row and between rows.
                int dividerInner = getResources().getDimensionPixelSize(R.dimen.height_3dp);
                outRect.set(0, 0, dividerInner, dividerInner);
            }

            @Override
            public int getItemViewType(int position) {
                // Because the view type equals the position, each position gets its own view type
                // and holders are never shared between positions.
                return position;
            }
        };
        // 添加分隔线
        rv_hot.addItemDecoration(mAdapter.getItemDecoration());
        // FlowLayoutManager wraps the keyword chips onto several lines instead of one scrolling
        // row.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        rv_hot.setLayoutManager(flowLayoutManager);
        rv_hot.setAdapter(mAdapter);
        rv_hot.setHasFixedSize(true);
        mBaseAdapterHotkey = mAdapter;
    }

    /**
     * 初始化历史记录适配器
     *
     */
    public void initAdapterHistory() {
        // Built like the hot-keyword adapter, but shown as a vertical list with line dividers. A
        // tap re-runs that entry's search without changing the history order.
        BaseAdapter<Object> mAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(SearchFragment.this.getContext());
                BaseViewHolder holder = new BaseViewHolder(inflater.inflate(R.layout.item_textview_search_history, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        ((TextView) holder.itemView).setText(data.toString());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        String s = getData(position).toString();
                        et_search.setText(s);
                        AppPageDispatch.beginSearchResultActivity(getBaseActivity(),mType,s,mCity);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title, R.id.img);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int dividerInner = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                outRect.set(0, 0, dividerInner, dividerInner);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        // 添加分隔线
        rv_history.addItemDecoration(new LineItemDecoration(getBaseActivity()));
        LinearLayoutManager flowLayoutManager = new LinearLayoutManager(getBaseActivity());
        rv_history.setLayoutManager(flowLayoutManager);
        rv_history.setAdapter(mAdapter);
        rv_history.setHasFixedSize(true);
        mHistoryBaseAdapter = mAdapter;
    }

    /**
     * 热搜返回数据
     *
     * @param data
     */
    public void respHotSearch(List<HotSearchVo> data) {
        // Only each entry's name is kept; the adapter shows it with toString().
        List<Object> hotSearchVos = new ArrayList<>();
        for (HotSearchVo hotSearchVo : data){
            hotSearchVos.add(hotSearchVo.name);
        }
        mBaseAdapterHotkey.setData(hotSearchVos);
    }

    /**
     * Keeps the history newest-first, without duplicates and with at most five entries. For
     * example, [a,b,c,d,e] plus "f" becomes [f,a,b,c,d,e]; size minus 5 is 1, so index 5 ("e") is
     * removed, leaving [f,a,b,c,d]. Searching "b" again changes nothing, because an existing entry
     * is neither moved nor re-added.
     */
    public void setHistoryData(String data) {
        if (TextUtils.isEmpty(data)){
            return;
        }
        if (mHistoryData == null){
            mHistoryData = new ArrayList<>();
        }

        if (!mHistoryData.contains(data)){
            mHistoryData.add(0,data);
            int size = ( mHistoryData.size() - 5);
            if ( size > 0){
                for (int i = 0; i < size; i++) {
                    // Removing index 5 over and over cuts everything past the fifth entry.
                    mHistoryData.remove(5);
                }
            }
            // The adapter is refreshed only when an entry was really added.
            mHistoryBaseAdapter.setData(mHistoryData);
        }
    }

    /**
     * Clears the stored record for the current mode only. Setting the list to null makes onDestroy
     * skip its save, and the next setHistoryData starts a new list.
     */
    public void cleanHistoryData(){
        if (mType == 1){
            AccountUtil.getInstance().setSearchRecordJson("");
        }else {
    
            AccountUtil.getInstance().setSearchRecordJson2("");
    
        }
        mHistoryData = null;
        mHistoryBaseAdapter.setData(null);
        
    }
}
