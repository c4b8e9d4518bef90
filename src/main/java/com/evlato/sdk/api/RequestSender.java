/*
 * Singleton that forwards requests to RequestManager using the application context. All four send
 * methods do the same thing: each passes the request and callback to RequestManager.request, so
 * here their names bring no different retry, queue or timing behaviour. Callers get results only
 * through the ResponseCallback they supply.
 */
package com.evlato.sdk.api;

import android.content.Context;

import com.evlato.sdk.utils.RequestManager;

public class RequestSender {
    private Context context;
    private static RequestSender instance;

    private RequestSender(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RequestSender getInstance(Context context) {
        if (instance == null) instance = new RequestSender(context);
        return instance;
    }


    public void send(ApiRequest request, ResponseCallback callback) {
        RequestManager.getInstance(context).request(request, callback);
    }

    public void sendRetry(ApiRequest request, ResponseCallback callback) {
        RequestManager.getInstance(context).request(request, callback);
    }

    public void sendQueued(ApiRequest request, ResponseCallback callback){
        RequestManager.getInstance(context).request(request, callback);
    }

    public void sendImmediate(ApiRequest request,ResponseCallback callback) {
        RequestManager.getInstance(context).request(request, callback);
    }

}
