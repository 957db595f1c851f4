package com.telvivo.djlx.drive.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.event.EventBusDispatch;

/**
 * Routes a tapped push message from its eventType and objectId extras. If the user is not logged
 * in, it sends a logout event instead. It finishes straight after handling either case, so it
 * never shows a screen of its own.
 */
public class UmengPushActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check comes first; without a login, routing is skipped, a logout event is
        // broadcast and the activity closes.
        if (!AccountUtil.getInstance().hasLogin()){
            EventBusDispatch.sendMsgLogout();
            finish();
            return;
        }
        String eventType = getIntent().getStringExtra("eventType");
        String objectId = getIntent().getStringExtra("objectId");
        // eventType arrives as a string and is turned into an int by DateUtil.isInteger before
        // branching.
        clickMsg(DateUtil.isInteger(eventType),objectId);
        finish();
    }

    /**
     * Types 1, 2, 3, 4, 6 and 7 each open login through AppPageDispatch.beginLogin and return when
     * no one is logged in. Any other value, including 5, falls to the last branch, which reads
     * objectId as a dash-joined list.
     */
    public void clickMsg(int eventType,  String objectId) {
        if(eventType==1){
            if(!AccountUtil.getInstance().hasLogin()){
                AppPageDispatch.beginLogin(this);
                return;
            }
        }else if(eventType==2){
            int position = DateUtil.isInteger(objectId);
            if(!AccountUtil.getInstance().hasLogin()){
                AppPageDispatch.beginLogin(this);
                return;
            }
        }else if(eventType==3){
            if(!AccountUtil.getInstance().hasLogin()){
                AppPageDispatch.beginLogin(this);
                return;
            }
            int id = DateUtil.isInteger(objectId);
        }else if(eventType==4){
            if(!AccountUtil.getInstance().hasLogin()){
                AppPageDispatch.beginLogin(this);
                return;
            }
        }else if(eventType==6){
            if(!AccountUtil.getInstance().hasLogin()){
                AppPageDispatch.beginLogin(this);
                return;
            }
            int id = DateUtil.isInteger(objectId);
        }else if(eventType==7){
            if(!AccountUtil.getInstance().hasLogin()){
                AppPageDispatch.beginLogin(this);
                return;
            }
            int id = DateUtil.isInteger(objectId);
        }else {
            // A null or empty objectId ends the method here, before split could be called on it.
            if (TextUtils.isEmpty(objectId)){
                return;
            }
            // objectId carries four ids joined by "-"
            String[] split = objectId.split("-");
            // Fewer than four parts ends the method: "5-9" splits into two parts and returns,
            // while "5-9-2-7" gives "5", "9", "2" and "7".
            if (split.length<4){
                return;
            }
            int orderId = DateUtil.isInteger(split[0]);
            int achievementId = DateUtil.isInteger(split[1]);
            int daijinquanSourceId = DateUtil.isInteger(split[2]);
            int workId = DateUtil.isInteger(split[3]);
        }
    }

}
