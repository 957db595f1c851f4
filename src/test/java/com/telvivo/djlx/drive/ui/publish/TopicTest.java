/*
 * Robolectric tests walk the topic picker from end to end against the stub server. The main test
 * clicks the first chip on the publish page to start TopicListActivity for a result, selects a
 * topic and hands the result back by hand. It then publishes a note and reads the newest row of
 * the store's "notes" table. Last, it opens that note's detail page and then the topic's own page.
 * The other two tests make a topic-list refresh return a null reply or be refused, and check that
 * the clicked topic still comes back in the "TopicsParam" extra. Each test first starts the
 * backend and logs in through NotesTests.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TopicsParam;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick a topic for a new note, then open the topic's page, which lists the note. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    /**
     * The stub server's in-memory store; the test reads its tables only while holding the store's
     * monitor.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // The backend has to be started before StubServer.get() is read, so the store field refers
        // to the running server.
        StartApp.startBackend();
        store = StubServer.get().store;
        NotesTests.logIn(1);
    }

    @Test
    public void pickTopicThenBrowseIt() throws Exception {
        // setup() takes the publish page through create, start and resume, so its topic chip row
        // is already bound.
        PublishNotePicActivity publish = Robolectric.buildActivity(PublishNotePicActivity.class).setup().get();
        RecyclerView chips = publish.findViewById(R.id.rv_topic);
        // A click on the first chip's image is expected to start the picker for a result, which is
        // captured on the next line.
        chips.getChildAt(0).findViewById(R.id.img_view).performClick();
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(TopicListActivity.class.getName(), request.intent.getComponent().getClassName());

        // The picker is built from the exact intent the publish page sent, so whatever extras it
        // holds reach the picker.
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, request.intent).setup().get();
        // Waits for the topic list request to the stub server to finish before the rows are read.
        StartApp.settle();
        RecyclerView list = ((RefreshRecyclerView) topics.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        TextView first = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("川藏线", first.getText().toString());
        first.performClick();
        assertTrue(first.isSelected());
        // "Complete" must finish the picker and leave a result code and intent on it.
        shadowOf(topics).clickMenuItem(R.id.action_complete);
        assertTrue(topics.isFinishing());
        // Robolectric does not link separately built activities, so the picker's result is
        // delivered to the publish page here.
        shadowOf(publish).receiveResult(request.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        // After one topic is returned, the chip row's adapter holds two items.
        assertEquals(2, chips.getAdapter().getItemCount());

        ((RecyclerView) publish.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Attaches a PNG file written by the helper as the note's picture.
        NotesTests.pick(publish, Uri.fromFile(NotesTests.png(publish, "road.png")));
        ((EditText) publish.findViewById(R.id.et_title)).setText("318 第一天");
        ((EditText) publish.findViewById(R.id.et_content)).setText("成都出发");
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        // Publishing runs in the background, so the test polls until the page finishes, with a
        // limit of 10000.
        assertTrue(StartApp.waitFor(publish::isFinishing, 10000));
        int noteId;
        // Store reads are made under the store's monitor.
        synchronized (store) {
            List<JsonObject> notes = store.table("notes");
            // The newest note is the last row; it must carry the picked topic as the id string
            // "2".
            assertEquals("2", Store.str(notes.get(notes.size() - 1), "topicIds"));
            // The note's travelId is used below to open its detail page.
            noteId = Store.num(notes.get(notes.size() - 1), "travelId");
        }

        // the topic chip on the note's page opens the topic's page
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dispatch helper starts the detail page from a plain host activity, and the test
        // captures that intent.
        AppPageDispatch.beginFriendNoteDetailActivity(host, noteId);
        TravelNotePictureActivity detail = Robolectric.buildActivity(TravelNotePictureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StartApp.settle();
        RecyclerView header = ((RefreshRecyclerView) detail.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // The note's topic chips sit in the first row of the detail list.
        RecyclerView noteTopics = header.getChildAt(0).findViewById(R.id.rv_topic);
        noteTopics.getChildAt(0).findViewById(R.id.img_view).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        TopicExpandActivity page = Robolectric.buildActivity(TopicExpandActivity.class, open).setup().get();
        StartApp.settle();
        RecyclerView notesList = ((RefreshRecyclerView) page.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // Row 0 of the topic page is the topic title wrapped in "#", and row 1 is the note just
        // published.
        assertEquals("#川藏线#", ((TextView) notesList.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("318 第一天", ((TextView) notesList.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Selects the first topic, then refreshes while the list route replies with null, and checks
     * that the selection survives in the returned TopicsParam.
     */
    @Test
    public void refreshWithoutAListKeepsTheChosenTopic() throws Exception {
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        StartApp.settle();
        RefreshRecyclerView refresh = topics.findViewById(R.id.rrv_refresh_recycleview);
        TextView first = refresh.getRecyclerView().getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("川藏线", first.getText().toString());
        first.performClick();

        // the next refresh's reply carries no list
        StubServer.Handler topicList = StubServer.get().route("/djlx/app/getTopicList");
        // The handler's null return gives the refresh a reply with no topic list.
        StubServer.get().on("/djlx/app/getTopicList", r -> null);
        try {
            // Starts a pull-to-refresh on the list.
            refresh.showSwipeRefresh();
            StartApp.settle();
        } finally {
            // Put back in finally, so later tests get the normal topic list even if the refresh
            // throws.
            StubServer.get().on("/djlx/app/getTopicList", topicList);
        }
        assertEquals("川藏线", ((TextView) refresh.getRecyclerView().getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        shadowOf(topics).clickMenuItem(R.id.action_complete);
        TopicsParam chosen = (TopicsParam) shadowOf(topics).getResultIntent().getSerializableExtra("TopicsParam");
        // The result holds exactly one topic, the one clicked before the refresh.
        assertEquals(1, chosen.topicList.size());
        assertEquals("川藏线", chosen.topicList.get(0).name);
    }

    @Test
    public void failedRefreshEndsTheRefreshAndKeepsTheChosenTopic() throws Exception {
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        StartApp.settle();
        RefreshRecyclerView refresh = topics.findViewById(R.id.rrv_refresh_recycleview);
        refresh.getRecyclerView().getChildAt(0).findViewById(R.id.tv_title).performClick();

        // Runs a refresh while the route is refused; the refresh indicator must then be off.
        StartApp.refreshWhileRefused(refresh, "/djlx/app/getTopicList");
        assertFalse(refresh.isRefreshing());
        shadowOf(topics).clickMenuItem(R.id.action_complete);
        TopicsParam chosen = (TopicsParam) shadowOf(topics).getResultIntent().getSerializableExtra("TopicsParam");
        assertEquals("川藏线", chosen.topicList.get(0).name);
    }
}
