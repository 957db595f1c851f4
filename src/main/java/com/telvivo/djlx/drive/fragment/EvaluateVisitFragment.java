/*
 * Collects a trip review for the order whose id the host activity passed in its intent: seven star
 * ratings, a comment on the leader, a free-text review, an anonymity flag and up to nine images.
 * initView wires the views and the image grid. submit checks every rating and both texts in a
 * fixed order, then hands the filled TravelCommentBean plus the picked media to
 * EvaluateVisitAppointer. The picker callback replaces selectList, so submit sends whatever the
 * picker last returned. respActivityComment ends the flow by returning RESULT_OK to the calling
 * activity.
 */
package com.telvivo.djlx.drive.fragment;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.fragment.appointer.EvaluateVisitAppointer;
import com.telvivo.djlx.drive.model.TravelCommentBean;
import com.telvivo.djlx.drive.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateVisitFragment extends BaseFragment {

    /**
     * Built at construction with a reference back to this fragment; submit passes each validated
     * comment to it.
     */
    private EvaluateVisitAppointer appointer = new EvaluateVisitAppointer(this);

    private RecyclerView mRecyclerView;
    /**
     * Current picked images. Starts empty, and pickPic replaces the whole list with the picker's
     * result rather than adding to it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The same cap goes to both the grid adapter and the picker, so the two agree on the
     * nine-image limit.
     */
    private int maxSelectNum = 9;
    private GridImageAdapter mAdapter;
    private EditText et_content;
    private EditText et_leader;
    private Button btn_submit;
    private CheckBox ckb_hide;
    private RatingBar ratingBar_food;//餐饮
    private RatingBar ratingBar_hotel;//酒店
    private RatingBar ratingBar_car;//租车
    private RatingBar ratingBar_route;//线路
    private RatingBar ratingBar_guide;//讲解
    private RatingBar ratingBar_service;//服务态度
    private RatingBar ratingBar_leader;//领队

    /**
     * Order id read in onCreate. It stays 0 when the intent has no key_id extra and is sent
     * unchanged as activityOrderId.
     */
    private int mId;

    public static EvaluateVisitFragment newInstance() {
        EvaluateVisitFragment fragment = new EvaluateVisitFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent rather than from fragment arguments, because
        // newInstance sets no arguments; a missing extra gives 0.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluate_visit, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = Views.find(view, R.id.recycler);
        et_content = Views.find(view, R.id.et_content);
        et_leader = Views.find(view, R.id.et_leader);
        btn_submit = Views.find(view,R.id.btn_submit);
        // The button is never disabled here, so every tap re-runs all of submit's checks.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        et_content.addTextChangedListener(textWatcher);
        ckb_hide = Views.find(view, R.id.ckb_hide);
        ratingBar_food = Views.find(view, R.id.ratingBar_food);
        ratingBar_hotel = Views.find(view, R.id.ratingBar_hotel);
        ratingBar_car = Views.find(view, R.id.ratingBar_car);
        ratingBar_route = Views.find(view, R.id.ratingBar_route);
        ratingBar_guide = Views.find(view, R.id.ratingBar_guide);
        ratingBar_service = Views.find(view, R.id.ratingBar_service);
        ratingBar_leader = Views.find(view, R.id.ratingBar_leader);

        initPhoto();
    }

    /**
     * Reads every rating before checking any, then stops at the first rating that is 0. If several
     * bars are empty, a tap shows only the message for the earliest one in the order food, hotel,
     * car, route, guide, service, leader. The leader text and the review text are required only
     * once all seven ratings are positive, again with one message per tap.
     */
    private void submit(){
        TravelCommentBean binder = new TravelCommentBean();
        binder.activityOrderId = mId;
        binder.foodStar = ratingBar_food.getRating();
        binder.hotelStar = ratingBar_hotel.getRating();
        binder.carStar = ratingBar_car.getRating();
        binder.routeStar = ratingBar_route.getRating();
        binder.guideStar = ratingBar_guide.getRating();
        binder.serviceStar = ratingBar_service.getRating();
        binder.leaderServiceStar = ratingBar_leader.getRating();
        // A RatingBar does not report values below 0, so <=0 here means the bar was left
        // untouched; any positive value passes.
        if(binder.foodStar<=0){
            showToast("请对餐饮服务进行评分");
            return;
        }
        if(binder.hotelStar<=0){
            showToast("请对酒店住宿进行评分");
            return;
        }
        if(binder.carStar<=0){
            showToast("请对租车安排进行评分");
            return;
        }
        if(binder.routeStar<=0){
            showToast("请对线路行程进行评分");
            return;
        }
        if(binder.guideStar<=0){
            showToast("请对活动讲解进行评分");
            return;
        }
        if(binder.serviceStar<=0){
            showToast("请对服务态度进行评分");
            return;
        }
        if(binder.leaderServiceStar<=0){
            showToast("请对领队服务进行评分");
            return;
        }
        // The text is checked exactly as typed: a string of spaces is not empty to
        // TextUtils.isEmpty, so it passes.
        String leader = et_leader.getText().toString();
        if(TextUtils.isEmpty(leader)){
            showToast("对领队有什么想法吗?谈谈您对领队的评价吧");
            return;
        }
        binder.leaderContent = leader;
        String content = et_content.getText().toString();
        if(TextUtils.isEmpty(content)){
            showToast("请写下你的旅游心得");
            return;
        }
        binder.content = content;
        // A checked box maps to 1 and an unchecked box to 0.
        binder.isAnonymous = ckb_hide.isChecked()?1:0;
        // Images are optional, so an empty selectList still reaches the appointer.
        appointer.uploadFilePic(binder,selectList);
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

    @Override
    public void loadData() {

    }

    public void initPhoto(){
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Spacing is 8 dp converted to pixels, about 16 px on a 2.0-density screen. The false
        // argument leaves the outer edges of the grid without spacing.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        // onAddPicClickListener is a field initialised at construction, before initView runs, so
        // it is already set when the adapter receives it.
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        // The adapter gets the same list object the field holds, and setSelectMax caps how many
        // tiles it offers.
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    //添加图片监听
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    public void pickPic() {
        // Passes the current selection and the same cap, so the picker starts from what is already
        // chosen.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), selectList, maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // The field now points at the picker's list. The adapter is handed this new
                // reference before redrawing; otherwise it would keep showing the old list.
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
     * Puts success=true in the result, sets RESULT_OK on the host activity and finishes it, so the
     * caller sees the outcome in its activity result.
     */
    public void commentSuccess(){
        Intent intent = new Intent();
        intent.putExtra("success", true);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    public void respActivityComment() {
        // The confirmation toast is shown first, then the activity closes with its result.
        showToastCustomRight("已提交");
        commentSuccess();
    }
}
