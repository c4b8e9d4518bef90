/*
 * Maps a reflected field to the name it is serialized under.
 */
package com.evlato.sdk.mapping;

import java.lang.reflect.Field;

/**
 * 成员属性命名策略
 */
public interface FieldNamingStrategy {

    String translateName(Field f);
}
