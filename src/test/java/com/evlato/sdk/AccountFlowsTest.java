/*
 * Robolectric tests of the account flows against a local account service. Each test restarts the
 * SDK through TestSdk, so the singletons and static tokens start empty. It then drives
 * AccountManager and checks three things: the listener's recorded events, the account bundle
 * stored as JSON under the "oauth" preference, and the bodies the service received. TestSdk.await
 * runs the main looper so that callbacks posted there arrive before the assertions.
 */
package com.evlato.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.evlato.sdk.account.AccountBundle;
import com.evlato.sdk.api.AccountManager;
import com.evlato.sdk.api.ApiRequest;
import com.evlato.sdk.api.ResponseCallback;
import com.evlato.sdk.browser.WebBrowsingActivity;
import com.evlato.sdk.utils.RequestManager;
import com.evlato.sdk.utils.SpHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.AccountServiceStub;

/** Jobs 5 to 11: the account flows against the account-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    /**
     * A fresh service for each test instance. Its down flag and accounts steer the replies.
     */
    private final AccountServiceStub stub = TestSdk.stub();
    /**
     * Records every login outcome as "success <type> <openId>" or "failed", in order.
     */
    private final TestSdk listener = new TestSdk();

    private AccountBundle stored() {
        // Reads back what the manager persisted; null when nothing is stored under "oauth".
        return new Gson().fromJson(SpHelper.getString(RuntimeEnvironment.getApplication(), "oauth"), AccountBundle.class);
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AccountManager loggedInGuest() throws Exception {
        // Logs in as a guest and waits for the first listener event.
        AccountManager manager = TestSdk.restart(listener);
        manager.initGuest();
        listener.awaitEvents(1);
        return manager;
    }

    @Test
    public void startFetchesApiToken() throws Exception {
        TestSdk.restart(listener);
        // restart cleared the API token, so a non-empty value shows that starting alone fetched
        // it.
        TestSdk.await(() -> !AccountManager.apiToken.isEmpty());
        assertTrue(stub.issuedApiToken(AccountManager.apiToken));
        JsonObject body = stub.lastBody("get_api_token");
        assertEquals("app_initialization", body.get("event_name").getAsString());
        // The service must have received these event fields with the token request.
        assertEquals(113, body.get("event_id").getAsInt());
        assertEquals(0, body.get("request_type").getAsInt());
    }

    @Test
    public void guestRegistersThenChecksTokenThenLogsInByPassword() throws Exception {
        AccountManager manager = loggedInGuest();
        String openId = manager.getOpenId();
        assertNotNull(openId);
        assertEquals("success guest " + openId, listener.events.get(0));
        String name = stored().getGuests().get(0).getAnonymousName();
        String token = stored().getGuests().get(0).getAccessToken();
        assertEquals("guest", stored().getMode());

        // next start: the stored token is checked
        manager = TestSdk.restart(listener);
        assertTrue(manager.hasStoredAccount);
        manager.initGuest();
        listener.awaitEvents(2);
        assertEquals("success guest " + openId, listener.events.get(1));
        // An accepted token is kept, not replaced.
        assertEquals(token, stored().getGuests().get(0).getAccessToken());

        // logout keeps name and password, drops the token; the next login uses the password
        manager.refreshSession();
        // The failure is read without waiting, so refreshSession reports it before returning.
        assertEquals("failed", listener.events.get(2));
        assertNull(stored().getGuests().get(0).getAccessToken());
        assertEquals(name, stored().getGuests().get(0).getAnonymousName());
        manager = TestSdk.restart(listener);
        manager.initGuest();
        listener.awaitEvents(4);
        assertEquals("success guest " + openId, listener.events.get(3));
        // A password login issued a new token while keeping the same guest name and open ID.
        assertNotEquals(token, stored().getGuests().get(0).getAccessToken());
        assertEquals(name, stored().getGuests().get(0).getAnonymousName());
    }

    @Test
    public void userCenterChecksStoredAccountKeptInPreferencesOrFile() throws Exception {
        // Lets the manager write and later read its copy of the account in the external file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stub.addAccount("alice", "alice-token", "alice-open-id");
        AccountManager manager = TestSdk.restart(listener);
        manager.setAccountInfo("jinke", 2, "alice", null, "alice-token", "alice-open-id");
        manager.persistAccount();
        listener.events.clear();
        // preferences emptied: the external file restores the account
        SpHelper.putString(RuntimeEnvironment.getApplication(), "oauth", "");
        manager = TestSdk.restart(listener);
        assertTrue(manager.hasStoredAccount);
        assertEquals("jinke", manager.getAccountType());
        manager.openUserCenter(activity());
        listener.awaitEvents(1);
        assertEquals("success jinke alice-open-id", listener.events.get(0));
        assertEquals(2, manager.getLoginType());

        // logout clears the user's stored token
        manager.refreshSession();
        assertEquals("failed", listener.events.get(1));
        // For a named user, logout stores "", while a guest's token becomes null.
        assertEquals("", stored().getUsers().get(0).getAccessToken());
        assertEquals("alice", stored().getUsers().get(0).getAccountName());
    }

    @Test
    public void userCenterOpensScreenWithoutAccountOrOnRefusedToken() throws Exception {
        AccountManager manager = TestSdk.restart(listener);
        Activity activity = activity();
        manager.openUserCenter(activity);
        // With no stored account, the user center opens the web screen at once and reports no
        // event.
        assertWebScreen(shadowOf(activity).getNextStartedActivity());

        // The service never issued this token, so the check is refused.
        manager.setAccountInfo("jinke", 2, "bob", null, "never-issued", null);
        manager.persistAccount();
        listener.events.clear();
        manager.openUserCenter(activity);
        listener.awaitEvents(1);
        // Exactly one failure, and then the screen opens instead of a login.
        assertEquals(List.of("failed"), listener.events);
        assertEquals("", stored().getUsers().get(0).getAccessToken());
        assertWebScreen(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertWebScreen(Intent intent) {
        assertEquals(WebBrowsingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://static.sdk-service.example/usercenter/index.html", intent.getStringExtra("webUrl"));
    }

    @Test
    public void singleGameGuestLogsInAgainWhenTokenRefused() throws Exception {
        AccountManager manager = loggedInGuest();
        AccountManager.setAccessToken("never-issued");
        manager.persistAccount();
        // Setting "single" to "1" before the restart puts the next manager in single-game mode.
        SpHelper.putString(RuntimeEnvironment.getApplication(), "single", "1");
        listener.events.clear();
        manager = TestSdk.restart(listener);
        assertTrue(manager.singleLogin);
        manager.initGuest();
        listener.awaitEvents(1);
        assertTrue(listener.events.get(0).startsWith("success guest "));
        // In single-game mode a refused token leads to a new guest login rather than a failure.
        assertNotEquals("never-issued", stored().getGuests().get(0).getAccessToken());
    }

    @Test
    public void guestLoginFailuresReachListener() throws Exception {
        // service down: the api token request fails
        stub.down = true;
        AccountManager manager = TestSdk.restart(listener);
        try {
            manager.initGuest();
            listener.awaitEvents(1);
        } finally {
            stub.down = false;
        }
        // no api token yet: registration is refused
        manager.registerAnonymous();
        listener.awaitEvents(2);
        // a stored guest whose password the service does not know: login is refused
        manager.setAccountInfo("guest", 1, "ghost", "wrong", null, null);
        manager.persistAccount();
        manager.initGuest();
        listener.awaitEvents(4);
        // The whole event sequence in order: the failed token request, the refused registration,
        // then the two events from the stored guest with a bad password.
        assertEquals(List.of("failed", "failed", "success guest null", "failed"), listener.events);
        assertNull(AccountManager.getAccessToken());
    }

    @Test
    public void requestOutcomesReachCallbacksOnMainThread() throws Exception {
        // Requests sent directly, bypassing the account logic, to check how each kind of outcome
        // is delivered.
        RequestManager requests = RequestManager.getInstance(RuntimeEnvironment.getApplication());
        List<String> results = new CopyOnWriteArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " ok " + response.contains("\"code\":0"));
            }

            @Override
            public void onError(String error, int statusCode) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + statusCode + " " + error);
            }
        };
        String[] urls = {"v1/get_api_token", "v1/get_open_id", "other", "none"};
        for (String url : urls) {
            // Port 1 makes the connection fail, which must surface as status -1.
            String base = url.equals("none") ? "https://api.sdk-service.example:1/" : "https://api.sdk-service.example/";
            requests.request(new ApiRequest.Builder(base + url).setBody("{}").build(), callback);
            // One request at a time: wait for its single result, then remove it so the next loop
            // waits afresh.
            TestSdk.await(() -> results.size() == 1);
            String result = results.remove(0);
            // The leading "true" shows each callback ran on the main looper.
            assertTrue(result, result.startsWith("true "));
            if (url.equals(urls[0])) assertEquals("true ok true", result);
            if (url.equals(urls[1])) assertEquals("true 401 token refused", result);
            if (url.equals(urls[2])) assertTrue(result, result.startsWith("true 404 <h1>404 Not Found</h1>"));
            if (url.equals(urls[3])) assertTrue(result, result.startsWith("true -1 "));
        }
    }
}
