/*
 * Exercises the Umeng push path in Robolectric: the device token is uploaded to the stub backend,
 * a received push is shown as a notification, and UmengPushActivity and the relay
 * UmengMiuiActivity act on a push's eventType and objectId. Any session a test opens in the stub
 * Store is kept in token and ended in tearDown, because AccountUtil keeps the token from one test
 * to the next. The login test registers this object on EventBus, and onLogin collects each
 * MsgLogin event's flag into logins so the test can count the logout events.
 */
package com.telvivo.djlx.drive.umeng;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.activity.UmengMiuiActivity;
import com.telvivo.djlx.drive.ui.activity.UmengPushActivity;
import com.telvivo.djlx.drive.umeng.service.PushTokenService;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push token reaches the backend; a received push shows, and tapping it opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The stub backend's data, shared with the server side; every access is synchronized on it.
     */
    private Store db;
    private Application app;
    /**
     * The session this test opened, or null when it opened none, in which case tearDown has
     * nothing to end.
     */
    private String token;
    /**
     * The login flag of each MsgLogin event, in the order the events arrive.
     */
    private final List<Boolean> logins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        db = StubServer.get().store;
        app = RuntimeEnvironment.getApplication();
    }

    /** Tokens outlive a test in the app's AccountUtil: end the session so later tests are logged out. */
    @After
    public void tearDown() {
        if (token != null) {
            synchronized (db) {
                db.endSession(token);
            }
        }
    }

    @Test
    public void deviceTokenIsUploadedForTheLoggedInUser() throws Exception {
        synchronized (db) {
            token = db.newSession(2);
        }
        AccountUtil.getInstance().setToken(token, 1, 2);
        AccountUtil.getInstance().setPushToken("umeng-device-token-2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dispatcher only records that the service was started. The test builds
        // PushTokenService from that intent and runs startCommand itself, with flags 0 and startId
        // 1.
        AppPageDispatch.beginPushDeviceTokenUpdateServer(host);
        Intent start = shadowOf(host).getNextStartedService();
        assertEquals(PushTokenService.class.getName(), start.getComponent().getClassName());
        ServiceController<PushTokenService> service = Robolectric.buildService(PushTokenService.class, start).create().startCommand(0, 1);
        try {
            // The upload finishes asynchronously. waitFor keeps idling the main looper until
            // AccountUtil reports the token as updated, or gives up after 5 seconds. The service
            // is destroyed even when the wait fails.
            assertTrue(StartApp.waitFor(() -> AccountUtil.getInstance().isPushTokenUpdate(), 5000));
        } finally {
            service.destroy();
        }
        synchronized (db) {
            // The last pushDevices row is taken as this test's upload.
            JsonObject device = db.table("pushDevices").get(db.table("pushDevices").size() - 1);
            assertEquals(2, device.get("userId").getAsInt());
            assertEquals("umeng-device-token-2", device.get("devToken").getAsString());
        }
    }

    @Test
    public void tappedNotificationOpensTheNamedScreenBehindTheLoginGate() throws Exception {
        PushHelper.init(app);
        // The message handler comes from PushAgent after PushHelper.init. It is fed a push built
        // by message() with eventType 2 and objectId 5.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("2", "5"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted later, so the test waits for it instead of reading it at
        // once.
        assertTrue(StartApp.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The title comes from the title field in the push's body.
        assertEquals("路线出发提醒", shown.extras.getString(Notification.EXTRA_TITLE));

        // the tap goes through the SDK's receiver to the app's click handler
        app.sendBroadcast(shadowOf(shown.contentIntent).getSavedIntent());
        // Gives the receiver time on the main looper to turn the broadcast into an activity start.
        StartApp.idle(100);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(UmengPushActivity.class.getName(), open.getComponent().getClassName());
        // Both extras are copied from the push's extra object.
        assertEquals("2", open.getStringExtra("eventType"));
        assertEquals("5", open.getStringExtra("objectId"));

        // logged out: the logout event goes out and the screen closes
        EventBus.getDefault().register(this);
        try {
            // An empty token and zero ids put AccountUtil in the logged-out state.
            AccountUtil.getInstance().setToken("", 0, 0);
            // Logged out, the screen finishes at once and exactly one MsgLogin event with login
            // false goes out.
            assertTrue(Robolectric.buildActivity(UmengPushActivity.class, open).setup().get().isFinishing());
            assertEquals(1, logins.size());
            assertFalse(logins.get(0));
            // logged in: no logout, the screen opens the route's detail and closes
            synchronized (db) {
                // The session is stored in token so that tearDown ends it.
                token = db.newSession(1);
            }
            AccountUtil.getInstance().setToken(token, 1, 1);
            UmengPushActivity push = Robolectric.buildActivity(UmengPushActivity.class, open).setup().get();
            assertTrue(push.isFinishing());
            // The count is still 1: opening the screen while logged in posts no MsgLogin event.
            assertEquals(1, logins.size());
            Activity detail = TravelKit.next(push);
            assertTrue(TravelKit.texts(detail.getWindow().getDecorView()).contains("环太湖骑行一日"));
            // a route's other push (type 7) opens its detail too
            push = Robolectric.buildActivity(UmengPushActivity.class, new Intent().putExtra("eventType", "7").putExtra("objectId", "1")).setup().get();
            // For type 7 the string objectId "1" is handed on as the int extra key_id.
            assertEquals(1, shadowOf(push).getNextStartedActivity().getIntExtra("key_id", 0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void vendorChannelMessageIsHandedToThePushScreen() throws Exception {
        UmengMiuiActivity relay = Robolectric.buildActivity(UmengMiuiActivity.class).setup().get();
        // onMessage is called directly with the push's raw JSON in the "body" extra; getRaw
        // returns the JSON that message() built.
        relay.onMessage(new Intent().putExtra("body", message("7", "12").getRaw().toString()));
        Intent open = shadowOf(relay).getNextStartedActivity();
        assertEquals(UmengPushActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("eventType"));
        assertEquals("12", open.getStringExtra("objectId"));
        assertTrue(relay.isFinishing());
    }

    @Test
    public void vendorChannelMessageWithoutExtraOnlyCloses() throws Exception {
        UmengMiuiActivity relay = Robolectric.buildActivity(UmengMiuiActivity.class).setup().get();
        // A body with go_app and no extra object: the relay must start nothing and still close.
        JSONObject body = new JSONObject().put("ticker", "系统公告").put("title", "系统公告").put("text", "新版本已上线")
                .put("after_open", "go_app");
        relay.onMessage(new Intent().putExtra("body", new JSONObject().put("msg_id", "msg-notice")
                .put("display_type", "notification").put("body", body).toString()));
        assertNull(shadowOf(relay).getNextStartedActivity());
        assertTrue(relay.isFinishing());
    }

    @Subscribe
    public void onLogin(EventBusSend.MsgLogin event) {
        logins.add(event.login);
    }

    /** A push as the Umeng server sends it: open UmengPushActivity with eventType and objectId. */
    private static UMessage message(String eventType, String objectId) throws Exception {
        JSONObject body = new JSONObject()
                .put("ticker", "路线出发提醒").put("title", "路线出发提醒").put("text", "您报名的千岛湖两日自驾明天出发")
                .put("after_open", "go_activity").put("activity", UmengPushActivity.class.getName());
        // The extra object carries the two fields that UmengPushActivity reads. msg_id is derived
        // from eventType, so eventType 2 gives "msg-2".
        JSONObject extra = new JSONObject().put("eventType", eventType).put("objectId", objectId);
        return new UMessage(new JSONObject().put("msg_id", "msg-" + eventType).put("display_type", "notification")
                .put("body", body).put("extra", extra));
    }
}
