package com.evlato.sdk.mapping;

/**
 * Intercepts fields against a provided exclusion strategy
 */
public interface ExclusionFilter {

    /**
     * Returns true to leave the field out; shouldSkipClass does the same for a whole class.
     */
    boolean shouldSkipField(FieldInfo f);
    boolean shouldSkipClass(Class<?> clazz);
}
