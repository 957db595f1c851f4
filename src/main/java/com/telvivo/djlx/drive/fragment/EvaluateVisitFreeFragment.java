/*
 * A simpler variant of the trip review form: one rating bar, a review text, an anonymity flag and
 * up to nine images for the order whose id comes from the host activity's intent. submit copies
 * the single rating into all seven star fields of TravelCommentBean, so every star field carries
 * that one value. It then passes the bean and the picked media to EvaluateVisitFreeAppointer.
 * Image picking replaces selectList with the picker's result, and respActivityComment closes the
 * activity with RESULT_OK.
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
import com.telvivo.djlx.drive.fragment.appointer.EvaluateVisitFreeAppointer;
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

public class EvaluateVisitFreeFragment extends BaseFragment {

    private EvaluateVisitFreeAppointer appointer = new EvaluateVisitFreeAppointer(this);

    private RecyclerView mRecyclerView;
    /**
     * Starts empty; pickPic swaps in the picker's list rather than adding to this one.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The adapter and the picker share this nine-image cap.
     */
    private int maxSelectNum = 9;
    private GridImageAdapter mAdapter;
    private EditText et_content;
    private Button btn_submit;
    private CheckBox ckb_hide;
    private RatingBar ratingBar_guide;//讲解

    /**
     * Order id from the intent. It is 0 when the key_id extra is absent.
     */
    private int mId;

    public static EvaluateVisitFreeFragment newInstance() {
        EvaluateVisitFreeFragment fragment = new EvaluateVisitFreeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent, not from fragment arguments, because newInstance
        // sets none.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluate_visit_free, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = Views.find(view, R.id.recycler);
        et_content = Views.find(view, R.id.et_content);
        btn_submit = Views.find(view,R.id.btn_submit);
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

    /**
     * Each star field gets the same value. For example, a rating of 4.0 makes foodStar through
     * leaderServiceStar all 4.0, so checking foodStar alone is enough to reject an untouched bar.
     */
    private void submit(){
        TravelCommentBean binder = new TravelCommentBean();
        binder.activityOrderId = mId;
        binder.foodStar = ratingBar_guide.getRating();
        binder.hotelStar =ratingBar_guide.getRating();
        binder.carStar = ratingBar_guide.getRating();
        binder.routeStar = ratingBar_guide.getRating();
        binder.guideStar = ratingBar_guide.getRating();
        binder.serviceStar = ratingBar_guide.getRating();
        binder.leaderServiceStar = ratingBar_guide.getRating();
        // A value of 0 means the bar was never set. This is the only rating check and comes before
        // the text check, so a tap shows one message at most.
        if(binder.foodStar<=0){
            showToast("请对活动进行评分");
            return;
        }
        String content = et_content.getText().toString();
        // Whitespace-only text is not empty to TextUtils.isEmpty, so it passes.
        if(TextUtils.isEmpty(content)){
            showToast("请写下你的旅游心得");
            return;
        }
        binder.content = content;
        // A checked box becomes 1 and an unchecked box 0.
        binder.isAnonymous = ckb_hide.isChecked()?1:0;
        // Images are optional, and an empty list is passed as is.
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
        // 8 dp between tiles, converted to pixels (about 16 px at density 2.0); the outer edges
        // get no spacing.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        // onAddPicClickListener is a field initialised at construction, so it is already set here.
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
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
        // The current selection and the cap go to the picker, so it starts from what was already
        // chosen.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), selectList, maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // The field now holds a new list reference, so the adapter must be given it before
                // the redraw.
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
     * Returns success=true with RESULT_OK and finishes the host activity.
     */
    public void commentSuccess(){
        Intent intent = new Intent();
        intent.putExtra("success", true);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    public void respActivityComment() {
        // The toast is shown first, then the activity closes with its result.
        showToastCustomRight("已提交");
        commentSuccess();
    }

}
