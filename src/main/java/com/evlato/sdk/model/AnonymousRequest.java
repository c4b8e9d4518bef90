package com.evlato.sdk.model;

import com.evlato.sdk.mapping.annotation.FieldKey;

public class AnonymousRequest extends CommonParams {
    @FieldKey(value = "anonymous_name")
    private String anonymousName;
    @FieldKey(value = "anonymous_password")
    private String anonymousPassword;

    public void setAnonymousName(String anonymousName) {
        this.anonymousName = anonymousName;
    }

    public void setAnonymousPassword(String anonymousPassword) {
        this.anonymousPassword = anonymousPassword;
    }
}
