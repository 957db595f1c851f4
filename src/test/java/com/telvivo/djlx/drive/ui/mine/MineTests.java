/*
 * Shared helpers for the Mine tests. They create or log in users directly in the stub server's
 * Store and put the token into AccountUtil, so no log-in screen is needed, and they find views by
 * walking view trees. A screen is opened by taking the Intent an activity started from its
 * Robolectric shadow and building the target class with it, so a test chains host(), an
 * AppPageDispatch call, then next() or start(). Each helper that reads or writes the Store holds
 * the Store's monitor while it does so.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;
import com.telvivo.stubserver.Store;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** “我的”区测试共用：新用户登录、打开“我的”标签、按文字找控件、打开下一个页面。 */
public class MineTests {

    /** 一个新的普通用户（照 1 号用户，余额 commission），已登录；返回其 userId */
    public static int newUser(String commission) throws Exception {
        // Puts the app past its agreement and first-run state before any screen is opened.
        StartApp.startBackend();
        AccountUtil.getInstance().setProtocolAgree(true);
        AccountUtil.getInstance().setFirstRun(false);
        Store db = StubServer.get().store;
        synchronized (db) {
            // user 1 is deep-copied before the insert, so the edits below change only the new row
            // and never user 1 itself.
            JsonObject u = db.find("users", "userId", 1).deepCopy();
            db.insert("users", "userId", u);
            // The id is read back from the row after the insert and used for everything that
            // follows.
            int id = Store.num(u, "userId");
            // The recommend code is TT plus the id, for example TT42 for id 42, so each new user
            // gets its own code.
            u.addProperty("recommendCode", "TT" + id);
            u.addProperty("commission", commission);
            u.addProperty("isFirstLogin", 0);
            // Only the first identity of the copied user is kept: it is pointed at the new id and
            // placed in a fresh one-element list.
            JsonObject type = u.getAsJsonArray("userTypeList").get(0).getAsJsonObject();
            type.addProperty("changeUserId", id);
            type.addProperty("recommenderCode", "TT" + id);
            JsonArray list = new JsonArray();
            list.add(type);
            u.add("userTypeList", list);
            // A server session is made for the new id and stored as the local token, which makes
            // the new user logged in.
            AccountUtil.getInstance().setToken(db.newSession(id), 1, id);
            return id;
        }
    }

    /** 以已有用户登录 */
    public static void login(int userId) throws Exception {
        StartApp.startBackend();
        AccountUtil.getInstance().setProtocolAgree(true);
        AccountUtil.getInstance().setFirstRun(false);
        Store db = StubServer.get().store;
        synchronized (db) {
            // Logs in without touching the user row, so whatever the row holds, such as
            // isFirstLogin, stays as it was seeded or set by the test.
            AccountUtil.getInstance().setToken(db.newSession(userId), 1, userId);
        }
    }

    /** 页面里所有这个 id 的分页列表（按加入的先后） */
    public static java.util.List<RecyclerView> lists(Activity a) {
        java.util.List<RecyclerView> out = new java.util.ArrayList<>();
        // Searches from the decor view, so lists anywhere in the window are found, in depth-first
        // child order.
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, java.util.List<RecyclerView> out) {
        // A RefreshRecyclerView adds its inner RecyclerView, and its own children are not searched
        // further.
        if (v instanceof com.telvivo.base.lib.widget.RefreshRecyclerView) {
            out.add(((com.telvivo.base.lib.widget.RefreshRecyclerView) v).getRecyclerView());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** 退出登录；再建一次服务，让之后不带 token 的请求不再带着本测试的 token（请求头拦截器会累积） */
    public static void logout() {
        AccountUtil.getInstance().clearUserCache();
        com.telvivo.base.lib.retrofit.ServiceUtil.createService(com.telvivo.djlx.drive.model.network.APIService.class);
    }

    /** 导航页切到“我的”，等用户中心到达 */
    public static NavigationActivity openMine() throws Exception {
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        StartApp.tabBar(nav).findViewById(R.id.rb_four).performClick();
        // tv_name_tab is filled once the user centre answers, so non-empty text means the data is
        // there; settle then lets the tab's other work finish.
        assertTrue(StartApp.waitFor(() -> ((TextView) nav.findViewById(R.id.tv_name_tab)).getText().length() > 0, 10000));
        StartApp.settle();
        return nav;
    }

    /** 点“我的”里的一个服务格子，返回它要打开的页面 */
    public static Intent clickGrid(NavigationActivity nav, String title) {
        RecyclerView grid = nav.findViewById(R.id.rv_types);
        View item = withText(grid, title);
        // The title is the failure message, so a missing grid cell is named in the report.
        assertNotNull(title, item);
        item.performClick();
        // Returns null when the click started nothing.
        return shadowOf(nav).getNextStartedActivity();
    }

    /** 一个空页面，用来调 AppPageDispatch */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** host 刚打开的页面，建起并显示 */
    public static <T extends Activity> T next(Activity host, Class<T> cls) throws Exception {
        // getNextStartedActivity consumes the Intent, so two calls on one host return the screens
        // in the order they were started.
        return start(cls, shadowOf(host).getNextStartedActivity());
    }

    /** 按 intent 建起并显示页面 */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        assertNotNull("no screen started", intent);
        // On a wrong screen the assertion fails with the class that was actually started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 第一个可见的、文字为 text 的控件 */
    public static View withText(View v, String text) {
        // A view that is not VISIBLE ends the search there, so nothing inside a hidden group is
        // ever matched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against the CharSequence itself, so styled or spanned text
        // matches as long as its characters are equal.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 列表第 i 行里 id 的控件 */
    public static View row(RecyclerView list, int i, int id) {
        // Only rows that are laid out have holders, so an off-screen row gives null at first.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        if (h == null) {
            // 不在屏上：滚过去再取
            list.scrollToPosition(i);
            // 50 ms of idling lets the scroll lay the row out; if it is still missing, the
            // assertion fails with the row index.
            StartApp.idle(50);
            h = list.findViewHolderForAdapterPosition(i);
        }
        assertNotNull("row " + i, h);
        // Returns null when the row has no view with this id.
        return h.itemView.findViewById(id);
    }

    public static String text(View v) {
        // Fails with a cast error when v is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** 服务器里这个用户的某张表 */
    public static java.util.List<JsonObject> rows(String table, int userId) {
        Store db = StubServer.get().store;
        synchronized (db) {
            java.util.List<JsonObject> out = new java.util.ArrayList<>();
            for (JsonObject r : db.table(table)) {
                // Keeps only the rows whose numeric userId equals the given id.
                if (Store.num(r, "userId") == userId) {
                    out.add(r);
                }
            }
            return out;
        }
    }
}
