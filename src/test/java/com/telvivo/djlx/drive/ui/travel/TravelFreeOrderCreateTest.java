/*
 * Covers the self-guided order form for route 4. setUp logs in with TravelOrderTests.login(120)
 * and keeps the id it returns for the order and user lookups. The booking test picks a date, fills
 * the traveller and contact fields, accepts the contract, submits and chooses the ll_wx payment.
 * It then checks the stored order and runs PayTypeActivity, which toasts and finishes. A cancelled
 * result sends the form on to the self-guided order list, and the order's status stays at 1. The
 * other test submits the form with one more field filled each time and ends with the user's own
 * recommender code; it creates no order.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.ui.activity.PayTypeActivity;
import com.telvivo.host.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.tap;
import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a self-guided trip on a chosen day, then pay by WeChat (not installed here); the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class TravelFreeOrderCreateTest {

    /**
     * The id login returns, used for every order and user lookup in the tests.
     */
    private int userId;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        userId = TravelOrderTests.login(120);
    }

    @After
    public void tearDown() {
        TravelOrderTests.logOut();
    }

    private TravelOrderFreeCreateActivity openOrder() throws Exception {
        TravelOrderFreeCreateActivity page = TravelOrderTests.open(TravelOrderFreeCreateActivity.class,
                host -> AppPageDispatch.beginTravelFreeOrderCreateActivity(host, 4, null));
        // The page loads its route data asynchronously, so settle runs before any field is read.
        StartApp.settle();
        return page;
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void bookSelfGuidedTripAndPayByWeChat() throws Exception {
        TravelOrderFreeCreateActivity page = openOrder();
        assertEquals("房车私享之旅", text(page, R.id.tv_name));
        assertEquals("8800.00", text(page, R.id.tv_price_pay));
        tap(page.findViewById(R.id.tv_update_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 means June, shown as 2027-06-14.
        date.updateDate(2027, 5, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback write the date into the field before it is read.
        StartApp.idle(100);
        assertEquals("2027-06-14", text(page, R.id.tv_update_date));

        type(page, R.id.et_name, "山野旅人");
        type(page, R.id.et_card_code, "330106199001011234");
        type(page, R.id.et_name_recomm, "山野旅人");
        type(page, R.id.et_phone_recomm, "13800000001");
        // Without this tick submit stops at the contract toast, as formChecksStopTheOrder shows.
        tap(page.findViewById(R.id.ckb_agree));
        tap(page.findViewById(R.id.tv_order_submit));
        StartApp.settle();
        // Submit opens the payment chooser dialog, and tapping ll_wx is what creates the order
        // asserted below.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        StartApp.settle();

        JsonObject order = TravelOrderTests.orders(userId).get(0);
        assertEquals(1, order.get("status").getAsInt());
        assertEquals("8800.00", order.get("actualPayPrice").getAsString());
        // The chosen day is stored with a midnight time: 2027-06-14 becomes "2027-06-14 00:00:00".
        assertEquals("2027-06-14 00:00:00", order.get("appointmentTime").getAsString());
        Intent pay = shadowOf(page).getNextStartedActivity();
        // The ll_wx choice reaches the payment screen as payType 1 inside the serialized
        // PayTypeBean extra.
        assertEquals(1, ((com.telvivo.djlx.drive.model.bean.PayTypeBean) pay.getSerializableExtra("KEY_BEAN")).payType);
        PayTypeActivity payPage = Robolectric.buildActivity(PayTypeActivity.class, pay).setup().get();
        StartApp.settle();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(payPage.isFinishing());
        // Delivers a cancelled result to the form as if the payment screen had closed, and the
        // form then opens OrderTravelFreeListActivity.
        shadowOf(page).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals(OrderTravelFreeListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, TravelOrderTests.orders(userId).get(0).get("status").getAsInt());
    }

    @Test
    public void formChecksStopTheOrder() throws Exception {
        TravelOrderFreeCreateActivity page = openOrder();
        tap(page.findViewById(R.id.tv_order_submit));
        // The checks run in a fixed order: traveller name and ID number, contact name, contact
        // phone, then the contract.
        assertEquals("报名人姓名和身份证号不能为空", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_name, "山野旅人");
        type(page, R.id.et_card_code, "330106199001011234");
        tap(page.findViewById(R.id.tv_order_submit));
        assertEquals("主要联系人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_name_recomm, "山野旅人");
        tap(page.findViewById(R.id.tv_order_submit));
        assertEquals("主要联系人联系电话不能为空", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_phone_recomm, "13800000001");
        tap(page.findViewById(R.id.tv_order_submit));
        assertEquals("请先阅读并接受 旅游合同", ShadowToast.getTextOfLatestToast());
        // one's own recommender code is refused
        String own = TravelOrderTests.user(userId).get("recommendCode").getAsString();
        // The scan result reaches the form through the event bus under the tag
        // "TravelOrderCreateFragment" as JSON whose recommenderCode is the user's own code.
        EventBusDispatch.sendQrScanResult("TravelOrderCreateFragment", "{\"recommenderCode\":\"" + own + "\",\"objectType\":\"0\"}");
        assertEquals("推荐码不能为本人", ShadowToast.getTextOfLatestToast());
        // None of the refused submits or the rejected code stored an order.
        assertEquals(0, TravelOrderTests.orders(userId).size());
    }
}
