/*
 * Model for one page view: the page name, how long it was shown and an access token, mapped to
 * page_name, page_duration and access_token. toString puts all three fields into one string.
 */
package com.evlato.sdk.model2;

import com.google.gson.annotations.SerializedName;

/**
 * 页面数据保存对象
 */
public class PageInfo {

    @SerializedName(value = "page_name")
    private String pageName;

    @SerializedName(value = "page_duration")
    private long pageDuration;

    @SerializedName(value = "access_token")
    private String accessToken;

    public PageInfo(String pageName, long pageDuration, String accessToken) {
        this.pageName = pageName;
        this.pageDuration = pageDuration;
        this.accessToken = accessToken;
    }

    public PageInfo() {
    }

    @Override
    public String toString() {
        return "{page_name:" + pageName +
                "page_duration:" + pageDuration +
                "token:" + accessToken + "}";
    }
}
