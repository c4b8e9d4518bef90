/*
 * Holds the one login session for the SDK: on creation it reads a saved account bundle from
 * preferences or a file and, when online, requests a base API token. Login flows chain
 * asynchronous requests through RequestSender. initGuest gets an API token, then registers a new
 * guest, logs in with stored guest credentials, or exchanges a stored access token for an open id.
 * Each successful flow writes the session fields, and persistAccount saves the bundle as JSON to
 * both preferences and a file before notifying the listener. apiToken, accessToken and accountData
 * are static and shared by all callers, and the listener must be set before a flow starts to
 * receive its outcome.
 */
package com.evlato.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlato.sdk.account.AccountBundle;
import com.evlato.sdk.account.GuestAccount;
import com.evlato.sdk.account.UserAccount;
import com.evlato.sdk.browser.WebBrowsingActivity;
import com.evlato.sdk.model.AnonymousRequest;
import com.evlato.sdk.model.AuthRequest;
import com.evlato.sdk.model.OpenIdToken;
import com.evlato.sdk.model.TokenResponse;
import com.evlato.sdk.utils.Constants;
import com.evlato.sdk.utils.DeviceInfo;
import com.evlato.sdk.utils.FileUtils;
import com.evlato.sdk.utils.RequestManager;
import com.evlato.sdk.utils.SpHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedList;
import java.util.List;

public class AccountManager {

    /**
     * Created on the first getInstance call and reused for every later context.
     */
    private static AccountManager instance;
    /**
     * File name for the saved bundle; init prepends the package name and an underscore to the
     * value it holds, so "file" becomes "<package>_file" on the first run.
     */
    public static String storageKey = "file";
    private Context appContext;

    /**
     * Filled by requestApiToken responses and sent as "Api <token>" in the Authorization header of
     * the register and anonymous login calls; empty until a response arrives.
     */
    public static String apiToken = ""; //基础授权码

    /**
     * Replaced by the stored bundle in loadAccountData; its mode selects whether the guests or the
     * users list holds the active account, and index 0 of that list is treated as the current one.
     */
    public static AccountBundle accountData = new AccountBundle(); //加载账号信息
    /**
     * Static, so it is read and written without an instance; fetchOpenId sends it both in the body
     * and in the bearer header, and logout clears it to empty.
     */
    private static String accessToken; //openid授权码
    public String openId;
    private String accountName; //渠道账号
    private String accountSecret; //渠道密码
    /**
     * Numeric account type sent with requests; guest flows always set 1, while third-party
     * accounts take it from the stored UserAccount.
     */
    private int loginType;
    /**
     * persistAccount and refreshSession branch only on "guest" and "jinke"; any other value skips
     * their account-specific work.
     */
    private String accountType = "guest"; //账号类型

    /**
     * True only when the preference "single" equals "1"; then a failed open id lookup for a guest
     * logs in again anonymously instead of reporting failure.
     */
    public boolean singleLogin = false; //筛选是否是单机游戏
    /**
     * Only the first requestApiToken call sends request type 0 with the initialization event;
     * every later call sends type 1.
     */
    private boolean firstRequest = true; //筛选是否首次启动游戏
    /**
     * Set when a stored bundle was found at start or after persistAccount saves one;
     * openUserCenter relies on it before reading accountData.
     */
    public boolean hasStoredAccount = false; //加载本地账号信息

    private AccountListener listener;
    private Gson jsonConverter;
    private RequestSender requestSender;


