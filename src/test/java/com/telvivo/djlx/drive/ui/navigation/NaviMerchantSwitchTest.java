/*
 * Checks how leaders and partners are switched onto the merchant navigation and back. One test
 * logs a partner in from the log-in page reached through the log-out dialog and expects the
 * merchant pager and three tabs. The other opens the partner settings, where the push switch is
 * saved to the backend and logging out drops the server session and starts the client navigation
 * and the log-out dialog. The page helper finds which fragment a NavigationActivity is showing,
 * and NaviMerchantTabsTest and these tests use it.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.activity.DialogLoginOutActivity;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.copartner.PartnerSettingActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.addUser;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.click;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.clickText;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.logIn;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.text;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.type;
import static com.telvivo.djlx.drive.ui.mine.SettingActivityTest.dispatched;
import static com.telvivo.stubserver.Store.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaders and partners get the merchant navigation: logging in, the partner settings and their log-out. */
@RunWith(RobolectricTestRunner.class)
public class NaviMerchantSwitchTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is started once for the whole class rather than per test.
        StartApp.startBackend();
    }

    /** The page the navigation screen shows: the fragment at its pager's current item. */
    public static Fragment page(NavigationActivity nav) {
        // The pager's fragments live in a child fragment manager of a top-level fragment, so each
        // top-level fragment is searched.
        ViewPager pager = nav.findViewById(R.id.viewPager);
        for (Fragment host : nav.getSupportFragmentManager().getFragments()) {
            // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
            // form, so the current item's page can be found by tag. For example, a pager on item 2
            // gives a tag ending in ":2".
            Fragment page = host.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
            if (page != null) {
                return page;
            }
        }
        // Returns null when no top-level fragment holds a page for the current item.
        return null;
    }

    /** A partner who logs in on the log-in page (over the client navigation) gets the merchant tabs. */
    @Test
    public void partnerLogsInToTheMerchantTabs() throws Exception {
        // The cached user is cleared so the client navigation opens as if signed out.
        AccountUtil.getInstance().clearUserCache();
        addUser("13700000141", 3, 1);
        NavigationActivity client = Robolectric.buildActivity(NavigationActivity.class,
                dispatched(AppPageDispatch::beginNavigationActivity)).setup().get();
        DialogLoginOutActivity out = Robolectric.buildActivity(DialogLoginOutActivity.class).setup().get();
        click(out, R.id.btn_ok);
        // Tapping OK on the log-out dialog starts the log-in page, which is built from that
        // captured intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(out).getNextStartedActivity()).setup().get();
        type(login, R.id.et_phone, "13700000141");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_submit);
        assertTrue(StartApp.waitFor(login::isFinishing, 5000));
        // After log-in the account's user type is 3, which is what puts the merchant navigation in
        // place.
        assertEquals(3, AccountUtil.getInstance().getUserType());
        NavigationActivity merchant = Robolectric.buildActivity(NavigationActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        StartApp.settle();
        // The merchant navigation opens on NaviTabTwo1Fragment and shows a three-tab bar.
        assertEquals(NaviTabTwo1Fragment.class, page(merchant).getClass());
        assertEquals(3, StartApp.tabBar(merchant).getChildCount());
    }

    /** Settings for partners: the push switch is kept by the backend; logging out leads to the client tabs, then the log-out dialog. */
    @Test
    public void partnerSettingsPushAndLogOut() throws Exception {
        JsonObject user = addUser("13700000142", 3, 1);
        // Push is switched on in the user's store row before logging in, so the settings page
        // opens with the checkbox ticked.
        user.addProperty("isOpenPush", 1);
        logIn(user);
        // The token is read now so the test can check afterwards that the server dropped the
        // session.
        String token = AccountUtil.getInstance().getToken();
        NavigationActivity merchant = Robolectric.buildActivity(NavigationActivity.class,
                dispatched(AppPageDispatch::beginNavigationActivity)).setup().get();
        StartApp.tabBar(merchant).findViewById(R.id.rb_three).performClick();
        StartApp.settle();
        click(merchant, R.id.tv_xtsz);
        PartnerSettingActivity settings = Robolectric.buildActivity(PartnerSettingActivity.class,
                shadowOf(merchant).getNextStartedActivity()).setup().get();
        StartApp.settle();
        assertEquals("切换为普通用户", text(settings, R.id.tv_switch));
        CheckBox push = settings.findViewById(R.id.ckb_push);
        assertTrue(push.isShown() && push.isChecked());
        push.performClick();
        StartApp.settle();
        // The user object is the store's own row, so the unticked switch shows up here as
        // isOpenPush 0.
        assertEquals(0, num(user, "isOpenPush"));

        click(settings, R.id.tv_login_out);
        // clickText returns whether a view with that text was found and tapped. The log-out only
        // goes through after the confirm dialog.
        assertTrue(clickText(settings.getWindow().getDecorView(), "确定"));
        StartApp.settle();
        // The server no longer maps the old token to a user.
        assertNull(StubServer.get().store.userOf(token));
        // the client navigation first, then the log-out dialog over it
        Intent dialog = shadowOf(merchant).getNextStartedActivity();
        Intent next = shadowOf(merchant).getNextStartedActivity();
        assertEquals(DialogLoginOutActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        NavigationActivity client = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        // The client navigation built from that intent opens on the Home page, NaviTab1aFragment.
        assertEquals(NaviTab1aFragment.class, page(client).getClass());
        Robolectric.buildActivity(DialogLoginOutActivity.class, dialog).setup();
        // Once the log-out dialog has been set up, the app reports no login.
        assertFalse(AccountUtil.getInstance().hasLogin());
    }
}
