/*
 * Checks the feedback page: submit stays disabled until content is typed, the first cell of the
 * picture grid starts an ACTION_GET_CONTENT pick, and a picked file ends up uploaded and
 * referenced from the stored feedback row. The second test serves a content URI through
 * Robolectric's content-resolver shadow and records which thread reads it. Each test makes its own
 * user with newUser and logs out in tearDown.
 */
package com.telvivo.djlx.drive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.travelnotes.NotesTests;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;
import com.telvivo.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.telvivo.djlx.drive.ui.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 意见反馈——写内容、选一张图上传、提交。 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @After
    public void tearDown() {
        // Runs after each test so the next one does not start logged in.
        logout();
    }

    @Test
    public void feedbackWithAPictureIsStored() throws Exception {
        // The returned id is used by rows to read back this user's feedback.
        int user = newUser("0.00");
        Activity host = host();
        AppPageDispatch.beginFeedbackActivity(host);
        FeedbackActivity feedback = next(host, FeedbackActivity.class);
        // 没写内容时不能提交
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("地图页偶尔打不开");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("13900001111");
        // Typing content is what enables submit.
        assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());

        // 选一张图：系统的文件选择页交回一个文件
        RecyclerView pics = feedback.findViewById(R.id.recycler);
        // The first cell exists only after the adapter binds, so it is awaited before the tap.
        assertTrue(StartApp.waitFor(() -> pics.findViewHolderForAdapterPosition(0) != null, 5000));
        pics.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping cell 0 starts the system content picker; its intent is kept for receiveResult.
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A seven-byte file is written to the page's cache dir; the same length is checked on the
        // uploaded copy at the end.
        File png = new File(feedback.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The picker's answer is a file URI for that file.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The pick is handled off the main thread (see the second test), so this waits for it
        // before the grid is counted.
        StartApp.awaitPick();
        // After one picked picture the grid holds two cells.
        assertEquals(2, pics.getAdapter().getItemCount());

        feedback.findViewById(R.id.btn_submit).performClick();
        // The wait is longer than elsewhere because submitting includes the picture upload as well
        // as the feedback request.
        assertTrue(StartApp.waitFor(feedback::isFinishing, 10000));
        assertEquals("意见反馈已提交", ShadowToast.getTextOfLatestToast());
        List<JsonObject> saved = rows("feedback", user);
        assertEquals(1, saved.size());
        assertEquals("地图页偶尔打不开", Store.str(saved.get(0), "content"));
        assertEquals("13900001111", Store.str(saved.get(0), "contact"));
        String images = Store.str(saved.get(0), "images");
        assertTrue(images, images.contains("downloadFile.do?id="));
        // The images field holds download URLs; the regex keeps the digits after id=, e.g.
        // "…/downloadFile.do?id=12" gives 12. With a leading greedy .*, several URLs would yield
        // the last id.
        int id = Integer.parseInt(images.replaceAll(".*downloadFile\\.do\\?id=(\\d+).*", "$1"));
        assertNotNull(StubServer.get().store.upload(id));
        // The stored upload has the seven bytes written above.
        assertEquals(7, StubServer.get().store.upload(id).data.length);
    }

    /** A picture from a gallery's content provider is copied to the cache on a worker thread, not the main one. */
    @Test
    public void galleryPictureIsCopiedOffTheMainThread() throws Exception {
        newUser("0.00");
        Activity host = host();
        AppPageDispatch.beginFeedbackActivity(host);
        FeedbackActivity feedback = next(host, FeedbackActivity.class);
        RecyclerView pics = feedback.findViewById(R.id.recycler);
        assertTrue(StartApp.waitFor(() -> pics.findViewHolderForAdapterPosition(0) != null, 5000));
        pics.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A content URI with no file behind it; registerInputStream below supplies its bytes.
        Uri gallery = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fshot.png");
        AtomicReference<Thread> reader = new AtomicReference<>();
        // Each read through this stream records the calling thread; the stream holds three bytes.
        shadowOf(feedback.getContentResolver()).registerInputStream(gallery, new ByteArrayInputStream(new byte[]{1, 2, 3}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                reader.set(Thread.currentThread());
                return super.read(b, off, len);
            }
        });
        // NotesTests.pick delivers the URI to the page as a picker result.
        NotesTests.pick(feedback, gallery);
        assertNotNull(reader.get());
        // The read happened, and on a thread other than the test's.
        assertNotSame(Thread.currentThread(), reader.get());
        assertEquals(2, pics.getAdapter().getItemCount());
    }
}
