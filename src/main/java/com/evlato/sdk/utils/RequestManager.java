/*
 * Runs JSON HTTP requests on a shared pool of three background threads and reports each result on
 * the main thread. getInstance builds one instance from the first context it gets and keeps only
 * that context's application context; later contexts are ignored. request() sends the call, reads
 * the body and parses it as ApiResponse with Gson, then routes it to notifySuccess or
 * notifyFailure, which post to the main looper so callbacks may touch views.
 */
package com.evlato.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.evlato.sdk.api.ApiRequest;
import com.evlato.sdk.api.ResponseCallback;
import com.evlato.sdk.model.ApiResponse;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private static volatile RequestManager instance = null;
    public static RequestManager getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }

        return instance;
    }

    private static Context appContext;
    private RequestManager(Context context)
    {
        // Keeps the application context so the singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        // At most three requests run at once, and any more wait in the pool's queue.
        executor = Executors.newFixedThreadPool(3);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isNetworkAvailable() {
        if (appContext != null) {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            // Returns false without a context or when there is no active network.
            return info != null && info.isAvailable();
        }

        return false;
    }

    public void request(final ApiRequest request, final ResponseCallback callback)
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = request.getUrl();
                    urlConnection = (HttpURLConnection)url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod(request.getMethod());
                    urlConnection.setUseCaches(false);
                    // The connect timeout is 50 s and the read timeout 10 s; either expiry throws
                    // and is reported by the catch below with code -1.
                    urlConnection.setConnectTimeout(50000);
                    urlConnection.setReadTimeout(10000);
                    // Custom headers are applied after the JSON content type, so a request can
                    // replace it.
                    urlConnection.setRequestProperty(Constants.contentTypeHeader, Constants.jsonContentType);
                    if (request.getHeaders() != null) {
                        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    urlConnection.connect();

                    String body = request.getBody();
                    urlConnection.getOutputStream().write(body != null ? body.getBytes() : new byte[0]);
                    urlConnection.getOutputStream().flush();
                    urlConnection.getOutputStream().close();

                    String response = "";
                    int responseCode = urlConnection.getResponseCode();
                    LogUtils.i("ResponseCode = " + responseCode);
                    // Only status 200 reads the normal stream; any other status, including other
                    // 2xx codes, reads the error stream.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        response = StreamUtils.readStream(urlConnection.getInputStream());
                    } else {
                        response = StreamUtils.readStream(urlConnection.getErrorStream());
                    }

                    ApiResponse apiResponse = null;
                    try {
                        // A body that cannot be parsed throws here and is ignored, leaving
                        // apiResponse null.
                        apiResponse = converter.fromJson(response, ApiResponse.class);
                    }
                    catch (Exception ex)
                    {

                    }

                    if (apiResponse != null) {
                        // Success is decided by the body's code, not by the HTTP status: a 400
                        // response whose body has code 0 still reaches onSuccess, which gets the
                        // raw JSON text rather than the parsed object.
                        if (apiResponse.getCode() == 0) {
                            notifySuccess(callback, response);
                        } else {
                            LogUtils.i("onFail " + response);
                            notifyFailure(callback, apiResponse.getMessage(), apiResponse.getCode());
                        }
                    } else {
                        LogUtils.i("onFail " + response);
                        // With no parsed body, the raw text and the HTTP status are reported; for
                        // example, a 502 with an HTML page gives onError(page, 502).
                        notifyFailure(callback, response, responseCode);
                    }

                    urlConnection.disconnect();
                } catch (Exception exception) {
                    // Network, timeout and stream failures land here with code -1, which keeps
                    // them apart from HTTP statuses; the message may be null.
                    notifyFailure(callback, exception.getMessage(), -1);
                    LogUtils.i("onFail = " + exception.getMessage());
                    exception.printStackTrace();
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
        };

        executor.execute(runnable);
    }

    /**
     * Both notifiers post to the main looper, so callbacks run on the UI thread in the order they
     * were posted.
     */
    private void notifySuccess(final ResponseCallback callback, final String resp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(resp);
            }
        });
    }
    private void notifyFailure(final ResponseCallback callback, final String message, final int statusCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message, statusCode);
            }
        });
    }

    private ExecutorService executor;
    private final Gson converter = new Gson();
    private Handler mainHandler;
}
