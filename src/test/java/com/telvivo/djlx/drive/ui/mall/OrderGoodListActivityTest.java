/*
 * Checks the goods-order list and detail screens by clicking through them and then reading the
 * order rows in the shared stub store. One test opens the list for user 1 on status tab 3 and
 * confirms receipt of one order. The other places an order for a fresh user, cancels it from its
 * detail page, reopens the detail to delete it, and expects an empty list. Each store check comes
 * after MallTests.settle, so the request and the screen refresh have finished first, and tearDown
 * logs out so no session reaches the next test.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.view.View;
import android.widget.TextView;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Goods orders — the list by status, confirm receipt; an unpaid order cancelled and deleted from its detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderGoodListActivityTest {

    @After
    public void tearDown() {
        MallTests.logOut();
    }

    @Test
    public void listsByStatusAndConfirmsReceipt() throws Exception {
        MallTests.logIn(1);
        OrderGoodListActivity list = MallTests.start(OrderGoodListActivity.class, a -> AppPageDispatch.beginOrderGoodListActivity(a, 3));
        View root = list.getWindow().getDecorView();
        assertNotNull(MallTests.text(root, "轻量双人帐篷"));
        View card = MallTests.text(root, "千岛湖有机鱼干");
        // The title is nested inside its order card, so climbing parents to ll_order_all scopes
        // tv_state and the confirm button to that same order; this relies on the title sitting
        // inside such a card.
        while (card.getId() != R.id.ll_order_all) {
            card = (View) card.getParent();
        }
        assertEquals("待收货", ((TextView) card.findViewById(R.id.tv_state)).getText().toString());
        card.findViewById(R.id.tv_order_confirm).performClick();
        // Receipt is confirmed only through this dialog's 确定 button, so the click on the row alone
        // changes nothing yet.
        MallTests.text(root, "确定").performClick();
        MallTests.settle();
        assertEquals(4, Store.num(MallTests.store().find("goodsOrders", "goodsOrderId", 1), "status"));
        // text returns null here because the confirmed order has left this status tab after the
        // refresh.
        assertNull(MallTests.text(root, "千岛湖有机鱼干"));
    }

    @Test
    public void cancelsThenDeletesUnpaidOrder() throws Exception {
        MallTests.newUser(0);
        int id = MallTests.placeOrder(1, 0, 2);
        OrderGoodDetailActivity detail = MallTests.start(OrderGoodDetailActivity.class, a -> AppPageDispatch.beginOrderGoodDetailActivity(a, id));
        assertEquals("等待付款", ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("118.00", ((TextView) detail.findViewById(R.id.tv_real_money)).getText().toString());
        detail.findViewById(R.id.tv_order_cancle).performClick();
        MallTests.text(detail.getWindow().getDecorView(), "确定").performClick();
        MallTests.settle();
        assertEquals(6, Store.num(MallTests.store().find("goodsOrders", "goodsOrderId", id), "status"));
        // Cancelling finishes the detail screen, so a new one must be started to see the closed
        // state.
        assertTrue(detail.isFinishing());

        detail = MallTests.start(OrderGoodDetailActivity.class, a -> AppPageDispatch.beginOrderGoodDetailActivity(a, id));
        assertEquals("交易关闭", ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
        detail.findViewById(R.id.tv_order_del).performClick();
        MallTests.settle();
        // Deletion sets the deleted flag to 1, and the row itself is still found in the store.
        assertEquals(1, Store.num(MallTests.store().find("goodsOrders", "goodsOrderId", id), "deleted"));
        // Tab 0 shows the empty view because this fresh user's only order is now deleted.
        OrderGoodListActivity list = MallTests.start(OrderGoodListActivity.class, a -> AppPageDispatch.beginOrderGoodListActivity(a, 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
    }
}
