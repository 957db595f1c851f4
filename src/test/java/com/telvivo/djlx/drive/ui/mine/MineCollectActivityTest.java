/*
 * Tests the collection page for a fresh user whose collected items are added straight into the
 * stub store's likes table. The page is opened from the intent AppPageDispatch starts and holds
 * two lists, routes first and goods second, both filled asynchronously, so each check first waits
 * up to five seconds for the expected count. Tapping a row must start the matching detail page,
 * and with nothing collected the empty text's container must become visible. tearDown logs out
 * after each test.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.mall.GoodDetailActivity;
import com.telvivo.djlx.drive.ui.travel.TravelDetailActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;
import com.telvivo.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏——收藏的路线和商品两页，点开详情。 */
@RunWith(RobolectricTestRunner.class)
public class MineCollectActivityTest {

    @After
    public void tearDown() {
        logout();
    }

    @Test
    public void collectedRoutesAndGoods() throws Exception {
        int user = newUser("0.00");
        // A type 3 entry shows on the route page and type 2 entries on the goods page, as the
        // counts checked below show.
        like(user, 3, 2);
        like(user, 2, 4);
        like(user, 2, 1);
        Activity host = host();
        AppPageDispatch.beginMineCollectActivity(host);
        MineCollectActivity collect = next(host, MineCollectActivity.class);
        // Both page lists are taken before switching, so the goods list is read from the same page
        // set.
        List<RecyclerView> pages = lists(collect);
        RecyclerView routes = pages.get(0);
        assertTrue(StartApp.waitFor(() -> routes.getAdapter().getItemCount() == 1, 5000));
        assertEquals("川西环线七日", text(row(routes, 0, R.id.tv_title)));
        row(routes, 0, R.id.tv_title).performClick();
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the liked route's id, 2, as key_id.
        assertEquals(2, detail.getIntExtra("key_id", 0));

        // rb_two switches to the goods page, whose list fills on its own.
        collect.findViewById(R.id.rb_two).performClick();
        RecyclerView goods = pages.get(1);
        assertTrue(StartApp.waitFor(() -> goods.getAdapter().getItemCount() == 2, 5000));
        assertEquals("千岛湖有机鱼干", text(row(goods, 0, R.id.tv_title)));
        assertEquals("轻量双人帐篷", text(row(goods, 1, R.id.tv_title)));
        row(goods, 1, R.id.tv_title).performClick();
        assertEquals(GoodDetailActivity.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingCollectedShowsTheEmptyText() throws Exception {
        newUser("0.00");
        Activity host = host();
        AppPageDispatch.beginMineCollectActivity(host);
        MineCollectActivity collect = next(host, MineCollectActivity.class);
        // The empty text is matched by its start only.
        View empty = withTextStart(collect.getWindow().getDecorView(), "您还没有收藏自驾游活动");
        // It is the text's parent that is checked for visibility.
        assertTrue(StartApp.waitFor(() -> ((View) empty.getParent()).getVisibility() == View.VISIBLE, 5000));
    }

    private static View withTextStart(View root, String start) {
        // A one-slot array lets the lambda record a match; only the first is kept, and null is
        // returned if none is found.
        View[] found = new View[1];
        visit(root, v -> {
            if (found[0] == null && v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith(start)) {
                found[0] = v;
            }
        });
        return found[0];
    }

    private static void visit(View v, java.util.function.Consumer<View> f) {
        // Pre-order walk: the view itself first, then each child's subtree in child order.
        f.accept(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                visit(((android.view.ViewGroup) v).getChildAt(i), f);
            }
        }
    }

    private static void like(int user, int type, int id) {
        // The row is appended to the table directly, so the store assigns it no id; the append is
        // done under the store's lock.
        JsonObject l = new JsonObject();
        l.addProperty("userId", user);
        l.addProperty("type", type);
        l.addProperty("id", id);
        synchronized (StubServer.get().store) {
            StubServer.get().store.table("likes").add(l);
        }
    }
}
