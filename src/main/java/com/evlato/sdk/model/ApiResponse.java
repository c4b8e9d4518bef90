/*
 * Base server reply. code starts at -1, so a reply without a "code" field reads as -1.
 */
package com.evlato.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName(value = "code")
    private int code = -1;
    @SerializedName(value = "message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
