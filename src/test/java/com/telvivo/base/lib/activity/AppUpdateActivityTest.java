/*
 * Robolectric tests that drive the update check against the stub backend. setUp starts the backend
 * and saves its published "version" setting, and tearDown puts it back. It also marks the protocol
 * agreed and the first run done. Each test publishes version 11 through publish, starts
 * MainActivity, waits for the offer dialog and accepts it. It then builds AppUpdateActivity from
 * the intent MainActivity started and checks where the download leads. Every access to the store
 * holds the store's monitor, as the other store users in these tests do.
 */
package com.telvivo.base.lib.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvivo.base.lib.Keys;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.ui.main.MainActivity;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.Store;
import com.telvivo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check: a newer version on the backend is offered at start, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {

    /**
     * MIME type of the uploaded file. The installer's intent filter uses it, and the install
     * intent must carry it.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private Store db;
    private String baseUrl;
    /**
     * The setting as it was before the test, restored in tearDown.
     */
    private JsonElement published;

    @Before
    public void setUp() throws Exception {
        baseUrl = StartApp.startBackend();
        db = StubServer.get().store;
        published = db.settings().get("version");
        // Agreement and a finished first run skip the privacy dialog and guide, so the start goes
        // straight on to the update check.
        AccountUtil.getInstance().setProtocolAgree(true);
        AccountUtil.getInstance().setFirstRun(false);
    }

    @After
    public void tearDown() {
        synchronized (db) {
            db.settings().add("version", published);
        }
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "a newer build of the app".getBytes(StandardCharsets.UTF_8);
        int id;
        synchronized (db) {
            // The upload's id is what the download URL below refers to.
            id = db.addUpload("drive-1.3.0.apk", APK, apk).id;
        }
        // forceVersion 0 is below the published version 11, so the offer is optional.
        publish(0, baseUrl + "downloadFile.do?id=" + id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog offer = offer();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work started by the click run before the started activities are read.
        StartApp.idle(10);
        // not forced: the start goes on to the tabs as well
        assertEquals(NavigationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity hands out started intents in order, so the update screen's intent
        // comes after the navigation one.
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());

        // the device's package installer
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        // The package manager starts with no installer, so an activity and an ACTION_VIEW filter
        // for the APK type are registered for the install intent to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(APK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, filter);

        AppUpdateActivity screen = Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get();
        // The download runs in the background, so this polls up to 5000 ms.
        // peekNextStartedActivity leaves the intent in place for the next line.
        assertTrue(StartApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        assertEquals("com.telvivo.djlx.drive.libbase.fileProvider", install.getData().getAuthority());
        // the provider's path apk_upgrade/ is the app's external files folder apkUpgrade/
        assertEquals("apk_upgrade", install.getData().getPathSegments().get(0));
        // The file name is the URI's last segment inside the external "apkUpgrade" folder, and its
        // bytes must equal those uploaded.
        File saved = new File(screen.getExternalFilesDir("apkUpgrade"), install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // Once the installer is started, the update screen finishes.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoLaterAndAFailedDownloadCloses() throws Exception {
        // forceVersion 11 equals the published version, which makes the update forced. The id is
        // one for which the test expects the download to fail with 404.
        publish(11, baseUrl + "downloadFile.do?id=99999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog offer = offer();
        // A forced offer hides the "later" button.
        assertNotEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle(10);
        Intent update = shadowOf(main).getNextStartedActivity();
        // The download URL reaches AppUpdateActivity as the KEY_URL extra.
        assertEquals(baseUrl + "downloadFile.do?id=99999", update.getStringExtra(Keys.ParamKey.KEY_URL));
        // With a forced update the start does not go on to the navigation screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        AppUpdateActivity screen = Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get();
        // The failed download closes the screen within 5000 ms. The toast is expected to name the
        // 404 status.
        assertTrue(StartApp.waitFor(screen::isFinishing, 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
    }

    /** The backend publishes version 11 (this build is 10). */
    private void publish(int forceVersion, String url) {
        // The JSON fields below form the version record the backend serves.
        JsonObject vo = new JsonObject();
        vo.addProperty("version", 11);
        vo.addProperty("forceVersion", forceVersion);
        vo.addProperty("url", url);
        vo.addProperty("updateInfo", "1. 新增云店合伙人\n2. 修复已知问题");
        synchronized (db) {
            db.settings().add("version", vo);
        }
    }

    /** The update offer shown once the start's delay has passed. */
    private static AlertDialog offer() throws Exception {
        // 1300 ms passes the start's delay before the dialog is polled for, for up to 5000 ms.
        StartApp.idle(1300);
        assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        return offer;
    }
}
