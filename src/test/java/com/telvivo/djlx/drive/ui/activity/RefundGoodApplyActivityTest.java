/*
 * Drives the goods after-sale screens under Robolectric with user 1 logged in, and checks the
 * backend store rows that the screens write. The first test starts on goods order 3. It picks an
 * item, applies for a refund with a reason, and then cancels that refund from its detail page. The
 * second test files a return's logistics number on after-sale 1, and checks that order 4 refuses a
 * new refund. setUp logs in before each test and tearDown logs out after it, so no session carries
 * into the next test.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.mall.MallTests;
import com.telvivo.djlx.drive.ui.mall.OrderGoodDetailActivity;
import com.telvivo.stubserver.Store;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods after-sale — a refund applied for from the order and then cancelled; a return's logistics number. */
@RunWith(RobolectricTestRunner.class)
public class RefundGoodApplyActivityTest {

    @After
    public void tearDown() {
        MallTests.logOut();
    }

    @Before
    public void setUp() throws Exception {
        MallTests.logIn(1);
    }

    @Test
    public void appliesForRefundThenCancelsIt() throws Exception {
        // The order is opened through AppPageDispatch with id 3, the same entry the app uses. The
        // item checkbox and the confirm button that the refund tap brings up are then looked up
        // from the decor view root.
        OrderGoodDetailActivity order = MallTests.start(OrderGoodDetailActivity.class, a -> AppPageDispatch.beginOrderGoodDetailActivity(a, 3));
        View root = order.getWindow().getDecorView();
        order.findViewById(R.id.tv_order_refund).performClick();
        MallTests.settle();
        View pick = root.findViewById(R.id.tv_ckb);
        pick.performClick();
        root.findViewById(R.id.btn_sure).performClick();
        // The confirm tap only queues an intent on the order activity's shadow. The apply screen
        // is built from that intent, so it gets exactly the extras the order screen passed.
        RefundGoodApplyActivity apply = Robolectric.buildActivity(RefundGoodApplyActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        MallTests.settle();
        // The 88.00 shown here must match the actualRefundFee stored after submitting, further
        // down.
        assertNotNull(MallTests.text(apply.getWindow().getDecorView(), "88.00"));
        assertEquals(View.GONE, apply.findViewById(R.id.rb_two).getVisibility());

        // A submit with no reason must be refused with a toast and leave the screen open. The
        // reason is then chosen from the rl_reason list by its visible text.
        apply.findViewById(R.id.btn_submit).performClick();
        MallTests.settle();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.rl_reason).performClick();
        MallTests.text(apply.getWindow().getDecorView(), "少件/漏发").performClick();
        ((EditText) apply.findViewById(R.id.et_content)).setText("少发了一袋");
        apply.findViewById(R.id.btn_submit).performClick();
        MallTests.settle();
        // A finishing screen means the submit succeeded. The new after-sale is found by following
        // saleServiceId from order 3's row to goodsSaleServices.
        assertTrue(apply.isFinishing());
        JsonObject sale = MallTests.store().find("goodsOrders", "goodsOrderId", 3);
        int saleId = Store.num(sale, "saleServiceId");
        JsonObject ss = MallTests.store().find("goodsSaleServices", "saleServiceId", saleId);
        assertEquals("少件/漏发", Store.str(ss, "refundReason"));
        assertEquals("88.00", Store.str(ss, "actualRefundFee"));

        RefundGoodDetailActivity detail = MallTests.start(RefundGoodDetailActivity.class, a -> AppPageDispatch.beginRefundGoodDetailActivity(a, saleId));
        assertEquals("等待商家处理", ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
        detail.findViewById(R.id.tv_order_cancle).performClick();
        MallTests.text(detail.getWindow().getDecorView(), "确定").performClick();
        MallTests.settle();
        // Neither ss nor sale is looked up again after the cancel. These checks therefore depend
        // on find returning the store's live rows, which the cancel changes to status 4.
        assertEquals(4, Store.num(ss, "saleServiceStatus"));
        assertEquals(4, Store.num(sale, "saleServiceStatus"));
    }

    @Test
    public void returnGetsLogisticsNumberAndPendingRefundBlocksAnother() throws Exception {
        // After-sale 1 is an existing return. Tapping tv_order_no opens the logistics form, and an
        // empty company field is rejected before the number is checked.
        RefundGoodDetailActivity detail = MallTests.start(RefundGoodDetailActivity.class, a -> AppPageDispatch.beginRefundGoodDetailActivity(a, 1));
        View root = detail.getWindow().getDecorView();
        assertEquals("王明", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        detail.findViewById(R.id.tv_order_no).performClick();
        root.findViewById(R.id.btn_sure).performClick();
        assertEquals("快递公司不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.et_company)).setText("顺丰速运");
        ((EditText) root.findViewById(R.id.et_number)).setText("SF9000000009");
        root.findViewById(R.id.btn_sure).performClick();
        MallTests.settle();
        assertEquals("物流单号已提交", ShadowToast.getTextOfLatestToast());
        // A successful submit stores the number on after-sale 1 as returnPostNumber.
        assertEquals("SF9000000009", Store.str(MallTests.store().find("goodsSaleServices", "saleServiceId", 1), "returnPostNumber"));

        // Order 4 already has a refund in progress, so its refund button must answer only with the
        // wait-for-merchant toast.
        OrderGoodDetailActivity order = MallTests.start(OrderGoodDetailActivity.class, a -> AppPageDispatch.beginOrderGoodDetailActivity(a, 4));
        order.findViewById(R.id.tv_order_refund).performClick();
        assertEquals("请等待商家处理退款中的订单!", ShadowToast.getTextOfLatestToast());
    }
}
