/*
 * Handles a push notification opened through the Umeng notify-click base: onMessage parses the
 * message's JSON body into UmengBodyMsgVO, copies its extra eventType and objectId into an intent
 * for UmengPushActivity, which does the routing, and then closes itself.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.model.bean.UmengBodyMsgVO;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * 小米推送界面
 */
public class UmengMiuiActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String eventType = getIntent().getStringExtra("eventType");
        String objectId = getIntent().getStringExtra("objectId");

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        LogUtil.I("UmengPushActivity", body);
        // Gson maps the body text onto UmengBodyMsgVO; when the JSON has no extra object, nothing
        // is forwarded.
        UmengBodyMsgVO bodyMsgVO = Gsons.get().fromJson(body, UmengBodyMsgVO.class);
        if (bodyMsgVO != null && bodyMsgVO.extra != null) {
            Intent pushIntent = new Intent(this, UmengPushActivity.class);
            pushIntent.putExtra("eventType", bodyMsgVO.extra.eventType);
            pushIntent.putExtra("objectId", bodyMsgVO.extra.objectId);
            startActivity(pushIntent);
        }
        // Runs on both branches, so this screen closes after every handled message.
        finish();
    }

    public void clickMsg(int msgId, int doActionType, int objectType, String objectIds) {
        // 点击友盟的消息
    }
}
