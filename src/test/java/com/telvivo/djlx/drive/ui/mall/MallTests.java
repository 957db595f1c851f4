package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The mall tests' shared steps: a logged-in user, the stand-in's rows, views found by their text. */
public class MallTests {

    private static final java.util.List<String> SESSIONS = new java.util.ArrayList<>();

    /** Starts the stand-in, passes the first-run screens and logs the user in; returns the user id. */
    public static int logIn(int userId) throws Exception {
        StartApp.startBackend();
        AccountUtil.getInstance().setProtocolAgree(true);
        AccountUtil.getInstance().setFirstRun(false);
        String token;
        synchronized (store()) {
            token = store().newSession(userId);
        }
        SESSIONS.add(token);
        AccountUtil.getInstance().setToken(token, 1, userId);
        return userId;
    }

    /** Ends the test's sessions (a token outlives its test in the app's shared HTTP client) and logs the app out. */
    public static void logOut() {
        synchronized (store()) {
            for (String token : SESSIONS) {
                store().endSession(token);
            }
        }
        SESSIONS.clear();
        AccountUtil.getInstance().setToken("", 0, 0);
    }

    /** A new user of the stand-in, with the given points and a default address, logged in; returns its id. */
    public static int newUser(int score) throws Exception {
        StartApp.startBackend();
        int id;
        synchronized (store()) {
            JsonObject user = store().find("users", "userId", 3).deepCopy();
            user.addProperty("score", String.valueOf(score));
            id = Store.num(store().insert("users", "userId", user), "userId");
            user.getAsJsonArray("userTypeList").get(0).getAsJsonObject().addProperty("changeUserId", id);
            JsonObject address = new JsonObject();
            address.addProperty("userId", id);
            address.addProperty("name", "王五");
            address.addProperty("phone", "13700000000");
            address.addProperty("province", "浙江省");
            address.addProperty("city", "杭州市");
            address.addProperty("district", "西湖区");
            address.addProperty("address", "文一路1号");
            address.addProperty("isDefault", 1);
            store().insert("addresses", "receiveAddressId", address);
        }
        return logIn(id);
    }

    /** The intent the program starts from an activity through AppPageDispatch, started. */
    public static <T extends Activity> T start(Class<T> type, java.util.function.Consumer<Activity> dispatch) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        dispatch.accept(from);
        T a = Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    public static Store store() {
        return StubServer.get().store;
    }

    public static void settle() throws InterruptedException {
        StartApp.settle();
    }

    public static void tabBarClick(Activity nav, int tab) throws InterruptedException {
        StartApp.tabBar(nav).findViewById(tab).performClick();
        settle();
    }

    /** The user's cart line for a goods, null if there is none. */
    public static JsonObject cartLine(int userId, int goodsId) {
        synchronized (store()) {
            for (JsonObject c : store().table("goodsCarts")) {
                if (Store.num(c, "userId") == userId && Store.num(c, "goodsId") == goodsId) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The first shown view whose text is the given one. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that shows the given text. */
    public static View row(View root, String text) {
        View v = text(root, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Puts a line in the user's cart as the stand-in keeps it. */
    public static void putInCart(int userId, int goodsId, int skuId, int count) {
        synchronized (store()) {
            JsonObject line = new JsonObject();
            line.addProperty("userId", userId);
            line.addProperty("goodsId", goodsId);
            line.addProperty("skuId", skuId);
            line.addProperty("buyCnt", count);
            store().insert("goodsCarts", "goodsCartId", line);
        }
    }

    /** The user's newest goods order. */
    public static JsonObject lastOrder(int userId) {
        JsonObject last = null;
        synchronized (store()) {
            for (JsonObject o : store().table("goodsOrders")) {
                last = Store.num(o, "userId") == userId ? o : last;
            }
        }
        return last;
    }

    /** Places an unpaid order for the logged-in user through the app's API client; returns the order id. */
    public static int placeOrder(int goodsId, int skuId, int count) throws Exception {
        int address = 0;
        synchronized (store()) {
            for (JsonObject a : store().table("addresses")) {
                address = Store.num(a, "userId") == AccountUtil.getInstance().getUserId() ? Store.num(a, "receiveAddressId") : address;
            }
        }
        String json = "[{\"goodsId\":" + goodsId + ",\"skuId\":" + skuId + ",\"buyCnt\":" + count + "}]";
        return ServiceUtil.createService(APIService.class).user_addGoodsOrder(Datas.paramsOf("json", json,
                "receiveAddressId", address + "", "isFullScore", "0")).execute().body().getResult().orderId;
    }

    /** Lets the given time pass on the clock (the screens keep a 1.2 s guard between submits). */
    public static void idleOver(long millis) throws InterruptedException {
        Thread.sleep(millis);
        StartApp.idle(millis);
    }
}
