package com.telvivo.djlx.drive.ui.travel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.host.StartApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the travel-order tests: a user of one's own in the backend stand-in's store, and its orders. */
public final class TravelOrderTests {

    private TravelOrderTests() {
    }

    /** Starts the screen that an AppPageDispatch call opens from another screen, with the Intent it builds. */
    static <T extends Activity> T open(Class<T> screen, Consumer<Activity> dispatch) {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        dispatch.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static long lastTap;

    /** Clicks like a user. */
    static void tap(View view) {
        StartApp.idle(100);
        assertTrue(view.isShown());
        view.performClick();
    }

    /** Clicks a button that ignores taps coming within 400 ms (of the device's real clock) of the one before. */
    static void tapSlowly(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 410 - System.currentTimeMillis()));
        tap(view);
        lastTap = System.currentTimeMillis();
    }

    /** Taps the shown text (a popup's button) on the screen. */
    static void tapText(Activity screen, String text) {
        View view = findText(screen.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " shown", view);
        tap(view);
    }

    /** The first shown TextView under root whose text is the given one. */
    static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows a screen's list shows (after a layout pass). */
    static List<View> rows(Activity screen, int listId) {
        RefreshRecyclerView list = screen.findViewById(listId);
        return rows(list.getRecyclerView());
    }

    static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The Intent of the screen that was last started for a result, e.g. by a Fragment (skipping the other started screens). */
    static Intent startedForResult(Activity screen, String action) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(screen).getNextStartedActivityForResult();
        } while (!action.equals(next.intent.getComponent() == null ? next.intent.getAction() : next.intent.getComponent().getClassName()));
        return next.intent;
    }

    /** Adds a user with the given points, logs it in, and returns its id. */
    public static int login(int score) {
        Store db = StubServer.get().store;
        synchronized (db) {
            JsonObject u = new JsonObject();
            u.addProperty("nickname", "游客");
            u.addProperty("userType", 1);
            u.addProperty("score", String.valueOf(score));
            u.addProperty("recommendCode", "T" + System.nanoTime());
            int id = db.insert("users", "userId", u).get("userId").getAsInt();
            setToken(db.newSession(id), id);
            return id;
        }
    }

    /** Logs in one of the seeded users. */
    public static void loginAs(int userId) {
        Store db = StubServer.get().store;
        synchronized (db) {
            setToken(db.newSession(userId), userId);
        }
    }


    /** Books a route for the logged-in user through the backend stand-in (one adult, one room); returns the order id. */
    public static int book(int routeId, int periodId) throws IOException {
        String buyer = "[{\"type\":1,\"name\":\"山野旅人\",\"idcode\":\"330106199001011234\",\"phone\":\"13800000001\",\"isMainContact\":1}]";
        String form = "activityId=" + routeId + "&activityPeriodId=" + periodId + "&roomCnt=1&orderType=2&contactName=x&contactPhone=1"
                + "&appointmentTime=" + (periodId == 0 ? "2027-06-13" : "") + "&orderBuyer=" + URLEncoder.encode(buyer, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.get().baseUrl + "djlx/app/user_addActivityOrder").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", AccountUtil.getInstance().getToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            String reply = new String(readAll(in), StandardCharsets.UTF_8);
            return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result").get("orderId").getAsInt();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static final List<String> SESSIONS = new ArrayList<>();

    private static void setToken(String token, int userId) {
        SESSIONS.add(token);
        AccountUtil.getInstance().setToken(token, 1, userId);
    }

    /** Ends the test's sessions (a token outlives its test in the app's shared HTTP client) and logs the app out. */
    public static void logOut() {
        Store db = StubServer.get().store;
        synchronized (db) {
            for (String token : SESSIONS) {
                db.endSession(token);
            }
        }
        SESSIONS.clear();
        AccountUtil.getInstance().setToken("", 0, 0);
    }

    static JsonObject user(int userId) {
        return StubServer.get().store.find("users", "userId", userId);
    }

    /** The user's orders, newest first. */
    static List<JsonObject> orders(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : StubServer.get().store.table("activityOrders")) {
            if (o.get("userId").getAsInt() == userId) {
                out.add(0, o);
            }
        }
        return out;
    }

    static JsonObject order(int orderId) {
        return StubServer.get().store.find("activityOrders", "activityOrderId", orderId);
    }
}
