package com.telvivo.djlx.drive.ui.travel;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the travel-order tests: a user of one's own in the backend stand-in's store, and its orders. */
final class TravelOrderTests {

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

    /** Adds a user with the given points, logs it in, and returns its id. */
    static int login(int score) {
        pointAtBackend();
        Store db = StubServer.get().store;
        synchronized (db) {
            JsonObject u = new JsonObject();
            u.addProperty("nickname", "游客");
            u.addProperty("userType", 1);
            u.addProperty("score", String.valueOf(score));
            u.addProperty("recommendCode", "T" + System.nanoTime());
            int id = db.insert("users", "userId", u).get("userId").getAsInt();
            AccountUtil.getInstance().setToken(db.newSession(id), 1, id);
            return id;
        }
    }

    /** Logs in one of the seeded users. */
    static void loginAs(int userId) {
        pointAtBackend();
        Store db = StubServer.get().store;
        synchronized (db) {
            AccountUtil.getInstance().setToken(db.newSession(userId), 1, userId);
        }
    }

    /** The first test in a JVM has its application made before the backend starts: point the app at it. */
    private static void pointAtBackend() {
        F.BASE_URL = System.getProperty("drive.base_url");
        F.BASE_IMAGE_URL = F.BASE_URL + "downloadFile.do?id=";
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
