/*
 * Covers how PayTypeActivity ends when there is no order it may pay. Before each test the backend
 * is started and user 1 is logged in through TravelOrderTests; tearDown logs out. pay builds the
 * page straight from an intent carrying the bean under "KEY_BEAN" and settles, so the page's first
 * request and its toast are done before anything is asserted.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.ui.travel.TravelOrderTests;
import com.telvivo.host.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay step for a refused order and for no order (the paying path is in the booking tests). */
@RunWith(RobolectricTestRunner.class)
public class PayTypeActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before every test here, not once for the class.
        StartApp.startBackend();
        TravelOrderTests.loginAs(1);
    }

    @After
    public void tearDown() {
        TravelOrderTests.logOut();
    }

    private static PayTypeActivity pay(PayTypeBean bean) throws Exception {
        Intent intent = new Intent();
        // With a null bean the intent carries no extra at all, the missing-order case.
        if (bean != null) {
            intent.putExtra("KEY_BEAN", bean);
        }
        PayTypeActivity page = Robolectric.buildActivity(PayTypeActivity.class, intent).setup().get();
        StartApp.settle();
        return page;
    }

    @Test
    public void refusedOrMissingOrderEndsThePayStep() throws Exception {
        // order 1 is paid already: the backend refuses to pay it again
        PayTypeActivity page = pay(PayTypeBean.getTravelOrder(1, 2));
        // The backend refuses order 1, so the page shows its toast, finishes and leaves
        // RESULT_CANCELED for its caller.
        assertEquals("订单已支付或已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // With no bean the page finishes at once.
        assertTrue(pay(null).isFinishing());
    }
}
