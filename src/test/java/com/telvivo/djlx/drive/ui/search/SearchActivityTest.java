/*
 * Robolectric tests of the search page and the search result page against the stub server. setUp
 * opens a store session for user 1, hands its token to AccountUtil and empties both stored search
 * histories. It also builds a plain host activity from which AppPageDispatch intents are captured.
 * tearDown ends that session. The static helpers find a result tab fragment nested one level down
 * in the child fragment managers, and read a list's titles after forcing a layout.
 */
package com.telvivo.djlx.drive.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.mall.GoodTotalListActivity;
import com.telvivo.host.StartApp;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search routes, goods and notes from the search page, with hot keys and local history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * A bare activity used only as the source of dispatched intents, read back with
     * getNextStartedActivity.
     */
    private Activity host;
    /**
     * Session token created in setUp and ended in tearDown.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        StubServer server = StubServer.get();
        // The session is created while holding the store's monitor, matching the other store
        // access in these tests.
        synchronized (server.store) {
            token = server.store.newSession(1);
        }
        AccountUtil.getInstance().setToken(token, 1, 1);
        // Two separate histories are cleared: the first is read back as getSearchRecordList (route
        // and plain search), the second as getSearchRecordList2 (goods search).
        AccountUtil.getInstance().setSearchRecordJson("");
        AccountUtil.getInstance().setSearchRecordJson2("");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Tokens outlive a test in the app's HTTP client: end the session so later tests are logged out. */
    @After
    public void tearDown() {
        // Ends the session under the store lock.
        synchronized (StubServer.get().store) {
            StubServer.get().store.endSession(token);
        }
    }

    @Test
    public void searchShowsRoutesGoodsAndNotesAndFollowsNewKeywords() throws Exception {
        // Opens route search with a city; later route results are filtered by it.
        AppPageDispatch.beginSearchTravelActivity(host, "杭州市");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        StartApp.settle();
        // containsAll rather than an exact list, because searches change the order of the hot keys
        // (see the last check of this test).
        assertTrue(titles(search.findViewById(R.id.rv_hot)).containsAll(Arrays.asList("川西环线", "洱海慢游", "千岛湖")));

        EditText box = search.findViewById(R.id.et_search);
        box.setText("千岛湖");
        // The editor action starts the result page and records history at once; both are checked
        // without settling.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("千岛湖"), titles(search.findViewById(R.id.rv_history)));

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, open).setup().get();
        StartApp.settle();
        // Each of the three tabs shows its single match for the keyword.
        assertEquals(Arrays.asList("千岛湖两日自驾"), titles(list(result, SearchTravelSubFragment.class)));
        assertEquals(Arrays.asList("千岛湖有机鱼干"), titles(list(result, SearchGoodGridSubFragment.class)));
        assertEquals(Arrays.asList("千岛湖骑行一日"), titles(list(result, SearchFriendNoteSubFragment.class)));

        // a new keyword on the result page reaches all three tabs
        EditText resultBox = result.findViewById(R.id.et_search);
        // A search from the result page's own box reloads the tabs in place; no new activity is
        // started.
        resultBox.setText("折多山");
        resultBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle();
        SearchTravelSubFragment travel = page(result, SearchTravelSubFragment.class);
        // Empty route and goods results show each tab's ll_empty view.
        assertEquals(0, titles(list(result, SearchTravelSubFragment.class)).size());
        assertEquals(View.VISIBLE, travel.getView().findViewById(R.id.ll_empty).getVisibility());
        assertEquals(0, titles(list(result, SearchGoodGridSubFragment.class)).size());
        assertEquals(View.VISIBLE, page(result, SearchGoodGridSubFragment.class).getView().findViewById(R.id.ll_empty).getVisibility());
        assertEquals(Arrays.asList("折多山的雪"), titles(list(result, SearchFriendNoteSubFragment.class)));
        // the route type tabs: 落地自驾 routes are not tied to the city
        RecyclerView types = travel.getView().findViewById(R.id.recycler_type);
        // Child 1 of the type row switches the route tab; its list returns a route for the keyword
        // even though the default tab had none.
        types.getChildAt(1).findViewById(R.id.tv_title).performClick();
        StartApp.settle();
        assertEquals(Arrays.asList("川西环线七日"), titles(list(result, SearchTravelSubFragment.class)));

        // the searched keyword now leads the hot keys
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent(host, SearchActivity.class)).setup().get();
        StartApp.settle();
        // After the search above, 千岛湖 is first among the hot keys.
        assertEquals("千岛湖", titles(again.findViewById(R.id.rv_hot)).get(0));
    }

    @Test
    public void failedNotesRefreshEndsTheRefreshAndKeepsTheNotes() throws Exception {
        SearchResultActivity result = resultsFor("千岛湖");
        assertEquals(Arrays.asList("千岛湖骑行一日"), titles(list(result, SearchFriendNoteSubFragment.class)));

        RefreshRecyclerView refresh = page(result, SearchFriendNoteSubFragment.class).getView().findViewById(R.id.rrv_refresh_recycleview);
        // Refreshes the notes tab while its route is refused; the refresh must end and the loaded
        // notes must stay.
        StartApp.refreshWhileRefused(refresh, "/djlx/app/user_getTravelNotesList");
        assertFalse(refresh.isRefreshing());
        assertEquals(Arrays.asList("千岛湖骑行一日"), titles(list(result, SearchFriendNoteSubFragment.class)));
    }

    @Test
    public void emptyKeywordIsIgnoredAndHistoryKeepsFivePerSearchType() throws Exception {
        // The controller is kept so the page can be paused, stopped and destroyed before the
        // stored history is read.
        ActivityController<SearchActivity> page = Robolectric.buildActivity(SearchActivity.class, new Intent(host, SearchActivity.class)).setup();
        EditText box = page.get().findViewById(R.id.et_search);
        box.setText("");
        // An empty keyword starts no activity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        // Six searches against a five-entry history: the newest comes first and the oldest, 帐篷, is
        // dropped.
        for (String k : new String[]{"帐篷", "鱼干", "桌椅", "电源", "肉干", "花饼"}) {
            box.setText(k);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals(Arrays.asList("花饼", "肉干", "电源", "桌椅", "鱼干"), titles(page.get().findViewById(R.id.rv_history)));
        page.pause().stop().destroy();
        assertEquals(Arrays.asList("花饼", "肉干", "电源", "桌椅", "鱼干"), AccountUtil.getInstance().getSearchRecordList());

        // the goods search opens the goods list and keeps its own history
        AppPageDispatch.beginSearchGoodActivity(host);
        // The goods search page is built from the intent that beginSearchGoodActivity started.
        ActivityController<SearchActivity> goods = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        StartApp.settle();
        // The goods history is empty even though the route history now holds five entries.
        assertEquals(0, titles(goods.get().findViewById(R.id.rv_history)).size());
        EditText goodsBox = goods.get().findViewById(R.id.et_search);
        goodsBox.setText("帐篷");
        goodsBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent open = shadowOf(goods.get()).getNextStartedActivity();
        assertEquals(GoodTotalListActivity.class.getName(), open.getComponent().getClassName());
        // The keyword travels to the goods list in the "key_info" extra.
        assertEquals("帐篷", open.getStringExtra("key_info"));
        goods.pause().stop().destroy();
        // Goods searches go only to the second history record.
        assertEquals(Arrays.asList("帐篷"), AccountUtil.getInstance().getSearchRecordList2());

        // clearing empties the stored history at once
        SearchActivity cleared = Robolectric.buildActivity(SearchActivity.class, new Intent(host, SearchActivity.class)).setup().get();
        StartApp.settle();
        // A page built from a bare intent shows the five route history entries.
        assertEquals(5, titles(cleared.findViewById(R.id.rv_history)).size());
        cleared.findViewById(R.id.tv_clear).performClick();
        StartApp.settle();
        assertEquals(0, titles(cleared.findViewById(R.id.rv_history)).size());
        // After clearing, the stored list may be null or empty; both are accepted.
        assertTrue(AccountUtil.getInstance().getSearchRecordList() == null || AccountUtil.getInstance().getSearchRecordList().isEmpty());
    }

    @Test
    public void enterOnAKeyboardOpensTheResultsOnce() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(host, SearchActivity.class)).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("洱海");
        // A hardware Enter sends both a down and an up event, yet only one result page may be
        // started.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("洱海", open.getStringExtra("key_info"));
        // No second intent exists, so the key-up event did not search again.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void failedGoodsRefreshEndsTheRefresh() throws Exception {
        SearchResultActivity result = resultsFor("千岛湖");
        assertEquals(Arrays.asList("千岛湖有机鱼干"), titles(list(result, SearchGoodGridSubFragment.class)));

        RefreshRecyclerView refresh = page(result, SearchGoodGridSubFragment.class).getView().findViewById(R.id.rrv_refresh_recycleview);
        // Refused goods refresh must still clear the refreshing state.
        StartApp.refreshWhileRefused(refresh, "/djlx/app/user_getGoodsList");
        assertFalse(refresh.isRefreshing());
    }

    /** Searches the keyword from the search page and opens the results it leads to. */
    private SearchResultActivity resultsFor(String keyword) throws InterruptedException {
        AppPageDispatch.beginSearchTravelActivity(host, "杭州市");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        StartApp.settle();
        return result;
    }

    /** The result page's tab of the given kind. */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> kind) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(c)) {
                    return kind.cast(c);
                }
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * The inner RecyclerView of the given tab's refresh list.
     */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> kind) {
        RefreshRecyclerView refresh = page(activity, kind).getView().findViewById(R.id.rrv_refresh_recycleview);
        return refresh.getRecyclerView();
    }

    /** The titles the list shows, in order. */
    static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            out.add(title.getText().toString());
        }
        return out;
    }
}
