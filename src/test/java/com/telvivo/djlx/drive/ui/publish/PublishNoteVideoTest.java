/*
 * Tests the video-note and live-link publish screens against the stub server, logged in as user 2,
 * a leader. A 4096-byte file is given duration, size, bitrate and a frame through Robolectric's
 * ShadowMediaMetadataRetriever so the screen can read them. After publishing, the newest note row
 * is checked for media type, seconds, uploaded video and cover. The live tests check that a cover
 * and a link are required, that the cover also goes out as images, and that a live draft keeps its
 * link. openMenu opens the publish menu through AppPageDispatch, as the app does.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.travelnotes.NotesTests;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a video note (the video and its first frame uploaded) and a live link (leaders only). */
@RunWith(RobolectricTestRunner.class)
public class PublishNoteVideoTest {

    /**
     * The stub server's store; every table read here takes its lock first.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        store = StubServer.get().store;
        NotesTests.logIn(2);
    }

    @Test
    public void publishVideoNote() throws Exception {
        PublishBlurActivity menu = openMenu();
        menu.findViewById(R.id.tv_publish_video).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // The video screen opens its picker as soon as it is built, so the file is prepared after
        // setup and handed over through pick.
        PublishNoteVideoActivity publish = Robolectric.buildActivity(PublishNoteVideoActivity.class, next).setup().get();
        // the picker opens at once; the device's file holds a 15 s clip
        File clip = new File(publish.getCacheDir(), "trip.mp4");
        // These 4096 bytes are what the upload must carry, checked by length after publishing.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        String path = clip.getAbsolutePath();
        // Metadata is keyed by the file's absolute path and given as strings; the duration is in
        // milliseconds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        // The frame registered for this path gives the screen an image to use as the note's
        // indexImage.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        NotesTests.pick(publish, Uri.fromFile(clip));
        // The video container appears only once a clip has been picked.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.fl_video).getVisibility());

        ((EditText) publish.findViewById(R.id.et_title)).setText("骑行视频");
        ((EditText) publish.findViewById(R.id.et_content)).setText("环湖一圈");
        int before;
        synchronized (store) {
            before = store.table("notes").size();
        }
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        // waitFor polls for up to 10000 ms until the upload and publish finish the screen.
        assertTrue(StartApp.waitFor(publish::isFinishing, 10000));
        assertEquals("上传成功，请等待人工审核……", NotesTests.toast());
        synchronized (store) {
            List<JsonObject> notes = store.table("notes");
            assertEquals(before + 1, notes.size());
            JsonObject note = notes.get(notes.size() - 1);
            // mediaType must be 2, and duration 15 is the 15000 ms from the metadata in whole
            // seconds.
            assertEquals(2, Store.num(note, "mediaType"));
            assertEquals(15, Store.num(note, "duration"));
            // The digits after id= in the video URL pick the stored upload, which must hold all
            // 4096 bytes.
            int id = Integer.parseInt(Store.str(note, "videos").replaceAll(".*downloadFile.do\\?id=(\\d+).*", "$1"));
            assertEquals(4096, store.upload(id).data.length);
            assertTrue(Store.str(note, "indexImage").contains("downloadFile.do?id="));
        }
    }

    @Test
    public void publishLiveLink() throws Exception {
        PublishBlurActivity menu = openMenu();
        // settle lets the menu finish loading before the live entry's visibility is read.
        StartApp.settle();
        // the live entry shows for a leader
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_publish_live).getVisibility());
        menu.findViewById(R.id.tv_publish_live).performClick();
        PublishNoteLiveActivity publish = Robolectric.buildActivity(PublishNoteLiveActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        ((EditText) publish.findViewById(R.id.et_content)).setText("今晚直播看星空");
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        // The live screen checks the cover before the link, so the cover is picked first and the
        // link is still missing.
        assertEquals("请上传封面图", NotesTests.toast());
        ((androidx.recyclerview.widget.RecyclerView) publish.findViewById(R.id.recycler)).getChildAt(0).performClick();
        NotesTests.pick(publish, Uri.fromFile(NotesTests.png(publish, "cover.png")));
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        assertEquals("请填写直播链接", NotesTests.toast());
        ((EditText) publish.findViewById(R.id.et_url)).setText("https://live.example/room/8");
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        assertTrue(StartApp.waitFor(publish::isFinishing, 10000));
        synchronized (store) {
            List<JsonObject> notes = store.table("notes");
            JsonObject note = notes.get(notes.size() - 1);
            // A live note stores type 2 and keeps the typed link itself in videos.
            assertEquals(2, Store.num(note, "type"));
            assertEquals("https://live.example/room/8", Store.str(note, "videos"));
            assertTrue(Store.str(note, "indexImage").contains("downloadFile.do?id="));
        }
    }

    @Test
    public void liveLinkSendsItsCoverImage() throws Exception {
        // Built directly with no menu, with both text fields filled before the cover is picked.
        PublishNoteLiveActivity publish = Robolectric.buildActivity(PublishNoteLiveActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("周末直播露营");
        ((EditText) publish.findViewById(R.id.et_url)).setText("https://live.example/room/5");
        ((androidx.recyclerview.widget.RecyclerView) publish.findViewById(R.id.recycler)).getChildAt(0).performClick();
        NotesTests.pick(publish, Uri.fromFile(NotesTests.png(publish, "camp.png")));
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        assertTrue(StartApp.waitFor(publish::isFinishing, 10000));
        synchronized (store) {
            List<JsonObject> notes = store.table("notes");
            JsonObject note = notes.get(notes.size() - 1);
            assertEquals("https://live.example/room/5", Store.str(note, "videos"));
            // the uploaded image goes out with the note, not only as its cover
            assertTrue(Store.str(note, "images").contains("downloadFile.do?id="));
        }
    }

    @Test
    public void liveDraftKeepsItsLink() throws Exception {
        PublishNoteLiveActivity publish = Robolectric.buildActivity(PublishNoteLiveActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("晚上八点开播");
        ((EditText) publish.findViewById(R.id.et_url)).setText("https://live.example/room/9");
        publish.onBackPressed();
        // btn_ok keeps the draft, including the link field, and finishes the screen.
        NotesTests.popup(publish).findViewById(R.id.btn_ok).performClick();
        assertTrue(publish.isFinishing());

        PublishNoteLiveActivity again = Robolectric.buildActivity(PublishNoteLiveActivity.class).setup().get();
        assertEquals("晚上八点开播", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        assertEquals("https://live.example/room/9", ((EditText) again.findViewById(R.id.et_url)).getText().toString());
        again.onBackPressed();
        // btn_cancel drops the draft, so a later live screen starts empty.
        NotesTests.popup(again).findViewById(R.id.btn_cancel).performClick();
    }

    /**
     * A plain host activity starts the menu through AppPageDispatch, and the menu is built from
     * the intent that start produced.
     */
    private PublishBlurActivity openMenu() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppPageDispatch.beginPublishBlurActivity(host, null);
        return Robolectric.buildActivity(PublishBlurActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
