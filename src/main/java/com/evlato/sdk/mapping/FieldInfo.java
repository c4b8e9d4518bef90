/*
 * Wraps a reflected Field, passing it to FieldAccessor.ensureAccessible before storing it.
 */
package com.evlato.sdk.mapping;

import com.evlato.sdk.mapping.internal.FieldAccessor;

import java.lang.reflect.Field;

public final class FieldInfo {

    private final Field field;

    public FieldInfo(Field f) {
        FieldAccessor.ensureAccessible(f);
        this.field = f;

    }

}
