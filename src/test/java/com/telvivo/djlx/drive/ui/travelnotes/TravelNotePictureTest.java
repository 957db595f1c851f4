/*
 * Tests the picture note detail screen: liking, commenting with the button or the Enter key, and
 * loading comments page by page. setUp logs in account 1. Each test opens a note through
 * beginFriendNoteDetailActivity with a TravelNoteVo, and openNote does the same for the later
 * tests. Checks read counts from the backend store before the action and compare against them
 * afterwards. The paging test first inserts its own note with 31 comments.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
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
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture note's detail — like it and comment on it. */
@RunWith(RobolectricTestRunner.class)
public class TravelNotePictureTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        store = StubServer.get().store;
        NotesTests.logIn(1);
    }

    @Test
    public void detailLikeAndComment() throws Exception {
        // The starting counts are read first, so the checks compare against them plus one and do
        // not depend on the seeded values.
        int likes;
        int comments;
        synchronized (store) {
            likes = Store.num(store.find("notes", "travelId", 1), "likeCnt");
            comments = Store.num(store.find("notes", "travelId", 1), "commentCnt");
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TravelNoteVo vo = new TravelNoteVo();
        vo.travelId = 1;
        vo.type = 1;
        vo.mediaType = 1;
        AppPageDispatch.beginFriendNoteDetailActivity(host, vo, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TravelNotePictureActivity.class.getName(), intent.getComponent().getClassName());
        TravelNotePictureActivity detail = Robolectric.buildActivity(TravelNotePictureActivity.class, intent).setup().get();
        StartApp.settle();
        assertEquals("山野旅人", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView list = ((RefreshRecyclerView) detail.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        int shown = list.getAdapter().getItemCount();
        // The list holds the note's header row plus its comments, so more than 1 means at least
        // one comment loaded.
        assertTrue(shown > 1);

        // A like raises the store's likeCnt by one, shows the new count, and marks the like button
        // selected.
        detail.findViewById(R.id.tv_col_zan).performClick();
        StartApp.settle();
        synchronized (store) {
            assertEquals(likes + 1, Store.num(store.find("notes", "travelId", 1), "likeCnt"));
        }
        assertEquals("" + (likes + 1), ((TextView) detail.findViewById(R.id.tv_zan_count)).getText().toString());
        assertTrue(detail.findViewById(R.id.tv_col_zan).isSelected());

        detail.findViewById(R.id.tv_comment).performClick();
        StartApp.idle(100);
        BasePopupView popup = NotesTests.popup(detail);
        // Submitting an empty comment is refused with a toast before any request is sent.
        popup.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.et_comment)).setText("去过，很美");
        popup.findViewById(R.id.tv_submit).performClick();
        StartApp.settle();
        synchronized (store) {
            JsonObject note = store.find("notes", "travelId", 1);
            assertEquals(comments + 1, Store.num(note, "commentCnt"));
        }
        // The new comment is added to the list, one item more than before.
        assertEquals(shown + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void enterKeySendsTheCommentOnce() throws Exception {
        int comments;
        synchronized (store) {
            comments = Store.num(store.find("notes", "travelId", 1), "commentCnt");
        }
        TravelNotePictureActivity detail = openNote(1);
        detail.findViewById(R.id.tv_comment).performClick();
        StartApp.idle(100);
        EditText edit = NotesTests.popup(detail).findViewById(R.id.et_comment);
        edit.setText("回车发送");
        // a hardware Enter: the key goes down and comes up on the comment field
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StartApp.settle();
        synchronized (store) {
            assertEquals(comments + 1, Store.num(store.find("notes", "travelId", 1), "commentCnt"));
        }
    }

    @Test
    public void commentsPastTheFirstPageLoadOnScroll() throws Exception {
        int noteId;
        synchronized (store) {
            // an old picture note with 31 comments: a full first page of 30, then one more
            JsonObject n = store.find("notes", "travelId", 4).deepCopy();
            n.addProperty("title", "三十一条评论");
            n.addProperty("commentCnt", 31);
            n.addProperty("createTime", "2020-01-01 08:00:00");
            noteId = Store.num(store.insert("notes", "travelId", n), "travelId");
            for (int i = 1; i <= 31; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("travelNoteId", noteId);
                c.addProperty("travelAccountId", 1);
                c.addProperty("toTravelAccountId", 0);
                c.addProperty("content", "第" + i + "条");
                // Gives each comment a distinct time, from 08:01 up to 08:31.
                c.addProperty("createTime", String.format("2020-01-02 08:%02d:00", i));
                store.insert("noteComments", "travelNoteCommentId", c);
            }
        }
        TravelNotePictureActivity detail = openNote(noteId);
        RecyclerView list = ((RefreshRecyclerView) detail.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // the note's header and the first 30 comments
        assertEquals(31, list.getAdapter().getItemCount());

        // Scrolling far past the end triggers the next page request; after settling, the last
        // comment is added, 31 + 1 = 32.
        list.scrollBy(0, 1000000);
        StartApp.settle();
        assertEquals(32, list.getAdapter().getItemCount());
    }

    /** Opens picture note travelId's page as the program's dispatch does. */
    private static TravelNotePictureActivity openNote(int travelId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TravelNoteVo vo = new TravelNoteVo();
        vo.travelId = travelId;
        vo.type = 1;
        vo.mediaType = 1;
        AppPageDispatch.beginFriendNoteDetailActivity(host, vo, null);
        return (TravelNotePictureActivity) TravelKit.next(host);
    }
}
