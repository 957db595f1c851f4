/*
 * Checks reporting a note as user 3, with a backend started in setUp. Friend note 2 is opened
 * through the app's dispatch, and the report screen is reached from the "more" popup. The test
 * checks that a report type is required, then submits the second of three reasons with a text.
 * Finally it reads the row the screen added to the reports table, holding the store's lock while
 * it reads.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report a note from its page's "more" menu: a reason must be chosen. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * The backend store, read only inside synchronized blocks on itself.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        store = StubServer.get().store;
        NotesTests.logIn(3);
    }

    @Test
    public void reportNote() throws Exception {
        // A bare Activity hosts the dispatch call. The detail screen is then built from the intent
        // that call queued, so it gets note id 2 as the app would pass it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppPageDispatch.beginFriendNoteDetailActivity(host, 2);
        TravelNotePictureActivity detail = Robolectric.buildActivity(TravelNotePictureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StartApp.settle();
        detail.findViewById(R.id.tv_more).performClick();
        NotesTests.popup(detail).findViewById(R.id.tv_report).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        StartApp.settle();
        RecyclerView reasons = report.findViewById(R.id.recycler_type);
        // The screen offers exactly three reasons. Submitting before picking one must give the
        // choose-type toast.
        assertEquals(3, reasons.getAdapter().getItemCount());
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择举报类型", NotesTests.toast());

        // Child 1 is the second reason row. After the click and a 100 ms idle, its title must be
        // selected.
        TextView reason = reasons.getChildAt(1).findViewById(R.id.tv_title);
        reason.performClick();
        StartApp.idle(100);
        assertTrue(((TextView) reasons.getChildAt(1).findViewById(R.id.tv_title)).isSelected());
        ((EditText) report.findViewById(R.id.et_content)).setText("照片是别人的");
        report.findViewById(R.id.btn_submit).performClick();
        // The submit finishes the screen asynchronously, so the test waits up to 10000 ms before
        // it reads the toast.
        assertTrue(StartApp.waitFor(report::isFinishing, 10000));
        assertEquals("提交成功", NotesTests.toast());
        synchronized (store) {
            List<JsonObject> reports = store.table("reports");
            // The newest report is the table's last row. The second reason row shows up there as
            // reportDictionaryId 2, and note 2 as objectId.
            JsonObject row = reports.get(reports.size() - 1);
            assertEquals(2, Store.num(row, "objectId"));
            assertEquals(3, Store.num(row, "type"));
            assertEquals(2, Store.num(row, "reportDictionaryId"));
            assertEquals("照片是别人的", Store.str(row, "content"));
        }
    }
}
