/*
 * Shows one review item view per product of a goods order and submits all of the reviews together.
 * loadData asks the appointer for the order, and respGoodOrderInfo rebuilds the item list from the
 * reply. A submit tap is debounced and validated. pictureCycleUp then walks the items, waiting on
 * each pending image upload before running another pass, and submitAll serialises every item's
 * review with the anonymity choice into one request. On success the host activity finishes with
 * RESULT_OK.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodCommentAllBean;
import com.telvivo.djlx.drive.model.bean.GoodCommentBean;
import com.telvivo.djlx.drive.model.bean.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.OrderInfoVo;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.widget.ItemGoodEvaluateView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EvaluateGood2Fragment extends DriveBaseFragment {
    private EvaluateGood2Appointer appointer = new EvaluateGood2Appointer(this);

    private LinearLayout ll_addview;
    private Button btn_submit;
    private CheckBox ckb_hide;
    private long curTimemillis;
    private int mId;

    public static EvaluateGood2Fragment newInstance() {
        return new EvaluateGood2Fragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order id comes from the host activity's intent extra "key_id"; 0 is used when it is
        // absent and is then sent as is.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_evaluate_good2, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_addview = (LinearLayout) Views.find(rootView, R.id.ll_addview);
        btn_submit = (Button) Views.find(rootView, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        ckb_hide = (CheckBox) Views.find(rootView, R.id.ckb_hide);
    }


    private void submit() {
        // Taps closer than 1200 ms to the last accepted one are ignored, e.g. a tap at 5000 ms is
        // accepted, one at 5900 ms is ignored and one at 6300 ms is accepted. The time is stored
        // before validation, so a rejected tap still starts a new window.
        if (System.currentTimeMillis() - curTimemillis < 1200) {
            return;
        }
        curTimemillis = System.currentTimeMillis();

        boolean isCannotSubmit = false;
        // Every item is checked, and any one that reports it cannot submit blocks the whole
        // submission; the cast relies on respGoodOrderInfo adding only ItemGoodEvaluateView
        // children.
        for (int i = 0; i < ll_addview.getChildCount(); i++) {
            ItemGoodEvaluateView view = (ItemGoodEvaluateView) ll_addview.getChildAt(i);
            if (view.isCannotSubmit()) {
                isCannotSubmit = true;
            }
        }
        if (isCannotSubmit) {
            return;
        }

        // The pass counter restarts for each submission.
        picUpdateCount = 0;
        pictureCycleUp();
    }

    // 上传图片
    private int picUpdateCount;

    /**
     * A false return from uploadPicToWeb is taken as an upload still in progress: the pass stops
     * there and that item's callback starts another pass. Only a pass in which every item returns
     * true goes on to submitAll.
     */
    public void pictureCycleUp() {
        boolean isHasPictureUp = false;
        for (int i = 0; i < ll_addview.getChildCount(); i++) {
            ItemGoodEvaluateView view = (ItemGoodEvaluateView) ll_addview.getChildAt(i);
            if (!view.uploadPicToWeb(new OnResponseCallback() {
                @Override
                public void onResponse(Object... args) {
                    // Re-entry is capped by the pass count: with 2 items the passes count 1, 2 and
                    // 3, and a callback arriving once the count is 3 is dropped.
                    if (picUpdateCount > ll_addview.getChildCount())
                        return;
                    pictureCycleUp();
                }
            })) {
                isHasPictureUp = true;
                break;
            }
        }
        picUpdateCount++;

        if (isHasPictureUp)
            return;
        submitAll();
    }

    private void submitAll() {
        GoodCommentAllBean goodCommentAllBean = new GoodCommentAllBean();
        goodCommentAllBean.goodsOrderId = mId;

        List<GoodCommentBean> goodCommentBeanList = new ArrayList<>();
        for (int i = 0; i < ll_addview.getChildCount(); i++) {
            ItemGoodEvaluateView view = (ItemGoodEvaluateView) ll_addview.getChildAt(i);
            GoodCommentBean goodCommentBean = view.getGoodComment();
            goodCommentBeanList.add(goodCommentBean);
        }
        // The TypeToken gives Gson the generic list type, so the reviews are written as one JSON
        // array in view order.
        Type type = new TypeToken<List<com.telvivo.djlx.drive.model.bean.GoodCommentBean>>() {
        }.getType();
        goodCommentAllBean.json = Gsons.get().toJson(goodCommentBeanList, type);

        // Anonymity is sent as 1 when the box is ticked, else 0.
        goodCommentAllBean.isAnonymous = ckb_hide.isChecked() ? 1 : 0;
        appointer.user_doActivityComment(goodCommentAllBean);
    }

    @Override
    public void loadData() {
        appointer.user_getGoodsOrderInfo(mId);
    }

    public void commentSuccess() {
        Intent intent = new Intent();
        intent.putExtra("success", true);
        // The caller receives RESULT_OK with the boolean extra "success" set to true before the
        // host activity closes.
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    //评论提交成功
    public void respActivityComment() {
        showToastCustomRight("已提交");
        commentSuccess();
    }

    /**
     * 添加控件
     */
    public void respGoodOrderInfo(GoodOrderInfoVo goodOrderInfoVo) {
        // A null order or a null item list leaves any existing item views in place.
        if (goodOrderInfoVo == null) {
            return;
        }
        if (goodOrderInfoVo.orderInfoList == null) {
            return;
        }
        // Clearing first keeps a repeated load from doubling the items; each new item is given
        // this fragment and the shared appointer.
        ll_addview.removeAllViews();
        for (OrderInfoVo orderInfoVo : goodOrderInfoVo.orderInfoList) {
            ItemGoodEvaluateView view = new ItemGoodEvaluateView(getBaseActivity());
            view.setData(this, appointer, orderInfoVo);
            ll_addview.addView(view);
        }
    }
}
