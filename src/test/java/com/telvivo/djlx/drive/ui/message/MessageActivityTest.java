/*
 * Tests the message centre across the app and the stub HTTP server. Users, notes and messages are
 * written straight into the shared Store, another user acts by posting with its own token through
 * a separate OkHttp client, and the app's user is logged in by setting a token in AccountUtil. The
 * tests then drive the navigation, message, message-list and partner-list pages and check both the
 * rows shown and the stored messages. Every token made through session() is recorded so tearDown
 * can end it, and the helpers find a fragment's list and lay it out so its rows exist.
 */
package com.telvivo.djlx.drive.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read messages and notices, reply to a comment, mark read; the unread count on the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Base address of the stub server, prefixed to each path in post.
     */
    private String url;
    /**
     * The server's own store; each edit or read here is wrapped in synchronized on it.
     */
    private Store db;
    /**
     * Tokens opened during this test, ended in tearDown.
     */
    private final List<String> sessions = new ArrayList<>();

    @Before
    public void setUp() {
        url = StubServer.get().baseUrl;
        db = StubServer.get().store;
    }

    /** Tokens outlive a test in the app's HTTP client: end the sessions so later tests are logged out. */
    @After
    public void tearDown() {
        synchronized (db) {
            for (String token : sessions) {
                db.endSession(token);
            }
        }
    }

    @Test
    public void commentReachesAuthorWhoReadsAndRepliesFromMineTab() throws Exception {
        // A plain type-1 user, whose message page has no partner tab.
        JsonObject author = newUser("湖边人", 1);
        int noteId = newNote(author);
        // 小鹿 (user 3) comments on the author's note
        post("djlx/app/user_doTravelNoteComment", session(3), "travelNotesId", "" + noteId, "userType", "1", "content", "湖边风景真好");
        // The app logs in only after the comment exists, so the first load already counts it as
        // unread.
        login(author, 1);

        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        // rb_four opens the Mine tab, whose badge shows one unread message, from the comment.
        StartApp.tabBar(nav.get()).findViewById(R.id.rb_four).performClick();
        StartApp.settle();
        TextView badge = nav.get().findViewById(R.id.tv_xxtx_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        RecyclerView grid = nav.get().findViewById(R.id.rv_types);
        // The 消息提醒 cell's title is clicked, which starts MessageActivity.
        row(grid, R.id.tv_title, "消息提醒").findViewById(R.id.tv_title).performClick();

        // MessageActivity is built from the intent the navigation page started; next waits up to
        // five seconds for it.
        ActivityController<MessageActivity> message = Robolectric.buildActivity(MessageActivity.class, next(nav.get())).setup();
        StartApp.settle();
        // For a type-1 login the two-page switch stays hidden.
        assertEquals(View.GONE, message.get().findViewById(R.id.rl_radio_group).getVisibility());
        RecyclerView notices = list(message.get(), NoticeListFragment.class);
        // The six notice categories, in this order; the dynamic one shows the latest comment and
        // an unread mark.
        assertEquals(Arrays.asList("活动推送", "动态消息", "行程管家", "我的钱包", "订单服务", "系统消息"), texts(notices, R.id.tv_title));
        View dynamic = row(notices, R.id.tv_title, "动态消息");
        assertEquals("湖边风景真好", ((TextView) dynamic.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dynamic.findViewById(R.id.dv_inter_num).getVisibility());
        dynamic.findViewById(R.id.tv_title).performClick();

        Intent open = next(message.get());
        // Opening 动态消息 passes key_type 1 to the list page.
        assertEquals(1, open.getIntExtra("key_type", -1));
        // The message page is paused and stopped so that the later start and resume make it load
        // again.
        message.pause().stop();
        MsgListActivity msgs = Robolectric.buildActivity(MsgListActivity.class, open).setup().get();
        StartApp.settle();
        RecyclerView comments = list(msgs, MsgListFragment.class);
        View comment = row(comments, R.id.tv_name, "小鹿");
        assertEquals("评论了你", ((TextView) comment.findViewById(R.id.tv_zan_state)).getText().toString());
        assertEquals("湖边风景真好", ((TextView) comment.findViewById(R.id.tv_content)).getText().toString());
        // reply: the reply goes to 小鹿 as a new message of hers
        comment.findViewById(R.id.tv_pic).performClick();
        StartApp.idle(100);
        ((EditText) msgs.findViewById(R.id.et_comment)).setText("谢谢");
        msgs.findViewById(R.id.tv_submit).performClick();
        StartApp.settle();
        // The last stored message to user 3 with content 谢谢 is the reply.
        synchronized (db) {
            JsonObject reply = null;
            for (JsonObject m : db.table("messages")) {
                if (Store.num(m, "userId") == 3 && Store.str(m, "content").equals("谢谢")) {
                    reply = m;
                }
            }
            // The reply's objectId begins with the note id and a dash and ends with a dash and the
            // author's travelAccountId: note 7 by account 12 would begin "7-" and end "-12".
            assertEquals(noteId + "-", Store.str(reply, "objectId").substring(0, (noteId + "-").length()));
            assertTrue(Store.str(reply, "objectId").endsWith("-" + Store.num(author, "travelAccountId")));
            // newNote starts commentCnt at 0; the comment and the reply make it 2.
            assertEquals(2, Store.num(db.find("notes", "travelId", noteId), "commentCnt"));
        }

        // back on the notices the list is read; the Mine tab's count is gone
        message.start().resume();
        StartApp.settle();
        View read = row(list(message.get(), NoticeListFragment.class), R.id.tv_title, "动态消息");
        assertEquals(View.GONE, read.findViewById(R.id.dv_inter_num).getVisibility());
        // Pausing and resuming the navigation page refreshes the badge, which is now hidden.
        nav.pause().resume();
        StartApp.settle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void partnerSeesBothPagesAndReadAllClearsTheCounts() throws Exception {
        // userType is 1 and userTypeList holds both 1 and 3; the app logs in as type 3 below.
        JsonObject partner = newUser("云伙伴", 1, 3);
        int id = Store.num(partner, "userId");
        // Seeds three unread messages: role 1 for the first page, and role 3 with types 1 and 3
        // for the partner page.
        synchronized (db) {
            message(id, 1, 0, "系统维护", "今晚零点维护一小时");
            message(id, 3, 1, "销售提醒", "会员 小鹿 报名了 千岛湖两日自驾");
            message(id, 3, 3, "账户提醒", "佣金 8.00 元已结算");
        }
        login(partner, 3);
        // A bare Activity only serves to capture the intent beginMessageActivity starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppPageDispatch.beginMessageActivity(host);
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, next(host)).setup().get();
        StartApp.settle();
        // A type-3 login shows the two-page switch.
        assertEquals(View.VISIBLE, message.findViewById(R.id.rl_radio_group).getVisibility());
        RecyclerView notices = list(message, NoticeListFragment.class);
        assertEquals(View.VISIBLE, row(notices, R.id.tv_title, "系统消息").findViewById(R.id.dv_inter_num).getVisibility());
        RecyclerView partnerNotices = list(message, NoticePartnerListFragment.class);
        assertEquals(Arrays.asList("动态消息", "销售提醒", "会员提醒", "账户提醒"), texts(partnerNotices, R.id.tv_title));
        TextView sales = row(partnerNotices, R.id.tv_title, "销售提醒").findViewById(R.id.dv_inter_num);
        // One unread role-3 message of type 1 gives the sales row a count of 1.
        assertEquals("1", sales.getText().toString());
        assertEquals(View.VISIBLE, sales.getVisibility());
        row(partnerNotices, R.id.tv_title, "销售提醒").findViewById(R.id.tv_title).performClick();
        Intent open = next(message);
        assertEquals(MsgPartnerListActivity.class.getName(), open.getComponent().getClassName());
        MsgPartnerListActivity list = Robolectric.buildActivity(MsgPartnerListActivity.class, open).setup().get();
        StartApp.settle();
        // The partner list shows only the one sales message.
        assertEquals(Arrays.asList("会员 小鹿 报名了 千岛湖两日自驾"), texts(list(list, MsgPartnerListFragment.class), R.id.tv_content));

        // 全部已读 on each page reads that page's messages
        shadowOf(message).clickMenuItem(R.id.action_read);
        StartApp.settle();
        assertEquals(View.GONE, row(list(message, NoticeListFragment.class), R.id.tv_title, "系统消息").findViewById(R.id.dv_inter_num).getVisibility());
        assertEquals(View.VISIBLE, row(list(message, NoticePartnerListFragment.class), R.id.tv_title, "账户提醒").findViewById(R.id.dv_inter_num).getVisibility());
        // Switching to the second page makes the next read-all apply to the partner messages.
        message.findViewById(R.id.rb_two).performClick();
        shadowOf(message).clickMenuItem(R.id.action_read);
        StartApp.settle();
        for (View row : rows(list(message, NoticePartnerListFragment.class))) {
            assertEquals(View.GONE, row.findViewById(R.id.dv_inter_num).getVisibility());
        }
        // Every message of this user must now be read; other users' messages are not checked.
        synchronized (db) {
            for (JsonObject m : db.table("messages")) {
                assertTrue(Store.num(m, "userId") != id || Store.num(m, "isRead") == 1);
            }
        }
    }

    @Test
    public void failedNoticeLoadEndsTheRefresh() throws Exception {
        login(newUser("山下人", 1), 1);
        // The current handler is kept so the finally block can restore it for later tests.
        StubServer.Handler messages = StubServer.get().route("/djlx/app/user_getUserMessageList");
        // Every notice-list request now fails with status 500.
        StubServer.get().on("/djlx/app/user_getUserMessageList", r -> {
            throw new StubServer.Refused(500, "服务繁忙");
        });
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AppPageDispatch.beginMessageActivity(host);
            MessageActivity message = Robolectric.buildActivity(MessageActivity.class, next(host)).setup().get();
            StartApp.settle();
            // The RefreshRecyclerView sits two levels above its inner RecyclerView; after the
            // failed load it must not still be refreshing.
            RefreshRecyclerView notices = (RefreshRecyclerView) list(message, NoticeListFragment.class).getParent().getParent();
            assertFalse(notices.isRefreshing());
        } finally {
            StubServer.get().on("/djlx/app/user_getUserMessageList", messages);
        }
    }

    // ---------- helpers ----------

    private JsonObject newUser(String nickname, int... types) {
        // insert writes the new userId into u, so it is read back from u; travelAccountId is set
        // to the same number, userType is the first of types, so at least one type is required,
        // and userTypeList gets one entry per type.
        synchronized (db) {
            JsonObject u = new JsonObject();
            u.addProperty("nickname", nickname);
            u.addProperty("avatar", "");
            u.addProperty("userType", types[0]);
            db.insert("users", "userId", u);
            int id = Store.num(u, "userId");
            u.addProperty("travelAccountId", id);
            JsonArray list = new JsonArray();
            for (int t : types) {
                JsonObject type = new JsonObject();
                type.addProperty("userType", t);
                type.addProperty("changeUserId", id);
                type.addProperty("nickname", nickname);
                list.add(type);
            }
            u.add("userTypeList", list);
            return u;
        }
    }

    private int newNote(JsonObject author) {
        // commentCnt starts at 0 and the returned travelId is the one insert assigned.
        synchronized (db) {
            JsonObject n = new JsonObject();
            n.addProperty("type", 1);
            n.addProperty("title", "湖边一日");
            n.addProperty("content", "沿湖走了一圈");
            n.addProperty("accountId", Store.num(author, "userId"));
            n.addProperty("travelAccountId", Store.num(author, "travelAccountId"));
            n.addProperty("commentCnt", 0);
            n.addProperty("createTime", "2026-12-13 10:00:00");
            return Store.num(db.insert("notes", "travelId", n), "travelId");
        }
    }

    /**
     * Adds one unread message; it takes no lock itself, so callers hold the store's lock.
     */
    private void message(int userId, int role, int type, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("role", role);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("isRead", 0);
        m.addProperty("createTime", "2026-12-13 09:00:00");
        db.insert("messages", "userMessageId", m);
    }

    private String session(int userId) {
        // The new token is recorded for tearDown before it is returned.
        synchronized (db) {
            sessions.add(db.newSession(userId));
            return sessions.get(sessions.size() - 1);
        }
    }

    /**
     * Logs the app in with a new session for this user, as the given user type.
     */
    private void login(JsonObject user, int type) {
        AccountUtil.getInstance().setToken(session(Store.num(user, "userId")), type, Store.num(user, "userId"));
    }

    /** A request as another user's app would send it. */
    private void post(String path, String token, String... params) throws Exception {
        // params alternate names and values and are read in pairs, so an odd count fails with an
        // index error.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(url + path).header("token", token).post(form.build()).build();
        // try-with-resources closes the response; the call passes only when the body contains
        // "key":200.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"key\":200"));
        }
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Waits up to 5000 ms for the activity to start something, then consumes that intent so
        // the next call sees the following one.
        assertTrue(StartApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> kind) {
        // Walks fragments breadth-first, appending each one's child fragments as it goes, and
        // returns the list inside the first fragment of the given kind.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (kind.isInstance(all.get(i))) {
                RefreshRecyclerView refresh = all.get(i).getView().findViewById(R.id.rrv_refresh_recycleview);
                return refresh.getRecyclerView();
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    private static List<View> rows(RecyclerView list) {
        // Measuring and laying out at 1080 by 6000 makes the RecyclerView create its row views;
        // only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static List<String> texts(RecyclerView list, int id) {
        // One string per laid-out row, from the view with this id.
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView list, int id, String text) {
        // Returns the first row whose view with this id shows exactly this text; on no match the
        // error lists the texts it did find.
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }
}
