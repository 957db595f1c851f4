/*
 * Logs in user 1, opens goods order 2's detail through AppPageDispatch and follows its evaluate
 * button into EvaluateGoodActivity, built from the intent started for a result. Submitting is
 * refused first without a rating, then without text. It succeeds once both are given, finishing
 * with RESULT_OK and leaving the order status and a new comment in the store.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Evaluate a received goods order from its detail — each item needs a rating and words. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateGoodActivityTest {

    @After
    public void tearDown() {
        // Ends the test's sessions and logs the app out even when an assertion failed.
        MallTests.logOut();
    }

    @Test
    public void evaluatesReceivedOrder() throws Exception {
        MallTests.logIn(1);
        OrderGoodDetailActivity order = MallTests.start(OrderGoodDetailActivity.class, a -> AppPageDispatch.beginOrderGoodDetailActivity(a, 2));
        order.findViewById(R.id.tv_order_evaluate).performClick();
        // The evaluate page is started for a result, so the intent is taken from the for-result
        // queue.
        Intent open = shadowOf(order).getNextStartedActivityForResult().intent;
        EvaluateGoodActivity evaluate = Robolectric.buildActivity(EvaluateGoodActivity.class, open).setup().get();
        MallTests.settle();
        View item = evaluate.findViewById(R.id.ratingBar);

        evaluate.findViewById(R.id.btn_submit).performClick();
        assertEquals("请对商品进行评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) item).setRating(4);
        // Lets 1300 ms pass so the next submit falls outside the page's 1.2 s guard between
        // submits and is not ignored.
        MallTests.idleOver(1300);
        evaluate.findViewById(R.id.btn_submit).performClick();
        assertEquals("请写下你的评价", ShadowToast.getTextOfLatestToast());

        ((EditText) evaluate.findViewById(R.id.et_content)).setText("花饼很新鲜");
        MallTests.idleOver(1300);
        evaluate.findViewById(R.id.btn_submit).performClick();
        MallTests.settle();
        assertTrue(evaluate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
        // Evaluating is expected to move the order to status 5.
        assertEquals(5, Store.num(MallTests.store().find("goodsOrders", "goodsOrderId", 2), "status"));
        JsonObject comment = null;
        // Keeps the last comment for order 2, so a newly added row wins over any earlier comment
        // on the same order.
        for (JsonObject c : MallTests.store().table("goodsComments")) {
            comment = Store.num(c, "goodsOrderId") == 2 ? c : comment;
        }
        assertEquals("花饼很新鲜", Store.str(comment, "content"));
        assertEquals(4, Store.num(comment, "star"));
    }
}
