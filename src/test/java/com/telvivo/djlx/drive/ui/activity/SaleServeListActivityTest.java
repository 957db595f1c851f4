package com.telvivo.djlx.drive.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.mall.MallTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J30: after-sale records — the goods after-sales with their state and refund, each opening its detail. */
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
        assertEquals(1, detail.getIntExtra("key_id", 0));
    }
}
