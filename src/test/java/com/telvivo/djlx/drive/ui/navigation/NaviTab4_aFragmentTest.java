/*
 * Checks the "mine" tab of NavigationActivity in three states: logged out, logged in as an
 * ordinary user and logged in as a leader. Logged out, the login entry, the QR, rebate, cash and
 * order entries and the address grid cell must each start LoginActivity. Logged in, the tab shows
 * the account's name, score and commissions, and each grid cell or entry opens its own activity.
 * Helpers from MineTests log in, open the tab, read text and click grid cells by title, and
 * tearDown logs out after every test.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.AddressListActivity;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.activity.RebateDetailActivity;
import com.telvivo.djlx.drive.ui.mine.MineCollectActivity;
import com.telvivo.djlx.drive.ui.mine.MineQRcodeActivity;
import com.telvivo.djlx.drive.ui.mine.MineScoreListActivity;
import com.telvivo.djlx.drive.ui.mine.MineTeamListActivity;
import com.telvivo.djlx.drive.ui.mine.SettingActivity;
import com.telvivo.host.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** “我的”标签：未登录时的登录入口和各处的登录拦截；登录后的用户中心和服务格子。 */
@RunWith(RobolectricTestRunner.class)
public class NaviTab4_aFragmentTest {

    @After
    public void tearDown() {
        logout();
    }

    @Test
    public void loggedOutShowsTheLoginEntryAndSendsEveryEntryToLogin() throws Exception {
        // The backend and account flags are set before the activity is built, and the user cache
        // is cleared so the tab renders its logged-out layout.
        StartApp.startBackend();
        AccountUtil.getInstance().setProtocolAgree(true);
        AccountUtil.getInstance().setFirstRun(false);
        AccountUtil.getInstance().clearUserCache();
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        StartApp.tabBar(nav).findViewById(R.id.rb_four).performClick();
        // settle lets the tab finish loading before any visibility is read.
        StartApp.settle();
        assertEquals(View.VISIBLE, nav.findViewById(R.id.ll_login_off).getVisibility());
        assertEquals(View.GONE, nav.findViewById(R.id.ll_login_on).getVisibility());
        // With no user the commission shows a placeholder instead of an amount.
        assertEquals("￥--", text(nav.findViewById(R.id.tv_commission)));

        for (int id : new int[]{R.id.ll_login_off, R.id.tv_qr, R.id.rl_rebate, R.id.tv_takecash, R.id.tv_order_good_all}) {
            // Each click is followed at once by reading its started intent, because
            // getNextStartedActivity returns the oldest unread one.
            nav.findViewById(id).performClick();
            assertLogin(shadowOf(nav).getNextStartedActivity());
        }
        assertLogin(clickGrid(nav, "地址管理"));
    }

    @Test
    public void loggedInShowsTheUserCentreAndOpensEachEntry() throws Exception {
        // User 1 is an ordinary member: no leader sign row, and exactly these eight grid cells.
        login(1);
        NavigationActivity nav = openMine();
        assertEquals("山野旅人", text(nav.findViewById(R.id.tv_name_tab)));
        assertEquals("积分：120  查看积分明细", text(nav.findViewById(R.id.tv_score_tab)));
        assertEquals("￥36.50", text(nav.findViewById(R.id.tv_commission)));
        assertEquals("累计推广佣金：￥128.00", text(nav.findViewById(R.id.tv_total_commission)));
        assertEquals(View.GONE, nav.findViewById(R.id.ll_login_off).getVisibility());
        assertEquals(View.GONE, nav.findViewById(R.id.ll_leader_sign).getVisibility());
        // List.of equality also checks the order of the cells.
        assertEquals(List.of("我的自由行", "我的定制", "消息提醒", "我的团队", "我的游记", "我的收藏", "地址管理", "系统设置"), gridTitles(nav));

        assertOpens(MineTeamListActivity.class, clickGrid(nav, "我的团队"));
        assertOpens(MineCollectActivity.class, clickGrid(nav, "我的收藏"));
        assertOpens(AddressListActivity.class, clickGrid(nav, "地址管理"));
        assertOpens(SettingActivity.class, clickGrid(nav, "系统设置"));
        nav.findViewById(R.id.tv_qr).performClick();
        assertOpens(MineQRcodeActivity.class, shadowOf(nav).getNextStartedActivity());
        nav.findViewById(R.id.rl_rebate).performClick();
        assertOpens(RebateDetailActivity.class, shadowOf(nav).getNextStartedActivity());
        nav.findViewById(R.id.tv_score_tab).performClick();
        assertOpens(MineScoreListActivity.class, shadowOf(nav).getNextStartedActivity());
    }

    @Test
    public void aLeaderGetsTheLeaderTagCertificateAndSignRow() throws Exception {
        // User 2 is a leader, so the leader tag and sign row show, the second commission row
        // replaces the first, and a certificate cell is added.
        login(2);
        NavigationActivity nav = openMine();
        assertEquals(View.VISIBLE, nav.findViewById(R.id.tv_type_leader).getVisibility());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.ll_leader_sign).getVisibility());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.rl_commission1).getVisibility());
        assertEquals(View.GONE, nav.findViewById(R.id.rl_commission0).getVisibility());
        assertTrue(gridTitles(nav).contains("我的领队证书"));
    }

    /**
     * Collects the title at every adapter position of the grid, in order.
     */
    private static List<String> gridTitles(NavigationActivity nav) {
        RecyclerView grid = nav.findViewById(R.id.rv_types);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(text(row(grid, i, R.id.tv_title)));
        }
        return titles;
    }

    private static void assertLogin(Intent intent) {
        assertOpens(LoginActivity.class, intent);
    }

    private static void assertOpens(Class<?> cls, Intent intent) {
        // When nothing was started the intent is null, so the check fails as a mismatch rather
        // than throwing a NullPointerException.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }
}
