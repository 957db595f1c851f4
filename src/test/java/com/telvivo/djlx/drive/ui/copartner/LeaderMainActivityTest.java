/*
 * Checks the Club tab of the navigation screen and the leader page it opens, using data seeded by
 * TravelKit.fresh before each test. club() opens NavigationActivity, taps the second tab and
 * returns the LeaderClubListFragment's view. list() takes the RecyclerView out of the
 * RefreshRecyclerView so the tests can count rows and tap them. The h1600dp qualifier runs every
 * test on a tall screen.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.fragment.EvaluateLeaderSubListFragment;
import com.telvivo.djlx.drive.ui.fragment.ScheduleSubListFragment;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Club tab's leaders, searched and filtered by city, and a leader's page with notes, comments and schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LeaderMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reseeds before each test, so one test's search or city choice does not shape the next
        // one's list.
        TravelKit.fresh();
    }

    private static View club() throws Exception {
        NavigationActivity nav = TravelKit.open(NavigationActivity.class, new Intent());
        // rb_two on the tab bar selects Club. Settling lets the leader list load before the
        // fragment's view is returned.
        StartApp.tabBar(nav).findViewById(R.id.rb_two).performClick();
        StartApp.settle();
        return TravelKit.fragment(nav, LeaderClubListFragment.class).getView();
    }

    private static RecyclerView list(View page) {
        return ((RefreshRecyclerView) page.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
    }

    @Test
    public void leaderListOpensTheLeadersPage() throws Exception {
        View leaders = club();
        String texts = TravelKit.texts(leaders);
        // The joined texts are passed as the message, so a failure shows everything the page
        // rendered.
        assertTrue(texts, texts.contains("林峰") && texts.contains("周晓雨") && texts.contains("陈立") && texts.contains("四川省成都市"));
        EditText search = leaders.findViewById(R.id.et_search);
        // Setting the text alone does not filter. The search action does, leaving one leader,
        // whose name row starts LeaderMainActivity with key_id 2.
        search.setText("周");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle();
        assertEquals(1, list(leaders).getAdapter().getItemCount());
        list(leaders).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_name).performClick();
        Activity host = (Activity) leaders.getContext();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(LeaderMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("key_id", 0));

        // Leader 1 is opened directly. Its header counts and each child fragment must show that
        // leader's single note, evaluation and schedule.
        FragmentActivity leader = (FragmentActivity) TravelKit.open(LeaderMainActivity.class,
                new Intent().putExtra("key_id", 1));
        String head = TravelKit.texts(leader.getWindow().getDecorView());
        assertTrue(head, head.contains("林峰") && head.contains("身高:178cm") && head.contains("车友评价 1") && head.contains("日程 1"));
        assertEquals("1", ((android.widget.TextView) leader.findViewById(R.id.tv_leader_cnt)).getText().toString());
        assertTrue(TravelKit.texts(TravelKit.fragment(leader, DynamicSubList2Fragment.class).getView()).contains("折多山的雪"));
        assertTrue(TravelKit.texts(TravelKit.fragment(leader, EvaluateLeaderSubListFragment.class).getView()).contains("林领队经验丰富"));
        assertTrue(TravelKit.texts(TravelKit.fragment(leader, ScheduleSubListFragment.class).getView()).contains("川西环线七日"));
        // the head tap shows the avatar, an address
        leader.findViewById(R.id.cimg_head).performClick();
        // Tapping the head passes the avatar address first in the imgs list, and it must end with
        // the download id 16.
        assertTrue(shadowOf(leader).getNextStartedActivity().getStringArrayListExtra("imgs").get(0).endsWith("downloadFile.do?id=16"));
    }

    @Test
    public void cityFilterAndCertificateTap() throws Exception {
        // Choosing a location with poiCityId 1 cuts the list to one leader.
        AMapLocationVO chengdu = new AMapLocationVO();
        chengdu.poiCityId = 1;
        chengdu.poiCity = "成都市";
        AccountUtil.getInstance().setOptLocation(chengdu);
        View leaders = club();
        assertEquals(1, list(leaders).getAdapter().getItemCount());
        // a certified leader's name row shows the certificate
        list(leaders).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_name).performClick();
        // Unlike the search test, this name tap must start PhotoViewActivity, which the test
        // checks by class name.
        assertEquals(com.telvivo.djlx.drive.ui.activity.PhotoViewActivity.class.getName(), TravelKit.started((Activity) leaders.getContext()));
    }
}
