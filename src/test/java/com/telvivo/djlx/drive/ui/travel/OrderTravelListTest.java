/*
 * Logs in with login(0), books an unpaid order with TravelOrderTests.book, and opens order list
 * tab 1, where that order is the only row. It then opens the detail page, cancels and deletes the
 * order there, checking the store's status and isDelete fields. Last, it checks that the list has
 * reloaded empty. The session ends in tearDown.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.host.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.tap;
import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel orders — the to-pay tab, an order's detail with its pay countdown, cancel, delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderTravelListTest {

    private int userId;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        userId = TravelOrderTests.login(0);
    }

    @After
    public void tearDown() {
        TravelOrderTests.logOut();
    }

    @Test
    public void cancelAndDeleteAnUnpaidOrder() throws Exception {
        // book returns the new order's id, which is compared with the detail intent and store rows
        // below.
        int orderId = TravelOrderTests.book(1, 2);
        OrderTravelListActivity list = TravelOrderTests.open(OrderTravelListActivity.class,
                host -> AppPageDispatch.beginOrderTravelListActivity(host, 1));
        StartApp.settle();
        List<View> rows = TravelOrderTests.rows(list, R.id.rrv_refresh_recycleview);
        assertEquals(1, rows.size());
        View row = rows.get(0);
        assertEquals("等待付款", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("￥800.00", ((TextView) row.findViewById(R.id.tv_money_order)).getText().toString());
        assertTrue(row.findViewById(R.id.tv_order_pay).isShown());

        tap(row.findViewById(R.id.ll_order_all));
        Intent next = shadowOf(list).getNextStartedActivity();
        // The detail page receives the order id in the "key_id" extra.
        assertEquals(orderId, next.getIntExtra("key_id", 0));
        OrderTravelDetailActivity detail = Robolectric.buildActivity(OrderTravelDetailActivity.class, next).setup().get();
        StartApp.settle();
        assertEquals("等待付款", text(detail, R.id.tv_order_status));
        // 24 hours to pay, counted from the order's time (whole seconds)
        assertTrue(text(detail, R.id.tv_order_info), text(detail, R.id.tv_order_info).matches("还剩2[34]小时[0-9]+分"));
        assertEquals("2027年03月20日 - 2027年03月21日", text(detail, R.id.tv_travel_date));

        tap(detail.findViewById(R.id.tv_order_cancle));
        // Confirms the cancel dialog by tapping its button text.
        TravelOrderTests.tapText(detail, "确定");
        StartApp.settle();
        // A cancelled order is stored with status 8 and the detail redraws as closed.
        assertEquals(8, TravelOrderTests.order(orderId).get("status").getAsInt());
        assertEquals("交易关闭", text(detail, R.id.tv_order_status));
        assertEquals("订单取消", text(detail, R.id.tv_order_info));
        tap(detail.findViewById(R.id.tv_order_del));
        StartApp.settle();
        // Deleting sets isDelete to 1 and finishes the detail page.
        assertEquals(1, TravelOrderTests.order(orderId).get("isDelete").getAsInt());
        assertTrue(detail.isFinishing());
        // the list was told of the change and reloaded its tab
        assertEquals(0, TravelOrderTests.rows(list, R.id.rrv_refresh_recycleview).size());
        assertTrue(list.findViewById(R.id.ll_empty).isShown());
    }
}
