/*
 * Checks that account 3's note list shows exactly that account's notes, then likes one and opens
 * it. The test counts account 3's rows in the backend store and replays the Intent that the page
 * dispatch starts from a bare host activity into the real list screen. It compares that count with
 * the adapter's count, and checks the nickname on each laid-out row. It then scrolls to the last
 * row, likes it, and checks that the row's count and the store's likeCnt both rose by one. Last,
 * it taps the title and checks the detail screen's Intent.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.travelnotes.NotesTests;
import com.telvivo.djlx.drive.ui.travelnotes.TravelNotePictureActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My notes — the list holds only my notes; like one, open one. */
@RunWith(RobolectricTestRunner.class)
public class TravelNoteListActivityTest {

    private Store store;

    /**
     * The backend must be started before its store is read, and logIn(3) opens a session for
     * account 3, so the screen's requests run as that account.
     */
    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        store = StubServer.get().store;
        NotesTests.logIn(3);
    }

    @Test
    public void myNotes() throws Exception {
        int mine = 0;
        // Reads the table under the store's lock, as every store access in these tests does; a row
        // counts only when travelAccountId is 3.
        synchronized (store) {
            for (JsonObject n : store.table("notes")) {
                mine += Store.num(n, "travelAccountId") == 3 ? 1 : 0;
            }
        }
        // The host activity only gives the dispatch call a context to start from; the Intent it
        // starts is then used to build the list screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppPageDispatch.beginTravelNoteListActivity(host, 3);
        TravelNoteListActivity list = Robolectric.buildActivity(TravelNoteListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for the list reply, so the adapter count below is the loaded one and not the empty
        // starting list.
        StartApp.settle();
        RecyclerView notes = ((RefreshRecyclerView) list.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        assertEquals(mine, notes.getAdapter().getItemCount());
        // Only rows that are laid out as child views are checked here; the item count above covers
        // the rest.
        for (int i = 0; i < notes.getChildCount(); i++) {
            assertEquals("小鹿", ((TextView) notes.getChildAt(i).findViewById(R.id.tv_nickname)).getText().toString());
        }

        // the oldest of mine is the seed's sunset note (3): like it, then open it
        int last = notes.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition returns null for a position that has no bound view, so
        // the last row is scrolled in and given time to lay out first.
        notes.scrollToPosition(last);
        StartApp.idle(100);
        TextView zan = notes.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_col_zan);
        int before = Integer.parseInt(zan.getText().toString());
        zan.performClick();
        StartApp.settle();
        // The holder is looked up again after settling, so the check reads the view the row shows
        // now.
        zan = notes.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_col_zan);
        assertEquals("" + (before + 1), zan.getText().toString());
        synchronized (store) {
            assertEquals(before + 1, Store.num(store.find("notes", "travelId", 3), "likeCnt"));
        }

        notes.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_title).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TravelNotePictureActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen gets the note id through the "key_id" extra.
        assertEquals(3, open.getIntExtra("key_id", 0));
    }
}
