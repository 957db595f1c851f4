/*
 * Receives a clicked push notification as a UmengNotifyClickActivity and parses its JSON body. It
 * forwards the eventType and objectId found there to UmengPushActivity, which does the actual
 * routing, and then closes itself.
 */
package com.telvivo.djlx.drive.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.model.UmengBodyMsgVO;
import com.umeng.message.UmengNotifyClickActivity;

public class UmengMiuiActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("eventType");
        getIntent().getStringExtra("objectId");
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String msg = intent.getStringExtra("body");
        LogUtil.I("UmengPushActivity",msg);
        UmengBodyMsgVO umengBodyMsg = Gsons.get().fromJson(msg, UmengBodyMsgVO.class);
        if (umengBodyMsg!=null){
            Intent intent1 = new Intent(UmengMiuiActivity.this, UmengPushActivity.class);
            // Both values come from the nested extra object and are passed on as string extras
            // under the same keys that UmengPushActivity reads.
            intent1.putExtra("eventType",umengBodyMsg.extra.eventType);
            intent1.putExtra("objectId",umengBodyMsg.extra.objectId);
            startActivity(intent1);
        }
        finish();
    }

    public void clickMsg(int eventType, int objectId, int groupId, String appObject) {

    }
}
