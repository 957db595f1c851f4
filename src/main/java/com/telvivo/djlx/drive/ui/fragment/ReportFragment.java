/*
 * Runs a report screen where the user picks a report reason from a two-column grid, types optional
 * text and submits it. onCreate reads the target id and type from the host activity's intent.
 * loadData asks the appointer for the reason list, and respReportList puts it in the adapter.
 * Tapping a reason stores its reportDictionaryId and redraws the grid so only that cell shows as
 * selected. Submit is refused until a reason is chosen; otherwise the text, id, reason and type go
 * to the appointer, and respReport closes the activity.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.DictionaryVo;
import com.telvivo.djlx.drive.model.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.ReportAppointer;

import java.util.List;

public class ReportFragment extends DriveBaseFragment {

    public static ReportFragment newInstance() {
        ReportFragment fragment = new ReportFragment();
        return fragment;
    }

    private ReportAppointer appointer = new ReportAppointer(this);
    private RecyclerView recycler_type;
    private Button btn_submit;
    private EditText et_content;
    private TextView tv_count;
    private BaseAdapter mBaseAdapter;
    private int mReportDictionaryId;


    private int mType;
    private int mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras default to 0 when the intent lacks them, and the same values are sent
        // unchanged on submit.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mType = getBaseActivity().getIntent().getIntExtra("key_type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_report, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View fragmentRootView) {
        recycler_type = Views.find(fragmentRootView, R.id.recycler_type);
        et_content = Views.find(fragmentRootView, R.id.et_content);
        tv_count = Views.find(fragmentRootView, R.id.tv_count);
        btn_submit = Views.find(fragmentRootView, R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                // mReportDictionaryId starts at 0 and changes only when a grid item is tapped, so
                // 0 means nothing is selected. Only the reason is checked, so empty text still
                // reaches the appointer.
                if (mReportDictionaryId == 0) {
                    showToast("请选择举报类型");
                    return;
                }
                appointer.user_doCommentReport(content, mId, mReportDictionaryId, mType);
            }
        });
        // The watcher refreshes the character counter after every edit, including pasted text.
        et_content.addTextChangedListener(textWatcher);
        initAdapter();
        setItemGridlayMgr(recycler_type, 2);
        recycler_type.setAdapter(mBaseAdapter);

    }

    @Override
    public void loadData() {

        // Maps the screen type to the value passed to the reason query. Type 3 gives 1, type 4
        // gives 2, and any other type gives 3, including the default 0 from a missing extra.
        int notType = 3;
        if (mType == 3) {
            notType = 1;
        } else if (mType == 4) {
            notType = 2;
        }
        appointer.reportDictionaryList(notType);

    }

    /**
     * Sets the decoration and grid manager only when index 0 has no decoration, so a second call
     * does not stack a second spacing decoration. On a RecyclerView with no decorations,
     * getItemDecorationAt(0) throws, and the catch block does the first-time setup.
     */
    public void setItemGridlayMgr(RecyclerView recyclerView, int column) {
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);
        try {
            if (null == recyclerView.getItemDecorationAt(0)) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(column, spacingInPixels, false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column, LinearLayoutManager.VERTICAL, false));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(column, spacingInPixels, false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column, LinearLayoutManager.VERTICAL, false));
        }
    }

    public void initAdapter() {
        // The adapter holds DictionaryVo items. Selection is not stored in the items; it is
        // derived from mReportDictionaryId on every bind.
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public int getItemViewType(int position) {
                // Giving each position its own view type means a holder is only ever reused for
                // the same position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(ReportFragment.this.getContext()).inflate(R.layout
                        .widget_textview_report_type, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {

                        DictionaryVo dictionaryVo = (DictionaryVo) item;

                        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                        tv_title.setText(dictionaryVo.name);
                        // The selected state is recomputed from the stored id on each bind. After
                        // notifyDataSetChanged, the previous choice is cleared and only the
                        // matching reason is highlighted.
                        tv_title.setSelected(mReportDictionaryId == dictionaryVo.reportDictionaryId);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {

                        DictionaryVo dictionaryVo = (DictionaryVo) getData(position);
                        // A new tap overwrites the earlier choice, so only one reason can be
                        // active. The full refresh rebinds every cell so the old highlight goes
                        // away.
                        mReportDictionaryId = dictionaryVo.reportDictionaryId;
                        notifyDataSetChanged();
                    }
                });
                // Clicks are registered on the tv_title child, which routes taps on the label to
                // onItemClick.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell, the first one included, gets only a bottom offset of padding_16dp.
                int i = parent.getChildAdapterPosition(view);
                int dataSize = getData().size();

                int dimen = getResources().getDimensionPixelSize(R.dimen.height_1dp);
                int padding = getResources().getDimensionPixelSize(R.dimen.padding_16dp);
                if (i == 0) {
                    outRect.set(0, 0, 0, padding);
                } else {
                    outRect.set(0, 0, 0, padding);
                }
            }
        };
    }


    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {

        }
    };

    /**
     * Shows a confirmation toast and finishes the host activity, so the report screen closes after
     * the call.
     */
    public void respReport() {
        showToastCustomRight("提交成功");
        getBaseActivity().finish();
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The counter shows the current length against 500, e.g. 12 characters display
            // "12/500". It only displays the length and does not cut the text.
            String content = et_content.getText().toString();
            tv_count.setText(content.length() + "/500");
        }
    };

    /**
     * Replaces the grid contents and leaves mReportDictionaryId unchanged, so a previously chosen
     * id stays selected if it appears in the new list.
     */
    public void respReportList(List<DictionaryVo> list) {
        mBaseAdapter.setData(list);
    }
}
