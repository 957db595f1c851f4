/*
 * Drives the home fragment of NavigationActivity under Robolectric against the stub server. It
 * checks that the hot keys, type groups, banner ads, goods and note feed come from backend data,
 * and that taps start the expected activities with the expected extras. TravelKit.fresh runs
 * before every test, and each test then calls openHome and reads views from the fragment root kept
 * in home. Checks that compare against the server read its store inside a synchronized block on
 * that store.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.search.SearchTravelSubFragment;
import com.telvivo.djlx.drive.ui.travel.TravelAdvancedListActivity;
import com.telvivo.djlx.drive.ui.travel.TravelLocalListActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab shows the backend's hot keys, activity types, ads, goods and the note feed, whose notes can be liked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NaviTab1aFragmentTest {

    /**
     * Both fields are set only by openHome, so they are valid only in a test that has called it.
     */
    private NavigationActivity nav;
    private View home;

    @Before
    public void setUp() throws Exception {
        TravelKit.fresh();
    }

    /**
     * Builds a new NavigationActivity and keeps the root view of its NaviTab1aFragment. Account or
     * location state the fragment should see must be set before this call, as
     * hotKeySearchesTheUsersCity does.
     */
    private void openHome() throws Exception {
        nav = TravelKit.open(NavigationActivity.class, new Intent());
        home = TravelKit.fragment(nav, NaviTab1aFragment.class).getView();
    }

    @Test
    public void showsTheBackendsContentAndOpensATypesList() throws Exception {
        openHome();
        // Joins all visible text of the home view, so each expected string is matched as a
        // substring rather than located in a particular widget.
        String texts = TravelKit.texts(home);
        // hot keys, the three type groups with their children, the category goods and the notes
        for (String shown : new String[]{"川西环线", "洱海慢游", "本地出发", "周边一日游", "两天一夜", "落地自驾", "云南大理",
                "高端定制", "私人定制", "地方特产", "千岛湖有机鱼干", "产地直发的好物，满99元包邮", "双廊的日落，值得等一个小时。", "小鹿"}) {
            // The expected string doubles as the failure message, so a failure names the missing
            // piece of content.
            assertTrue(shown, texts.contains(shown));
        }
        // the two shown ads of the home location
        RecyclerView banner = (RecyclerView) ((ViewGroup) home.findViewById(R.id.bl_banner)).getChildAt(0);
        // The banner widget wraps a RecyclerView as its first child, and its adapter count is the
        // number of ads shown for the home location, two here.
        assertEquals(2, banner.getAdapter().getItemCount());
        // the first ad leads to a hot article
        banner.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        // getNextStartedActivity pops the oldest unread start, so it is read right after each
        // click. Otherwise a later check would see this intent instead of its own.
        Intent article = shadowOf(nav).getNextStartedActivity();
        assertEquals(com.telvivo.djlx.drive.ui.travel.TravelHotDetailActivity.class.getName(), article.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check rather than pass it.
        assertEquals(2, article.getIntExtra("key_id", 0));
        RecyclerView notes = home.findViewById(R.id.rv_travel_list);
        // every note and the load-more footer
        synchronized (StubServer.get().store) {
            // The extra 1 is the load-more footer after the notes; for example, 5 stored notes
            // give 6 adapter items. Reading under the store's lock keeps the count from changing
            // while it is taken.
            assertEquals(StubServer.get().store.table("notes").size() + 1, notes.getAdapter().getItemCount());
        }

        home.findViewById(R.id.ll_travel_local_b).performClick();
        Intent list = shadowOf(nav).getNextStartedActivity();
        assertEquals(TravelLocalListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("本地出发", list.getStringExtra("key_title"));
        // The tile passes the child type's id as twoActivityTypeId, together with its title as
        // key_title.
        assertEquals(12, list.getIntExtra("twoActivityTypeId", 0));
    }

    @Test
    public void hotKeySearchesTheUsersCity() throws Exception {
        // Setting city id 1 as the chosen location before openHome makes the hot-key search run in
        // that city.
        AMapLocationVO hangzhou = new AMapLocationVO();
        hangzhou.poiCityId = 1;
        hangzhou.poiCity = "杭州市";
        AccountUtil.getInstance().setOptLocation(hangzhou);
        openHome();
        // withText finds the label, and its grandparent is the whole item row, which holds the
        // clickable image.
        View key = (View) TravelKit.withText(home.findViewById(R.id.rv_hot_key), "千岛湖").getParent().getParent();
        key.findViewById(R.id.img_view).performClick();
        // The started activity is cast to FragmentActivity so its SearchTravelSubFragment can be
        // looked up and its results read.
        FragmentActivity result = (FragmentActivity) TravelKit.next(nav);
        assertTrue(TravelKit.texts(TravelKit.fragment(result, SearchTravelSubFragment.class).getView()).contains("千岛湖两日自驾"));
    }

    @Test
    public void noteLikeIsKeptAndCountedAndNeedsLogin() throws Exception {
        openHome();
        RecyclerView notes = home.findViewById(R.id.rv_travel_list);
        // Adapter position 0 shows the newest note, so the stored note with the greatest
        // createTime is the one this counter must match.
        TextView zan = notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_col_zan);
        // the newest note's stored count
        JsonObject note = null;
        synchronized (StubServer.get().store) {
            for (JsonObject n : StubServer.get().store.table("notes")) {
                // Keeps whichever note's createTime string compares greater; on a tie the note
                // found first stays.
                note = note == null || n.get("createTime").getAsString().compareTo(note.get("createTime").getAsString()) > 0 ? n : note;
            }
        }
        int likes = note.get("likeCnt").getAsInt();
        assertEquals("" + likes, zan.getText().toString());
        zan.performClick();
        // Liking while logged out opens LoginActivity instead of changing the count.
        assertEquals(LoginActivity.class.getName(), TravelKit.started(nav));

        // After logging in as user 1 the same view is clicked, and settle lets the request and the
        // rebind finish before anything is read.
        TravelKit.login(1);
        zan.performClick();
        StartApp.settle();
        // The holder is looked up again because the rebind may have attached a different view to
        // position 0.
        zan = notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_col_zan);
        assertEquals("" + (likes + 1), zan.getText().toString());
        assertTrue(zan.isSelected());
        synchronized (StubServer.get().store) {
            // The note row is read again under the lock to confirm that the stored count followed
            // the click.
            assertEquals(likes + 1, note.get("likeCnt").getAsInt());
        }
        // A second click on a liked note removes the like, so both the shown and the stored count
        // return to their first value.
        zan.performClick();
        StartApp.settle();
        zan = notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_col_zan);
        assertEquals("" + likes, zan.getText().toString());
        synchronized (StubServer.get().store) {
            assertEquals(likes, note.get("likeCnt").getAsInt());
        }
    }

    @Test
    public void tilesNotYetOpenSayWhyAndTheLastTypeNeedsLogin() throws Exception {
        openHome();
        home.findViewById(R.id.rl_zhu_che).performClick();
        // The two unopened tiles each give their own toast text and start nothing.
        assertEquals("正在上新中，敬请期待~", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.rl_ditu_zhudui).performClick();
        assertEquals("暂未开发...", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.ll_travel_custom_c).performClick();
        // The custom type tile needs a login; once logged in it opens the advanced list with
        // parent type id 4 as oneActivityTypeId.
        assertEquals(LoginActivity.class.getName(), TravelKit.started(nav));
        TravelKit.login(1);
        home.findViewById(R.id.ll_travel_custom_c).performClick();
        Intent list = shadowOf(nav).getNextStartedActivity();
        assertEquals(TravelAdvancedListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(4, list.getIntExtra("oneActivityTypeId", 0));
    }
}
