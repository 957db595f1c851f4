/*
 * Checks the route detail screen against fixed stub data; setUp signs no one in, so each test
 * chooses its own user. detail(id) opens a route through the dispatcher, and collectCnt reads a
 * route's stored collect count under the store's lock. The first test, as user 2, checks the shown
 * text, the open departures, the schedule and comment fragments and collecting, then follows each
 * link by reading the next started intent. The second checks booking while signed out, on a route
 * whose departures are over, and on a self-guided route.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.copartner.LeaderMainActivity;
import com.telvivo.djlx.drive.ui.copartner.PartnerCityActivity;
import com.telvivo.djlx.drive.ui.fragment.EvaluateSubListFragment;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A route's detail (dates, schedule, comments), collecting it, its leader and publisher, and the booking entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TravelDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TravelKit.fresh();
    }

    private static Activity detail(int id) throws Exception {
        return TravelKit.dispatch(a -> AppPageDispatch.beginTravelDetailActivity(a, id));
    }

    private static int collectCnt(int id) {
        synchronized (StubServer.get().store) {
            // Looks the route up by activityId and returns its collectCnt field as stored in the
            // backend.
            return StubServer.get().store.find("activities", "activityId", id).get("collectCnt").getAsInt();
        }
    }

    @Test
    public void showsTheRouteAndCollectsIt() throws Exception {
        TravelKit.login(2);
        Activity detail = detail(1);
        String texts = TravelKit.texts(detail.getWindow().getDecorView());
        // Each string must appear somewhere in the flattened text of the whole window, and a
        // failure names the missing string.
        for (String shown : new String[]{"千岛湖两日自驾", "680.00", "2天1晚", "陈立", "西湖山水旅行社", "共3条线路", "已报名18人"}) {
            assertTrue(shown, texts.contains(shown));
        }
        // the departures still open, in date order
        RadioGroup periods = detail.findViewById(R.id.rg_period);
        // Two radio buttons means two open departures, and the first one must start with 03-06.
        assertEquals(2, periods.getChildCount());
        assertTrue(((TextView) periods.getChildAt(0)).getText().toString().startsWith("03-06"));
        // the schedule page and the comments page with their counts
        assertTrue(TravelKit.texts(TravelKit.fragment((androidx.fragment.app.FragmentActivity) detail,
                TrapSubScheduleFragment.class).getView()).contains("Day1 :杭州→千岛湖"));
        View comments = TravelKit.fragment((androidx.fragment.app.FragmentActivity) detail, EvaluateSubListFragment.class).getView();
        String counts = TravelKit.texts(comments);
        // Each tab shows its label, a newline and a count: 2 comments in all, made of 1 good and 1
        // medium, and one of them is shown as 匿名.
        assertTrue(counts, counts.contains("全部评价\n2") && counts.contains("好评\n1") && counts.contains("中评\n1") && counts.contains("匿名"));

        TextView collect = detail.findViewById(R.id.tv_collect);
        collect.performClick();
        StartApp.settle();
        assertTrue(collect.isSelected());
        // Collecting raises the count from 16 to 17 both on screen and in the store, and the
        // second click brings the stored count back to 16.
        assertEquals("17", ((TextView) detail.findViewById(R.id.tv_col_cnt)).getText().toString());
        assertEquals(17, collectCnt(1));
        collect.performClick();
        StartApp.settle();
        assertFalse(collect.isSelected());
        assertEquals(16, collectCnt(1));

        detail.findViewById(R.id.rl_leader).performClick();
        Intent leader = shadowOf(detail).getNextStartedActivity();
        assertEquals(LeaderMainActivity.class.getName(), leader.getComponent().getClassName());
        // The leader screen gets key_id 3, and the publisher's city page gets key_id 1.
        assertEquals(3, leader.getIntExtra("key_id", 0));
        detail.findViewById(R.id.rl_headname).performClick();
        Intent partner = shadowOf(detail).getNextStartedActivity();
        assertEquals(PartnerCityActivity.class.getName(), partner.getComponent().getClassName());
        assertEquals(1, partner.getIntExtra("key_id", 0));
        // the consult call dials the route's phone
        detail.findViewById(R.id.tv_call).performClick();
        // The call button first shows a dialog, and only its 拨打 button starts the dial intent with
        // the route's tel: URI.
        TravelKit.withText(detail.getWindow().getDecorView(), "拨打").performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:0571-88880001", dial.getDataString());
        // booking goes on to the order screen of the first departure
        detail.findViewById(R.id.tv_order_cnt).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(TravelOrderCreateActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("key_id", 0));
        // Booking hands on the route with key_id 1 and key_type 1.
        assertEquals(1, order.getIntExtra("key_type", 0));
    }

    @Test
    public void bookingChecksLoginEndAndSelfGuidedTip() throws Exception {
        Activity detail = detail(1);
        detail.findViewById(R.id.tv_order_cnt).performClick();
        // TravelKit.started gives the class name of the activity just started, or null when none
        // was started, as the ended route below shows.
        assertEquals(LoginActivity.class.getName(), TravelKit.started(detail));
        detail.findViewById(R.id.tv_collect).performClick();
        assertEquals(LoginActivity.class.getName(), TravelKit.started(detail));

        // a route whose departures are all over
        Activity ended = detail(5);
        assertTrue(ended.findViewById(R.id.tv_time_end).isShown());
        ended.findViewById(R.id.tv_order_cnt).performClick();
        // On route 5 booking only toasts and starts nothing.
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(null, TravelKit.started(ended));

        // a self-guided route asks to call first, then opens its own order screen
        TravelKit.login(1);
        Activity free = detail(4);
        assertTrue(free.findViewById(R.id.ll_validity).isShown());
        free.findViewById(R.id.tv_order_cnt).performClick();
        free.findViewById(R.id.btn_confirm).performClick();
        assertEquals(TravelOrderFreeCreateActivity.class.getName(), TravelKit.started(free));
    }
}
