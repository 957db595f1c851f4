/*
 * Opens the self-guided order list via dispatch, finds a paid row by the end of its order number
 * and books its travel day in a DatePickerDialog. It checks the stored appointment time, the row's
 * redrawn date and hidden booking button, and then that the detail page shows the same day and
 * validity range. Each test logs in before and logs out after.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.tap;
import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Self-guided orders — book the travel day of a paid order from the list, then see it in the detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderTravelFreeListTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        TravelOrderTests.loginAs(1);
    }

    @After
    public void tearDown() {
        TravelOrderTests.logOut();
    }

    @Test
    public void chooseTheTravelDayOfAPaidOrder() throws Exception {
        OrderTravelFreeListActivity list = TravelOrderTests.open(OrderTravelFreeListActivity.class,
                host -> AppPageDispatch.beginOrderTravelFreeListActivity(host, 2));
        StartApp.settle();
        // The loop has no break, so row ends as the last matching row, or null if none matches.
        View row = null;
        for (View r : TravelOrderTests.rows(list, R.id.rrv_refresh_recycleview)) {
            row = ((TextView) r.findViewById(R.id.tv_orderNo)).getText().toString().endsWith("2026120300005") ? r : row;
        }
        assertNotNull(row);
        assertEquals("待出行", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("暂无选择", ((TextView) row.findViewById(R.id.tv_time_chuxin)).getText().toString());
        // Tapping the booking button shows a date picker, which is read back as the latest dialog.
        tap(row.findViewById(R.id.tv_order_appoint));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (2027, 5, 14) is 14 June 2027, stored as "2027-06-14
        // 00:00:00".
        date.updateDate(2027, 5, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // Order 5 in the store is the booked row.
        assertEquals("2027-06-14 00:00:00", TravelOrderTests.order(5).get("appointmentTime").getAsString());
        // Rows are read again because the list reloads after booking; the booked order is then row
        // 0.
        row = TravelOrderTests.rows(list, R.id.rrv_refresh_recycleview).get(0);
        assertEquals("2027年06月14日", ((TextView) row.findViewById(R.id.tv_time_chuxin)).getText().toString());
        // Once a day is chosen, the booking button is no longer shown.
        assertFalse(row.findViewById(R.id.tv_order_appoint).isShown());

        tap(row.findViewById(R.id.ll_order_all));
        Intent next = shadowOf(list).getNextStartedActivity();
        OrderTravelFreeDetailActivity detail = Robolectric.buildActivity(OrderTravelFreeDetailActivity.class, next).setup().get();
        StartApp.settle();
        assertEquals("房车私享之旅", text(detail, R.id.tv_name));
        // The detail shows the same day, plus a validity range two days either side of it.
        assertEquals("出行日期:2027年06月14日", text(detail, R.id.tv_order_info));
        assertEquals("活动有效期：2027年06月12日 - 2027年06月16日", text(detail, R.id.tv_adult_child));
        assertFalse(detail.findViewById(R.id.tv_order_appoint).isShown());
    }
}
