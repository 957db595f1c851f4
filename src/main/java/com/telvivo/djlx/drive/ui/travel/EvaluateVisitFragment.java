/*
 * Collects a trip review made of eight star ratings, a text about the leader, a main text, an
 * anonymity flag and up to nine photos, then hands it to EvaluateVisitAppointer. The order id
 * comes from the hosting activity's intent in onCreate, and views are bound in initView. The photo
 * grid and the picker callback share the selectList field. On submit the fields are validated in a
 * fixed order and the bean goes to uploadFilePic. When the server accepts the comment,
 * respActivityComment reports RESULT_OK to the caller and closes the screen.
 */
package com.telvivo.djlx.drive.ui.travel;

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

public class EvaluateVisitFragment extends DriveBaseFragment {
    /**
     * Created together with the fragment and bound to it, so the appointer's callbacks call back
     * into this instance.
     */
    private EvaluateVisitAppointer appointer = new EvaluateVisitAppointer(this);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_evaluate_visit;
        ViewGroup rootView = (ViewGroup) inflater.inflate(layoutId, container, false);
        // The inflated layout is passed to the base class as its container argument, and the view
        // the base returns becomes the fragment's view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    public static EvaluateVisitFragment newInstance() {
        EvaluateVisitFragment fragment = new EvaluateVisitFragment();
        return fragment;
    }

    private int mId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the order id under key_id. When the extra is absent it stays 0, and 0 is what gets
        // sent as activityOrderId.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the appointer release its own resources when the fragment is destroyed.
        appointer.onDestroy();
    }

    @Override
    protected void initView(View v) {

        mRecyclerView = Views.find(v, R.id.recycler);
        et_content = Views.find(v, R.id.et_content);
        et_leader = Views.find(v, R.id.et_leader);
        btn_submit = Views.find(v, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        et_content.addTextChangedListener(textWatcher);
        ckb_hide = Views.find(v, R.id.ckb_hide);
        ratingBar_food = Views.find(v, R.id.ratingBar_food);
        ratingBar_hotel = Views.find(v, R.id.ratingBar_hotel);
        ratingBar_car = Views.find(v, R.id.ratingBar_car);
        ratingBar_route = Views.find(v, R.id.ratingBar_route);
        ratingBar_guide = Views.find(v, R.id.ratingBar_guide);
        ratingBar_service = Views.find(v, R.id.ratingBar_service);
        ratingBar_leader = Views.find(v, R.id.ratingBar_leader);
        ratingBar_carCommandStar = Views.find(v, R.id.ratingBar_carCommandStar);

        // initPhoto uses mRecyclerView, so it must run after the view lookups above.
        initPhoto();
    }

    private void submit() {
        TravelCommentBean commentBean = new TravelCommentBean();
        commentBean.activityOrderId = mId;
        commentBean.foodStar = ratingBar_food.getRating();
        commentBean.hotelStar = ratingBar_hotel.getRating();
        commentBean.carStar = ratingBar_car.getRating();
        commentBean.routeStar = ratingBar_route.getRating();
        commentBean.guideStar = ratingBar_guide.getRating();
        commentBean.serviceStar = ratingBar_service.getRating();
        commentBean.leaderServiceStar = ratingBar_leader.getRating();
        commentBean.carCommandStar = ratingBar_carCommandStar.getRating();

        // A RatingBar reports 0 when nothing is selected, so each <= 0 test catches an unrated
        // category. The checks run in screen order and stop at the first miss: food 3 with hotel 0
        // shows only the hotel prompt.
        if (commentBean.foodStar <= 0) {
            showToast("请对餐饮服务进行评分");
            return;
        } else if (commentBean.hotelStar <= 0) {
            showToast("请对酒店住宿进行评分");
            return;

        } else if (commentBean.carStar <= 0) {
            showToast("请对租车安排进行评分");
            return;
        } else if (commentBean.routeStar <= 0) {
            showToast("请对线路行程进行评分");
            return;
        } else if (commentBean.guideStar <= 0) {
            showToast("请对活动讲解进行评分");
            return;
        } else if (commentBean.serviceStar <= 0) {
            showToast("请对服务态度进行评分");
            return;
        } else if (commentBean.leaderServiceStar <= 0) {
            showToast("请对领队服务进行评分");
            return;
        } else if (commentBean.carCommandStar <= 0) {
            showToast("请对车队指挥进行评分");
            return;
        }
        String leaderContent = et_leader.getText().toString();
        // Only a zero-length string counts as empty for TextUtils.isEmpty, so text of spaces alone
        // passes this check; the main content below is checked the same way.
        if (TextUtils.isEmpty(leaderContent)) {
            showToast("对领队有什么想法吗?谈谈您对领队的评价吧");
            return;
        }
        commentBean.leaderContent = leaderContent;

        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请写下你的旅游心得");
            return;
        }
        commentBean.content = content;
        // The checkbox maps to 1 for anonymous and 0 otherwise.
        commentBean.isAnonymous = ckb_hide.isChecked() ? 1 : 0;

        //先发图片,成功后网络回调再发布评论.
        appointer.uploadFilePic(commentBean, selectList);
    }

    private RecyclerView mRecyclerView;
    private EditText et_content;
    private EditText et_leader;
    private Button btn_submit;
    private CheckBox ckb_hide;
    private RatingBar ratingBar_food;
    private RatingBar ratingBar_hotel;
    private RatingBar ratingBar_car;
    private RatingBar ratingBar_route;
    private RatingBar ratingBar_guide;
    private RatingBar ratingBar_service;
    private RatingBar ratingBar_leader;
    private RatingBar ratingBar_carCommandStar;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputText = et_content.getText().toString();

        }
    };

    @Override
    public void loadData() {

    }

    private GridImageAdapter mAdapter;
    /**
     * Holds the current photo choice. The picker callback replaces this reference and submit reads
     * it at click time, so the latest result is what gets uploaded.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * One limit of nine is used by both the grid adapter and the picker.
     */
    private int maxSelectNum = 9;
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    public void initPhoto() {
        // The grid has four columns with 8dp spacing, and its add-photo tile calls pickPic through
        // onAddPicClickListener.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);

        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * 选择拍照
     */
    public void pickPic() {
        // Passes the current selectList and maxSelectNum to the picker, restricted to image types.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), selectList, maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // The result replaces the list reference, so the new list is handed to the adapter
                // again before notifyDataSetChanged redraws the grid.
                selectList = result;
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }

            // Cancelling leaves the previous selection unchanged.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 评论成功
     */
    public void commentSuccess() {
        // The caller receives RESULT_OK with the boolean extra success set to true, and then the
        // hosting activity finishes.
        Intent intent = new Intent();
        intent.putExtra("success", true);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    public void respActivityComment() {
        // Called by the appointer only after the comment request returns a successful HTTP status.
        showToastCustomRight("已提交");
        commentSuccess();
    }
}
