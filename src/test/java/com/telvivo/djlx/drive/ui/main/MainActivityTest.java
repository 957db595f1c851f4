package com.telvivo.djlx.drive.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.addUser;
import static com.telvivo.djlx.drive.ui.activity.LoginActivityTest.logIn;
import static com.telvivo.stubserver.Store.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start the app — privacy consent, guide pages on the first run, then the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; the same backend serves every test in it.
        StartApp.startBackend();
    }

    @Before
    public void setUp() {
        // Clears the cached account before each test; the link tests depend on which user, if any,
        // is logged in when MainActivity reads the link.
        AccountUtil.getInstance().clearUserCache();
    }

    /** A link from the H5 page carrying a user's token, user type and user id. */
    private static Intent h5Link(JsonObject user) {
        String token;
        // Holds the store's lock while creating the session, as the other helpers do when touching
        // the store.
        synchronized (StubServer.get().store) {
            token = StubServer.get().store.newSession(num(user, "userId"));
        }
        Uri uri = new Uri.Builder().scheme("djlx").authority("h5")
                .appendQueryParameter("token", token)
                .appendQueryParameter("userType", "" + num(user, "userType"))
                .appendQueryParameter("userId", "" + num(user, "userId")).build();
        // setClass points the view intent straight at MainActivity, so Robolectric builds that
        // activity with this link as its data.
        return new Intent(Intent.ACTION_VIEW, uri).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void linkLogsInWhenNoOneIsLoggedIn() {
        JsonObject user = addUser("13700000071", 1);
        Robolectric.buildActivity(MainActivity.class, h5Link(user)).setup();
        assertTrue(AccountUtil.getInstance().hasLogin());
        assertEquals(num(user, "userId"), AccountUtil.getInstance().getUserId());
        // The token the app saved must map to a user in the store, so it is a live session and not
        // only a stored string.
        assertNotNull(StubServer.get().store.userOf(AccountUtil.getInstance().getToken()));
    }

    @Test
    public void linkDoesNotReplaceTheCurrentLogin() {
        JsonObject mine = addUser("13700000072", 1);
        logIn(mine);
        String token = AccountUtil.getInstance().getToken();
        JsonObject other = addUser("13700000073", 2);
        Robolectric.buildActivity(MainActivity.class, h5Link(other)).setup();
        // Token, user id and user type (1, not the link's 2) all match the first login, so the
        // link was ignored.
        assertEquals(token, AccountUtil.getInstance().getToken());
        assertEquals(num(mine, "userId"), AccountUtil.getInstance().getUserId());
        assertEquals(1, AccountUtil.getInstance().getUserType());
    }

    @Test
    public void firstStartAgreesShowsGuideThenTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.ok_btn).performClick();
        assertTrue(AccountUtil.getInstance().isProtocolAgree());
        // Advances the main looper by 1300 ms so the delayed steps after consent run and the guide
        // pages appear.
        StartApp.idle(1300);
        ViewPager guide = main.findViewById(R.id.guide_viewpager);
        assertEquals(4, guide.getAdapter().getCount());
        // Jumps to the last of the four pages (index 3), where the start button is.
        guide.setCurrentItem(3, false);
        main.findViewById(R.id.btn_start).performClick();
        assertFalse(AccountUtil.getInstance().isFirstRun());
        // The next activity may start only after backend work, so the test waits up to 10 s for
        // it. Peek leaves the intent in place for the get on the next line.
        assertTrue(StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        // the hotline comes from the backend
        assertEquals("400-555-0188", AccountUtil.getInstance().getPhoneHotLine());

        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        RadioGroup tabs = StartApp.tabBar(nav);
        ViewPager pages = nav.findViewById(R.id.viewPager);
        assertEquals(4, pages.getAdapter().getCount());
        // rb_three is the third tab and is expected to show page index 2 of the ViewPager.
        tabs.findViewById(R.id.rb_three).performClick();
        assertEquals(R.id.rb_three, tabs.getCheckedRadioButtonId());
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void laterStartSkipsDialogAndGuide() throws Exception {
        AccountUtil.getInstance().setProtocolAgree(true);
        AccountUtil.getInstance().setFirstRun(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null latest dialog means no dialog was shown during this start.
        assertNull(ShadowDialog.getLatestDialog());
        StartApp.idle(1300);
        assertTrue(StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        // With consent and first run already set, MainActivity starts the next screen and finishes
        // itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusingPrivacyLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.cancel_btn).performClick();
        assertTrue(main.isFinishing());
        assertFalse(AccountUtil.getInstance().isProtocolAgree());
    }
}
