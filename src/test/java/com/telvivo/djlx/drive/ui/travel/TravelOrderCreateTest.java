/*
 * Drives the route order form through booking, paying, points and its input checks. setUp starts
 * the backend and logs in a fresh user with 120 points, and tearDown ends that user's sessions.
 * Each test opens the form through openOrder, fills traveller rows with fill, and taps controls.
 * tapSlowly is used for the controls that drop quick repeat taps. Results are checked both on
 * screen and in the store's orders and the user's points.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.ui.activity.AgentWebX5Activity;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.tap;
import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.tapSlowly;
import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a group route, then pay (the pay stand-in answers unpaid); the order form's checks. */
@RunWith(RobolectricTestRunner.class)
public class TravelOrderCreateTest {

    /**
     * Id of the user that setUp logs in; a test that needs other points logs in again and
     * overwrites it.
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

    /**
     * Opens the order screen from the Intent that the dispatch call builds, passing the fixed
     * remaining arguments unchanged; settling lets the route, period and price load before any
     * check.
     */
    private TravelOrderCreateActivity openOrder(int routeId, int periodId) throws Exception {
        TravelOrderCreateActivity page = TravelOrderTests.open(TravelOrderCreateActivity.class,
                host -> AppPageDispatch.beginTravelOrderCreateActivity(host, routeId, periodId, null, "1,2,3", false, 0f));
        StartApp.settle();
        return page;
    }

    /**
     * Fills one traveller row's three fields; child and baby rows are given an empty phone.
     */
    private static void fill(View row, String name, String idCode, String phone) {
        ((EditText) row.findViewById(R.id.et_name)).setText(name);
        ((EditText) row.findViewById(R.id.et_card_code)).setText(idCode);
        ((EditText) row.findViewById(R.id.et_card_phone)).setText(phone);
    }

    @Test
    public void bookGroupRouteAndPayUnpaid() throws Exception {
        TravelOrderCreateActivity page = openOrder(1, 1);
        assertEquals("千岛湖两日自驾", text(page, R.id.tv_name));
        assertEquals("2027年03月06日 - 2027年03月07日", text(page, R.id.tv_time));
        // one adult in one room pays the single-room difference; 100 of the 120 points take off 10
        assertEquals("使用100积分可抵扣￥10.00现金", text(page, R.id.tv_score_select));
        assertEquals("790.00", text(page, R.id.tv_price_pay));

        // The contract link opens the web screen with the contract's title, and its url contains
        // that title.
        tapSlowly(page.findViewById(R.id.tv_travel_agree));
        StartApp.settle();
        Intent contract = shadowOf(page).getNextStartedActivity();
        assertEquals(AgentWebX5Activity.class.getName(), contract.getComponent().getClassName());
        assertEquals("旅游合同", contract.getStringExtra("title"));
        assertTrue(contract.getStringExtra("url").contains("旅游合同"));

        // Submitting needs the adult's fields and the agreement box; submit then shows a pay-type
        // dialog, and choosing ll_ali creates the order and starts PayTypeActivity.
        fill(page.findViewById(R.id.ll_adult), "山野旅人", "330106199001011234", "13800000001");
        tap(page.findViewById(R.id.ckb_agree));
        tap(page.findViewById(R.id.tv_order_submit));
        StartApp.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali).performClick();
        StartApp.settle();

        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        // The order is stored unpaid (status 1) at 790.00, and the points are already spent: 120 -
        // 100 leaves 20.
        JsonObject order = TravelOrderTests.orders(userId).get(0);
        assertEquals(1, order.get("status").getAsInt());
        assertEquals("790.00", order.get("actualPayPrice").getAsString());
        assertEquals("20", TravelOrderTests.user(userId).get("score").getAsString());

        // The pay screen is built from the captured Intent; it reports failure and finishes, and
        // the order stays at status 1.
        PayTypeActivity payPage = Robolectric.buildActivity(PayTypeActivity.class, pay).setup().get();
        StartApp.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(payPage.isFinishing());
        assertEquals(1, TravelOrderTests.orders(userId).get(0).get("status").getAsInt());
        // Returning RESULT_CANCELED to the order page makes it open the order list and finish.
        shadowOf(page).receiveResult(pay, Activity.RESULT_CANCELED, null);
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderTravelListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void fullPointsOrderWithNothingToPayIsSettledAtOnce() throws Exception {
        // Logs in a second user with 1000 points; the setUp user's session is still recorded, so
        // tearDown ends both.
        userId = TravelOrderTests.login(1000);
        TravelOrderCreateActivity page = openOrder(3, 6);
        // Adds a second adult row, then rb_one picks a single room for the two.
        tapSlowly(page.findViewById(R.id.tv_adult_add));
        LinearLayout adults = page.findViewById(R.id.ll_adult);
        fill(adults.getChildAt(0), "山野旅人", "330106199001011234", "13800000001");
        fill(adults.getChildAt(1), "林晓", "330106199203035678", "13800000011");
        tap(page.findViewById(R.id.rb_one));
        // two adults share the one room: no single-room difference, 500 points each
        assertEquals("1000", text(page, R.id.tv_score_pay));
        tap(page.findViewById(R.id.ckb_agree));
        tap(page.findViewById(R.id.tv_order_submit));
        StartApp.settle();

        JsonObject order = TravelOrderTests.orders(userId).get(0);
        // With nothing left to pay, the order is stored as status 2 at 0.00 without any pay
        // screen, and all 1000 points are spent.
        assertEquals(2, order.get("status").getAsInt());
        assertEquals("0.00", order.get("actualPayPrice").getAsString());
        assertEquals("0", TravelOrderTests.user(userId).get("score").getAsString());
        assertNotNull(TravelOrderTests.findText(page.getWindow().getDecorView(), "+238"));
    }