    /**
     * Keeps the application context rather than the caller's, so the singleton never holds an
     * Activity.
     */
    private AccountManager(Context context) {
        appContext = context.getApplicationContext();
        requestSender = RequestSender.getInstance(appContext);
        init();
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) instance = new AccountManager(context);
        return instance;
    }

    /**
     * storageKey must be prefixed before loadAccountData reads the file; when offline the token
     * fetch is skipped and apiToken stays empty until a flow such as initGuest requests one.
     */
    private void init() {
        String singleLoginPref = SpHelper.getString(appContext, "single");
        singleLogin = singleLoginPref != null && singleLoginPref.equals("1");
        jsonConverter = new GsonBuilder().create();
        storageKey = DeviceInfo.getPackageName() + "_" + storageKey;
        loadAccountData();

        if (RequestManager.getInstance(appContext).isNetworkAvailable()) {
            fetchApiToken();
        }

    }

    /**
     * A nonempty stored string replaces accountData and sets accountType from its mode; otherwise
     * the default empty bundle and the "guest" type remain.
     */
    private void loadAccountData() {
        String token = loadStoredToken();

        if (!TextUtils.isEmpty(token)) {
            hasStoredAccount = true;
            accountData = jsonConverter.fromJson(token, AccountBundle.class);
            accountType = accountData.getMode();

        } else {
            hasStoredAccount = false;
        }
    }


    /**
     * With a stored access token it validates it through fetchOpenId, which opens the user center
     * only if that lookup fails; with no stored account, no token, or a mode other than "guest" or
     * "jinke", it opens the page directly.
     */
    public void openUserCenter(Activity activity) {
        if (hasStoredAccount) {
            String accessToken = "";
            // Reads index 0 of the list for the mode, so that list must be nonempty; the "jinke"
            // branch leaves accountType as loaded.
            if (accountData.getMode().equals("guest")) {
                accountType = "guest";
                GuestAccount account = accountData.getGuests().get(0);
                accessToken = account.getAccessToken();
                setAccountName(account.getAnonymousName());
                setAccountSecret(account.getAnonymousPassword());
                setLoginType(1);
            } else if (accountData.getMode().equals("jinke")) {
                UserAccount account = accountData.getUsers().get(0);
                accessToken = account.getAccessToken();
                setAccountName(account.getAccountName());
                setLoginType(account.getAccountType());
            }
            if (!TextUtils.isEmpty(accessToken)) {
                setAccessToken(accessToken);
                fetchOpenId(activity);
            } else {
                String url = "https://static.sdk-service.example/usercenter/index.html";
                openWebPage(activity, url);
            }
        } else {
            String url = "https://static.sdk-service.example/usercenter/index.html";
            openWebPage(activity, url);
        }

    }

    /**
     * The address travels under the extras key "webUrl" for WebBrowsingActivity.
     */
    public void openWebPage(Activity activity, String url) {
        Bundle extras = new Bundle();
        extras.putString("webUrl", url);
        WebBrowsingActivity.start(activity, extras);
    }

    /**
     * Errors are ignored, so apiToken keeps its previous value, which may still be empty.
     */
    public void fetchApiToken() {
        requestApiToken(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                TokenResponse apiTokenResponse = jsonConverter.fromJson(response, TokenResponse.class);
                apiToken = apiTokenResponse.getApiToken();
            }

            @Override
            public void onError(String error, int statusCode) {

            }
        });
    }


    /**
     * firstRequest flips to false before the request is sent, so a failed first call is never
     * repeated as type 0.
     */
    public void requestApiToken(ResponseCallback callback) {
        AuthRequest request = new AuthRequest();
        request.setRequestType(firstRequest ? 0 : 1);
        if (firstRequest) {
            request.setEventName("app_initialization");
            request.setEventId(113);
        }
        // Client time in whole seconds; integer division drops the milliseconds, e.g. 12999 ms
        // gives 12.
        request.setEventTimeClient(System.currentTimeMillis() / 1000);
        firstRequest = false;
        String params = jsonConverter.toJson(request);

        ApiRequest apiRequest = new ApiRequest.Builder("https://api.sdk-service.example/v1/get_api_token")
                .setMethod(Constants.httpGet)
                .setBody(params)
                .build();
        requestSender.send(apiRequest, callback);
    }

    /**
     * Always fetches a fresh API token first, because register and anonymous login send it in
     * their header. No stored guest leads to registerAnonymous; a stored guest with an access
     * token leads to fetchOpenId with no activity, so a failed lookup opens no page; a stored
     * guest without a token logs in with the stored name and password. A token error reports
     * onLoginFailed.
     */
    public void initGuest() {
        setAccountType("guest");
        setLoginType(1);

        requestApiToken(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                TokenResponse apiTokenResponse = jsonConverter.fromJson(response, TokenResponse.class);
                apiToken = apiTokenResponse.getApiToken();
                accountType = "guest";
                // A null or empty guest list both count as having no guest, e.g. a first launch
                // with no saved bundle.
                if (accountData.getGuests() == null || accountData.getGuests().size() == 0) {
                    registerAnonymous();
                } else {
                    GuestAccount account = accountData.getGuests().get(0);
                    setAccountName(account.getAnonymousName());
                    setAccountSecret(account.getAnonymousPassword());
                    if (!TextUtils.isEmpty(account.getAccessToken())) {
                        setAccessToken(account.getAccessToken());
                        fetchOpenId(null);
                    } else {
                        loginAnonymous();
                    }
                }
            }

            @Override
            public void onError(String error, int statusCode) {
                if (listener != null) listener.onLoginFailed();
            }
        });
    }

    /**
     * The response carries name, password, access token and open id; all become the session, and
     * persistAccount saves them and reports onLoginSuccess.
     */
    public void registerAnonymous() {
        AuthRequest request = new AuthRequest();
        request.setAccountType(1);
        request.setEventName("register_official");
        request.setEventId(101);
        request.setEventTimeClient(System.currentTimeMillis() / 1000);

        String params = jsonConverter.toJson(request);

        ApiRequest apiRequest = new ApiRequest.Builder("https://api.sdk-service.example/v1/register_anonymous")
                .setMethod(Constants.httpPost)
                .addHeader("Authorization", "Api " + apiToken)
                .setBody(params)
                .build();
        requestSender.sendRetry(apiRequest, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                GuestAccount anonymousResponse = jsonConverter.fromJson(response, GuestAccount.class);
                setAccountInfo("guest", 1, anonymousResponse.getAnonymousName(), anonymousResponse.getAnonymousPassword(), anonymousResponse.getAccessToken(), anonymousResponse.getOpenId());
                persistAccount();
            }

            @Override
            public void onError(String error, int statusCode) {
                if (listener != null) listener.onLoginFailed();
            }
        });
    }

    /**
     * Sends the name and password already set on the manager, so callers set them first, as
     * initGuest does. On success it keeps the credentials from the first stored guest and takes
     * the new access token and open id from the response.
     */
    public void loginAnonymous() {
        AnonymousRequest request = new AnonymousRequest();
        request.setAnonymousName(getAccountName());
        request.setAnonymousPassword(getAccountSecret());
        request.setAccountType(1);
        request.setEventName("login_official");
        request.setEventId(102);
        request.setEventTimeClient(System.currentTimeMillis() / 1000);
        String params = jsonConverter.toJson(request);

        ApiRequest apiRequest = new ApiRequest.Builder("https://api.sdk-service.example/v1/login_anonymous")
                .addHeader("Authorization", "Api " + apiToken)
                .setMethod(Constants.httpPost)
                .setBody(params)
                .build();
        requestSender.sendQueued(apiRequest, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                OpenIdToken openIdResponse = jsonConverter.fromJson(response, OpenIdToken.class);
                // Requires at least one stored guest; resetGuestAccount leaves exactly one entry,
                // which satisfies this.
                GuestAccount account = accountData.getGuests().get(0);
                setAccountInfo("guest", 1, account.getAnonymousName(), account.getAnonymousPassword(), openIdResponse.getAccessToken(), openIdResponse.getOpenId());
                persistAccount();
            }

            @Override
            public void onError(String error, int statusCode) {
                if (listener != null) listener.onLoginFailed();
            }
        });
    }

    /**
     * Exchanges the current access token for an open id. Success keeps every other session field,
     * replaces only the open id and notifies onLoginSuccess without persisting. Failure in
     * single-login guest mode clears the stored guest token and logs in again; otherwise it clears
     * the session, reports onLoginFailed, and opens the user center when an activity was given.
     */
    public void fetchOpenId(final Activity activity) {
        AuthRequest request = new AuthRequest();
        request.setAccessToken(getAccessToken());
        request.setAccountType(getLoginType());
        request.setEventName("login_official");
        request.setEventId(102);
        request.setEventTimeClient(System.currentTimeMillis() / 1000);
        String params = jsonConverter.toJson(request);

        ApiRequest openIdRequest = new ApiRequest.Builder("https://api.sdk-service.example/v1/get_open_id")
                .addHeader("Authorization", "Bearer  " + getAccessToken())
                .setBody(params)
                .setMethod(Constants.httpPost)
                .build();
        requestSender.sendImmediate(openIdRequest, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                OpenIdToken openIdResponse = jsonConverter.fromJson(response, OpenIdToken.class);
                setAccountInfo(getAccountType(), getLoginType(), getAccountName(), getAccountSecret(), getAccessToken(), openIdResponse.getOpenId());
                if (listener != null) {
                    listener.onLoginSuccess(accountType, getOpenId());
                }

            }

            @Override
            public void onError(String error, int statusCode) {

                // The in-memory name and password survive resetGuestAccount, so loginAnonymous
                // still sends the same guest credentials.
                if (singleLogin && accountType.equals("guest")) {
                    resetGuestAccount();
                    loginAnonymous();
                } else {
                    refreshSession();
                    if (activity != null) {
                        String url = "https://static.sdk-service.example/usercenter/index.html";
                        openWebPage(activity, url);
                    }
                }

            }
        });
    }

    /**
     * The preferences copy wins; the file under storageKey is read only when preferences hold an
     * empty value.
     */
    public String loadStoredToken() {
        String value = SpHelper.getString(appContext, "oauth");
        if (TextUtils.isEmpty(value)) {
            return FileUtils.readFile(storageKey);
        }
        return value;
    }

    /**
     * Guest mode replaces the guest list with one entry built from the current fields, without the
     * open id. Third-party mode puts the current account at index 0, first removing an entry with
     * the same name, e.g. users [A, B] logging in as B give [B, A]. Other accountType values
     * rewrite the unchanged bundle. Both stores are written before onLoginSuccess fires.
     */
    public void persistAccount() {
        hasStoredAccount = true;
        if (accountType.equals("guest")) {

            List<GuestAccount> guestAccountData = new LinkedList<>();
            GuestAccount account = new GuestAccount();
            account.setAccessToken(getAccessToken());
            account.setAnonymousName(getAccountName());
            account.setAnonymousPassword(getAccountSecret());
            guestAccountData.add(account);
            accountData.setGuests(guestAccountData);
            accountData.setMode("guest");

        } else if (accountType.equals("jinke")) {
            accountData.setMode("jinke");
            List<UserAccount> userAccountData = accountData.getUsers();
            if (userAccountData == null || userAccountData.size() <= 0) {
                userAccountData = new LinkedList<>();
                userAccountData.add(0, createThirdPartyAccount());
            } else {
                removeThirdPartyAccount(getAccountName());
                userAccountData.add(0, createThirdPartyAccount());
            }
            accountData.setUsers(userAccountData);
        }
        // Both stores get the same JSON, so loadStoredToken finds the bundle in either one.
        String accountStr = jsonConverter.toJson(accountData);
        SpHelper.putString(appContext, "oauth", accountStr);
        FileUtils.writeFile(storageKey, accountStr);
        if (listener != null) listener.onLoginSuccess(accountType, getOpenId());

    }


    /**
     * Clears the stored access token for the current account type and always reports
     * onLoginFailed, even when accountType is neither known value.
     */
    public void refreshSession() {
        if (accountType.equals("jinke")) logoutThirdParty();
        else if (accountType.equals("guest")) resetGuestAccount();
        if (listener != null) listener.onLoginFailed();
    }

    /**
     * Clears the server id plus the in-memory access token and open id, keeping name and type.
     * Stored users with the current name get an empty token and a fresh use time; the bundle is
     * rewritten only when the user list is nonempty.
     */
    public void logoutThirdParty() {
        DeviceInfo.setServerId(null);
        setAccountInfo(getAccountType(), getLoginType(), getAccountName(), getAccountSecret(), "", "");
        List<UserAccount> userAccountData = accountData.getUsers();
        if (userAccountData != null && userAccountData.size() > 0) {
            for (UserAccount account : userAccountData) {
                if (account.getAccountName().equals(getAccountName())) {
                    account.setUseTime(System.currentTimeMillis());
                    account.setAccountName(getAccountName());
                    account.setAccessToken("");
                }

            }

            String accountStr = jsonConverter.toJson(accountData);
            SpHelper.putString(appContext, "oauth", accountStr);
            FileUtils.writeFile(storageKey, accountStr);
        }

    }

    /**
     * Removes only the first entry whose name matches and returns at once, so iteration never
     * continues over the list it just changed.
     */
    private boolean removeThirdPartyAccount(String accountName) {
        List<UserAccount> userAccountData = accountData.getUsers();
        if (userAccountData != null && userAccountData.size() > 0) {
            for (UserAccount account : userAccountData) {
                if (account.getAccountName().equals(accountName)) {
                    userAccountData.remove(account);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Overwrites all six session fields at once; callers pass the current getters for the values
     * they keep.
     */
    public void setAccountInfo(String accountType, int loginType, String accountName, String accountSecret, String accessToken, String openId) {
        setAccountType(accountType);
        setAccountName(accountName);
        setAccountSecret(accountSecret);
        setOpenId(openId);
        setAccessToken(accessToken);
        setLoginType(loginType);
    }

    /**
     * Keeps only the first guest's name and password and drops its access token, so a later
     * initGuest goes through loginAnonymous. Requires a nonempty guest list; it also clears the
     * server id and rewrites both stores.
     */
    public void resetGuestAccount() {
        DeviceInfo.setServerId(null);
        List<GuestAccount> guestAccountData = accountData.getGuests();
        GuestAccount account = new GuestAccount();
        account.setAnonymousName(guestAccountData.get(0).getAnonymousName());
        account.setAnonymousPassword(guestAccountData.get(0).getAnonymousPassword());
        accountData.getGuests().clear();
        accountData.getGuests().add(account);
        String accountStr = jsonConverter.toJson(accountData);
        SpHelper.putString(appContext, "oauth", accountStr);
        FileUtils.writeFile(storageKey, accountStr);
    }

    /**
     * Snapshots the current name, access token and login type, with the current time in
     * milliseconds as the use time.
     */
    private UserAccount createThirdPartyAccount() {
        UserAccount account = new UserAccount();
        account.setAccountName(getAccountName());
        account.setAccessToken(getAccessToken());
        account.setAccountType(getLoginType());
        account.setUseTime(System.currentTimeMillis());
        return account;
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null silences all
     * notifications.
     */
    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        AccountManager.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountSecret() {
        return accountSecret;
    }

    public void setAccountSecret(String accountSecret) {
        this.accountSecret = accountSecret;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
