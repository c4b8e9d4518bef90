package com.evlato.sdk.mapping;

import com.evlato.sdk.mapping.annotation.FieldKey;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * 对象与 JSON 互转: a field is keyed by its FieldKey value, else by FieldNamingPolicy.IDENTITY;
 * null fields are left out.
 */
public class JsonConverter {

    /** Gson is thread-safe: one instance serves every converter. */
    private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(new com.google.gson.FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            FieldKey key = f.getAnnotation(FieldKey.class);
            return key != null ? key.value() : FieldNamingPolicy.IDENTITY.translateName(f);
        }
    }).create();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * Empty text gives null; malformed text throws com.google.gson.JsonSyntaxException.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
