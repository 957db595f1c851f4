/*
 * Robolectric tests of the team and partner lists. They cover the team list with each member's
 * sales and commission, its info page, the member list with a nickname search, and the sale
 * records with a keyword search. Both tests log in as user 1 of the stub backend, so every
 * expected count and value depends on that user's seeded data. Screens are built from the Intents
 * that AppPageDispatch starts on a blank host activity.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.TeamInfoActivity;
import com.telvivo.host.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的团队（用我的推荐码注册的人）、团队说明；合伙人的会员和销售记录搜索。 */
@RunWith(RobolectricTestRunner.class)
public class MineTeamListActivityTest {

    /**
     * Runs after every test, so the next test never starts logged in as user 1.
     */
    @After
    public void tearDown() {
        logout();
    }

    @Test
    public void teamMembersWithTheirOrdersThenTeamInfo() throws Exception {
        login(1);
        Activity host = host();
        AppPageDispatch.beginMineTeamListActivity(host);
        MineTeamListActivity team = next(host, MineTeamListActivity.class);
        RecyclerView rv = lists(team).get(0);
        // Three items: row 0 is a summary whose tv_member_cnt says two members, and rows 1 and 2
        // are those members.
        assertTrue(StartApp.waitFor(() -> rv.getAdapter().getItemCount() == 3, 5000));
        assertEquals("2", text(row(rv, 0, R.id.tv_member_cnt)));
        assertEquals("昵称：阿峰", text(row(rv, 1, R.id.tv_nickname)));
        assertEquals("账号：13800000002", text(row(rv, 1, R.id.tv_account)));
        // 阿峰经我成交两单：59 + 88，佣金 5 + 8
        assertEquals("147.00", text(row(rv, 1, R.id.tv_consumption)));
        assertEquals("13.00", text(row(rv, 1, R.id.tv_commission)));
        assertEquals("昵称：小鹿", text(row(rv, 2, R.id.tv_nickname)));

        // The info link sits in the summary row and starts TeamInfoActivity from the team page.
        row(rv, 0, R.id.tv_team_info).performClick();
        TeamInfoActivity info = next(team, TeamInfoActivity.class);
        WebView web = info.findViewById(R.id.webView);
        assertTrue(StartApp.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("团队成员"));
    }

    @Test
    public void membersAndSaleRecordsSearch() throws Exception {
        login(1);
        Activity host = host();
        AppPageDispatch.beginMineMemberActivity(host);
        MineMemberActivity members = next(host, MineMemberActivity.class);
        RecyclerView rv = lists(members).get(0);
        // User 1 has two members, and tv_num above the list shows the same count.
        assertTrue(StartApp.waitFor(() -> rv.getAdapter().getItemCount() == 2, 5000));
        assertEquals("2", text(members.findViewById(R.id.tv_num)));
        EditText search = members.findViewById(R.id.et_search);
        search.setText("小鹿");
        // The search runs on the IME search action, so the action is fired by hand after the text
        // is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StartApp.waitFor(() -> rv.getAdapter().getItemCount() == 1, 5000));
        assertEquals("小鹿", text(row(rv, 0, R.id.tv_nickname)));

        // The same blank host starts the sale records page, and next() takes that newly started
        // Intent.
        AppPageDispatch.beginSaleRecordActivity(host);
        SaleRecordActivity sales = next(host, SaleRecordActivity.class);
        RecyclerView list = lists(sales).get(0);
        assertTrue(StartApp.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        // The newest order comes first, and a goods order labels its name field as a product name.
        assertEquals("G202612150003", text(row(list, 0, R.id.tv_order_no)));
        assertEquals("商品名称:", text(row(list, 0, R.id.tv_tip_name)));
        EditText key = sales.findViewById(R.id.et_search);
        key.setText("千岛湖两日");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StartApp.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        // The keyword matches an activity order, so the row labels its name as an activity and
        // shows the fee with the yuan sign and two decimals.
        assertEquals("活动名称:", text(row(list, 0, R.id.tv_tip_name)));
        assertEquals("￥650.00", text(row(list, 0, R.id.tv_order_fee)));
        // 清空搜索框回到全部
        key.setText("");
        // No search action is fired here, so clearing the text alone is enough to reload all three
        // records.
        assertTrue(StartApp.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
    }
}
