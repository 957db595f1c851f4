package com.telvivo.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.main.MainActivity;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for the device (the app's host). Starts the backend stand-in on
 * 127.0.0.1, opens the launcher as a user does (privacy dialog, agree, guide pages, start), then
 * shows each tab of the navigation screen. Each step's texts and a picture of its window are
 * written under target/start/. Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        startBackend();
        OUT.mkdirs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("1-privacy", main, privacy);
        privacy.findViewById(R.id.ok_btn).performClick();
        idle(1300);
        ViewPager guide = main.findViewById(R.id.guide_viewpager);
        show("2-guide", main, null);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        idle(500);
        show("3-guide-last", main, null);
        main.findViewById(R.id.btn_start).performClick();
        Intent next = waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000)
                ? shadowOf(main).getNextStartedActivity() : null;
        if (next == null) {
            throw new IllegalStateException("the launcher opened no screen");
        }
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        int[] tabs = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four};
        String[] names = {"4-home", "5-club", "6-mall", "7-mine"};
        View group = tabBar(nav);
        for (int i = 0; i < tabs.length; i++) {
            group.findViewById(tabs[i]).performClick();
            settle();
            show(names[i], nav, null);
        }
        System.out.println("[start] screens written to " + OUT.getAbsolutePath());
    }

    /** Starts the backend stand-in in this JVM and points the app at it (read by MyApplication). */
    public static String startBackend() throws IOException {
        String url = StubServer.start();
        System.setProperty("drive.base_url", url);
        return url;
    }

    /** The navigation screen's tab bar (its pages hold views with the same ids, so it is looked up beside the pager). */
    public static RadioGroup tabBar(Activity nav) {
        View pages = nav.findViewById(R.id.viewPager);
        ViewGroup parent = (ViewGroup) pages.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View group = parent.getChildAt(i) == pages ? null : parent.getChildAt(i).findViewById(R.id.group);
            if (group != null) {
                return (RadioGroup) group;
            }
        }
        return null;
    }

    /** Runs the main looper for the given time, as the device's clock would pass. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets replies from the backend arrive (they land on the main looper) until the looper is quiet. */
    public static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 10 && i < 400; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(25);
        }
    }

    /** Pulls the list's refresh while the backend refuses the path, then puts the path's handler back. */
    public static void refreshWhileRefused(RefreshRecyclerView list, String path) throws InterruptedException {
        StubServer.Handler handler = StubServer.get().route(path);
        StubServer.get().on(path, r -> {
            throw new StubServer.Refused(500, "服务繁忙");
        });
        try {
            list.showSwipeRefresh();
            settle();
        } finally {
            StubServer.get().on(path, handler);
        }
    }

    /** Waits for the picker's copying thread (PhotoPickUtil), then runs its reply on the main looper. */
    public static void awaitPick() throws InterruptedException {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "PhotoPickUtil".equals(t.getName())), 5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; false if it didn't within the time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** Writes what the window shows: its visible texts and a picture, with the dialog over it if one is given. */
    private static void show(String name, Activity activity, Dialog dialog) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            texts.append("-- dialog --\n");
            collectTexts(top, texts);
            canvas.drawColor(0x66000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (OutputStream out = new FileOutputStream(new File(OUT, name + ".txt"))) {
            out.write(texts.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
