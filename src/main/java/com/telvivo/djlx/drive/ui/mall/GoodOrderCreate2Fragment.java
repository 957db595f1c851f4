/*
 * Runs the order confirmation screen for goods, driven by an OrderShopSubmitBean taken from the
 * host activity's intent. loadData asks for an address, inflates one row per cart entry with a
 * GoodOrderAdapter, then fills the bean's totals through computePriceOrScore. With isFullScore 1
 * the order is paid in points only and is submitted at once. Otherwise the user picks Alipay
 * (payType 2) or WeChat (payType 1), the order is submitted, and a pay activity starts with
 * request code 110. Success comes back as an EventPayResult and opens a score popup, then a
 * success popup whose dismissal finishes the activity.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.AddGoodOrderVo;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.CartSubBean;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.OrderShopSubmitBean;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.ui.activity.DialogGoodsNumActivity;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.OrderGoodPaySuccessPopup;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.ui.dialog.ShareResultPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodOrderCreate2Fragment extends DriveBaseFragment {

    /**
     * Created with this fragment as its view, so every request result calls back into the methods
     * below.
     */
    private GoodOrderCreate2Appointer appointer = new GoodOrderCreate2Appointer(this);
    /**
     * Shared state for the whole screen: the address id, pay type and computed totals are all
     * written into this bean, and the same object is submitted.
     */
    private OrderShopSubmitBean mSubmitBean;//提交订单实体 isFullScore 是否全积分商城
    private AddGoodOrderVo mAddGoodOrderVo;//后台下单成功后生成的实体
    /**
     * Last address shown; its id, or 0 when none, is passed to the address list.
     */
    private AddressVO mAddressVO;
    private boolean canCommit = true;
    /**
     * One adapter per cart entry, rebuilt by loadData and read by computePriceOrScore to total the
     * order.
     */
    private List<GoodOrderAdapter> mGoodOrderAdapterList;

    private LinearLayout ll_addview;
    private LinearLayout ll_price;
    private LinearLayout ll_score;
    private TextView tv_real_score_full;//全积分实付积分

    private LinearLayout ll_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_addr;
    private RelativeLayout rl_post_fee;
    private RelativeLayout rl_score_fee;
    private TextView tv_money_score;//全积分时为商品积分，否则为商品金额
    private TextView tv_post_fee;
    private TextView tv_score_fee;
    private TextView tv_money;
    private TextView tv_real_money;//实付金额
    private TextView tv_real_score;//获得积分

    public static GoodOrderCreate2Fragment newInstance() {
        return new GoodOrderCreate2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is absent, mSubmitBean stays null and loadData returns without building
        // anything.
        Serializable serializable = getBaseActivity().getIntent().getSerializableExtra("KEY_BEAN");
        if (serializable != null) {
            mSubmitBean = (OrderShopSubmitBean) serializable;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_good_order_create2, container, false);
        v = super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
        return v;
    }

    @Override
    protected void initView(View v) {
        ll_addview = Views.find(v, R.id.ll_addview);

        ll_price = Views.find(v, R.id.ll_price);
        ll_score = Views.find(v, R.id.ll_score);
        tv_real_score_full = Views.find(v, R.id.tv_real_score_full);

        ll_address = Views.find(v, R.id.ll_address);
        tv_name = Views.find(v, R.id.tv_name);
        tv_phone = Views.find(v, R.id.tv_phone);
        tv_default = Views.find(v, R.id.tv_default);
        tv_addr = Views.find(v, R.id.tv_addr);

        //待添加地址
        ll_address.setVisibility(View.GONE);

        rl_post_fee = Views.find(v, R.id.rl_post_fee);
        rl_score_fee = Views.find(v, R.id.rl_score_fee);
        tv_money_score = Views.find(v, R.id.tv_money_score);
        tv_post_fee = Views.find(v, R.id.tv_post_fee);
        tv_score_fee = Views.find(v, R.id.tv_score_fee);
        tv_name = Views.find(v, R.id.tv_name);
        tv_money = Views.find(v, R.id.tv_money);
        tv_real_money = Views.find(v, R.id.tv_real_money);
        tv_real_score = Views.find(v, R.id.tv_real_score);

        Views.find(v, R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of 0 means no address is set yet; only setAddressInfo writes a real id
                // into the bean.
                if (mSubmitBean.receiveAddressId == 0) {
                    showToast("地址不能为空");
                    return;
                }
                paySelect();
            }
        });

        Views.find(v, R.id.fl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is handled in onActivityResult, which takes the chosen address
                // from the result.
                AppPageDispatch.beginAddressListActivity(GoodOrderCreate2Fragment.this, 100, mAddressVO==null?0:mAddressVO.id);
            }
        });
    }

    public void paySelect() {
        // A points-only order needs no payment choice and is submitted at once; any other value
        // opens the pay type dialog.
        if (mSubmitBean.isFullScore == 1) {
            appointer.user_addGoodsOrder(mSubmitBean);
        } else {
            payTypeDialog();
        }
    }

    public void payTypeDialog() {
        PayTypeBottomDialog payTypeBottomDialog = new PayTypeBottomDialog();
        payTypeBottomDialog.show(getChildFragmentManager(), null);
        // The price label is filled when the dialog shows, using mPricePay as last computed by
        // computePriceOrScore.
        payTypeBottomDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog dialog1 = (Dialog) dialog;
                TextView tv_price = Views.find(dialog1, R.id.tv_price);
                tv_price.setText(" ￥" + F.getFormatPrice(mSubmitBean.mPricePay));
            }
        });
        payTypeBottomDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view, int i) {
                // The chosen type is stored in the bean before submitting, because
                // showPayTypeDialog later reads it to pick the pay activity; clicks on other views
                // do nothing.
                if (view.getId() == R.id.ll_ali) {
                    mSubmitBean.payType = 2;
                    appointer.user_addGoodsOrder(mSubmitBean);
                } else if (view.getId() == R.id.ll_wx) {
                    mSubmitBean.payType = 1;
                    appointer.user_addGoodsOrder(mSubmitBean);
                }
            }
        });
        payTypeBottomDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    @Override
    public void loadData() {
        if (mSubmitBean == null) {
            return;
        }

        // Passing 0 sends an empty address id to the server.
        appointer.user_getUserDefaultAddress(0);

        // The list and the container are rebuilt from scratch, so calling loadData again does not
        // duplicate rows.
        mGoodOrderAdapterList = new ArrayList<>();
        ll_addview.removeAllViews();
        for (CartSubBean subBean : mSubmitBean.cartListAll) {
            View item = View.inflate(getBaseActivity(), R.layout.item_good_order_create, null);
            GoodOrderAdapter goodOrderAdapter = new GoodOrderAdapter(this, item, appointer, mSubmitBean.isFullScore == 1, subBean);
            mGoodOrderAdapterList.add(goodOrderAdapter);
            ll_addview.addView(item);
        }
        // Visibility is set before totals are computed, and only after every adapter exists, since
        // the totals loop over them.
        setPayTypeView(mSubmitBean.isFullScore == 1);
        computePriceOrScore();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }

    public void setUserTotalScore(int userTotalScore) {
        mSubmitBean.mUserTotalScore = userTotalScore;
    }

    /**
     * Recomputed and stored on every call, for example total 500 minus mScorePay 120 gives 380.
     */
    public int getUserLeftScore() {
        mSubmitBean.mUserLeftScore = mSubmitBean.mUserTotalScore - mSubmitBean.mScorePay;
        return mSubmitBean.mUserLeftScore;
    }

    //支付成功弹窗
    public void showOrderGoodpayPopup() {
        // However the success popup closes, its dismiss callback finishes the hosting activity,
        // which ends the screen.
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        getBaseActivity().finish();
                    }
                })
                .hasShadowBg(true)
                .asCustom(new OrderGoodPaySuccessPopup(getBaseActivity(), "title", new OrderGoodPaySuccessPopup.OnPaySuccessListener() {
                    @Override
                    public boolean onClick(View v) {
                        // The order detail opens only when the server returned order data.
                        if (v.getId() == R.id.btn_order) {
                            if (mAddGoodOrderVo != null) {
                                AppPageDispatch.beginOrderGoodDetailActivity(getBaseActivity(), mAddGoodOrderVo.orderId);
                            }
                        }
                        return false;
                    }
                })).show();
    }

    //积分结果弹窗
    public void showScoreResultPopup(String getScore) {
        // When DateUtil.isInteger returns 0 for the earned score, the score popup is skipped.
        // Otherwise its dismissal chains into the success popup, so the order is score popup, then
        // success popup, then finish.
        if (DateUtil.isInteger(getScore)==0) {
            showOrderGoodpayPopup();
            return;
        }
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        showOrderGoodpayPopup();
                    }
                })
                .asCustom(new ShareResultPopup(getBaseActivity(), getScore, new ShareResultPopup.OnShareResultListener() {
                    @Override
                    public boolean onClick(View v) {
                        return false;
                    }
                })).show();
    }

    public void orderPaySuccess() {
        // The order-change event is sent before any popup, whether or not order data exists.
        EventBusDispatch.sendMsgGoodOrderChange();
        if (mAddGoodOrderVo == null) {
            showOrderGoodpayPopup();
            return;
        }
        showScoreResultPopup(mAddGoodOrderVo.getScore);
    }

    //支付失败跳转
    public void orderPayFail() {
        // On failure the order list opens with argument 0 and this screen closes.
        AppPageDispatch.beginOrderGoodListActivity(getBaseActivity(), 0);
        getBaseActivity().finish();
    }

    public void showNumDialogAct(GoodVo bean) {
        AppPageDispatch.beginDialogGoodsNumActivity(getBaseActivity(), bean.num, bean, new DialogGoodsNumActivity.GoodNumDialogListener() {
            @Override
            public void setGoodNum(int number, BaseModel baseModel) {
                // A quantity above stock is rejected with a toast and bean.num stays as it was;
                // with inventory 5, a choice of 6 is refused.
                if (number > bean.inventory) {
                    showToast("数量已超过最大库存：" + bean.inventory);
                    return;
                }
                bean.num = number;
                computePriceOrScore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The address list returns the chosen AddressVO under "KEY_BEAN".
                mAddressVO = (AddressVO) bundle.getSerializable("KEY_BEAN");
                setAddressInfo(mAddressVO);
            }
        } else if (requestCode == 110) {
            // Any result other than RESULT_OK from the pay activity counts as failure; success is
            // handled by the EventBus listener instead.
            if (resultCode != Activity.RESULT_OK) {
                orderPayFail();
            }
        }
    }

    /**
     * 地址信息
     */
    public void setAddressInfo(AddressVO addressBean) {
        // A null address leaves the previous address and its id in the bean unchanged.
        if (addressBean == null) {
            return;
        }
        mAddressVO = addressBean;
        ll_address.setVisibility(View.VISIBLE);
        tv_name.setText(addressBean.username);
        tv_phone.setText(addressBean.telephone);
        // INVISIBLE keeps the label's space, so the layout does not shift between default and
        // other addresses.
        tv_default.setVisibility(addressBean.isDefault == 1 ? View.VISIBLE : View.INVISIBLE);
        tv_addr.setText(addressBean.province + addressBean.city + addressBean.district + addressBean.addressDetail);

        // The submit button checks this id, so an order can be sent only after an address has been
        // set here.
        mSubmitBean.receiveAddressId = addressBean.id;//地址存ID
    }

    /**
     * 根据是否全积分显示或隐藏相关字段
     */
    private void setPayTypeView(boolean canScoreBuy) {
        // All three groups are hidden first, so only one mode's views are visible: ll_score for
        // points-only, otherwise rl_score_fee and ll_price.
        rl_score_fee.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        ll_score.setVisibility(View.GONE);
        if (canScoreBuy) {
            ll_score.setVisibility(View.VISIBLE);
        } else {
            rl_score_fee.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.VISIBLE);
        }
    }

    //更新支付金额
    public void computePriceOrScore() {
        if (mSubmitBean == null) return;
        // In points mode only mScorePay is reset and summed as fullScore_max times buyCnt; for
        // example 100×2 plus 50×1 gives 250.
        if (mSubmitBean.isFullScore == 1) {
            //更新积分
            mSubmitBean.mScorePay = 0;
            for (GoodOrderAdapter adapter : mGoodOrderAdapterList) {
                CartSubBean cartBean = adapter.getCartBean();
                int one = cartBean.fullScore_max * cartBean.buyCnt;
                mSubmitBean.mScorePay += one;
            }
            tv_money_score.setText(mSubmitBean.mScorePay + "积分");
            // The postage label depends only on isIncludingPostage, the same in both modes.
            tv_post_fee.setText(mSubmitBean.isIncludingPostage == 1 ? "包邮" : "到付");
            tv_real_score_full.setText(mSubmitBean.mScorePay + "积分");
        } else {
            //更新金额
            mSubmitBean.mPricePay = 0;
            mSubmitBean.mPriceDedute = 0;
            mSubmitBean.mScorePay = 0;
            for (GoodOrderAdapter adapter : mGoodOrderAdapterList) {
                CartSubBean cartBean = adapter.getCartBean();
                int one = cartBean.fullScore;
                double acprice = cartBean.price * cartBean.buyCnt;
                double dedute = adapter.getDeductFee();
                mSubmitBean.mScorePay += one;

                mSubmitBean.mPricePay += acprice;
                mSubmitBean.mPriceDedute += dedute;
            }
            tv_money_score.setText(String.format("￥%.2f", mSubmitBean.mPricePay));
            double postFeeTmp = mSubmitBean.postFee;
            tv_post_fee.setText(mSubmitBean.isIncludingPostage == 1 ? "包邮" : "到付");

            tv_score_fee.setText("￥" + F.getFormatPrice(mSubmitBean.mPriceDedute));

            // The amount to pay is total minus deduction to two decimals; 12.5×2 with a deduction
            // of 3 shows 22.00.
            tv_real_money.setText(String.format("%.2f", mSubmitBean.mPricePay - mSubmitBean.mPriceDedute));
            tv_real_score.setText("+" + mSubmitBean.mScorePay + "积分");
            // The earned-points line is hidden when the sum is 0.
            tv_real_score.setVisibility(mSubmitBean.mScorePay == 0 ? View.GONE : View.VISIBLE);
        }
    }

    //数据回调
    public void respAddresDetail(AddressVO data) {
        setAddressInfo(data);
    }

    public void respAddGoodsOrder(OrderShopSubmitBean bean, AddGoodOrderVo data) {
        // A null result from the server leaves the screen as it is.
        if (data == null) {
            return;
        }
        EventBusDispatch.sendShopCountSycn();
        mAddGoodOrderVo = data;
        // A points-only order has no payment step, so it goes straight to the success flow;
        // otherwise the pay activity is started with the server's order id and pay number.
        if (bean.isFullScore == 1) {
            orderPaySuccess();
        } else {
            showPayTypeDialog(bean.payType, data.orderId, data.toPayOrderNo, data.actPrice);
        }
    }

    //使用第三方 支付宝 微信支付
    public void showPayTypeDialog(int payType, int orderId, String orderSn, String orderPrice) {
        // Both known types start the pay activity with request code 110 and pass the matching type
        // to PayTypeBean; any other payType starts nothing.
        if (payType == 2) {
            //支付宝
            AppPageDispatch.beginPayTypeActivity(this,
                    PayTypeBean.getGoodOrder(
                            orderId, orderSn, 2), 110
            );
        } else if (payType == 1) {
            //微信
            AppPageDispatch.beginPayTypeActivity(this,
                    PayTypeBean.getGoodOrder(
                            orderId, orderSn, 1), 110
            );
        }
    }

    /**
     * Delivered on the main thread because the success path shows popups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult message) {
        if (message.getType().equals("Success")) { //付款成功
            // Only success events of a goods order finish the order here. Other events are ignored.
            if (DateUtil.isInteger(message.getObject().toString()) == PayTypeBean.KEY_PAY_ORDER_TYPE_GOOD) {
                orderPaySuccess();
            }
        }
    }
}
