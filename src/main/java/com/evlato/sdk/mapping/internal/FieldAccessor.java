/*
 * Utility that makes a reflected field accessible, touching the flag only when it is not already
 * set.
 */
package com.evlato.sdk.mapping.internal;

import java.lang.reflect.Field;

public final class FieldAccessor {

    private FieldAccessor() {
    }

    public static void ensureAccessible(Field field) {
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
    }
}
