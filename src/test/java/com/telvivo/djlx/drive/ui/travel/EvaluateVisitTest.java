/*
 * Robolectric tests of the two evaluation pages reached from order details. Each test opens an
 * order detail through TravelOrderTests, taps evaluate, and builds the evaluation page from the
 * intent started for a result. It then presses submit over and over: each press with a required
 * field missing must toast that field's prompt, and filling the field moves on to the next prompt.
 * Last, a full submit is checked by its toast, finishing, order status 6 and the row stored in the
 * "activityComments" table. Each test logs in before and logs out after.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.telvivo.djlx.drive.ui.travel.TravelOrderTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Evaluate a finished group trip and a finished self-guided trip from their order details. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateVisitTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        TravelOrderTests.loginAs(1);
    }

    @After
    public void tearDown() {
        TravelOrderTests.logOut();
    }

    /**
     * Taps submit and requires the latest toast to be exactly the given prompt; used to walk the
     * validation order one field at a time.
     */
    private static void submitShows(Activity page, String toast) {
        tap(page.findViewById(R.id.btn_submit));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first comment row for the order, or null when none exists, so a missing comment
     * fails in the caller.
     */
    private static JsonObject comment(int orderId) {
        for (JsonObject c : StubServer.get().store.table("activityComments")) {
            if (Store.num(c, "activityOrderId") == orderId) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void evaluateAGroupTrip() throws Exception {
        OrderTravelDetailActivity order = TravelOrderTests.open(OrderTravelDetailActivity.class,
                host -> AppPageDispatch.beginOrderTravelDetailActivity(host, 2));
        StartApp.settle();
        tap(order.findViewById(R.id.tv_order_evaluate));
        EvaluateVisitActivity page = Robolectric.buildActivity(EvaluateVisitActivity.class,
                TravelOrderTests.startedForResult(order, EvaluateVisitActivity.class.getName())).setup().get();
        // bars and asks are parallel arrays; together they fix the order in which the ratings are
        // checked.
        int[] bars = {R.id.ratingBar_food, R.id.ratingBar_hotel, R.id.ratingBar_car, R.id.ratingBar_route,
                R.id.ratingBar_guide, R.id.ratingBar_service, R.id.ratingBar_leader, R.id.ratingBar_carCommandStar};
        String[] asks = {"请对餐饮服务进行评分", "请对酒店住宿进行评分", "请对租车安排进行评分", "请对线路行程进行评分",
                "请对活动讲解进行评分", "请对服务态度进行评分", "请对领队服务进行评分", "请对车队指挥进行评分"};
        // At step i, submit must ask for bar i, and giving that bar 5 moves on. For example, the
        // very first submit asks for 餐饮 before any bar is set.
        for (int i = 0; i < bars.length; i++) {
            submitShows(page, asks[i]);
            ((RatingBar) page.findViewById(bars[i])).setRating(5);
        }
        // With every bar rated, the leader comment is required next, then the trip content.
        submitShows(page, "对领队有什么想法吗?谈谈您对领队的评价吧");
        ((EditText) page.findViewById(R.id.et_leader)).setText("领队很负责");
        submitShows(page, "请写下你的旅游心得");
        ((EditText) page.findViewById(R.id.et_content)).setText("湖边的民宿很安静");
        ((RatingBar) page.findViewById(R.id.ratingBar_leader)).setRating(4);
        // The leader bar was changed from 5 to 4 just before this submit, so the stored 4.0 shows
        // the last value is sent.
        tap(page.findViewById(R.id.btn_submit));
        StartApp.settle();
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // An evaluated order is stored with status 6.
        assertEquals(6, TravelOrderTests.order(2).get("status").getAsInt());
        assertEquals(4.0, comment(2).get("leaderServiceStar").getAsDouble(), 0);
        assertEquals("湖边的民宿很安静", comment(2).get("content").getAsString());
    }

    @Test
    public void evaluateASelfGuidedTrip() throws Exception {
        OrderTravelFreeDetailActivity order = TravelOrderTests.open(OrderTravelFreeDetailActivity.class,
                host -> AppPageDispatch.beginOrderTravelFreeDetailActivity(host, 6));
        StartApp.settle();
        tap(order.findViewById(R.id.tv_order_evaluate));
        EvaluateVisitFreeActivity page = Robolectric.buildActivity(EvaluateVisitFreeActivity.class,
                TravelOrderTests.startedForResult(order, EvaluateVisitFreeActivity.class.getName())).setup().get();
        // The self-guided page needs only one rating and the content.
        submitShows(page, "请对活动进行评分");
        ((RatingBar) page.findViewById(R.id.ratingBar_guide)).setRating(3);
        submitShows(page, "请写下你的旅游心得");
        ((EditText) page.findViewById(R.id.et_content)).setText("房车营地的夜晚很美");
        tap(page.findViewById(R.id.btn_submit));
        StartApp.settle();
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(6, TravelOrderTests.order(6).get("status").getAsInt());
        // The ratingBar_guide value 3 is expected in the stored row's hotelStar field.
        assertEquals(3.0, comment(6).get("hotelStar").getAsDouble(), 0);
    }
}
