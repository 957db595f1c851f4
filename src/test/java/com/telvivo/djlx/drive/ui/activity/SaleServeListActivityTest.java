/*
 * Checks the after-sale records list in its two modes, and that each card opens the right detail
 * screen. Opened with argument 1, the list shows goods after-sales: an existing return card for
 * user 1, with its state, amount and visible deliver action. Opened with argument 0, it shows
 * travel refunds. That test seeds one refund for a new user so it has a known card. Tapping a
 * card's title starts the matching detail screen with the record's id in key_id. tearDown logs
 * out, because each test logs in its own user.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.mall.MallTests;
import com.telvivo.djlx.drive.ui.travel.RefundTravelDetailActivity;
import com.telvivo.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** After-sale records — the travel and the goods after-sales with their state and refund, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class SaleServeListActivityTest {

    @After
    public void tearDown() {
        MallTests.logOut();
    }

    @Test
    public void listsGoodsAfterSalesAndOpensDetail() throws Exception {
        MallTests.logIn(1);
        SaleServeListActivity list = MallTests.start(SaleServeListActivity.class, a -> AppPageDispatch.beginSaleServeListActivity(a, 1));
        // The order-number text is found first. The test then climbs its parents up to
        // ll_order_all so that later lookups stay inside that one card. If no ancestor has that
        // id, the climb ends in a failed cast.
        View card = MallTests.text(list.getWindow().getDecorView(), "订单编号：G202611281200000004");
        while (card.getId() != R.id.ll_order_all) {
            card = (View) card.getParent();
        }
        assertEquals("退货", ((TextView) card.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("￥399.00", ((TextView) card.findViewById(R.id.tv_money_order)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_order_deliver).getVisibility());

        card.findViewById(R.id.tv_title).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RefundGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        // For goods, key_id carries the after-sale id, here 1.
        assertEquals(1, detail.getIntExtra("key_id", 0));
    }

    @Test
    public void listsTravelRefundAndOpensDetail() throws Exception {
        // A new user is made so the travel list holds only the refund seeded below.
        int userId = MallTests.newUser(0);
        int orderId;
        synchronized (MallTests.store()) {
            // Order 2 is deep-copied so the copy can move to the new user without altering the
            // shared row. insert then assigns the copy a new activityOrderId.
            JsonObject order = MallTests.store().find("activityOrders", "activityOrderId", 2).deepCopy();
            order.addProperty("userId", userId);
            orderId = Store.num(MallTests.store().insert("activityOrders", "activityOrderId", order), "activityOrderId");
            // The seeded refund has type 2, fee 300.00 and status 1. The list must show it as
            // in-refund with ￥300.00.
            JsonObject refund = new JsonObject();
            refund.addProperty("activityOrderId", orderId);
            refund.addProperty("type", 2);
            refund.addProperty("actualRefundFee", "300.00");
            refund.addProperty("saleServiceStatus", 1);
            MallTests.store().insert("saleServices", "saleServiceId", refund);
        }
        SaleServeListActivity list = MallTests.start(SaleServeListActivity.class, a -> AppPageDispatch.beginSaleServeListActivity(a, 0));
        View card = MallTests.row(list.getWindow().getDecorView(), "订单编号：2026082000002");
        assertEquals("退款中", ((TextView) card.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("￥300.00", ((TextView) card.findViewById(R.id.tv_money_order)).getText().toString());
        card.findViewById(R.id.tv_title).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RefundTravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // For travel, key_id carries the order id rather than an after-sale id.
        assertEquals(orderId, detail.getIntExtra("key_id", 0));
    }
}
