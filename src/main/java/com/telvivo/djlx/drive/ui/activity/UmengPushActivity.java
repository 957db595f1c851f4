/*
 * Routes a tapped push message. onCreate requires a logged-in account; otherwise it broadcasts a
 * logout through EventBusDispatch and closes. It then turns the eventType extra into an int with
 * DateUtil.isInteger, hands that with objectId to clickMsg and finishes right after. clickMsg
 * picks a branch by that number and opens the travel detail page for types 2 and 7.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;

/**
 * 友盟推送启动界面
 */
public class UmengPushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any extras are read, so a logged-out user never reaches clickMsg from
        // here.
        if (!AccountUtil.getInstance().hasLogin()) {
            EventBusDispatch.sendMsgLogout();
            finish();
            return;
        }

        String eventType = getIntent().getStringExtra("eventType");
        String objectId = getIntent().getStringExtra("objectId");

        // Any page clickMsg opens is started before finish, so this activity closes behind it.
        clickMsg(DateUtil.isInteger(eventType), objectId);
        finish();
    }

    /**
     * Types 1, 2, 3, 4, 6 and 7 each send a logged-out user to the login page and stop there;
     * types 2 and 7 open the route's detail for a logged-in user.
     * Every other value, including 5, expects a composite objectId instead.
     */
    public void clickMsg(int eventType, String objectId) {
        // 点击友盟的消息
        if (eventType == 1) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(this);
                return;
            }
        } else if (eventType == 2) {
            // The id is derived before the login check, but it is only used once the user is
            // confirmed logged in.
            int activityId = DateUtil.isInteger(objectId);
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(this);
                return;
            }
            AppPageDispatch.beginTravelDetailActivity(this, activityId);
        } else if (eventType == 3) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(this);
                return;
            }
            int commentId = DateUtil.isInteger(objectId);
        } else if (eventType == 4) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(this);
                return;
            }
        } else if (eventType == 6) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(this);
                return;
            }
            int ticketId = DateUtil.isInteger(objectId);
        } else if (eventType == 7) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(this);
                return;
            }
            int activityId = DateUtil.isInteger(objectId);
            AppPageDispatch.beginTravelDetailActivity(this, activityId);
        } else {
            // An empty or null objectId ends the composite branch before split is called.
            if (TextUtils.isEmpty(objectId)) {
                return;
            }

            // objectId 由 "-" 分隔，至少四段
            String[] objectArrays = objectId.split("-");
            // String.split drops trailing empty strings, so "1-2-3-" yields three segments and
            // returns here, while "1-2-3-4-5" passes and only its first four segments are read.
            if (objectArrays.length < 4) {
                return;
            }
            int first = DateUtil.isInteger(objectArrays[0]);
            int second = DateUtil.isInteger(objectArrays[1]);
            int third = DateUtil.isInteger(objectArrays[2]);
            int fourth = DateUtil.isInteger(objectArrays[3]);
        }
    }
}
