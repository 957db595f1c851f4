package com.telvivo.djlx.drive.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.telvivo.base.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK payment call, which is not in the project. No payment is made:
 * every order is answered as cancelled (resultStatus "6001"), never as paid, on the main thread
 * as the SDK's caller would post it.
 */
public class AlipayUtil {
    private static final String TAG = "AlipayUtil";

    private final Activity activity;

    public AlipayUtil(Activity activity) {
        this.activity = activity;
    }

    public void payAlipay(String orderInfo, final OnPayResultListener listener) {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");
        raw.put("result", "");
        raw.put("memo", "支付未完成");
        final PayResult payResult = new PayResult(raw);
        LogUtil.D(TAG, payResult.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !activity.isFinishing()) {
                    listener.onResult(payResult);
                }
            }
        });
    }

    public interface OnPayResultListener {
        void onResult(PayResult payResult);
    }
}
