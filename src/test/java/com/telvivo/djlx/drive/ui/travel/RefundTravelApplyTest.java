/*
 * Walks one refund of group order 1 through three screens against the stub backend: the order
 * detail, the refund form and the refund detail. Each screen is built by Robolectric from the
 * intent the previous screen started, so it receives the extras that screen put in.
 * StartApp.settle() follows every step that reaches the backend, so the assertions after it see
 * stored results. saleServiceStatus is read straight from the stub store and goes from 0 to 1 on
 * submit and to 6 on withdrawal.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.tap;
import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refund a paid group order from its detail, see the request, then withdraw it. */
@RunWith(RobolectricTestRunner.class)
public class RefundTravelApplyTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        // The order lookups below go by order id 1 only, so that order has to be visible to the
        // user logged in here.
        TravelOrderTests.loginAs(1);
    }

    @After
    public void tearDown() {
        TravelOrderTests.logOut();
    }

    @Test
    public void applyForARefundThenWithdrawIt() throws Exception {
        OrderTravelDetailActivity order = TravelOrderTests.open(OrderTravelDetailActivity.class,
                host -> AppPageDispatch.beginOrderTravelDetailActivity(host, 1));
        StartApp.settle();
        assertEquals("待出行", text(order, R.id.tv_order_status));
        tap(order.findViewById(R.id.tv_refund));
        // The refund tap only records a started intent; building it with setup() runs the form's
        // full lifecycle on the detail's extras.
        Intent next = shadowOf(order).getNextStartedActivity();
        RefundTravelApplyActivity apply = Robolectric.buildActivity(RefundTravelApplyActivity.class, next).setup().get();
        StartApp.settle();
        assertEquals("1360.00", text(apply, R.id.tv_price_origin));
        // 5% of the paid amount is kept as the fee
        assertEquals("68.00", text(apply, R.id.tv_poundage));
        // The refund is the paid amount less the fee: 1360.00 − 68.00 = 1292.00.
        assertEquals("1292.00", text(apply, R.id.tv_price_refund));
        tap(apply.findViewById(R.id.btn_submit));
        StartApp.settle();
        // A submit without a reason only toasts, and the status check below proves nothing reached
        // the store.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TravelOrderTests.order(1).get("saleServiceStatus").getAsInt());
        tap(apply.findViewById(R.id.rl_reason));
        TravelOrderTests.tapText(apply, "临时有事去不了");
        ((EditText) apply.findViewById(R.id.et_content)).setText("家里有事");
        tap(apply.findViewById(R.id.btn_submit));
        StartApp.settle();
        assertTrue(apply.isFinishing());
        JsonObject o = TravelOrderTests.order(1);
        assertEquals(1, o.get("saleServiceStatus").getAsInt());
        // The order row's saleServiceId is the key into the saleServices table.
        JsonObject refund = StubServer.get().store.find("saleServices", "saleServiceId", o.get("saleServiceId").getAsInt());
        assertEquals("1292.00", refund.get("actualRefundFee").getAsString());
        // Both buyer ids, 1 and 2, are sent joined by a comma.
        assertEquals("1,2", refund.get("orderBuyerIds").getAsString());
        // the order's detail now links to the request
        assertEquals("退款中", text(order, R.id.tv_refund_state));

        tap(order.findViewById(R.id.tv_refund_state));
        RefundTravelDetailActivity detail = Robolectric.buildActivity(RefundTravelDetailActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        StartApp.settle();
        assertEquals("退款中", text(detail, R.id.tv_order_status));
        // Only the day and hour prefix of the countdown is compared, so minutes passing during the
        // run cannot change the result.
        assertTrue(text(detail, R.id.tv_order_info).startsWith("还剩2天23小时"));
        assertTrue(TravelOrderTests.findText(detail.findViewById(R.id.ll_refund_add), "临时有事去不了").isShown());
        // Cancelling asks for confirmation first, and the withdrawal happens only after 确定 is
        // tapped.
        tap(detail.findViewById(R.id.tv_order_cancle));
        TravelOrderTests.tapText(detail, "确定");
        StartApp.settle();
        assertTrue(detail.isFinishing());
        assertEquals(6, TravelOrderTests.order(1).get("saleServiceStatus").getAsInt());
        // The order detail is still open and shows the closed state without being rebuilt.
        assertEquals("退款关闭", text(order, R.id.tv_refund_state));
    }
}
