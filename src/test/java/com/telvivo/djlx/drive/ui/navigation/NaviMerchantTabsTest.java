/*
 * Checks the merchant navigation shown to leaders and partners, with users, messages and sales
 * seeded in the StubServer store. merchantUser builds and logs in such a user with recommend codes
 * and a home city, and openMerchant opens the navigation on a chosen tab. The mine-tab tests
 * follow each row to the screen it opens, including the notice lists built from seeded messages,
 * and check that a failed refresh of those notices ends the refresh. The other tests check tab 1's
 * routes for the home city and tab 2's notes, liking a note and opening it, including a failed
 * refresh.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.message.MsgPartnerListActivity;
import com.telvivo.djlx.drive.ui.message.NoticePartnerListActivity;
import com.telvivo.djlx.drive.ui.mine.MineMemberActivity;
import com.telvivo.djlx.drive.ui.mine.MineQRcodeActivity;
import com.telvivo.djlx.drive.ui.mine.SaleRecordActivity;
import com.telvivo.djlx.drive.ui.travel.TravelLocalListFragment;
import com.telvivo.djlx.drive.ui.travelnotes.TravelNotePictureActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.addUser;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.logIn;
import static com.telvivo.djlx.drive.ui.mine.MineTests.lists;
import static com.telvivo.djlx.drive.ui.mine.MineTests.row;
import static com.telvivo.djlx.drive.ui.mine.MineTests.rows;
import static com.telvivo.djlx.drive.ui.mine.MineTests.text;
import static com.telvivo.djlx.drive.ui.mine.SettingActivityTest.dispatched;
import static com.telvivo.stubserver.Store.num;
import static com.telvivo.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A leader's or partner's navigation (NaviMerchantFragment): the mine tab's rows, tab 1's routes, tab 2's notes. */
@RunWith(RobolectricTestRunner.class)
public class NaviMerchantTabsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the state TravelKit.fresh() builds.
        TravelKit.fresh();
    }

    /** A client who is also a leader or partner of this type, logged in as the latter, with a recommend code and a home city. */
    public static JsonObject merchantUser(String phone, int type) {
        // The phone's last four digits build every code. For "13700000131", substring(7) is
        // "0131", giving recommendCode "TP0131".
        JsonObject user = addUser(phone, 1, type);
        user.addProperty("userType", type);
        user.addProperty("recommendCode", "TP" + phone.substring(7));
        user.addProperty("belongProvince", "浙江省");
        user.addProperty("belongCity", "杭州市");
        for (JsonElement t : user.getAsJsonArray("userTypeList")) {
            // Entries for the client type get a "TR" recommender code; the other entries get "TP".
            // Every entry also takes the user's nickname.
            boolean client = num(t.getAsJsonObject(), "userType") == 1;
            t.getAsJsonObject().addProperty("recommenderCode", (client ? "TR" : "TP") + phone.substring(7));
            t.getAsJsonObject().addProperty("nickname", str(user, "nickname"));
        }
        logIn(user);
        return user;
    }

    /** The navigation as beginNavigationMerchant starts it, on the tab of this button (rb_one, rb_two, rb_three show pages 0, 1, 2). */
    public static NavigationActivity openMerchant(int tab) throws Exception {
        // The navigation is opened from the intent beginNavigationMerchant builds, then the given
        // tab button is tapped.
        NavigationActivity nav = TravelKit.open(NavigationActivity.class, dispatched(AppPageDispatch::beginNavigationMerchant));
        StartApp.tabBar(nav).findViewById(tab).performClick();
        StartApp.settle();
        // Maps the button to the pager page it should show. Any button other than rb_one or rb_two
        // is expected to show page 2.
        int page = tab == R.id.rb_one ? 0 : tab == R.id.rb_two ? 1 : 2;
        assertEquals(page, ((ViewPager) nav.findViewById(R.id.viewPager)).getCurrentItem());
        return nav;
    }

    /**
     * Inserts one unread message for the user. The role and type arguments decide which notice
     * list it counts toward.
     */
    static void message(JsonObject user, int role, int type, String title, String content, String objectId) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", num(user, "userId"));
        m.addProperty("role", role);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("objectId", objectId);
        m.addProperty("isRead", 0);
        m.addProperty("createTime", "2026-12-16 10:00:00");
        Store db = StubServer.get().store;
        // The store is locked while inserting, as the other inserts do.
        synchronized (db) {
            db.insert("messages", "userMessageId", m);
        }
    }

    static Activity opened(Activity from, Class<? extends Activity> cls) throws Exception {
        // Peeking leaves the started intent in place for TravelKit.next. A page that started
        // nothing fails the assert with a null class name.
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return TravelKit.next(from);
    }

    /**
     * Taps a view and expects exactly the given activity to be started next.
     */
    static Activity click(Activity page, int id, Class<? extends Activity> cls) throws Exception {
        page.findViewById(id).performClick();
        return opened(page, cls);
    }

    @Test
    public void partnerMineTabRowsOpenTheirScreens() throws Exception {
        JsonObject partner = merchantUser("13700000131", 3);
        JsonObject member = addUser("13700000132", 1);
        // The member's recommender code matches the partner's recommend code "TP0131", which makes
        // them the partner's one member.
        member.addProperty("recommenderCode", "TP0131");
        JsonObject sale = new JsonObject();
        sale.addProperty("userId", num(partner, "userId"));
        sale.addProperty("orderUserId", num(member, "userId"));
        // One sale commission row for the partner, naming the member and the goods, feeds the sale
        // record list.
        sale.addProperty("type", 2);
        sale.addProperty("orderNo", "G202612160131");
        sale.addProperty("orderName", "高原牦牛肉干");
        sale.addProperty("orderUserName", "旅友0132");
        sale.addProperty("orderActualFee", "88.00");
        sale.addProperty("fee", "8.00");
        sale.addProperty("status", 1);
        sale.addProperty("createTime", "2026-12-16 09:00:00");
        synchronized (StubServer.get().store) {
            StubServer.get().store.insert("commissions", "commissionId", sale);
        }
        message(partner, 3, 1, "销售提醒", "旅友0132 买了高原牦牛肉干", "");
        AccountUtil.getInstance().setPhoneHotLine("400-555-0188");

        NavigationActivity nav = openMerchant(R.id.rb_three);
        assertEquals("旅友0131", text(nav.findViewById(R.id.tv_name_tab)));
        assertEquals("归属地︰浙江省杭州市", text(nav.findViewById(R.id.tv_content_tab)));
        assertEquals("1位会员", text(nav.findViewById(R.id.tv_member_cnt)));
        // The single unread message inserted above gives one new message.
        assertEquals("1条新消息", text(nav.findViewById(R.id.tv_message_cnt)));
        assertEquals("城市合伙人", text(nav.findViewById(R.id.tv_type_partner)));
        // ll_person's click does nothing, so it holds no label to tap
        assertEquals(0, ((ViewGroup) nav.findViewById(R.id.ll_person)).getChildCount());

        Activity members = click(nav, R.id.rl_mine_member, MineMemberActivity.class);
        assertEquals("1", text(members.findViewById(R.id.tv_num)));
        // The member list shows the member linked by code above.
        assertEquals("旅友0132", text(row(lists(members).get(0), 0, R.id.tv_nickname)));

        Activity qr = click(nav, R.id.rl_mine_qr, MineQRcodeActivity.class);
        assertEquals("TP0131", text(qr.findViewById(R.id.tv_qr)));

        Activity sales = click(nav, R.id.rl_sale_record, SaleRecordActivity.class);
        assertEquals("高原牦牛肉干", text(row(lists(sales).get(0), 0, R.id.tv_order_name)));

        Activity notices = click(nav, R.id.tv_xxtx, NoticePartnerListActivity.class);
        RecyclerView kinds = lists(notices).get(0);
        // The notice row for the sale message is read at position 1, where both its title and its
        // content show.
        assertEquals("销售提醒", text(row(kinds, 1, R.id.tv_title)));
        assertEquals("旅友0132 买了高原牦牛肉干", text(row(kinds, 1, R.id.tv_content)));
        // Tapping the row opens the message list for that kind, which shows the same message.
        row(kinds, 1, R.id.tv_title).performClick();
        Activity sold = opened(notices, MsgPartnerListActivity.class);
        assertEquals("旅友0132 买了高原牦牛肉干", text(row(lists(sold).get(0), 0, R.id.tv_content)));

        nav.findViewById(R.id.tv_phone_hot).performClick();
        Intent dial = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The hotline button dials the number set in AccountUtil, building a "tel:" URI from it.
        assertEquals("tel:400-555-0188", dial.getDataString());
    }

    /** A leader's mine tab: the leader tag and sign row instead of members and sales; the notices come from the leader's messages. */
    @Test
    public void leaderMineTabAndNotices() throws Exception {
        JsonObject leader = merchantUser("13700000133", 2);
        message(leader, 2, 2, "出发提醒", "川西环线明早八点集合", "");
        NavigationActivity nav = openMerchant(R.id.rb_three);
        assertEquals("领队", text(nav.findViewById(R.id.tv_type_leader)));
        // For a leader the sign row shows and the member row is hidden.
        assertEquals(View.VISIBLE, nav.findViewById(R.id.ll_leader_sign).getVisibility());
        assertEquals(View.GONE, nav.findViewById(R.id.rl_mine_member).getVisibility());

        Activity notices = click(nav, R.id.tv_xxtx, NoticePartnerListActivity.class);
        RecyclerView kinds = lists(notices).get(0);
        // each row is titled by its kind; the latest message gives the content
        assertEquals("行程管家", text(row(kinds, 1, R.id.tv_title)));
        assertEquals("川西环线明早八点集合", text(row(kinds, 1, R.id.tv_content)));
        row(kinds, 1, R.id.tv_title).performClick();
        Activity trips = opened(notices, MsgPartnerListActivity.class);
        assertEquals("川西环线明早八点集合", text(row(lists(trips).get(0), 0, R.id.tv_content)));
    }

    /** A leader's notices: a refresh whose request fails ends the refresh and keeps the rows. */
    @Test
    public void leaderNoticesFailedRefreshEndsTheRefresh() throws Exception {
        JsonObject leader = merchantUser("13700000182", 2);
        message(leader, 2, 2, "出发提醒", "川西环线明早八点集合", "");
        NavigationActivity nav = openMerchant(R.id.rb_three);
        Activity notices = click(nav, R.id.tv_xxtx, NoticePartnerListActivity.class);
        RefreshRecyclerView refresh = notices.findViewById(R.id.rrv_refresh_recycleview);
        // StartApp.refreshWhileRefused runs a refresh of this list while the leader-message
        // request is refused. The test then expects the refresh indicator to be off and the rows
        // already loaded to be kept.
        StartApp.refreshWhileRefused(refresh, "/djlx/app/user_getLeaderMessageList");
        assertFalse(refresh.isRefreshing());
        assertEquals("川西环线明早八点集合", text(row(lists(notices).get(0), 1, R.id.tv_content)));
    }

    /** Tab 1: the routes leaving from the user's home city. */
    @Test
    public void tabOneListsTheRoutesOfTheHomeCity() throws Exception {
        merchantUser("13700000134", 3);
        NavigationActivity nav = openMerchant(R.id.rb_one);
        View routes = TravelKit.fragment(nav, TravelLocalListFragment.class).getView();
        // The route list's city label follows the user's home city, belongCity 杭州市.
        assertEquals("杭州市", text(routes.findViewById(R.id.tv_city)));
        String texts = TravelKit.texts(routes);
        // Routes from the home city appear and a route from elsewhere does not. The full page text
        // is the failure message.
        assertTrue(texts, texts.contains("千岛湖两日自驾") && texts.contains("环太湖骑行一日") && !texts.contains("川西环线七日"));
    }

    /** Tab 2: the travel notes, a like kept by the backend, the liked note opened (its comments are on that page). */
    @Test
    public void tabTwoNotesLikeAndOpen() throws Exception {
        JsonObject user = merchantUser("13700000135", 2);
        NavigationActivity nav = openMerchant(R.id.rb_two);
        View page = TravelKit.fragment(nav, NaviTabTwo2Fragment.class).getView();
        RecyclerView notes = ((RefreshRecyclerView) page.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        int travelNotes = 0;
        synchronized (StubServer.get().store) {
            for (JsonObject n : StubServer.get().store.table("notes")) {
                // Only notes of type 1 count as travel notes for this list.
                travelNotes += num(n, "type") == 1 ? 1 : 0;
            }
        }
        assertEquals(travelNotes, notes.getAdapter().getItemCount());
        String likes = text(row(notes, 0, R.id.tv_col_zan));
        row(notes, 0, R.id.tv_col_zan).performClick();
        StartApp.settle();
        // One tap raises the like count by exactly one and marks the like icon selected.
        assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(text(row(notes, 0, R.id.tv_col_zan))));
        assertTrue(row(notes, 0, R.id.tv_col_zan).isSelected());
        // The server kept exactly one like row for the user.
        List<JsonObject> liked = rows("likes", num(user, "userId"));
        assertEquals(1, liked.size());

        row(notes, 0, R.id.tv_title).performClick();
        Intent detail = shadowOf(nav).getNextStartedActivity();
        assertEquals(TravelNotePictureActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page is opened with key_id equal to the liked row's id, which ties the open
        // note to the one just liked.
        assertEquals(num(liked.get(0), "id"), detail.getIntExtra("key_id", 0));
    }

    /** Tab 2: a refresh whose notes request fails ends the refresh and keeps the notes shown. */
    @Test
    public void tabTwoFailedRefreshEndsTheRefresh() throws Exception {
        merchantUser("13700000181", 2);
        NavigationActivity nav = openMerchant(R.id.rb_two);
        RefreshRecyclerView refresh = TravelKit.fragment(nav, NaviTabTwo2Fragment.class).getView().findViewById(R.id.rrv_refresh_recycleview);
        // The count is taken before the failed refresh so the test can check the same number of
        // notes is still shown after it.
        int shown = refresh.getRecyclerView().getAdapter().getItemCount();
        StartApp.refreshWhileRefused(refresh, "/djlx/app/user_getTravelNotesList");
        assertFalse(refresh.isRefreshing());
        assertEquals(shown, refresh.getRecyclerView().getAdapter().getItemCount());
    }
}
