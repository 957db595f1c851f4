/*
 * Robolectric tests of the personal info screens for a client and for a partner, run against a
 * stub backend that is started once for the class. Each test adds its own user through
 * LoginActivityTest.addUser with a distinct phone number and logs in. It then builds the screen
 * from the Intent that an AppPageDispatch method starts, using SettingActivityTest.dispatched.
 * Saved values are checked on the user's JsonObject in the server's store, so str(user, ...) shows
 * what the backend wrote.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.copartner.PartnerPersonInfoActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.addUser;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.click;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.logIn;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.text;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.type;
import static com.telvivo.djlx.drive.ui.mine.SettingActivityTest.dispatched;
import static com.telvivo.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit the person info (avatar upload, nickname, gender, WeChat unbind), client and partner; the Mine tab shows it. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    /**
     * Runs once for the class, and there is no log-out between tests; each test logs in its own
     * new user instead.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        StartApp.startBackend();
    }

    @Test
    public void editNicknameAndAvatar() throws Exception {
        JsonObject user = addUser("13700000061", 1);
        // the identity's copy of the nickname, as registration makes it
        user.getAsJsonArray("userTypeList").get(0).getAsJsonObject().addProperty("nickname", "旅友0061");
        logIn(user);
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                dispatched(AppPageDispatch::beginPersonInfoActivity)).setup().get();
        // settle lets the user info load before the fields are read.
        StartApp.settle();
        assertEquals("旅友0061", text(info, R.id.et_nickname));
        assertEquals("女", text(info, R.id.tv_gender));

        type(info, R.id.et_nickname, "山间小鹿");
        // pickPicture waits through StartApp.awaitPick, so the picture is handled before submit is
        // pressed.
        pickPicture(info);
        click(info, R.id.btn_submit);
        // Saving is asynchronous, so the test waits for the page to finish before it reads the
        // toast and the server row.
        assertTrue(StartApp.waitFor(info::isFinishing, 5000));
        assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("山间小鹿", str(user, "nickname"));
        // the avatar is the uploaded file, served back by the backend
        String avatar = str(user, "avatar");
        assertTrue(avatar.startsWith(StubServer.get().baseUrl + "downloadFile.do?id="));
        // The upload id is the text after "id="; for example ...downloadFile.do?id=7 gives 7,
        // which must name a stored upload that has data.
        int id = Integer.parseInt(avatar.substring(avatar.indexOf("id=") + 3));
        assertTrue(StubServer.get().store.upload(id).data.length > 0);
        // the Mine tab shows the new nickname
        assertEquals("山间小鹿", MineTests.text(MineTests.openMine().findViewById(R.id.tv_name_tab)));
    }

    @Test
    public void unbindWechatAndNicknameCheck() throws Exception {
        JsonObject user = addUser("13700000062", 1);
        // A third-party account row tied to the user by userId, whose nickname the screen shows in
        // tv_wx.
        JsonObject three = new JsonObject();
        three.addProperty("type", 1);
        three.addProperty("threeId", "wx-info-1");
        three.addProperty("threeNickname", "小鹿的微信");
        three.addProperty("userId", Store.num(user, "userId"));
        Store db = StubServer.get().store;
        // Written under the Store's lock, like the other Store writes in these tests.
        synchronized (db) {
            db.insert("threeAccounts", "threeAccountId", three);
        }
        logIn(user);
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                dispatched(AppPageDispatch::beginPersonInfoActivity)).setup().get();
        StartApp.settle();
        assertEquals("小鹿的微信", text(info, R.id.tv_wx));
        // Tapping the bound account unbinds it: the server row's userId becomes 0 and the row
        // reads 未绑定.
        click(info, R.id.tv_wx);
        StartApp.settle();
        assertEquals(0, Store.num(three, "userId"));
        assertEquals("未绑定", text(info, R.id.tv_wx));

        // The toast is there right after the click, with no settle, and the page stays open.
        type(info, R.id.et_nickname, "");
        click(info, R.id.btn_submit);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }

    @Test
    public void partnerEditsNicknameAndGender() throws Exception {
        JsonObject user = addUser("13700000063", 3, 1);
        logIn(user);
        PartnerPersonInfoActivity info = Robolectric.buildActivity(PartnerPersonInfoActivity.class,
                dispatched(AppPageDispatch::beginPartnerPersonInfoActivity)).setup().get();
        StartApp.settle();
        assertEquals("旅友0063", text(info, R.id.et_nickname));
        type(info, R.id.et_nickname, "湖滨驿站");
        click(info, R.id.tv_gender);
        // The gender row opens a wheel dialog, which is the latest dialog shown.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheel.findViewById(R.id.wheel3d)).setValue(0);
        wheel.findViewById(R.id.submit).performClick();
        assertEquals("男", text(info, R.id.tv_gender));
        click(info, R.id.btn_submit);
        // settle lets the save request answer before the toast and the server row are checked.
        StartApp.settle();
        assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("湖滨驿站", str(user, "nickname"));
        assertEquals("男", str(user, "gender"));
    }

    /** The avatar row opens the system picker; a picture file (one of the backend's images) comes back. */
    public static void pickPicture(Activity page) throws Exception {
        // Tapping the avatar row must start a GET_CONTENT picker for a result.
        click(page, R.id.rl_head);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(page.getCacheDir(), "head.png");
        // The picked file holds the bytes of upload 15 in the backend's store, so it is a real
        // picture.
        Files.write(png.toPath(), StubServer.get().store.upload(15).data);
        // The picker is answered with RESULT_OK and a file Uri, the way a gallery returns a
        // choice.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        StartApp.awaitPick();
    }
}
