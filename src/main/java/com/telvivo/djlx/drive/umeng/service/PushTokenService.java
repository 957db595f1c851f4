/*
 * Service that, in the foreground on API 26+, keeps posting the stored push device token to the
 * backend until the upload is recorded as done. onStartCommand reads the push token from
 * AccountUtil and restarts a Timer whose SendDevTokenTask runs after 1 s and then every 5 s. Each
 * run either stops everything, once AccountUtil's isPushTokenUpdate flag is set, or calls
 * sedDevToken. A successful HTTP response sets that flag and stops the service, and onDestroy
 * cancels the timer.
 */
package com.telvivo.djlx.drive.umeng.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.djlx.drive.MyApplication;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述：推送Token绑定
 */
public class PushTokenService extends Service {


    private Timer timer;
    /**
     * Starts empty and is overwritten from AccountUtil in onStartCommand; the task re-reads it
     * only if that read returned null.
     */
    private String umengToken = "";
    private int mPushType = 2;

    static final String CHANNEL_ID_STRING = "service_01";

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only on API 26+ is a low-importance channel created and the service moved to the
            // foreground with notification id 1; on older versions it runs as a plain background
            // service.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID_STRING, getString(R.string.app_name)+"初始化中...", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING).build();
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        umengToken = AccountUtil.getInstance().getPushToken();
        mPushType = AccountUtil.getInstance().getPushTokenType();
        // Cancelling any earlier timer keeps a repeated start from leaving two timers uploading in
        // parallel.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        SendDevTokenTask task = new SendDevTokenTask();
        //延迟一秒执行定时器，每5秒循环
        timer.schedule(task, 1000, 1000 * 5);
        return super.onStartCommand(intent, flags, startId);
    }


    public class SendDevTokenTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; cancelling the timer, stopping the service and cancelling
            // the task all happen here, so no later tick repeats the upload.
            if(AccountUtil.getInstance().isPushTokenUpdate()) {
                timer.cancel();
                stopSelf();
                cancel();
            }else{
                if(umengToken==null) {
                    umengToken = AccountUtil.getInstance().getPushToken();
                }
                sedDevToken();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);// 停止前台服务
        }
    }

    private void sedDevToken(){

        final String token = AccountUtil.getInstance().getToken();
        // The upload needs a non-empty push token and a login token other than "noToken" in any
        // letter case; otherwise this tick does nothing and the next one retries 5 s later.
        if (!TextUtils.isEmpty(umengToken) && !TextUtils.isEmpty(token) && !token.equalsIgnoreCase("noToken")) {
            AccountUtil.getInstance().getUserInfo();
            Map<String, String> paramsMap = Datas.paramsOf(
                    "token", token,
                    "devType", "2",
                    "devId", DeviceUtil.getDeviceID(this),
                    "devToken", umengToken);
            ServiceUtil.createService(APIService.class).user_upUmeng(paramsMap).enqueue(new Callback<ApiResponseBody>() {
                @Override
                public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    // Non-2xx responses, and failures reaching onFailure, leave the flag false, so
                    // the timer keeps retrying; any 2xx counts as success without inspecting the
                    // body.
                    if (!response.isSuccessful()){
                        return;
                    }
                    AccountUtil.getInstance().setPushTokenHasUpdate(true);
                    stopSelf();
                }

                @Override
                public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                }
            });

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
