/*
 * Shows a full-screen translucent WebView for the URL passed in the starting intent, and lets the
 * page's JavaScript drive account flows through this activity, which is exposed to the page as
 * "android". start() launches the screen. onCreate builds the views and settings, then processUrl
 * loads the page. Bridge methods are called off the UI thread, so the ones that change state post
 * their work to the main looper and usually end with finish(). Login and register results arrive
 * as user JSON and are saved through AccountManager, while user lists and the current token go
 * back to the page as Gson JSON. The isError and isSuccess flags carry the main-frame load result
 * from onReceivedError to onPageFinished.
 */
package com.evlato.sdk.browser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evlato.sdk.BaseActivity;
import com.evlato.sdk.api.AccountManager;
import com.evlato.sdk.model.AccountRequest;
import com.evlato.sdk.model.UserListPayload;
import com.evlato.sdk.account.UserAccount;
import com.evlato.sdk.utils.DensityUtils;
import com.evlato.sdk.utils.LogUtils;
import com.evlato.sdk.utils.SpHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class WebBrowsingActivity extends BaseActivity {
    /**
     * Intent extra keys: start() callers put the page URL and title in the Bundle under these
     * names.
     */
    public final static String KEY_WEB_URL = "webUrl";
    public final static String KEY_WEB_TITLE = "webTitle";
    private WebView mWebView;
    private Activity mContext;
    private String mWebUrl;
    private ProgressBar mPb;
    /**
     * Set in onPageFinished when the main frame loaded without a reported error; cleared on a
     * main-frame error.
     */
    private  boolean isSuccess = false;
    /**
     * Raised by a main-frame error and read and reset in onPageFinished, so each load starts
     * unflagged.
     */
    private  boolean isError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A translucent window format, together with the transparent layout and WebView
        // backgrounds, lets the page draw over whatever lies beneath.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Hardware acceleration is requested at window level; any exception is printed and
            // setup goes on.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    public void init() {
        initWebView();
        // Must run after initWebView: it needs mWebView, and it sets mWebUrl, which
        // shouldOverrideUrlLoading compares against.
        processUrl();
    }

    private void initWebView() {
        FrameLayout main = new FrameLayout(mContext);
        main.setBackgroundColor(Color.TRANSPARENT);
        main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mWebView = new WebView(mContext);
        // WRAP_CONTENT width with centre gravity lets the page size itself horizontally and stay
        // centred, at full height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        main.addView(mWebView, lp);

        // A 30dp spinner centred over the WebView stays visible until onPageFinished hides it.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                DensityUtils.dpToPx(mContext, 30.0F),
                DensityUtils.dpToPx(mContext, 30.0F));
        mPb = new ProgressBar(mContext);
        lp2.gravity = Gravity.CENTER;
        main.addView(mPb, lp2);
        setContentView(main);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // 获取WebView的设置对象
        WebSettings settings = mWebView.getSettings();
        // 设置WebView是否支持Js脚本，如果是false，js代码不会被执行
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 设置WebView的缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // All three console levels go to Log.e under separate tags, and returning true marks each
        // message as handled.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.e("JS-Error", consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + "):" + consoleMessage.message());
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                    Log.e("JS-Warn", consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + "):" + consoleMessage.message());
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG) {
                    Log.e("JS-Log", consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + "):" + consoleMessage.message());
                }
                return true;
            }
        });
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every @JavascriptInterface method of this activity becomes callable from page script as
        // android.<method>.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only pages of the user center's own origin load here, where the "android" bridge is.
                Uri page = Uri.parse(mWebUrl);
                // Returning true keeps the WebView from loading the request, so a link whose
                // scheme or authority differs from mWebUrl's is not opened here.
                return !TextUtils.equals(request.getUrl().getScheme(), page.getScheme())
                        || !TextUtils.equals(request.getUrl().getAuthority(), page.getAuthority());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A main-frame error reported before the page finishes closes the activity.
                // Otherwise the load counts as a success.
                if (!isError) {
                    isSuccess = true;
                } else {
                    finish();
                }
                if (mPb != null) {
                    mPb.setVisibility(View.GONE);
                }
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count, so a failed image or script inside the page does
                // not close the screen.
                if (request.isForMainFrame()) {
                    isError = true;
                    isSuccess = false;
                }
            }
        });
    }

    private void processUrl() {
        // If the extra is missing this is null, and both the load and the origin check in
        // shouldOverrideUrlLoading receive null.
        mWebUrl = getIntent().getStringExtra(KEY_WEB_URL);
        mWebView.loadUrl(mWebUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The back key only logs, because super is not called, so the screen closes only through a
        // bridge call or a page error.
        LogUtils.i("onBackPressed");
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped, its script disabled and its history cleared before destroy, so
        // no page script runs while the activity is torn down.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    public static void start(Context context, Bundle bundle) {
        // A non-empty string stored under key "0" is taken as a class name in this app's package
        // and started instead of this class, with the same extras.
        String activity = SpHelper.getString(context, "0");
        if (TextUtils.isEmpty(activity)) {
            Intent intent = new Intent(context, WebBrowsingActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            ComponentName componentName = new ComponentName(context.getPackageName(), activity);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setComponent(componentName);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the title extra, or null when the caller supplied none.
     */
    public String getWebTitle() {
        return getIntent().getStringExtra(KEY_WEB_TITLE);
    }

    @JavascriptInterface
    public String getUserlist() {
        return getUsersMessage();
    }

    @JavascriptInterface
    public void onGuestSign() {
        // JavaScript bridge calls run on a WebView background thread, so account work and finish()
        // are posted to the main thread.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The guest account is set up before the screen closes.
                AccountManager.getInstance(WebBrowsingActivity.this).initGuest();
                finish();
            }
        });
    }


    @JavascriptInterface
    public void onResigterSuccess(final String userJson) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setUser(userJson);
                finish();
            }
        });
    }


    @JavascriptInterface
    public void onLoginSuccess(final String userJson) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setUser(userJson);
                finish();
            }
        });
    }

    @JavascriptInterface
    public void onLogoutSuccess(String logoutData) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("onLogoutSuccess");
                AccountManager.getInstance(WebBrowsingActivity.this).refreshSession();
            }
        });
    }

    @JavascriptInterface
    public String getHost() {
        return "https://api.tracking.example";
    }

    @JavascriptInterface
    public String getUser_2() {
        AccountRequest payload = new AccountRequest();
        payload.setAccountName(AccountManager.getInstance(this).getAccountName());
        payload.setAccessToken(AccountManager.getAccessToken());
        return new Gson().toJson(payload);
    }

    @JavascriptInterface
    public void close() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("close");
                finish();
            }
        });
    }

    public String getUsersMessage() {
        // With a null or empty list, users stays null and Gson leaves it out, so the JSON carries
        // only the CommonParams fields.
        List<UserAccount> account = AccountManager.accountData.getUsers();
        UserListPayload root = new UserListPayload();

        if (account != null && account.size() != 0) {
            root.setUsers(account);
        }
        return new Gson().toJson(root);
    }

    //添加用户
    public void setUser(String user) {
        UserAccount newAccount = new GsonBuilder().create().fromJson(user, UserAccount.class);
        AccountManager manager = AccountManager.getInstance(this);
        manager.setAccountInfo("jinke", newAccount.getAccountType(), newAccount.getAccountName(), manager.getAccountSecret(), newAccount.getAccessToken(), newAccount.getOpenId());
        // Persisted right after setAccountInfo so the stored account matches what was just set.
        manager.persistAccount();
    }

}
