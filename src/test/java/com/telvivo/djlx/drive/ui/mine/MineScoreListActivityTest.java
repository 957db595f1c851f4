/*
 * Robolectric tests of the points screens: the points history list, the rules page it links to,
 * and the one-time bonus popup that the navigation screen starts when the user's server record has
 * isFirstLogin set. Each test logs in against the stub backend through the MineTests helpers and
 * opens each screen from the Intent the previous activity started. It then polls with
 * StartApp.waitFor, because list and page content arrive asynchronously.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.DialogLoginFirstActivity;
import com.telvivo.djlx.drive.ui.activity.IntegralActivity;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 积分——明细、积分规则、首次登录的送积分弹窗。 */
@RunWith(RobolectricTestRunner.class)
public class MineScoreListActivityTest {

    /**
     * Runs after every test, even a failed one, so no test's account or request headers carry over
     * into the next.
     */
    @After
    public void tearDown() {
        logout();
    }

    @Test
    public void pointsListThenRules() throws Exception {
        login(1);
        Activity host = host();
        AppPageDispatch.beginMineScoreListActivity(host);
        MineScoreListActivity scores = next(host, MineScoreListActivity.class);
        RecyclerView rv = lists(scores).get(0);
        // Five items for user 1: row 0 is the header that carries the score, and rows 1 to 4 are
        // records, as the row indexes below use them.
        assertTrue(StartApp.waitFor(() -> rv.getAdapter().getItemCount() == 5, 5000));
        // the header is bound with the list; the user centre may answer after it and rebinds it
        assertTrue(StartApp.waitFor(() -> "120".equals(text(row(rv, 0, R.id.tv_score))), 5000));
        // 新的在前：商品消费抵扣为支出
        assertEquals("商品消费抵扣", text(row(rv, 1, R.id.tv_name)));
        assertEquals("-10", text(row(rv, 1, R.id.tv_score)));
        // A spending row shows a minus sign and an unselected score view, while row 4, the oldest
        // gain, shows a plus sign and a selected one.
        assertFalse(row(rv, 1, R.id.tv_score).isSelected());
        assertEquals("新用户注册", text(row(rv, 4, R.id.tv_name)));
        assertEquals("+100", text(row(rv, 4, R.id.tv_score)));
        assertTrue(row(rv, 4, R.id.tv_score).isSelected());

        // btn_submit on the list page starts IntegralActivity, which assertRules then checks.
        scores.findViewById(R.id.btn_submit).performClick();
        assertRules(next(scores, IntegralActivity.class));
    }

    @Test
    public void noRecordsShowsTheEmptyHint() throws Exception {
        newUser("0.00");
        Activity host = host();
        AppPageDispatch.beginMineScoreListActivity(host);
        MineScoreListActivity scores = next(host, MineScoreListActivity.class);
        RecyclerView rv = lists(scores).get(0);
        // With no records the adapter still holds one item, and the empty hint is that item's
        // ll_empty view.
        assertTrue(StartApp.waitFor(() -> rv.getAdapter().getItemCount() == 1, 5000));
        assertEquals(View.VISIBLE, row(rv, 0, R.id.ll_empty).getVisibility());
    }

    @Test
    public void firstLoginShowsBonusOnce() throws Exception {
        int user = newUser("0.00");
        // newUser always writes isFirstLogin as 0, so the flag is set on the server row afterwards
        // to make the popup appear.
        StubServer.get().store.find("users", "userId", user).addProperty("isFirstLogin", 1);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The navigation screen starts the popup only after its data answers, so the test polls
        // with peek before it takes the Intent.
        assertTrue(StartApp.waitFor(() -> shadowOf(nav).peekNextStartedActivity() != null, 5000));
        Intent popup = shadowOf(nav).getNextStartedActivity();
        DialogLoginFirstActivity first = start(DialogLoginFirstActivity.class, popup);
        assertTrue(StartApp.waitFor(() -> "10".equals(text(first.findViewById(R.id.tv_score))), 5000));
        first.findViewById(R.id.tv_strategy).performClick();
        assertRules(next(first, IntegralActivity.class));
        first.findViewById(R.id.btn_cancel).performClick();
        // Cancel finishes the popup page.
        assertTrue(first.isFinishing());

        // 再回到导航页不再弹出
        NavigationActivity again = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // settle lets the second navigation screen's requests finish, so a null next Intent means
        // the popup is not offered again rather than not offered yet.
        StartApp.settle();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /**
     * Waits until the rules WebView has been fed HTML through loadDataWithBaseURL, then checks
     * that the HTML holds the exchange-rate sentence.
     */
    private static void assertRules(IntegralActivity rules) throws Exception {
        WebView web = rules.findViewById(R.id.webView);
        assertTrue(StartApp.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("100积分抵1元"));
    }
}
