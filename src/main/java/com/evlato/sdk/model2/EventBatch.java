/*
 * An event list plus the highest event and page row ids it covers; loadEvents sets eventMaxId,
 * while pageMaxId has only a getter.
 */
package com.evlato.sdk.model2;

import com.google.gson.annotations.SerializedName;

/**
 * 一次上传事件和页面数据封装对象
 */
public class EventBatch extends EventList {
    @SerializedName(value = "event_max_id")
    private int eventMaxId;

    @SerializedName(value = "page_max_id")
    private int pageMaxId;


    public int getEventMaxId() {
        return eventMaxId;
    }

    public void setEventMaxId(int eventMaxId) {
        this.eventMaxId = eventMaxId;
    }

    public int getPageMaxId() {
        return pageMaxId;
    }
}
