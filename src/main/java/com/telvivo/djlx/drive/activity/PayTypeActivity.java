/*
 * Runs one payment for an order passed in as a PayTypeBean under "KEY_BEAN". onCreate reads the
 * bean, and initView posts the order to the server through user_payOrder. respPayOrder unwraps the
 * returned PayOrderVO, and respUserPay hands it to the Alipay SDK or to WeChat. Alipay reports
 * through its callback, while the WeChat outcome arrives later as an EventBus event, which is why
 * the activity stays registered on the bus for its whole life. Each handled outcome ends in
 * paySuccess, which returns RESULT_OK and posts a success event, or in payFail, which just
 * finishes.
 */
package com.telvivo.djlx.drive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.dialog.CProgressDialogUtils;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.alipay.AlipayUtil;
import com.telvivo.djlx.drive.alipay.PayResult;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.event.EventPayTypeFragment;
import com.telvivo.djlx.drive.model.PayOrderVO;
import com.telvivo.djlx.drive.model.PayTypeBean;
import com.telvivo.djlx.drive.model.UserPayOrderVo;
import com.telvivo.djlx.drive.network.APIService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayTypeActivity extends AppCompatActivity {
    private View ll_wx;

    /**
     * Created on the first WeChat payment in payWxApi and reused after that.
     */
    private IWXAPI wechatApi;
    /**
     * Stays null when the intent has no "KEY_BEAN"; initView then fails at once without any
     * network call.
     */
    private PayTypeBean mPayTypeBean;
    /**
     * Copied from the bean's orderType; paySuccess passes it on in the success event.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventBusListener can receive the
        // WeChat result while this screen is alive.
        EventBus.getDefault().register(this);
        QMUIStatusBarHelper.translucent(this);
        // Keeps the screen on and lets the payment window show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_pay_type);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside the window cannot close it while the order request runs. respUserPay,
        // paySuccess and payFail turn this back on, and so does onRestart after 10 seconds.
        setFinishOnTouchOutside(false);

        Serializable serializableExtra = getIntent().getSerializableExtra("KEY_BEAN");
        if (null != serializableExtra) {
            // The cast assumes the extra is a PayTypeBean; a Serializable of any other type throws
            // ClassCastException here.
            mPayTypeBean = (PayTypeBean) serializableExtra;
            mType = mPayTypeBean.orderType;
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from the stopped state. The no-argument
        // Handler posts to this thread's looper, so outside touches can close the window 10
        // seconds later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setFinishOnTouchOutside(true);
            }
        }, 10000);// 这里是10s后执行
    }

    public void initView() {
        if (null == mPayTypeBean) {
            payFail();
            return;
        }

        ll_wx = Views.find(this, R.id.ll_wx);
        // Sends the bean's orderId, payType and orderType to the server; payType also picks the
        // SDK later in respPayOrder.
        user_payOrder(mPayTypeBean.orderId, mPayTypeBean.payType, mPayTypeBean.orderType);
    }

    // payType: 2 = Alipay, 1 = WeChat
    public void respUserPay(int payType, PayOrderVO resp) {
        if (payType == 2) {
            // Alipay needs the signed orderString from the server; without it, the SDK is never
            // called.
            if (resp == null || resp.orderString == null) {
                payFail();
                return;
            }
            new AlipayUtil(this).payAlipay(resp.orderString, new AlipayUtil.OnPayResultListener() {
                @Override
                public void onResult(PayResult result) {
                    // Only the result status "9000" counts as success; every other status shows
                    // the failure toast and fails.
                    if (TextUtils.equals(result.getResultStatus(), "9000")) {
                        showToast("支付成功");
                        paySuccess();
                    } else {
                        showToast("支付失败");
                        payFail();
                    }
                }
            });
        } else if (payType == 1) {
            // WeChat checks only for a null order; payWxApi copies the fields as they are.
            if (resp == null) {
                payFail();
                return;
            }
            payWxApi(resp);
        } else {
            payFail();
        }
        // Reached after an SDK call has been started, and also after payFail for an unknown
        // payType. The user can then close the window by touching outside while waiting for the
        // result.
        setFinishOnTouchOutside(true);
    }

    public void payWxApi(PayOrderVO order) {
        if (wechatApi == null) {
            // The app id comes from the WeChat platform registered in the Umeng PlatformConfig.
            wechatApi = WXAPIFactory.createWXAPI(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
        }

        if (!wechatApi.isWXAppInstalled()) {
            showToast("请安装微信客户端");
            payFail();
        } else {
            // Payment needs the installed WeChat to support at least PAY_SUPPORTED_SDK_INT; an
            // older client fails here.
            boolean isPaySupported = wechatApi.getWXAppSupportAPI() >=
                    com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
            if (!isPaySupported) {
                showToast("微信版本过低");
                payFail();
            } else {
                PayReq wxPay = new PayReq();
                wxPay.appId = order.appid;
                wxPay.partnerId = order.partnerid;
                wxPay.prepayId = order.prepayid;
                wxPay.nonceStr = order.noncestr;
                wxPay.timeStamp = order.timestamp;
                // The server field packageX fills the SDK's packageValue; the other fields map
                // across one to one.
                wxPay.packageValue = order.packageX;
                wxPay.sign = order.paySign;


                // A true return only means the request was handed off. The outcome comes back
                // later through onEventBusListener and onWeChatPayFinish.
                boolean success = wechatApi.sendReq(wxPay);
                if (!success) {
                    showToast("支付失败");
                    payFail();
                }
            }
        }
    }

    public void paySuccess() {
        setFinishOnTouchOutside(true);
        // Every order type gets the same RESULT_OK intent with paySuccess=true; mType only matters
        // for the event sent below.
        if (mType == 2) {
            Intent result = new Intent();
            result.putExtra("paySuccess", true);
            setResult(RESULT_OK, result);
        } else if (mType == 3) {
            Intent result = new Intent();
            result.putExtra("paySuccess", true);
            setResult(RESULT_OK, result);
        } else if (mType == 1) {
            Intent result = new Intent();
            result.putExtra("paySuccess", true);
            setResult(RESULT_OK, result);
        } else {
            Intent result = new Intent();
            result.putExtra("paySuccess", true);
            setResult(RESULT_OK, result);
        }
        // The event goes out before finish, so subscribers learn of the payment with its order
        // type as this screen closes.
        EventBusDispatch.sendPaySuccess(mType);
        this.finish();
    }

    public void payFail() {
        setFinishOnTouchOutside(true);
        // No result is set, so the caller sees the default RESULT_CANCELED.
        finish();
    }

    private void onWeChatPayFinish(BaseResp mBaseResp) {
        // Only ERR_OK counts as success. A user cancel gets its own toast, and ERR_COMM and every
        // other code show the failure toast; all of these fail.
        switch (mBaseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                showToast("支付成功");
                paySuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast("支付取消");
                payFail();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                showToast("支付失败");
                payFail();
                break;
            default:
                showToast("支付失败");
                payFail();
                break;
        }
    }

    /**
     * The back key is ignored. The screen closes only through paySuccess, payFail, or an outside
     * touch once that is allowed.
     */
    @Override
    public void onBackPressed() {
    }

    public void user_getPersonInfo() {
    }

    public void respPerson(UserInfoBean bean) {
        if (null == bean) {
            payFail();
            return;
        }
    }


    /**
     * MAIN thread mode lets the toasts and finish run on the UI thread. Only events typed
     * "wxBaseResp" are handled, and their object is cast to BaseResp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayTypeFragment event) {
        if (event.getType().equals("wxBaseResp")) {
            onWeChatPayFinish((BaseResp) event.getObject());
        }
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // Shown in user_payOrder; both Retrofit callbacks dismiss it before doing anything else.
        CProgressDialogUtils.showProgressDialog(this);
    }

    public void dismissProgress() {
        CProgressDialogUtils.cancelProgressDialog();
    }

    public void user_payOrder(int orderId, int payWay, int type) {
        showProgress();
        // Numbers become strings by concatenation; for example, orderId 57, payWay 1 and type 2
        // are sent as "57", "1" and "2".
        Map<String, String> params = Datas.paramsOf("orderId", "" + orderId, "payWay", "" + payWay, "type", "" + type);
        // enqueue sends the request asynchronously; the outcome arrives in onResponse or
        // onFailure.
        ServiceUtil.createService(APIService.class).user_payOrder(params)
                .enqueue(new Callback<ApiResponseBody<UserPayOrderVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserPayOrderVo>> call, Response<ApiResponseBody<UserPayOrderVo>> response) {
                        dismissProgress();
                        // A non-2xx response shows the HTTP message and fails.
                        if (!response.isSuccessful()) {
                            showToast(response.message());
                            payFail();
                            return;
                        }

                        // A null result inside the body is passed on; respPayOrder turns it into
                        // payFail.
                        respPayOrder(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserPayOrderVo>> call, Throwable t) {
                        dismissProgress();
                        // ExceptionHandle turns the raw throwable into an ApiException, whose
                        // message is shown before failing.
                        ApiException exception = ExceptionHandle.handleException(t);
                        showToast(exception.getMessage());
                        payFail();
                    }
                });
    }

    private void respPayOrder(UserPayOrderVo order) {
        if (order == null) {
            payFail();
            return;
        }

        PayOrderVO orderDTO = order.getPayOrder();
        // The pay method comes from the original bean, not from the server reply. respUserPay
        // handles a null orderDTO for both methods.
        respUserPay(mPayTypeBean.payType, orderDTO);
    }
}
