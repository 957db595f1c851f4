package com.telvivo.djlx.drive;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the travel browsing tests: sign-in through the backend's store, screens opened from intents, views found by text. */
public class TravelKit {

    /**
     * Starts the backend, skips the privacy dialog and guide, and signs out. No service can be
     * bound: the push SDK, started by an earlier test's consent, binds one in the background and
     * fails on the nameless connection Robolectric would hand it.
     */
    public static void fresh() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException("no services here"));
        StartApp.startBackend();
        AccountUtil.getInstance().setProtocolAgree(true);
        AccountUtil.getInstance().setFirstRun(false);
        AccountUtil.getInstance().clearUserCache();
    }

    /** Signs the user in with a session made in the backend's store. */
    public static void login(int userId) {
        StubServer server = StubServer.get();
        String token;
        synchronized (server.store) {
            token = server.store.newSession(userId);
        }
        AccountUtil.getInstance().setToken(token, 1, userId);
    }

    /** Opens the screen the intent names, and lets its first replies arrive. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        StartApp.settle();
        return activity;
    }

    /** Opens the screen that the activity started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Opens the screen that the program's dispatch opens from the navigation screen. */
    public static Activity dispatch(java.util.function.Consumer<Activity> begin) throws Exception {
        Activity nav = Robolectric.buildActivity(com.telvivo.djlx.drive.ui.navigation.NavigationActivity.class).setup().get();
        begin.accept(nav);
        return next(nav);
    }

    /** The class name of the screen the activity started last (null if none). */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The fragment of the class shown in the activity, at any depth. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The texts of the shown text views under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The shown text view under the view whose text is the given one. */
    public static TextView withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
