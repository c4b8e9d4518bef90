/*
 * Test helper that records the account listener's outcomes as strings. It starts the account
 * service the tests use. It simulates a new process by clearing the SDK's singletons and static
 * account state through reflection. It also waits for asynchronous results by running the
 * Robolectric main looper until a condition holds or about 15 seconds pass.
 */
package com.evlato.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evlato.sdk.account.AccountBundle;
import com.evlato.sdk.api.AccountListener;
import com.evlato.sdk.api.AccountManager;
import com.evlato.sdk.config.SdkConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.AccountServiceStub;

/** Test helper: a new start of the SDK in the same test, and waiting on callbacks. */
public final class TestSdk implements AccountListener {
    /**
     * A thread-safe list, because callbacks may add to it while the test thread reads and clears
     * it.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    @Override
    public void onLoginSuccess(String accountType, String openId) {
        events.add("success " + accountType + " " + openId);
    }

    @Override
    public void onLoginFailed() {
        events.add("failed");
    }

    public static AccountServiceStub stub() {
        try {
            return AccountServiceStub.start();
        } catch (Exception e) {
            // Turns a startup failure into a test failure without every caller declaring the
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Drops the process-wide state but the config (read once; its values stay in preferences), as a new
     * process would, and starts the SDK as a game does. */
    public static AccountManager restart(TestSdk listener) throws Exception {
        // Each singleton is set to null so the next getInstance builds a new one, as in a fresh
        // process. A renamed field or class makes this throw.
        for (String[] f : new String[][]{{"api.AccountManager", "instance"}, {"api.RequestSender", "instance"},
                {"utils.RequestManager", "instance"}, {"storage.EventStore", "instance"}}) {
            Field field = Class.forName("com.evlato.sdk." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The static account state is reset as well, since clearing the instances alone would keep
        // the tokens and data.
        AccountManager.accountData = new AccountBundle();
        AccountManager.storageKey = "file";
        AccountManager.apiToken = "";
        AccountManager.setAccessToken(null);
        Application app = RuntimeEnvironment.getApplication();
        // Runs the config and SDK startup as a game would, reading the stored values again.
        SdkConfig.init(app);
        AccountManager manager = AccountManager.getInstance(app);
        // A null listener is allowed, for tests that do not watch events.
        manager.setListener(listener);
        return manager;
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 750 rounds with a 20 ms sleep each come to about 15 seconds.
        for (int i = 0; i < 750; i++) {
            // Runs the callbacks already posted to the main looper before checking, so results
            // delivered there become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public void awaitEvents(int count) throws InterruptedException {
        // Passes once at least count events are recorded, not exactly count.
        await(() -> events.size() >= count);
    }
}
