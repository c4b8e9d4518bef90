/*
 * One tracked event as the SDK keeps it, adding a value, access token, order id, payment amount
 * and a raw extra string to the fields shared through CommonParams. EventStore.saveEvent stores it
 * as JSON plus a token, and loadEvents rebuilds records with only extraInfo and the token set.
 */
package com.evlato.sdk.model2;

import com.evlato.sdk.model.CommonParams;
import com.google.gson.annotations.SerializedName;

/**
 * 行为数据保存对象
 */
public class EventRecord extends CommonParams {
    /**
     * Fields with a SerializedName carry the key they are mapped under; extraInfo below has none.
     */
    @SerializedName(value = "event_value")
    private String eventValue;

    /**
     * The token is also saved in the event table's own token column, separately from the JSON.
     */
    @SerializedName(value = "access_token")
    private String accessToken;

    @SerializedName(value = "order_id")
    private String orderId;

    @SerializedName(value = "payment_amount")
    private String paymentAmount;

    /**
     * loadEvents puts the stored event_content JSON here; serializeEvent does not read it.
     */
    private String extraInfo;

    public EventRecord() {
    }

    /**
     * Leaves serverId, the order id and the payment amount unset.
     */
    public EventRecord(int eventId, String eventName, String eventValue, long timeStamp, String accessToken) {
        setEventName(eventName);
        setEventId(eventId);
        setEventValue(eventValue);
        setEventTimeClient(timeStamp);
        setAccessToken(accessToken);
    }

    /**
     * Same as the five-argument constructor, but also sets serverId first.
     */
    public EventRecord(int serverId, int eventId, String eventName, String eventValue, long timeStamp, String accessToken) {
        setServerId(serverId);
        setEventName(eventName);
        setEventId(eventId);
        setEventTimeClient(timeStamp);
        setEventValue(eventValue);
        setAccessToken(accessToken);
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

}
