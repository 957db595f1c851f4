/*
 * Drives the video-note feed screen in Robolectric against the in-process stub backend. Each test
 * opens TravelNoteVideoActivity, waits with StartApp.settle for backend replies to land on the
 * main looper, and then checks both the views and the rows in the stub Store. The Store is shared
 * with the server side, so every read or write of it here happens inside synchronized(store).
 * setUp starts the backend and logs in account 2 before each test. The paging test adds notes and
 * removes them in a finally block, so the other tests still see the original note list.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.ui.navigation.NaviTab1aFragment;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video feed opened from a video note — like it, reply to a comment in the comment popup. */
@RunWith(RobolectricTestRunner.class)
public class TravelNoteVideoTest {

    /**
     * The stub backend's data; lock it before touching it, since the server reads and writes the
     * same object.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        store = StubServer.get().store;
        NotesTests.logIn(2);
    }

    @Test
    public void videoFeedLikeAndReply() throws Exception {
        // A plain host activity only captures the intent that AppPageDispatch starts. Robolectric
        // records started activities without launching them, so the video screen is built from
        // that intent afterwards.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TravelNoteVo vo = new TravelNoteVo();
        vo.travelId = 5;
        // With these type and mediaType values the dispatcher must route to
        // TravelNoteVideoActivity, as the assertion below checks.
        vo.type = 1;
        vo.mediaType = 2;
        // as a feed hands it on (other tests may have liked this note before)
        synchronized (store) {
            // Read from the store rather than fixed, so the expected count after the click stays
            // right even when earlier tests have already liked note 5.
            vo.likeCnt = Store.num(store.find("notes", "travelId", 5), "likeCnt");
        }
        // Matches the single comment that the comment popup is expected to list.
        vo.commentCnt = 1;
        AppPageDispatch.beginFriendNoteDetailActivity(host, vo, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TravelNoteVideoActivity.class.getName(), intent.getComponent().getClassName());
        TravelNoteVideoActivity video = Robolectric.buildActivity(TravelNoteVideoActivity.class, intent).setup().get();
        // The feed loads its notes with a backend request; settle lets that reply reach the
        // adapter before the item count is read.
        StartApp.settle();
        RecyclerView feed = video.findViewById(R.id.rv_tiktok);
        assertEquals(1, feed.getAdapter().getItemCount());

        TextView zan = feed.getChildAt(0).findViewById(R.id.tv_zan);
        // Example: if the store holds 3 likes, the button must read "4" and the store must hold 4
        // after the click.
        int likes = vo.likeCnt;
        zan.performClick();
        StartApp.settle();
        assertEquals(String.valueOf(likes + 1), zan.getText().toString());
        // Checks that the like reached the backend, not just the view.
        synchronized (store) {
            assertEquals(likes + 1, Store.num(store.find("notes", "travelId", 5), "likeCnt"));
        }

        // Opening the comments popup fetches the comments from the backend, so settle runs before
        // the popup is read.
        feed.getChildAt(0).findViewById(R.id.tv_comment).performClick();
        StartApp.settle();
        BasePopupView comments = NotesTests.popup(video);
        RecyclerView list = ((RefreshRecyclerView) comments.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the existing comment's title opens the reply editor as a second popup.
        list.getChildAt(0).findViewById(R.id.tv_title).performClick();
        BasePopupView edit = NotesTests.popup(video);
        ((EditText) edit.findViewById(R.id.et_comment)).setText("一起去");
        edit.findViewById(R.id.tv_submit).performClick();
        StartApp.settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The reply is added to the same list that is already shown, which goes from 1 to 2 items.
        assertEquals(2, list.getAdapter().getItemCount());
        synchronized (store) {
            List<JsonObject> all = store.table("noteComments");
            // The last row of noteComments is taken as the reply that was just posted.
            JsonObject reply = all.get(all.size() - 1);
            assertEquals(5, Store.num(reply, "travelNoteId"));
            // The reply must point at note 5 and at account 1, not at the logged-in account 2. The
            // note's commentCnt must go from 1 to 2.
            assertEquals(1, Store.num(reply, "toTravelAccountId"));
            assertEquals(2, Store.num(store.find("notes", "travelId", 5), "commentCnt"));
        }
        // The feed item's comment count must update in place, without a reload.
        assertTrue(((TextView) feed.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString().equals("2"));
    }

    @Test
    public void videoNoteOpensFromTheHomeFeed() throws Exception {
        TravelKit.fresh();
        // Starts from the home screen instead of a hand-built TravelNoteVo, so the note data comes
        // from the backend's feed.
        NavigationActivity nav = TravelKit.open(NavigationActivity.class, new Intent());
        RecyclerView notes = TravelKit.fragment(nav, NaviTab1aFragment.class).getView().findViewById(R.id.rv_travel_list);
        // the newest note is the video note, whose author's avatar is an address
        notes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity video = TravelKit.next(nav);
        assertTrue(video instanceof TravelNoteVideoActivity);
        RecyclerView feed = video.findViewById(R.id.rv_tiktok);
        assertEquals("@小鹿", ((TextView) feed.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void videoFeedNextPageIsInsertedAfterTheLoadedNotes() throws Exception {
        // 104 more video notes, older than note 5: page 1 (100 per page) is note 5 and 99 of
        // them, page 2 the other 5
        List<JsonObject> added = new ArrayList<>();
        synchronized (store) {
            for (int i = 0; i < 104; i++) {
                // A deep copy leaves the stored note 5 untouched. Its travelId is removed so that
                // no clone carries note 5's id.
                JsonObject n = store.find("notes", "travelId", 5).deepCopy();
                n.remove("travelId");
                // Example: i=0 gives "2000-01-01 00:00:00" and i=103 gives "00:01:43". Every clone
                // is dated before note 5, so note 5 stays first in the feed.
                n.addProperty("createTime", String.format("2000-01-01 00:%02d:%02d", i / 60, i % 60));
                // The inserted rows are kept so the finally block can remove exactly these rows.
                added.add(store.insert("notes", "travelId", n));
            }
        }
        // The clones are removed even if an assertion fails, so later tests sharing the store
        // don't see 105 notes.
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            TravelNoteVo vo = new TravelNoteVo();
            vo.travelId = 5;
            vo.type = 1;
            vo.mediaType = 2;
            AppPageDispatch.beginFriendNoteDetailActivity(host, vo, null);
            TravelNoteVideoActivity video = Robolectric.buildActivity(TravelNoteVideoActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            StartApp.settle();
            RecyclerView feed = video.findViewById(R.id.rv_tiktok);
            assertEquals(100, feed.getAdapter().getItemCount());
            final List<String> reported = new ArrayList<>();
            // Records the adapter's insert and change notifications. This shows that page 2 is
            // appended as one range insert at position 100, not reported as changed items.
            feed.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    reported.add("inserted " + positionStart + "+" + itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    reported.add("changed " + positionStart + "+" + itemCount);
                }
            });
            // paging down to the fifth note from the end loads the next page
            feed.smoothScrollToPosition(95);
            StartApp.settle();
            // Advances the looper clock so the smooth scroll and the load it starts can run. The
            // second settle then lets page 2's reply arrive.
            StartApp.idle(5000);
            StartApp.settle();
            // 100 notes from page 1 plus the 5 left for page 2.
            assertEquals(105, feed.getAdapter().getItemCount());
            assertEquals("[inserted 100+5]", reported.toString());
        } finally {
            synchronized (store) {
                store.table("notes").removeAll(added);
            }
        }
    }
}
