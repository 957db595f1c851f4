/*
 * A lazily created singleton that registers the device with Umeng push and hooks into incoming
 * messages. initPush must be called first, because it stores the Context that initUmengPush reads;
 * without it, getPackageName throws a NullPointerException. Registration saves non-empty device
 * tokens through AccountUtil. While a notification is built, extras with eventType "1" send a
 * chat-list update carrying objectId through EventBusDispatch. Custom-action clicks open the Umeng
 * message activity.
 */
package com.telvivo.djlx.drive.umeng;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

    /**
     * volatile makes a fully constructed instance visible to other threads under the
     * double-checked locking below.
     */
    private volatile static PushManager instance;

    /**
     * The outer check avoids locking once the instance exists. The inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    private PushManager() {
        initPushType();
    }

    private Context mContext;

    public void initPush(Application context) {
        mContext = context;
        initUmengPush();
    }

    public void initUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.setResourcePackageName(mContext.getPackageName());

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

                // An empty token is ignored, so any previously stored token stays in place.
                if (TextUtils.isEmpty(deviceToken)) {
                    return;
                }

                LogUtil.I("IUmengRegisterCallback", deviceToken);
                AccountUtil.getInstance().setPushToken(deviceToken);

            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.E(s);
            }
        });


        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                LogUtil.E("UmengMessageHandler_dealWithCustomAction");
                super.dealWithCustomMessage(context, msg);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Extras are cast to HashMap. When there are none, the default notification is
                // built with no side effect.
                Map<String, String> data = (HashMap<String, String>) msg.extra;
                if (data == null) {
                    return super.getNotification(context, msg);
                }
                LogUtil.E("getNotification" + data.toString());

                String eventType = data.get("eventType");
                String objectId = data.get("objectId");

                // Only eventType "1" fires the chat-list update; a missing key or any other value
                // skips it. In every case the default notification is returned, so the update does
                // not change what is displayed.
                if (eventType != null && eventType.equals("1")){
                    EventBusDispatch.sendChatMsgListNew(objectId);
                }

                return super.getNotification(context, msg);
            }

        });
        mPushAgent.setMuteDurationSeconds(5);

        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // The message activity is opened before the SDK's default custom-action handling
                // runs.
                LogUtil.E("dealWithCustomAction:" + uMessage.custom);
                AppPageDispatch.beginUmengMessageActivity(context);
                Map<String, String> data = uMessage.extra;

                super.dealWithCustomAction(context, uMessage);
            }
        });

    }

    private void initPushType() {
    }

    public void startUpdateServer(Context context) {

        if (AccountUtil.getInstance().isPushTokenUpdate()) {
        }else {
            return;
        }
    }

}
