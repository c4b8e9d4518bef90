/*
 * Request body for anonymous sign-in: CommonParams plus a name and password, serialised under the
 * anonymous_ keys.
 */
package com.evlato.sdk.model;

import com.google.gson.annotations.SerializedName;

public class AnonymousRequest extends CommonParams {
    @SerializedName(value = "anonymous_name")
    private String anonymousName;
    @SerializedName(value = "anonymous_password")
    private String anonymousPassword;

    public void setAnonymousName(String anonymousName) {
        this.anonymousName = anonymousName;
    }

    public void setAnonymousPassword(String anonymousPassword) {
        this.anonymousPassword = anonymousPassword;
    }
}
