/*
 * Built-in ways to turn a Java field name into a serialized key, with each constant implementing
 * translateName on top of two helpers. separateCamelCase inserts a separator before uppercase
 * letters, and upperCaseFirstLetter capitalizes the first letter while keeping any leading
 * non-letters.
 */
package com.evlato.sdk.mapping;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 成员属性命名通用内置策略实现
 */
public enum FieldNamingPolicy implements FieldNamingStrategy {

    IDENTITY {
        @Override public String translateName(Field f) {
            return f.getName();
        }
    },

    UPPER_CAMEL_CASE {
        @Override public String translateName(Field f) {
            return upperCaseFirstLetter(f.getName());
        }
    },

    UPPER_CAMEL_CASE_WITH_SPACES {
        @Override public String translateName(Field f) {
            return upperCaseFirstLetter(separateCamelCase(f.getName(), " "));
        }
    },

    /**
     * someFieldName becomes some_Field_Name, then some_field_name after lowercasing; the dashes
     * variant works the same way.
     */
    LOWER_CASE_WITH_UNDERSCORES {
        @Override public String translateName(Field f) {
            return separateCamelCase(f.getName(), "_").toLowerCase(Locale.ENGLISH);
        }
    },

    LOWER_CASE_WITH_DASHES {
        @Override public String translateName(Field f) {
            return separateCamelCase(f.getName(), "-").toLowerCase(Locale.ENGLISH);
        }
    };

    /**
     * The separator goes before every uppercase character except at position 0, so URLValue gives
     * U_R_L_Value.
     */
    static String separateCamelCase(String name, String separator) {
        StringBuilder translation = new StringBuilder();
        for (int i = 0, length = name.length(); i < length; i++) {
            char character = name.charAt(i);
            if (Character.isUpperCase(character) && translation.length() != 0) {
                translation.append(separator);
            }
            translation.append(character);
        }
        return translation.toString();
    }

    /**
     * Leading non-letters are copied unchanged and the first letter is uppercased, so _topPosition
     * gives _TopPosition. A name whose first letter is already uppercase comes back as is, and an
     * empty name throws from charAt(0).
     */
    static String upperCaseFirstLetter(String name) {
        StringBuilder fieldNameBuilder = new StringBuilder();
        int index = 0;
        char firstCharacter = name.charAt(index);

        // The loop stops before the last character, so in a name made only of non-letters the
        // final character is the one passed to toUpperCase.
        while (index < name.length() - 1) {
            //private int _topPosition  单词前面有下划线的，命名要大写
            if (Character.isLetter(firstCharacter)) {
                break;
            }

            fieldNameBuilder.append(firstCharacter);
            firstCharacter = name.charAt(++index);
        }

        if (!Character.isUpperCase(firstCharacter)) {
            String modifiedTarget = modifyString(Character.toUpperCase(firstCharacter), name, ++index);
            return fieldNameBuilder.append(modifiedTarget).toString();
        } else {
            return name;
        }
    }

    // 大写首字母拼接其后的剩余部分
    private static String modifyString(char firstCharacter, String srcString, int indexOfSubstring) {
        return (indexOfSubstring < srcString.length()) ? firstCharacter + srcString.substring(indexOfSubstring)
                : String.valueOf(firstCharacter);
    }

}
