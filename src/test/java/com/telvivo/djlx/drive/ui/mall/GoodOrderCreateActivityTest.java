/*
 * Covers goods order creation for users made by MallTests.newUser with 1000 points. A points goods
 * bought from its detail is paid at once: status 2, with the points taken. A cart order is created
 * unpaid with status 1: its cart line is removed and stock is reduced. A pay step that reports
 * failure leaves the order unpaid and opens the order list. Hand-built OrderShopSubmitBean values
 * drive the refusals for stock, points quantity and a missing address, both from the server and on
 * the page.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.CartSubBean;
import com.telvivo.djlx.drive.model.bean.OrderShopSubmitBean;
import com.telvivo.djlx.drive.ui.activity.PayTypeActivity;
import com.telvivo.stubserver.Store;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A goods order — points goods exchanged at once; a cart order created unpaid, the pay step leaving it so. */
@RunWith(RobolectricTestRunner.class)
public class GoodOrderCreateActivityTest {

    @After
    public void tearDown() {
        MallTests.logOut();
    }

    private int userId;

    @Before
    public void setUp() throws Exception {
        // 1000 points, so the 800-point exchange below leaves the 200 checked after submit.
        userId = MallTests.newUser(1000);
    }

    @Test
    public void pointsGoodsExchangedFromDetail() throws Exception {
        GoodDetailActivity detail = MallTests.start(GoodDetailActivity.class, a -> AppPageDispatch.beginGoodDetailActivity(a, 6));
        // Goods 6 shows the buy-now label, and the click goes straight to order creation instead
        // of the SKU dialog.
        assertEquals("立即购买", ((TextView) detail.findViewById(R.id.tv_buy)).getText().toString());
        detail.findViewById(R.id.tv_buy).performClick();
        GoodOrderCreateActivity create = Robolectric.buildActivity(GoodOrderCreateActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        MallTests.settle();
        assertEquals("王五", ((TextView) create.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("800积分", ((TextView) create.findViewById(R.id.tv_real_score_full)).getText().toString());

        create.findViewById(R.id.tv_submit).performClick();
        MallTests.settle();
        JsonObject order = MallTests.lastOrder(userId);
        // Status 2 for a points order that needs no payment; the cart order below stays at status
        // 1.
        assertEquals(2, Store.num(order, "status"));
        assertEquals(200, Store.num(MallTests.store().find("users", "userId", userId), "score"));
        assertNotNull(MallTests.text(create.getWindow().getDecorView(), "下单成功"));
        MallTests.text(create.getWindow().getDecorView(), "查看订单").performClick();
        Intent shown = shadowOf(create).getNextStartedActivity();
        assertEquals(OrderGoodDetailActivity.class.getName(), shown.getComponent().getClassName());
        // The order detail is opened with the new order's id as the key_id extra.
        assertEquals(Store.num(order, "goodsOrderId"), shown.getIntExtra("key_id", 0));
    }

    @Test
    public void cartOrderIsCreatedUnpaid() throws Exception {
        // One line for goods 4, SKU 1, quantity 2.
        MallTests.putInCart(userId, 4, 1, 2);
        ShoppingCartActivity cart = MallTests.start(ShoppingCartActivity.class, a -> AppPageDispatch.beginShoppingCartActivity(a, null));
        cart.findViewById(R.id.tv_selectall).performClick();
        cart.findViewById(R.id.tv_submit).performClick();
        GoodOrderCreateActivity create = Robolectric.buildActivity(GoodOrderCreateActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        MallTests.settle();
        // Two pieces at 399.00 each give 798.00.
        assertEquals("798.00", ((TextView) create.findViewById(R.id.tv_real_money)).getText().toString());

        create.findViewById(R.id.tv_submit).performClick();
        MallTests.settle();
        // ll_ali is the payment choice in the dialog shown after submit; choosing it creates the
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali).performClick();
        MallTests.settle();
        JsonObject order = MallTests.lastOrder(userId);
        assertEquals(1, Store.num(order, "status"));
        assertEquals("798.00", Store.str(order, "actualPrice"));
        // Ordering removes the cart line, and SKU 1's inventory is expected at 18 after the 2
        // ordered.
        assertNull(MallTests.cartLine(userId, 4));
        assertEquals(18, Store.num(MallTests.store().find("goodsSkus", "goodsSkuId", 1), "inventory"));

        // the pay step: the payment stand-in answers unpaid, the order list opens and the order waits for payment
        Intent pay = shadowOf(create).getNextStartedActivityForResult().intent;
        // The pay screen is started for a result, so its outcome comes back to the create page.
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        PayTypeActivity paying = Robolectric.buildActivity(PayTypeActivity.class, pay).setup().get();
        MallTests.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(paying.isFinishing());
        // Delivers the cancelled result to the create page as if the pay screen had returned,
        // which makes it open the order list.
        shadowOf(create).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals(OrderGoodListActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // Failing to pay changes nothing: the order is still waiting at status 1.
        assertEquals(1, Store.num(MallTests.lastOrder(userId), "status"));
    }

    @Test
    public void refusesMissingAddressAndQuantityOverStock() throws Exception {
        // A quantity of 4 against a stock of 3 is built by hand and passed in directly, so only
        // the server's check can refuse it.
        CartSubBean line = new CartSubBean();
        line.goodsId = 4;
        line.skuId = 2;
        line.buyCnt = 4;
        line.inventory = 3;
        line.price = 419;
        line.name = "轻量双人帐篷";
        OrderShopSubmitBean bean = new OrderShopSubmitBean();
        bean.cartListAll = new ArrayList<>();
        bean.cartListAll.add(line);
        GoodOrderCreateActivity create = MallTests.start(GoodOrderCreateActivity.class, a -> AppPageDispatch.beginGoodOrderCreateActivity(a, bean));
        // the stand-in checks the stock again
        create.findViewById(R.id.tv_submit).performClick();
        MallTests.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali).performClick();
        MallTests.settle();
        // The refusal comes back as a toast naming the stock of 3.
        assertEquals("数量已超过最大库存：3", ShadowToast.getTextOfLatestToast());

        // points goods: the quantity stops at the stock
        line.goodsId = 6;
        line.skuId = 0;
        line.buyCnt = 1;
        line.inventory = 1;
        // isFullScore 1 marks a points order; on it the add button stops at the stock of 1 with a
        // toast.
        bean.isFullScore = 1;
        // The lambda reads the same bean, so this start sees the changed line and flags.
        create = MallTests.start(GoodOrderCreateActivity.class, a -> AppPageDispatch.beginGoodOrderCreateActivity(a, bean));
        create.findViewById(R.id.cart_add).performClick();
        assertEquals("数量已超过最大库存：1", ShadowToast.getTextOfLatestToast());

        // Removing the user's address rows under the store lock leaves no default address for the
        // page to fall back on.
        synchronized (MallTests.store()) {
            MallTests.store().table("addresses").removeIf(a -> Store.num(a, "userId") == userId);
        }
        // Id 0 with no address rows means the order has no address at all.
        bean.receiveAddressId = 0;
        create = MallTests.start(GoodOrderCreateActivity.class, a -> AppPageDispatch.beginGoodOrderCreateActivity(a, bean));
        create.findViewById(R.id.tv_submit).performClick();
        // The missing address is refused on the page before any request.
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedPointsQuantityStopsAtTheStock() throws Exception {
        CartSubBean line = new CartSubBean();
        line.goodsId = 6;
        line.buyCnt = 1;
        line.inventory = 2;
        line.name = "车载应急启动电源";
        OrderShopSubmitBean bean = new OrderShopSubmitBean();
        bean.isFullScore = 1;
        bean.cartListAll = new ArrayList<>();
        bean.cartListAll.add(line);
        GoodOrderCreateActivity create = MallTests.start(GoodOrderCreateActivity.class, a -> AppPageDispatch.beginGoodOrderCreateActivity(a, bean));
        EditText num = create.findViewById(R.id.tv_num);
        // Typing 5 with a stock of 2 gives the toast and resets the field to 2, the highest
        // allowed.
        num.setText("5");
        assertEquals("数量已超过最大库存：2", ShadowToast.getTextOfLatestToast());
        assertEquals("2", num.getText().toString());
    }
}
