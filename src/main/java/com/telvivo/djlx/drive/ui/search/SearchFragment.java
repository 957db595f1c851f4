/*
 * Drives the search page: a text box, a flow of hot keywords from the server and a list of up to
 * five recent keywords kept separately for each search type. mType and mCity come from the host
 * activity's intent in onCreate and are passed on with every keyword to the result page. A
 * submitted keyword is reported to SearchAppointer, pushed to the front of the history and opened
 * in the result activity. The history is loaded from AccountUtil in loadData and written back in
 * onDestroy.
 */
package com.telvivo.djlx.drive.ui.search;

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
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.FlowLayoutManager;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.HotSearchVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.search.adapter.RecycleHistorykeyAdapter;
import com.telvivo.djlx.drive.widget.LineItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends DriveBaseFragment {
    /**
     * Created with this fragment as its view, so replies land in respHotSearch and in this
     * fragment's progress and toast methods.
     */
    private SearchAppointer appointer = new SearchAppointer(this);

    private TextView
            tv_huan, tv_clear, tv_doctor_title, tv_doctor_num, tv_article_title, tv_article_num;
    private LinearLayout ll_history, ll_result;
    private RelativeLayout rl_doctor, rl_hospital, rl_article;
    private EditText et_search;
    private RecyclerView rv_hot, rv_history;
    /**
     * Built by initAdapterHotkey during initView and refilled with keyword names each time
     * respHotSearch runs.
     */
    private BaseAdapter<Object> mBaseAdapterHotkey;
    private RecycleHistorykeyAdapter mRecycleHistorykeyAdapter;

    // 搜索历史关键字
    private List<String> mHistoryData;
    private int mType = 1; //1 活动/商品/游记 2 商品

    /**
     * City text from the intent's key_info extra, passed unchanged to the result page and to the
     * history adapter.
     */
    private String mCity;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    /**
     * Wires the back and close buttons, which both just call the activity's onBackPressed. It also
     * assigns et_search, which initView needs before it builds the history adapter and sets the
     * hint.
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

        // 编辑搜索框
        et_search = Views.find(view, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.D("onEditorAction", actionId + "");
                // Accepts the send, search and null IME actions, plus an actionId equal to the
                // Enter key code. Any other action returns false so the system handles it.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    String keyword = et_search.getText().toString();
                    // An empty box returns false, which leaves the event to default handling
                    // instead of starting a search.
                    if (TextUtils.isEmpty(keyword)) {
                        return false;
                    }
                    // A hardware key reports both down and up; only the down event searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // The keyboard is hidden before the result page opens.
                    hideSoftKeyboard();

                    beginSearch(keyword);

                    return true;
                }
                return false;
            }
        });

        // 搜索框监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_search.getText().toString())) {

                }
            }
        });

    }

    // 搜索
    // 1  活动/商品/游记  2 商品
    private void beginSearch(String keyword) {
        // Reports the keyword first, then records it in the in-memory history before the result
        // activity starts, so onDestroy can later save it.
        appointer.user_addStatisticHotSearch(keyword);
        setHistoryData(keyword);
        AppPageDispatch.beginSearchResultActivity(getBaseActivity(), mType, keyword, mCity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the activity's intent rather than from fragment arguments. key_type defaults
        // to 1 when absent, which selects the first hint text and the first history store.
        mCity = getBaseActivity().getIntent().getStringExtra("key_info");
        mType = getBaseActivity().getIntent().getIntExtra("key_type", 1);
    }

    @Override
    public void onDestroy() {
        // The appointer is told first. The history is then saved only when it has entries, so an
        // emptied or never-loaded list leaves storage as it was.
        appointer.onDestroy();
        // 保存数据至本地存储
        if (mHistoryData != null && mHistoryData.size() != 0) {
            // Type 1 writes to the first record list and any other type to the second, matching
            // the split in loadData.
            if (mType == 1) {
                AccountUtil.getInstance().setSearchRecordList(mHistoryData);
            } else {
                AccountUtil.getInstance().setSearchRecordList2(mHistoryData);
            }
        }
        hideSoftKeyboard();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search, container, false);
        // The inflated layout is handed to the base class in the container parameter, and the base
        // class's return value becomes the fragment's view.
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // This must run first, because it assigns et_search, which the history adapter constructor
        // and the hint assignment below both use.
        initTitleBar(view);

        tv_huan = Views.find(view, R.id.tv_huan);
        tv_clear = Views.find(view, R.id.tv_clear);

        ll_history = Views.find(view, R.id.ll_history);

        rv_hot = Views.find(view, R.id.rv_hot);
        rv_history = Views.find(view, R.id.rv_history);
        initAdapterHotkey();
        // The history adapter receives the list view, the search box, the type and the city;
        // history rows are filled later through its setData.
        mRecycleHistorykeyAdapter = new RecycleHistorykeyAdapter(getBaseActivity(), rv_history, et_search, mType, mCity);

        tv_huan = Views.find(view, R.id.tv_huan);
        tv_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_clear = Views.find(view, R.id.tv_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanHistoryData();
            }
        });
        // Type 1 gets the wider hint, and every other type gets the product-only hint.
        if (1 == mType) {
            et_search.setHint("活动/商品/游记关键词");
        } else {
            et_search.setHint("搜索商品名称");
        }
    }

    @Override
    public void loadData() {
        // The request is asynchronous, so its reply arrives later in respHotSearch, after the
        // stored history below has been handed to the adapter.
        appointer.getHotSearch(mType);
        if (mType == 1) {
            mHistoryData = AccountUtil.getInstance().getSearchRecordList();
        } else {
            mHistoryData = AccountUtil.getInstance().getSearchRecordList2();
        }

        // A missing or empty stored list leaves the adapter untouched, and mHistoryData may stay
        // null until setHistoryData creates it.
        if (mHistoryData == null || mHistoryData.size() == 0) {

        } else {
            mRecycleHistorykeyAdapter.setData(mHistoryData);
        }
    }

    //搜索结果
    public void showSearchResult(boolean isSearch) {
        if (isSearch) {
            ll_history.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
        } else {
            ll_history.setVisibility(View.VISIBLE);
            ll_result.setVisibility(View.GONE);
        }
    }


    // 热门搜索标签
    public void initAdapterHotkey() {
        // FlowLayoutManager lays out the hot keywords as wrapping tags. Each row is a single
        // TextView showing the item's toString.
        BaseAdapter<Object> mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so RecyclerView never reuses a holder from
                // one position at another.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                BaseViewHolder viewHolder =
                        new BaseViewHolder(LayoutInflater.from(SearchFragment.this.getContext()).inflate(R.layout.item_textview_search_hot, viewGroup, false),
                                new BaseViewHolder.Callbacks2() {

                                    @Override
                                    public void bind(BaseViewHolder baseViewHolder, Object o) {
                                        TextView textView = (TextView) baseViewHolder.itemView;
                                        textView.setText(o.toString());
                                    }

                                    @Override
                                    public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                                        // 跳转到搜索结果页
                                        String keyword = getData(position).toString();

                                        et_search.setText(keyword);

                                        AppPageDispatch.beginSearchResultActivity(getBaseActivity(), mType, keyword, mCity);
                                    }
                                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.img);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // Each tag gets right and bottom gaps the size of the height_3dp dimension, and
                // none on the left or top.
                int padding = getResources().getDimensionPixelSize(R.dimen.height_3dp);
                outRect.set(0, 0, padding, padding);
            }
        };
        rv_hot.addItemDecoration(mBaseAdapter.getItemDecoration());
        rv_hot.setLayoutManager(new FlowLayoutManager());
        rv_hot.setAdapter(mBaseAdapter);
        rv_hot.setHasFixedSize(true);
        mBaseAdapterHotkey = mBaseAdapter;
    }

    // 搜索历史
    public void initAdapterHistory() {
        BaseAdapter<Object> mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                BaseViewHolder viewHolder =
                        new BaseViewHolder(LayoutInflater.from(SearchFragment.this.getContext()).inflate(R.layout.item_textview_search_history, viewGroup, false),
                                new BaseViewHolder.Callbacks2() {

                                    @Override
                                    public void bind(BaseViewHolder baseViewHolder, Object o) {
                                        TextView textView = (TextView) baseViewHolder.itemView;
                                        textView.setText(o.toString());

                                    }

                                    @Override
                                    public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                                        // 跳转到搜索结果页
                                        String keyword = getData(position).toString();
                                        et_search.setText(keyword);
                                        AppPageDispatch.beginSearchResultActivity(getBaseActivity(), mType, keyword, mCity);
                                    }
                                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.img);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                int padding = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                outRect.set(0, 0, padding, padding);
            }
        };

        rv_history.addItemDecoration(new LineItemDecoration(getBaseActivity()));
        rv_history.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rv_history.setAdapter(mBaseAdapter);
        rv_history.setHasFixedSize(true);
    }

    // 展示热门搜索展现
    public void respHotSearch(List<HotSearchVo> result) {
        // Keeps only each item's name, in server order, as the tag texts, and hands that list to
        // the hot-keyword adapter.
        List<Object> hotSearch = new ArrayList<>();
        for (HotSearchVo vo : result) {
            hotSearch.add(vo.name);
        }
        mBaseAdapterHotkey.setData(hotSearch);
    }

    // 添加搜索历史，最多保留五条
    public void setHistoryData(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // Created on first use, since loadData may leave the field null when nothing is stored and
        // cleanHistoryData resets it to null.
        if (mHistoryData == null) {
            mHistoryData = new ArrayList<>();
        }

        // 如果存在历史记录 不做处理
        if (!mHistoryData.contains(keyword)) {
            mHistoryData.add(0, keyword);
            // 大于五条 删除
            int size = mHistoryData.size() - 5;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mHistoryData.remove(5);
                }
            }
            mRecycleHistorykeyAdapter.setData(mHistoryData);
        }
    }

    // 清空历史记录
    public void cleanHistoryData() {
        // 清空本地存储
        if (mType == 1) {
            // Only the stored record for the current type is overwritten, and the other type's
            // history stays stored.
            AccountUtil.getInstance().setSearchRecordJson("");
        } else {
            AccountUtil.getInstance().setSearchRecordJson2("");
        }
        // Nulling the in-memory list keeps onDestroy from saving it back, and the next
        // setHistoryData starts a new list.
        mHistoryData = null;
        mRecycleHistorykeyAdapter.setData(null);
    }
}