    @Test
    public void mainContactIsTheTappedAdultAfterAnEarlierOneLeaves() throws Exception {
        // The test builds three adults, deletes the second and then taps select on the third row's
        // view, which now sits at index 1; the selection must land on that same view.
        TravelOrderCreateActivity page = openOrder(1, 1);
        LinearLayout adults = page.findViewById(R.id.ll_adult);
        tapSlowly(page.findViewById(R.id.tv_adult_add));
        tapSlowly(page.findViewById(R.id.tv_adult_add));
        View third = adults.getChildAt(2);
        tap(adults.getChildAt(1).findViewById(R.id.tv_del));
        tap(third.findViewById(R.id.tv_select));
        assertTrue(third.findViewById(R.id.tv_select).isSelected());
    }

    @Test
    public void deletingTheFirstAdultTakesTheExtraRoomOffThePrice() throws Exception {
        // Three adults make 2 rooms; deleting the first adult brings the count back to 1 room, and
        // the price must equal the one recorded with two adults.
        TravelOrderCreateActivity page = openOrder(1, 1);
        LinearLayout adults = page.findViewById(R.id.ll_adult);
        tapSlowly(page.findViewById(R.id.tv_adult_add));
        String twoAdults = text(page, R.id.tv_price_pay);
        tapSlowly(page.findViewById(R.id.tv_adult_add));
        assertEquals("2", text(page, R.id.tv_room_number));
        tap(adults.getChildAt(0).findViewById(R.id.tv_del));
        assertEquals("1", text(page, R.id.tv_room_number));
        assertEquals(twoAdults, text(page, R.id.tv_price_pay));
    }

    @Test
    public void formChecksStopTheOrder() throws Exception {
        // With one adult, the room count can neither go below 1 nor be raised, and the only adult
        // row cannot be deleted.
        TravelOrderCreateActivity page = openOrder(2, 4);
        LinearLayout adults = page.findViewById(R.id.ll_adult);
        tapSlowly(page.findViewById(R.id.tv_room_less));
        assertEquals("房间数量最少为1间", ShadowToast.getTextOfLatestToast());
        tapSlowly(page.findViewById(R.id.tv_room_plus));
        assertEquals("房间数已达到上限不能再增加了!", ShadowToast.getTextOfLatestToast());
        tap(adults.getChildAt(0).findViewById(R.id.tv_del));
        assertEquals("成人至少有一个", ShadowToast.getTextOfLatestToast());

        // Each submit stops at the first unmet check, in this order: the contract, the adult's
        // fields, the child's fields, the baby's fields, and the main contact. The form is
        // therefore completed one step at a time, and each step exposes the next message.
        tap(page.findViewById(R.id.tv_order_submit));
        assertEquals("请先阅读并接受《旅游合同》", ShadowToast.getTextOfLatestToast());
        tap(page.findViewById(R.id.ckb_agree));
        tap(page.findViewById(R.id.tv_order_submit));
        assertEquals("出行人成人姓名、身份证号和手机号不能为空", ShadowToast.getTextOfLatestToast());
        fill(adults.getChildAt(0), "山野旅人", "330106199001011234", "13800000001");
        tapSlowly(page.findViewById(R.id.tv_child_add));
        tap(page.findViewById(R.id.tv_order_submit));
        assertEquals("出行人儿童姓名和身份证号不能为空", ShadowToast.getTextOfLatestToast());
        fill(((LinearLayout) page.findViewById(R.id.ll_child)).getChildAt(0), "小石头", "330106201805051111", "");
        tapSlowly(page.findViewById(R.id.tv_baby_add));
        tap(page.findViewById(R.id.tv_order_submit));
        assertEquals("出行人儿童(1.2m以下)姓名和身份证号不能为空", ShadowToast.getTextOfLatestToast());
        fill(((LinearLayout) page.findViewById(R.id.ll_baby)).getChildAt(0), "小豆子", "330106202201012222", "");
        // the main contact leaves: another adult must be chosen
        tapSlowly(page.findViewById(R.id.tv_adult_add));
        fill(adults.getChildAt(1), "林晓", "330106199203035678", "13800000011");
        // Deleting the first adult removes the main contact; the remaining adult is not selected,
        // so submit asks for one.
        tap(adults.getChildAt(0).findViewById(R.id.tv_del));
        tap(page.findViewById(R.id.tv_order_submit));
        assertEquals("请先选择主要联系人", ShadowToast.getTextOfLatestToast());

        // points: a rule above the user's points is refused
        tap(page.findViewById(R.id.ll_score_select));
        // NumberPicker.setValue does not notify listeners, so the hidden setValueInternal is
        // called with notify true, which acts like a user turning the wheel.
        NumberPicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.pick_view);
        // the wheel turned one up, from the preselected 100 points to 300 (the route takes up to 500)
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ClassParameter.from(int.class, wheel.getValue() - 1), ClassParameter.from(boolean.class, true));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // 300 points exceed the user's 120, so confirming is refused and the toast shows the 120
        // left.
        assertEquals("您的积分还剩:120", ShadowToast.getTextOfLatestToast());
        // a scanned code must be a personal one
        EventBusDispatch.sendQrScanResult("TravelOrderCreateFragment", "{\"recommenderCode\":\"TR1002\",\"objectType\":\"1\"}");
        assertEquals("活动只能扫个人分销二维码", ShadowToast.getTextOfLatestToast());
        // None of the refused steps above created an order.
        assertEquals(0, TravelOrderTests.orders(userId).size());
    }
}
