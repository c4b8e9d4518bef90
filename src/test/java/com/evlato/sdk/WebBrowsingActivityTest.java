/*
 * Drives WebBrowsingActivity under Robolectric in two ways: it calls the methods the user-center
 * page would call through the JavaScript interface registered as "android", and it feeds the
 * WebViewClient's navigation and error callbacks directly. open() runs before every test and
 * resets the SDK with a fresh listener, so the events and finishing state a test checks come from
 * that test alone. After login, logout and close calls the tests idle the main looper before
 * asserting. The guest sign-in test instead blocks on the listener until an event arrives.
 */
package com.evlato.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlato.sdk.browser.WebBrowsingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** Job 12: the user-center screen; the test plays the page through the "android" interface. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowsingActivityTest {
    /**
     * Passed as the "webUrl" extra and expected back as the loaded URL; onlyUserCenterOriginLoads
     * accepts only this https host under /usercenter/, so the test URLs there must change along
     * with it.
     */
    private static final String URL = "https://static.sdk-service.example/usercenter/index.html";
    /**
     * JUnit builds a new test instance per test, so this listener and its events list start empty
     * each time; events are recorded as strings such as "success jinke a-id" or "failed".
     */
    private final TestSdk listener = new TestSdk();
    private WebBrowsingActivity activity;
    private WebView webView;
    private ProgressBar progress;

    @Before
    public void open() throws Exception {
        // Both resets happen before the activity is built, so the activity is created against a
        // freshly reset SDK that already reports to this listener.
        TestSdk.stub();
        TestSdk.restart(listener);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowsingActivity.class).putExtra("webUrl", URL);
        // setup() takes the activity through create, start and resume, so the WebView has its URL,
        // client and "android" interface before any test runs.
        activity = Robolectric.buildActivity(WebBrowsingActivity.class, intent).setup().get();
        // Relies on the layout order: the content view's first child holds the WebView at index 0
        // and the ProgressBar at index 1; reordering these views breaks the casts below.
        ViewGroup main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) main.getChildAt(0);
        progress = (ProgressBar) main.getChildAt(1);
    }

    private WebBrowsingActivity page() {
        // Robolectric returns the object added under the name "android", which the first test
        // checks is the activity itself.
        return (WebBrowsingActivity) shadowOf(webView).getJavascriptInterface("android");
    }

    private static JsonObject json(String text) {
        // Throws if the text is not a JSON object, which fails the test instead of returning null.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void pageLoginsAreStoredListedAndLoggedOut() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertSame(activity, page());

        // Two successes, one through login and one through onResigterSuccess, each carrying
        // account name, type, access token and open id as the page sends them.
        page().onLoginSuccess("{\"account_name\":\"alice\",\"account_type\":2,\"access_token\":\"a-tok\",\"open_id\":\"a-id\"}");
        page().onResigterSuccess("{\"account_name\":\"bob\",\"account_type\":2,\"access_token\":\"b-tok\",\"open_id\":\"b-id\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is finishing after the successes, yet the interface methods still answer
        // below because the test keeps its reference to the activity.
        assertTrue(activity.isFinishing());
        // Each success reports "success jinke " plus that account's open_id, in call order.
        assertEquals("[success jinke a-id, success jinke b-id]", listener.events.toString());
        JsonObject users = json(page().getUserlist());
        // The list is newest first: bob, stored last, is at index 0 and alice at index 1.
        assertEquals("bob", users.getAsJsonArray("users").get(0).getAsJsonObject().get("account_name").getAsString());
        assertEquals("alice", users.getAsJsonArray("users").get(1).getAsJsonObject().get("account_name").getAsString());
        // getUser_2 returns the account stored last, here bob with token "b-tok".
        JsonObject current = json(page().getUser_2());
        assertEquals("bob", current.get("account_name").getAsString());
        assertEquals("b-tok", current.get("access_token").getAsString());

        // Logout with an empty JSON object reports "failed" as the third event, and it blanks the
        // access tokens without removing the accounts, so bob is still first in the list.
        page().onLogoutSuccess("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", listener.events.get(2));
        assertEquals("", json(page().getUserlist()).getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString());
        assertEquals("", json(page().getUser_2()).get("access_token").getAsString());
    }

    @Test
    public void guestSignLogsInAndCloses() throws Exception {
        page().onGuestSign();
        // Waits for the listener rather than idling the looper, and fails the test if no event
        // arrives.
        listener.awaitEvents(1);
        // Guest success uses the prefix "success guest " followed by the guest's open id.
        assertTrue(listener.events.get(0).startsWith("success guest "));
        assertTrue(activity.isFinishing());
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // A dynamic proxy answers getUrl with the parsed URL, and every other method,
        // isForMainFrame included, with the mainFrame flag.
        return (WebResourceRequest) Proxy.newProxyInstance(WebBrowsingActivityTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    @Test
    public void loadErrorFinishes() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A finished load hides the progress bar and keeps the activity open.
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(activity.isFinishing());
        // a missing image leaves the page open
        client.onReceivedError(webView, request("https://static.sdk-service.example/usercenter/logo.png", false), null);
        client.onPageFinished(webView, URL);
        assertFalse(activity.isFinishing());
        // A main-frame failure, here a host lookup error, closes the activity; the test checks
        // this only after onPageFinished.
        client.onReceivedError(webView, request(URL, true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "no such host";
            }
        });
        client.onPageFinished(webView, URL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyUserCenterOriginLoads() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false lets the WebView load the page itself, which is allowed only for the same https
        // host under /usercenter/; true blocks it, as for another host or plain http.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://static.sdk-service.example/usercenter/register.html", true)));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://elsewhere.example/usercenter/index.html", true)));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://static.sdk-service.example/usercenter/index.html", true)));
    }

    @Test
    public void closeFinishes() {
        // close() comes through the page interface, and finishing is seen only after the main
        // looper is idled.
        page().close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
