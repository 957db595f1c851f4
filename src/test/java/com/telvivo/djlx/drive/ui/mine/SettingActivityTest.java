/*
 * Robolectric tests of the settings screen and of switching between client and leader identity,
 * run against a stub backend started once for the class. dispatched runs any AppPageDispatch
 * method on a blank activity and returns the Intent it starts, so each screen gets the same extras
 * the app would pass. openSettings builds the settings screen that way and waits for its requests.
 * Tests check both the UI and the server's user JsonObject, and each test uses its own user with a
 * distinct phone number.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.AboutActivity;
import com.telvivo.djlx.drive.ui.activity.DialogLoginOutActivity;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.activity.ProtocolActivity;
import com.telvivo.djlx.drive.ui.navigation.NaviMerchantSwitchTest;
import com.telvivo.djlx.drive.ui.navigation.NaviTab1aFragment;
import com.telvivo.djlx.drive.ui.navigation.NaviTabTwo1Fragment;
import com.telvivo.djlx.drive.ui.navigation.NaviTabTwo3Fragment;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.addUser;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.click;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.clickText;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.logIn;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.text;
import static com.telvivo.stubserver.Store.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (push switch, about, agreements, hotline, log out, cancel account) and switching identity. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StartApp.startBackend();
    }

    /** The Intent an AppPageDispatch method starts, called from a running activity. */
    public static Intent dispatched(Consumer<Activity> begin) {
        // A fresh activity on each call, so its next started Intent is the one begin starts, or
        // null if it starts none.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        begin.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    static SettingActivity openSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                dispatched(AppPageDispatch::beginSettingActivity)).setup().get();
        // settle lets the screen's requests answer before tests read its views.
        StartApp.settle();
        return settings;
    }

    @Test
    public void pushSwitchAndLogOut() throws Exception {
        JsonObject user = addUser("13700000051", 1);
        // Push is switched on in the server row before log-in, so the checkbox starts checked.
        user.addProperty("isOpenPush", 1);
        logIn(user);
        // Kept so the test can check later that the server has dropped this session.
        String token = AccountUtil.getInstance().getToken();
        // The navigation screen is only created, not resumed, yet it must still answer the log-out
        // by starting the dialog.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class,
                dispatched(AppPageDispatch::beginNavigationActivity)).create().get();
        SettingActivity settings = openSettings();
        CheckBox push = settings.findViewById(R.id.ckb_push);
        assertTrue(push.isShown() && push.isChecked());
        push.performClick();
        StartApp.settle();
        // A single click sends the change, and the server row then holds 0.
        assertEquals(0, num(user, "isOpenPush"));

        click(settings, R.id.tv_login_out);
        // The log-out asks for confirmation before it does anything.
        assertTrue(clickText(settings.getWindow().getDecorView(), "确定"));
        StartApp.settle();
        // After log-out the old token no longer maps to any user on the server.
        assertNull(StubServer.get().store.userOf(token));
        assertTrue(settings.isFinishing());
        // the navigation screen answers the log-out with the dialog, which clears the account and leads to log-in
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(DialogLoginOutActivity.class.getName(), next.getComponent().getClassName());
        DialogLoginOutActivity out = Robolectric.buildActivity(DialogLoginOutActivity.class, next).setup().get();
        // The account is already cleared at the point the dialog is built.
        assertFalse(AccountUtil.getInstance().hasLogin());
        click(out, R.id.btn_ok);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    /** About, the agreements and the hotline come from the backend. */
    @Test
    public void aboutAgreementsAndHotline() throws Exception {
        logIn(addUser("13700000052", 1));
        // The hotline is put into AccountUtil before the screen opens, and the screen both shows
        // it and dials it.
        AccountUtil.getInstance().setPhoneHotLine("400-555-0188");
        SettingActivity settings = openSettings();
        click(settings, R.id.ll_about_us);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        StartApp.settle();
        // Only the opening words of the about text are checked.
        assertTrue(text(about, R.id.tv_about).startsWith("自驾游与好物商城"));

        ProtocolActivity privacy = Robolectric.buildActivity(ProtocolActivity.class,
                dispatched(AppPageDispatch::beginProtocolPrivacy)).setup().get();
        StartApp.settle();
        WebView web = privacy.findViewById(R.id.webView);
        // The privacy agreement is loaded into the WebView by URL, not passed in as inline HTML.
        assertEquals(StubServer.get().baseUrl + "baseInfo.html?type=3", shadowOf(web).getLastLoadedUrl());

        assertEquals("400-555-0188", text(settings, R.id.tv_phone_hot));
        click(settings, R.id.ll_account);
        // ll_account asks for confirmation, and btn_ok then starts the dialer with the number as a
        // tel: URI.
        click(settings, R.id.btn_ok);
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0188", dial.getDataString());
    }

    @Test
    public void cancelAccountDeletesIt() throws Exception {
        JsonObject user = addUser("13700000053", 1);
        logIn(user);
        SettingActivity settings = openSettings();
        // Cancelling the account also asks for confirmation; after it, the server removes the user
        // row and the screen finishes.
        click(settings, R.id.ll_feedback_logoff);
        assertTrue(clickText(settings.getWindow().getDecorView(), "确定"));
        StartApp.settle();
        assertTrue(settings.isFinishing());
        assertFalse(StubServer.get().store.table("users").contains(user));
    }

    /** A client who is also a leader switches to the leader's tabs, then back from the merchant mine tab. */
    @Test
    public void switchIdentityAndBack() throws Exception {
        // The user holds identities 1 and 2, so the switch row is shown, offering to switch to
        // leader.
        JsonObject user = addUser("13700000054", 1, 2);
        logIn(user);
        SettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_change_type).getVisibility());
        assertEquals("切换为领队", text(settings, R.id.tv_switch));
        click(settings, R.id.tv_switch);
        StartApp.settle();
        // Both the local account and the server row now hold type 2.
        assertEquals(2, AccountUtil.getInstance().getUserType());
        assertEquals(2, num(user, "userType"));
        // The switch starts a new navigation screen, which opens on the first merchant tab.
        NavigationActivity merchant = Robolectric.buildActivity(NavigationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(NaviTabTwo1Fragment.class, NaviMerchantSwitchTest.page(merchant).getClass());

        // The third merchant tab holds the switch back to a normal user.
        StartApp.tabBar(merchant).findViewById(R.id.rb_three).performClick();
        StartApp.settle();
        assertEquals(NaviTabTwo3Fragment.class, NaviMerchantSwitchTest.page(merchant).getClass());
        assertEquals("切换为普通用户", text(merchant, R.id.tv_change_type));
        click(merchant, R.id.tv_change_type);
        StartApp.settle();
        // Switching back restores type 1 both locally and on the server.
        assertEquals(1, AccountUtil.getInstance().getUserType());
        assertEquals(1, num(user, "userType"));
        // The client navigation screen opens on its first tab and has the fourth, Mine, tab
        // button.
        NavigationActivity client = Robolectric.buildActivity(NavigationActivity.class,
                shadowOf(merchant).getNextStartedActivity()).setup().get();
        assertEquals(NaviTab1aFragment.class, NaviMerchantSwitchTest.page(client).getClass());
        assertNotNull(StartApp.tabBar(client).findViewById(R.id.rb_four));
    }
}
