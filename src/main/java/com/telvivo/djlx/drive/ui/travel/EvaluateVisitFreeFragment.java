/*
 * Screen where a user rates a free-travel visit, writes a review, optionally attaches up to nine
 * pictures and submits. The order id comes from the host activity's intent. The picture grid and
 * the picker callback share selectList. The submit button builds a TravelCommentBean and hands it,
 * with the pictures, to EvaluateVisitFreeAppointer. The appointer calls back into
 * respActivityComment, which returns RESULT_OK with a success flag to the opener and finishes the
 * activity.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelCommentBean;
import com.telvivo.djlx.drive.model.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateVisitFreeFragment extends DriveBaseFragment {

    /**
     * Built with this fragment as its view, so its callbacks act on this instance. Its onDestroy
     * is forwarded from this fragment's onDestroy.
     */
    private EvaluateVisitFreeAppointer appointer = new EvaluateVisitFreeAppointer(this);
    private RecyclerView mRecyclerView;
    private EditText et_content;

    private GridImageAdapter mAdapter;
    /**
     * Shared with the grid adapter and passed to the picker as the current selection. pickPic
     * replaces the reference rather than its contents.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps both the picker and the adapter's selection.
     */
    private int maxSelectNum = 9;
    private Button btn_submit;
    private CheckBox ckb_hide;
    private RatingBar ratingBar_guide;

    /**
     * Order id from the host activity's intent extra "key_id", or 0 if the extra is absent.
     */
    private int mId;

    public static EvaluateVisitFreeFragment newInstance() {
        EvaluateVisitFreeFragment fragment = new EvaluateVisitFreeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_evaluate_visit_free,
                container, false);
        // The inflated layout is passed to the base class as the container, and the base class
        // returns the view actually shown.
        View contentView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        return contentView;
    }

    @Override
    protected void initView(final View view) {
        mRecyclerView = Views.find(view, R.id.recycler);
        et_content = Views.find(view, R.id.et_content);
        btn_submit = Views.find(view, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        et_content.addTextChangedListener(textWatcher);
        ckb_hide = Views.find(view, R.id.ckb_hide);
        ratingBar_guide = Views.find(view, R.id.ratingBar_guide);
        initPhoto();
    }

    private void submit() {
        TravelCommentBean bean = new TravelCommentBean();
        // All eight star ratings come from the one guide rating bar, so they always share a value.
        bean.activityOrderId = mId;
        bean.foodStar = ratingBar_guide.getRating();
        bean.hotelStar = ratingBar_guide.getRating();
        bean.carStar = ratingBar_guide.getRating();
        bean.routeStar = ratingBar_guide.getRating();
        bean.guideStar = ratingBar_guide.getRating();
        bean.serviceStar = ratingBar_guide.getRating();
        bean.leaderServiceStar = ratingBar_guide.getRating();
        bean.carCommandStar = ratingBar_guide.getRating();
        // Because every star equals that one rating, checking foodStar alone rejects an unrated
        // bar (0) for all of them.
        if (bean.foodStar <= 0) {
            showToast("请对活动进行评分");
            return;
        }

        String s = et_content.getText().toString();
        // Empty text stops submission with a prompt. Whitespace-only text passes, since isEmpty
        // checks only length.
        if (TextUtils.isEmpty(s)) {
            showToast("请写下你的旅游心得");
            return;
        }
        bean.content = s;
        // The anonymous flag is 1 when the box is checked and 0 otherwise. The bean then goes to
        // the appointer with the current selectList, which handles upload and submit.
        bean.isAnonymous = ckb_hide.isChecked() ? 1 : 0;

        //先上传picture
        appointer.uploadFilePic(bean, selectList);
    }

    @Override
    public void loadData() {}


    //TextWatcher
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = et_content.getText().toString();
        }
    };


    //初始化图片资源
    public void initPhoto() {
        // Four vertical columns. spanCount below must match for the spacing decoration to place
        // gaps correctly.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        int spanCount = 4;
        // An 8 dp gap between cells, converted to pixels. includeEdge false leaves no gap on the
        // outer edges.
        int spacing = ScreenUtils.dip2px(getContext(), 8);
        boolean includeEdge = false;
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        // The adapter's add-picture cell calls pickPic through onAddPicClickListener.
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void pickPic() {
        // Opens an image-only picker with the current selection preselected and the nine-picture
        // cap.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(),selectList,
                maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> arrayList) {
                        // The picker's list replaces selectList, so the adapter is given the new
                        // reference before the refresh. This keeps the grid and the list sent on
                        // submit the same.
                        selectList = arrayList;
                        mAdapter.setList(selectList);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {}
                });
    }


    //当添加图片按钮点击的时候
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    public void commentSuccess() {
        Intent intent = new Intent();
        intent.putExtra("success", true);
        // Returns RESULT_OK with "success" set to true so the opener can react, then closes the
        // screen.
        getBaseActivity().setResult(getBaseActivity().RESULT_OK, intent);
        getBaseActivity().finish();
    }

    /**
     * Called by the appointer after the comment request returns a successful HTTP status.
     */
    public void respActivityComment() {
        showToastCustomRight("已提交");
        commentSuccess();
    }
}
