/*
 * Receives a response body, or an error message with its status code.
 */
package com.evlato.sdk.api;

public interface ResponseCallback {
    void onSuccess(String response);
    void onError(String error,int statusCode);
}
