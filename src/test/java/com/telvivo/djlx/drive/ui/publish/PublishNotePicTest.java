/*
 * Walks the picture-note flow from the publish menu to the stored note: pick a picture, choose a
 * place on the map screen, link an activity, write, then publish. Each child screen is built from
 * the intent its parent started, and its result is passed back by hand with receiveResult, since
 * Robolectric does not deliver results between separately built activities. Other tests check that
 * a draft survives back-and-confirm and is dropped on cancel, and which toast each missing field
 * gives on the picture and video screens. setUp starts the backend and logs in as user 3.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.model.AMapLocationVO;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.widget.LoadRecyclerView;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a picture note from the publish menu — pick a picture, place and linked activity, write, upload and publish. */
@RunWith(RobolectricTestRunner.class)
public class PublishNotePicTest {

    /**
     * The stub server's store; every table read here takes its lock first.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        StartApp.startBackend();
        store = StubServer.get().store;
        NotesTests.logIn(3);
    }

    @Test
    public void publishPictureNote() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppPageDispatch.beginPublishBlurActivity(host, null);
        // The menu is built from the intent the host started, so it receives the same extras the
        // app would send.
        PublishBlurActivity menu = Robolectric.buildActivity(PublishBlurActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.tv_publish_pic).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PublishNotePicActivity.class.getName(), next.getComponent().getClassName());
        PublishNotePicActivity publish = Robolectric.buildActivity(PublishNotePicActivity.class, next).setup().get();

        RecyclerView grid = publish.findViewById(R.id.recycler);
        // The first grid cell is the add slot, and clicking it opens the picker that
        // NotesTests.pick answers.
        grid.getChildAt(0).performClick();
        File picture = NotesTests.png(publish, "lake.png");
        NotesTests.pick(publish, Uri.fromFile(picture));
        // One picked picture plus the add slot gives two items.
        assertEquals(2, grid.getAdapter().getItemCount());

        // place: the city chosen on the home page
        AMapLocationVO city = new AMapLocationVO();
        // The chosen city is set before the map screen opens, and row 1 of its place list must
        // return that city's name.
        city.poiCityId = 1;
        city.poiCity = "杭州市";
        AccountUtil.getInstance().setOptLocation(city);
        publish.findViewById(R.id.tv_location).performClick();
        ShadowActivity.IntentForResult place = shadowOf(publish).getNextStartedActivityForResult();
        MapLbsActivity map = Robolectric.buildActivity(MapLbsActivity.class, place.intent).setup().get();
        shadowOf((ListView) map.findViewById(R.id.lv_places)).performItemClick(1);
        // Hands the map screen's result code and intent back to the publish screen as if the map
        // screen had finished.
        shadowOf(publish).receiveResult(place.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("杭州市", ((TextView) publish.findViewById(R.id.tv_location)).getText().toString());

        // a linked activity
        publish.findViewById(R.id.tv_linked).performClick();
        ShadowActivity.IntentForResult linked = shadowOf(publish).getNextStartedActivityForResult();
        ActLinkedActivity acts = Robolectric.buildActivity(ActLinkedActivity.class, linked.intent).setup().get();
        // settle waits for the activity list to load before its first row is read.
        StartApp.settle();
        RecyclerView all = ((LoadRecyclerView) acts.findViewById(R.id.rrv_load_recycleview)).getRecyclerView();
        assertEquals("千岛湖两日自驾", ((TextView) all.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Checking the first activity and then the publish menu item returns the selection to the
        // publish screen.
        all.getChildAt(0).findViewById(R.id.tv_check).performClick();
        shadowOf(acts).clickMenuItem(R.id.action_publish);
        shadowOf(publish).receiveResult(linked.intent, shadowOf(acts).getResultCode(), shadowOf(acts).getResultIntent());
        assertEquals(1, ((RecyclerView) publish.findViewById(R.id.recycler_act)).getAdapter().getItemCount());

        ((EditText) publish.findViewById(R.id.et_title)).setText("湖边一日");
        ((EditText) publish.findViewById(R.id.et_content)).setText("早上去了湖边");
        // The row count is taken before publishing so the new note can be told apart afterwards.
        int before;
        synchronized (store) {
            before = store.table("notes").size();
        }
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        // Publishing does not finish during the click, so waitFor polls for up to 10000 ms until
        // the screen is finishing.
        assertTrue(StartApp.waitFor(publish::isFinishing, 10000));
        assertEquals("上传成功，请等待人工审核……", NotesTests.toast());
        synchronized (store) {
            List<JsonObject> notes = store.table("notes");
            assertEquals(before + 1, notes.size());
            // The last row of the table is taken to be the note just published.
            JsonObject note = notes.get(notes.size() - 1);
            assertEquals("湖边一日", Store.str(note, "title"));
            assertEquals(3, Store.num(note, "accountId"));
            assertEquals("杭州市", Store.str(note, "publishLocation"));
            // activityIds holds the linked activity's id as a string.
            assertEquals("1", Store.str(note, "activityIds"));
            String images = Store.str(note, "images");
            // The regex keeps only the digits after id= in the image URL, so
            // "…downloadFile.do?id=17" gives 17. That id picks the stored upload, whose byte
            // length must equal the picture file's.
            int id = Integer.parseInt(images.replaceAll(".*downloadFile.do\\?id=(\\d+).*", "$1"));
            assertEquals(picture.length(), store.upload(id).data.length);
        }
    }

    @Test
    public void draftKeptOnBack() throws Exception {
        // Built with no intent, so only the draft store decides what the screen starts with.
        PublishNotePicActivity publish = Robolectric.buildActivity(PublishNotePicActivity.class).setup().get();
        ((RecyclerView) publish.findViewById(R.id.recycler)).getChildAt(0).performClick();
        NotesTests.pick(publish, Uri.fromFile(NotesTests.png(publish, "draft.png")));
        ((EditText) publish.findViewById(R.id.et_content)).setText("还没写完");
        // Back with unsaved content asks through a popup, and btn_ok keeps the draft and finishes
        // the screen.
        publish.onBackPressed();
        NotesTests.popup(publish).findViewById(R.id.btn_ok).performClick();
        assertTrue(publish.isFinishing());

        // A new screen restores the draft's text and its picture, shown as two items with the add
        // slot.
        PublishNotePicActivity again = Robolectric.buildActivity(PublishNotePicActivity.class).setup().get();
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recycler)).getAdapter().getItemCount());
        again.onBackPressed();
        // btn_cancel drops the draft, so the screen opened next starts with empty content.
        NotesTests.popup(again).findViewById(R.id.btn_cancel).performClick();
        PublishNotePicActivity clean = Robolectric.buildActivity(PublishNotePicActivity.class).setup().get();
        assertEquals("", ((EditText) clean.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void publishChecks() throws Exception {
        PublishNotePicActivity pic = Robolectric.buildActivity(PublishNotePicActivity.class).setup().get();
        ((EditText) pic.findViewById(R.id.et_title)).setText("标题");
        ((EditText) pic.findViewById(R.id.et_content)).setText("内容");
        // The picture screen checks the picture first, then the title, then the content, so each
        // step removes only the complaint checked just before it.
        shadowOf(pic).clickMenuItem(R.id.action_publish);
        assertEquals("图片不能为空", NotesTests.toast());
        ((RecyclerView) pic.findViewById(R.id.recycler)).getChildAt(0).performClick();
        NotesTests.pick(pic, Uri.fromFile(NotesTests.png(pic, "a.png")));
        ((EditText) pic.findViewById(R.id.et_title)).setText("");
        shadowOf(pic).clickMenuItem(R.id.action_publish);
        assertEquals("标题不能为空", NotesTests.toast());
        ((EditText) pic.findViewById(R.id.et_title)).setText("标题");
        ((EditText) pic.findViewById(R.id.et_content)).setText("");
        shadowOf(pic).clickMenuItem(R.id.action_publish);
        assertEquals("分享下你的旅程", NotesTests.toast());

        // The video screen checks in another order: title, then content, then the video.
        PublishNoteVideoActivity video = Robolectric.buildActivity(PublishNoteVideoActivity.class).setup().get();
        shadowOf(video).clickMenuItem(R.id.action_publish);
        assertEquals("标题不能为空", NotesTests.toast());
        ((EditText) video.findViewById(R.id.et_title)).setText("标题");
        shadowOf(video).clickMenuItem(R.id.action_publish);
        assertEquals("分享下你的旅程", NotesTests.toast());
        ((EditText) video.findViewById(R.id.et_content)).setText("内容");
        shadowOf(video).clickMenuItem(R.id.action_publish);
        assertEquals("请上传视频", NotesTests.toast());
        // cancelling the picker with no video chosen leaves the screen
        NotesTests.cancelPick(video);
        // Cancelling the picker with no video chosen finishes the screen.
        assertTrue(video.isFinishing());
    }
}
