/*
 * Tests the commission bill page, which holds two lists, open and settled, switched by the rb_two
 * radio button and collected by MineTests.lists. A row's detail block stays hidden until its
 * amount is tapped; the second test checks that after a pull-to-refresh a single tap again opens
 * it. Both tests log in as user 1, whose seeded commissions give the expected rows, and log out
 * afterwards.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.host.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 佣金账单——未结算 / 已结算两页，点金额展开明细。 */
@RunWith(RobolectricTestRunner.class)
public class RebateDetailActivityTest {

    @After
    public void tearDown() {
        // Runs after each test so the next one does not start logged in.
        logout();
    }

    @Test
    public void billListsOpenAndSettledCommissions() throws Exception {
        login(1);
        Activity host = host();
        AppPageDispatch.beginRebateDetailActivity(host);
        RebateDetailActivity bill = next(host, RebateDetailActivity.class);
        // Two lists are expected; index 0 is the open one, index 1 the settled one.
        List<RecyclerView> pages = lists(bill);
        assertEquals(2, pages.size());
        RecyclerView open = pages.get(0);
        // Waiting for the holder at position 1 makes sure both open rows are bound before they are
        // read.
        assertTrue(StartApp.waitFor(() -> open.findViewHolderForAdapterPosition(1) != null, 5000));
        assertEquals(2, open.getAdapter().getItemCount());
        assertEquals("订单编号: G202612150003", text(row(open, 0, R.id.tv_orderNo)));
        assertEquals("待发货", text(row(open, 0, R.id.tv_state)));
        assertEquals("5.00", text(row(open, 0, R.id.tv_price)));
        assertEquals("下单记录形成", text(row(open, 0, R.id.tv_states2)));
        // The detail block starts hidden and tapping the amount shows it.
        assertEquals(View.GONE, row(open, 0, R.id.ll_content).getVisibility());
        row(open, 0, R.id.tv_price).performClick();
        assertEquals(View.VISIBLE, row(open, 0, R.id.ll_content).getVisibility());
        assertEquals("阿峰", text(row(open, 0, R.id.tv_order_name)));

        ((RadioButton) bill.findViewById(R.id.rb_two)).performClick();
        RecyclerView settled = pages.get(1);
        // The settled list's rows may only arrive after the switch, so its first holder is
        // awaited.
        assertTrue(StartApp.waitFor(() -> settled.findViewHolderForAdapterPosition(0) != null, 5000));
        assertEquals(1, settled.getAdapter().getItemCount());
        assertEquals("高原牦牛肉干", text(row(settled, 0, R.id.tv_title)));
        assertEquals("已结算", text(row(settled, 0, R.id.tv_states2)));
    }

    @Test
    public void expandedRowOpensWithOneTapAfterRefresh() throws Exception {
        login(1);
        Activity host = host();
        AppPageDispatch.beginRebateDetailActivity(host);
        RecyclerView open = lists(next(host, RebateDetailActivity.class)).get(0);
        assertTrue(StartApp.waitFor(() -> open.findViewHolderForAdapterPosition(0) != null, 5000));
        row(open, 0, R.id.tv_price).performClick();
        assertEquals(View.VISIBLE, row(open, 0, R.id.ll_content).getVisibility());
        View refresh = open;
        // Climbs parents from the RecyclerView to its RefreshRecyclerView wrapper; the loop has no
        // other stop, so it needs that wrapper above the list.
        while (!(refresh instanceof RefreshRecyclerView)) {
            refresh = (View) refresh.getParent();
        }
        ((RefreshRecyclerView) refresh).showSwipeRefresh();
        // Waits for row 0 to be rebound and collapsed after the refresh; the single tap after must
        // then open it, which would fail if the tap toggled a stale expanded state closed.
        assertTrue(StartApp.waitFor(() -> open.findViewHolderForAdapterPosition(0) != null
                && row(open, 0, R.id.ll_content).getVisibility() == View.GONE, 5000));
        row(open, 0, R.id.tv_price).performClick();
        assertEquals(View.VISIBLE, row(open, 0, R.id.ll_content).getVisibility());
    }
}
