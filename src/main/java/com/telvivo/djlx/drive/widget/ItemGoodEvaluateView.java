/*
 * Shows one bought goods item for review (picture, name, SKU text) and collects a star rating,
 * written text and up to nine photos, then builds the comment record to submit. setData must run
 * before validation, picking or upload, because those use the fragment, appointer and order item
 * it stores. A caller checks isCannotSubmit, then calls uploadPicToWeb until it returns true, with
 * the callback firing once an upload finishes, and last reads getGoodComment. imageWebUrls is the
 * state these calls share: null means no upload has finished yet; otherwise it holds the upload
 * result, or an empty string when no photos were picked.
 */
package com.telvivo.djlx.drive.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodCommentBean;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.OrderInfoVo;
import com.telvivo.djlx.drive.model.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.mall.EvaluateGood2Appointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemGoodEvaluateView extends FrameLayout {

    private ImageView img_pic;
    private TextView tv_title;
    private TextView tv_sku;

    private EditText et_content;
    /**
     * Photos from the picker; the adapter shows this list, and pickPic swaps in a new list after
     * each pick, so the adapter has to be given the new list every time.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * One limit used in two places: given to the adapter in initPhoto and to the picker in
     * pickPic.
     */
    private int maxSelectNum = 9;

    private BaseFragment mFragment;
    private EvaluateGood2Appointer appointer;
    private OrderInfoVo mGoodInfo;
    private RatingBar ratingBar;

    /**
     * Null until an upload finishes or an empty photo list is seen; isCannotSubmit resets it to
     * null, so each submit attempt starts a new upload.
     */
    private String imageWebUrls;

    public ItemGoodEvaluateView(Context context) {
        this(context, null);
    }

    public ItemGoodEvaluateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemGoodEvaluateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.widget_good_evaluate_view, this);
        initView(view);
    }

    public void initView(View view) {
        img_pic = Views.find(view, R.id.img_pic);
        tv_title = Views.find(view, R.id.tv_title);
        tv_sku = Views.find(view, R.id.tv_sku);
        et_content = Views.find(view, R.id.et_content);
        ratingBar = Views.find(view, R.id.ratingBar);
        mRecyclerView = Views.find(view, R.id.recycler);

        initPhoto();
    }

    /**
     * Returns true and shows a toast when submitting must stop: the rating is zero or the text is
     * empty. It clears imageWebUrls first, so the next uploadPicToWeb call uploads again.
     */
    public boolean isCannotSubmit() {
        imageWebUrls = null;
        if (ratingBar.getRating() <= 0) {
            mFragment.showToast("请对商品进行评分");
            return true;
        }
        if (TextUtils.isEmpty(et_content.getText().toString())) {
            mFragment.showToast("请写下你的评价");
            return true;
        }
        return false;
    }

    /**
     * Returns true when imageWebUrls can be used. With no photos it sets it to empty and returns
     * true. If it is still null, it starts an upload through the appointer and returns false; when
     * the upload answers, the string form of the first returned value is stored and the caller's
     * callback runs, so a second call returns true. A non-null value returns true without a new
     * upload.
     */
    public boolean uploadPicToWeb(OnResponseCallback callback) {
        if (selectList == null ||selectList.size() == 0){
            imageWebUrls = "";
        }
        if (imageWebUrls == null) {
            appointer.uploadFilePic(selectList, new OnResponseCallback() {
                @Override
                public void onResponse(Object... returnData) {
                    imageWebUrls = returnData[0].toString();
                    if (callback != null) {
                        callback.onResponse(returnData);
                    }
                }
            });
            return false;
        }
        return true;
    }


    /**
     * Copies the current input for this order line. images is whatever imageWebUrls holds, so call
     * this after uploadPicToWeb has returned true; before that, images is null.
     */
    public GoodCommentBean getGoodComment() {
        GoodCommentBean goodCommentBean = new GoodCommentBean();
        goodCommentBean.goodsOrderId = mGoodInfo.goodsOrderId;
        goodCommentBean.goodsOrderListId = mGoodInfo.goodsOrderListId;
        goodCommentBean.star = ratingBar.getRating();
        goodCommentBean.content = et_content.getText().toString();
        goodCommentBean.images = imageWebUrls;
        return goodCommentBean;
    }

    /**
     * Must run before isCannotSubmit, uploadPicToWeb or pickPic, which use the fragment and
     * appointer stored here. The SKU label is built from the item's SKU JSON by
     * GoodOrderCreateBean. Each call adds one more text watcher to the input.
     */
    public void setData(BaseFragment fragment, EvaluateGood2Appointer appointer, OrderInfoVo orderInfoVo) {
        mFragment = fragment;
        this.appointer = appointer;
        mGoodInfo = orderInfoVo;
        tv_title.setText(orderInfoVo.name);
        ImageDisplayUtil.displayImage(orderInfoVo.indexImage, img_pic);

        String sku = new GoodOrderCreateBean().getSkuPropStr(orderInfoVo.goodsSkuJson);
        tv_sku.setText(sku);

        et_content.addTextChangedListener(textWatcher);
    }

    public void initPhoto() {
        // Four-column grid with 8dp spacing; the adapter starts on selectList and receives
        // maxSelectNum as its limit.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = et_content.getText().toString();
        }
    };

    public void pickPic() {
        // Opens the picker for images only from the fragment, passing the current selection and
        // the maxSelectNum cap. On a result, the returned list replaces selectList and is handed
        // to the adapter, which still holds the old list until then. On cancel the selection stays
        // as it was.
        PhotoPickUtil.selectPicture(mFragment, PictureMimeType.ofImage(), selectList, maxSelectNum, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // 图片选择结果回调
                selectList = result;
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                // 取消
            }
        });
    }


}
