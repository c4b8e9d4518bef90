/*
 * Wraps a single string that starts empty unless one is passed in.
 */
package com.evlato.sdk.utils;

public class TextHolder {
    private String text = "";

    public TextHolder() {

    }

    public TextHolder(String text) {
        this.text = text;
    }
}
