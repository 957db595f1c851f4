package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.PayTypeActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: book a group route, then pay (the pay stand-in answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class TravelOrderCreateTest {

    private int userId;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        userId = TravelOrderTests.login(120);
    }

    @Test
    public void bookGroupRouteAndPayUnpaid() throws Exception {
        TravelOrderCreateActivity page = TravelOrderTests.open(TravelOrderCreateActivity.class,
                host -> AppPageDispatch.beginTravelOrderCreateActivity(host, 1, 101, null, "1,2,3", false, 0f));
        StartApp.settle();
        assertEquals("千岛湖两日自驾", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // one adult in one room pays the single-room difference; 100 points take off 10
        assertEquals("820.00", ((TextView) page.findViewById(R.id.tv_price_pay)).getText().toString());

        EditText name = page.findViewById(R.id.et_name);
        name.setText("山野旅人");
        ((EditText) page.findViewById(R.id.et_card_code)).setText("330106199001011234");
        ((EditText) page.findViewById(R.id.et_card_phone)).setText("13800000001");
        page.findViewById(R.id.ckb_agree).performClick();
        page.findViewById(R.id.tv_order_submit).performClick();
        StartApp.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali).performClick();
        StartApp.settle();

        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = TravelOrderTests.orders(userId).get(0);
        assertEquals(1, order.get("status").getAsInt());
        assertEquals("820.00", order.get("actualPayPrice").getAsString());
        assertEquals("20", TravelOrderTests.user(userId).get("score").getAsString());

        PayTypeActivity payPage = Robolectric.buildActivity(PayTypeActivity.class, pay).setup().get();
        StartApp.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(payPage.isFinishing());
        assertEquals(1, TravelOrderTests.orders(userId).get(0).get("status").getAsInt());
        shadowOf(page).receiveResult(pay, Activity.RESULT_CANCELED, null);
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderTravelListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
