/*
 * Logs in a merchant user through merchantUser, starts NavigationActivity through the
 * beginNavigationMerchant dispatch and opens the person info editor from the third tab. It first
 * checks that an empty nickname is refused with a toast and the page stays open. It then changes
 * the nickname, gender and avatar, submits, and reads the saved values back from the user object.
 * Finally it pauses and resumes the navigation activity to see the new name on the tab.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.app.Dialog;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.TravelKit;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.click;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.text;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.type;
import static com.telvivo.djlx.drive.ui.mine.PersonInfoActivityTest.pickPicture;
import static com.telvivo.djlx.drive.ui.mine.SettingActivityTest.dispatched;
import static com.telvivo.djlx.drive.ui.navigation.NaviMerchantTabsTest.merchantUser;
import static com.telvivo.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A partner edits the person info from the merchant mine tab. */
@RunWith(RobolectricTestRunner.class)
public class PartnerPersonInfoTest {

    @Before
    public void setUp() throws Exception {
        TravelKit.fresh();
    }

    @Test
    public void editFromTheMineTab() throws Exception {
        // The assertions at the end read this same user object, so they see what the submit stored
        // for it.
        JsonObject user = merchantUser("13700000136", 3);
        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class,
                dispatched(AppPageDispatch::beginNavigationMerchant)).setup();
        StartApp.settle();
        StartApp.tabBar(nav.get()).findViewById(R.id.rb_three).performClick();
        StartApp.settle();
        click(nav.get(), R.id.tv_edit);
        PartnerPersonInfoActivity info = (PartnerPersonInfoActivity) TravelKit.next(nav.get());
        assertEquals("旅友0136", text(info, R.id.et_nickname));
        assertEquals("女", text(info, R.id.tv_gender));

        // An empty nickname must be stopped on the page: the toast appears and isFinishing stays
        // false.
        type(info, R.id.et_nickname, "");
        click(info, R.id.btn_submit);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        type(info, R.id.et_nickname, "湖滨驿站");
        click(info, R.id.tv_gender);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheel.findViewById(R.id.wheel3d)).setValue(0);
        wheel.findViewById(R.id.submit).performClick();
        // Supplies a picture, so the submit uploads an avatar that is later expected as a
        // downloadFile.do URL on the server's base URL.
        pickPicture(info);
        click(info, R.id.btn_submit);
        // The page finishes only after the save completes, so the test waits up to 5000 ms for
        // isFinishing instead of checking at once.
        assertTrue(StartApp.waitFor(info::isFinishing, 5000));
        assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("湖滨驿站", str(user, "nickname"));
        assertEquals("男", str(user, "gender"));
        String avatar = str(user, "avatar");
        assertTrue(avatar, avatar.startsWith(StubServer.get().baseUrl + "downloadFile.do?id="));

        // Pausing and resuming the navigation activity makes its mine tab show the new nickname in
        // tv_name_tab.
        nav.pause().resume();
        StartApp.settle();
        assertEquals("湖滨驿站", text(nav.get(), R.id.tv_name_tab));
    }
}
