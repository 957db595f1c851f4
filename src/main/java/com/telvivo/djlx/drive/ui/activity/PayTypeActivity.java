/*
 * Runs one payment for the order passed in as a serialized PayTypeBean extra, then closes itself.
 * onCreate reads the bean, and initView asks PayTypeAppointer to create the payment order.
 * respPayOrder takes the UserPayOrderVo reply and hands it to respUserPay, which picks the channel
 * from the bean's payType: 2 pays through AlipayUtil, and 1 sends a PayReq through the WeChat SDK.
 * The WeChat result comes back later as an EventBus event, so the activity registers in onCreate
 * and unregisters in onDestroy. Each finished path ends in paySuccess, which sets RESULT_OK and
 * posts a success event, or in payFail, which only finishes.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.dialog.CProgressDialogUtils;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.alipay.AlipayUtil;
import com.telvivo.djlx.drive.alipay.PayResult;
import com.telvivo.djlx.drive.model.bean.PayOrderVO;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.bean.UserPayOrderVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventPayTypeFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.PayTypeAppointer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayTypeActivity extends AppCompatActivity {
    /**
     * Created on the first WeChat payment with the app id from the social-platform config, then
     * reused.
     */
    private IWXAPI wechatApi;

    private View ll_wx;
    private PayTypeBean mPayTypeBean;
    private PayTypeAppointer appointer = new PayTypeAppointer(this);

    /**
     * Order type copied from the bean. It stays 0 when no bean was passed, and it picks which
     * success event paySuccess sends.
     */
    private int mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        QMUIStatusBarHelper.translucent(this);
        // Lets the window show over the lock screen, turn the screen on and keep it on while a
        // payment runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pay_type);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Outside touches cannot close the window until respUserPay, paySuccess or payFail allows
        // it, or until ten seconds after onRestart.
        setFinishOnTouchOutside(false);

        // Without this extra, mPayTypeBean stays null and initView ends the activity through
        // payFail.
        if (getIntent().getSerializableExtra("KEY_BEAN") != null) {
            mPayTypeBean = (PayTypeBean) getIntent().getSerializableExtra("KEY_BEAN");
            mType = mPayTypeBean.orderType;
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Ten seconds (10000 ms) after the activity comes back to the foreground, for example
        // after returning from the payment app, outside touches may dismiss it. This keeps a
        // stalled payment screen from trapping the user.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setFinishOnTouchOutside(true);
            }
        }, 10000);
    }

    /**
     * Back is swallowed, so the activity ends only through paySuccess, payFail or an outside touch
     * once that is enabled.
     */
    @Override
    public void onBackPressed() {
    }

    public void initView() {
        if (mPayTypeBean == null) {
            //未获取到支付信息
            payFail();
            return;
        }

        ll_wx = Views.find(this, R.id.ll_wx);
        // The bean's payType is sent here, and respPayOrder reads it again later to choose the
        // payment channel.
        appointer.user_payOrder(mPayTypeBean.orderId, mPayTypeBean.orderNo, mPayTypeBean.payType, mPayTypeBean.orderType);
    }

    //获取用户信息回调
    public void respPerson(UserInfoBean userInfoBean) {
        // Only a null user info is handled, as a failure. A non-null value changes nothing.
        if (userInfoBean == null) {
            //未获取到用户信息
            payFail();
            return;
        }

    }

    //微信支付结果
    private void onWeChatPayFinish(BaseResp resp) {

        // Only ERR_OK counts as success. Error, cancel and any other code all end in payFail and
        // differ only in their toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                showToast("支付成功");
                paySuccess();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                showToast("支付失败");
                payFail();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast("支付取消");
                payFail();
                break;
            default:
                showToast("支付失败");
                payFail();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayTypeFragment event) {
        String method = event.getType();
        // Only "wxBaseResp" is handled, and its object is cast to BaseResp. Any other event type
        // is ignored.
        switch (method) {
            case "wxBaseResp"://回调
                onWeChatPayFinish((BaseResp) event.getObject());
                break;
        }
    }

    //订单回调
    public void respUserPay(int payType, PayOrderVO data) {

        // payType 2 needs a non-null orderString. Only result status "9000" is treated as success,
        // and any other status fails.
        if (payType == 2) {
            if (data == null || data.orderString == null) {
                //不存在订单字符串，则支付失败
                payFail();
                return;
            }

            AlipayUtil alipayUtil = new AlipayUtil(this);
            alipayUtil.payAlipay(data.orderString, new AlipayUtil.OnPayResultListener() {
                @Override
                public void onResult(PayResult payResult) {
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        showToast("支付成功");
                        paySuccess();
                    } else {
                        showToast("支付失败");
                        payFail();
                    }
                }
            });
        } else if (payType == 1) {
            if (data == null) {
                payFail();
                return;
            }
            payWxApi(data);
        } else {
            payFail();
        }
        // Reached after an Alipay request has started or a WeChat request was handed over, so the
        // user can dismiss the screen while the result is pending.
        setFinishOnTouchOutside(true);
    }

    //微信支付
    public void payWxApi(PayOrderVO wxPayInfoBean) {
        if (wechatApi == null) {
            wechatApi = WXAPIFactory.createWXAPI(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
        }
        if (!wechatApi.isWXAppInstalled()) {
            showToast("请安装微信客户端");
            payFail();
            return;
        }

        int wxSdkVersion = wechatApi.getWXAppSupportAPI();
        // Compares the API level the installed client reports against a fixed minimum, and fails
        // when it is below.
        boolean isSupportWxPay = wxSdkVersion >= 570425345;
        if (!isSupportWxPay) {
            showToast("微信版本过低");
            payFail();
            return;
        }

        // Each field is copied one-to-one from the server order, with packageX filling
        // packageValue. A true result from sendReq only means the request was handed over. The
        // outcome arrives later through the "wxBaseResp" event.
        PayReq payRequest = new PayReq();
        payRequest.appId = wxPayInfoBean.appid;
        payRequest.partnerId = wxPayInfoBean.partnerid;
        payRequest.prepayId = wxPayInfoBean.prepayid;
        payRequest.nonceStr = wxPayInfoBean.noncestr;
        payRequest.timeStamp = wxPayInfoBean.timestamp;
        payRequest.packageValue = wxPayInfoBean.packageX;
        payRequest.sign = wxPayInfoBean.paySign;
        if (!wechatApi.sendReq(payRequest)) {
            showToast("支付失败");
            payFail();
        }
    }

    /**
     * Every mType sets the same result, RESULT_OK with paySuccess=true. mType only changes the success
     * event that is sent.
     */
    public void paySuccess() {
        setFinishOnTouchOutside(true);
        if (mType == PayTypeBean.KEY_PAY_ORDER_TYPE_TRAVEL) {
            Intent intent = new Intent();
            intent.putExtra("paySuccess", true);
            setResult(RESULT_OK, intent);
        } else if (mType == PayTypeBean.KEY_PAY_ORDER_TYPE_GOOD) {
            Intent intent = new Intent();
            intent.putExtra("paySuccess", true);
            setResult(RESULT_OK, intent);
        } else if (mType == PayTypeBean.KEY_PAY_ORDER_TYPE_JOIN_IN) {
            Intent intent = new Intent();
            intent.putExtra("paySuccess", true);
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("paySuccess", true);
            setResult(RESULT_OK, intent);
        }
        // Posted after setResult and before finish, so listeners and the caller's result both see
        // the success.
        EventBusDispatch.sendPaySuccess(mType);
        finish();
    }

    /**
     * No result is set, so the caller receives Android's default RESULT_CANCELED.
     */
    public void payFail() {
        setFinishOnTouchOutside(true);
        finish();
    }

    public void respPayOrder(UserPayOrderVo data) {
        if (data == null) {
            payFail();
            return;
        }
        PayOrderVO payOrder = data.getPayOrder();
        // Uses payType from the original bean, not from the reply. mPayTypeBean must already be
        // set, which initView guarantees before it sends the request.
        respUserPay(mPayTypeBean.payType, payOrder);
    }

    //region  公共
    public void showToast(String msg, int len) {
        // len takes a Toast duration constant such as Toast.LENGTH_LONG.
        Toast.makeText(this, msg, len).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        CProgressDialogUtils.showProgressDialog(this);
    }

    public void dismissProgress() {
        CProgressDialogUtils.cancelProgressDialog();
    }

    public void user_getPersonInfo() {

    }

    //endregion 公共方法

}
