package com.evlato.sdk.mapping;

public final class JsonConverterBuilder {

    public JsonConverter build() {
        return new JsonConverter();
    }
}
