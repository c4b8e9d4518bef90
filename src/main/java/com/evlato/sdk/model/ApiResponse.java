package com.evlato.sdk.model;

import com.evlato.sdk.mapping.annotation.FieldKey;

public class ApiResponse {
    @FieldKey(value = "code")
    private int code = -1;
    @FieldKey(value = "message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
