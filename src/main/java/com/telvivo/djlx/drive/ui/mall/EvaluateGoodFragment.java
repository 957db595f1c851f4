/*
 * Lets the user review a purchased goods order. A star rating, required text, an anonymity
 * checkbox and up to nine picked images are gathered into a GoodCommentBean and handed to
 * EvaluateGoodAppointer for upload. The order id is read from the host activity's intent in
 * onCreate, and the views are wired in initView. The image grid, the picker and submit all use the
 * selectList field. On success, respActivityComment shows a toast and commentSuccess closes the
 * host activity with RESULT_OK.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodCommentBean;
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

/**
 *  商品评价页
 */
public class EvaluateGoodFragment extends DriveBaseFragment{

    private EvaluateGoodAppointer appointer = new EvaluateGoodAppointer(this);
    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    /**
     * Holds the current picked images. It is passed to the picker as the preselection, replaced by
     * the picker's result, shown by the grid adapter and sent with the comment on submit.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Sets the upper bound for both the picker and the grid adapter's add slot.
     */
    private int maxSelectNum = 9;
    private Button btn_submit;
    private EditText et_content;
    private CheckBox ckb_hide;
    private RatingBar ratingBar;
    private int mId;

    public static EvaluateGoodFragment newInstance() {
        return new EvaluateGoodFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getBaseActivity().getIntent();
        // The id comes from the host activity's intent rather than from fragment arguments, so the
        // activity must be started with a "key_id" int extra. Without it the id falls back to 0.
        mId = intent.getIntExtra("key_id", 0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_evaluate_good, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);

    }

    @Override
    protected void initView(View contentView) {
        mRecyclerView = (RecyclerView) Views.find(contentView, R.id.recycler);
        et_content = (EditText) Views.find(contentView, R.id.et_content);
        btn_submit = (Button) Views.find(contentView, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        et_content.addTextChangedListener(textWatcher);
        ckb_hide = (CheckBox) Views.find(contentView, R.id.ckb_hide);
        ratingBar = (RatingBar) Views.find(contentView, R.id.ratingBar);

        initPhoto();
    }

    /**
     * Validates the rating first, then the text, and returns after a toast on the first failure so
     * nothing is sent. Only then is the bean filled and uploaded with the current images, which
     * may be an empty list.
     */
    private void submit() {
        GoodCommentBean postBody = new GoodCommentBean();
        postBody.goodsOrderId = mId;
        // Both id fields take the same value read from key_id.
        postBody.goodsOrderListId = mId;

        float star = ratingBar.getRating();
        // RatingBar reports 0 when no star is selected, so an untouched bar blocks the submit.
        if(star<= 0){
            showToast("请对商品进行评分");
            return;
        }
        postBody.star = star;

        String content = et_content.getText().toString();
        if(TextUtils.isEmpty(content)){
            showToast("请写下你的旅游心得");
            return;
        }
        postBody.content = content;
        // Anonymity is sent as an int flag: 1 when the box is checked, 0 otherwise.
        postBody.isAnonymous  = ckb_hide.isChecked()?1:0;

        appointer.uploadFilePic(postBody,  selectList);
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
            String content = et_content.getText().toString();
        }
    };


    /**
     * Builds a four-column grid with 8dp spacing. The adapter is given the same list reference as
     * selectList plus the select limit, and its add-picture tile triggers pickPic.
     */
    public void initPhoto(){
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        int spacingInPixels = ScreenUtils.dip2px(getContext(), 8);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacingInPixels, false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {

    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    public void pickPic(){
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), selectList, maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // The result replaces the field, so the adapter must be pointed at the new list.
                // Otherwise the grid and submit would work from different lists.
                selectList = result;
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Returns RESULT_OK with a boolean "success" extra to whatever started the host activity, then
     * finishes that activity.
     */
    public void commentSuccess(){
        Intent intent = new Intent();
        intent.putExtra("success", true);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    /**
     * Shows a confirmation toast, then closes the page through commentSuccess.
     */
    public void respActivityComment() {
        showToastCustomRight("已提交");
        commentSuccess();
    }
}
