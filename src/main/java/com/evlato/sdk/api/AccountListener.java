/*
 * Receives login outcomes: account type and open id on success, otherwise failure.
 */
package com.evlato.sdk.api;

public interface  AccountListener {
    void onLoginSuccess(String accountType, String openId);
    void onLoginFailed();
}
