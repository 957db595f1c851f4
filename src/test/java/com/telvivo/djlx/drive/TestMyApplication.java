package com.telvivo.djlx.drive;

import android.content.ComponentName;

import com.telvivo.host.StartApp;
import com.telvivo.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric takes this class in place of MyApplication in every test: the backend stand-in is
 * started, and the app pointed at it, before the application reads its backend setting; the
 * previous test's late replies are dropped, and its screens no longer hear events.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        try {
            StartApp.startBackend();
            // replies to the previous test's requests still on their way would land in this test's main looper,
            // calling into that test's screens: let them arrive, then drop them
            StubServer.get().awaitQuiet(150);
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowPausedLooper.resetLoopers();
        // earlier tests' screens are never destroyed, so their subscriptions would still answer this test's
        // events (an order change reloading an old list whose reply lands after the test): end them
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object old : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(old);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Umeng's ACCS, once PushHelper.init ran in this JVM, binds its channel services (not on this host) from its
        // own threads. Robolectric answers a bind with no component name, which ACCS can't take, and calls
        // onServiceDisconnected on unbind, where ACCS unbinds again: answer with a name and no disconnect
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName("com.taobao.accs", "unbound"), null);
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Replies to a test's last requests (a second tab still loading when its checks are done) must reach the main
     * looper before Robolectric clears it: one posted after that runs while the next test is being set up, before
     * onCreate, and lays out a screen of the ended test
     */
    @Override
    public void afterTest(Method method) {
        try {
            StubServer.get().awaitQuiet(150);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
