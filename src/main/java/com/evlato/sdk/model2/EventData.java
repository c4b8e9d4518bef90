/*
 * Gson model for the JSON stored in each event row's event_content column.
 * EventStore.serializeEvent fills it from an EventRecord, copying only the fields that carry a
 * value.
 */
package com.evlato.sdk.model2;

import com.google.gson.annotations.SerializedName;

public class EventData {

    /**
     * A boxed Integer, so an unset id stays null; Gson leaves null fields out by default, so
     * event_id is absent whenever serializeEvent skips it.
     */
    @SerializedName(value = "event_id")
    private Integer eventId;

    /**
     * A primitive long, so event_time_client is always written, as 0 if it was never set.
     */
    @SerializedName(value = "event_time_client")
    private long eventTimeClient;

    @SerializedName(value = "event_name")
    private String eventName;

    @SerializedName(value = "event_value")
    private String eventValue;

    @SerializedName(value = "order_id")
    private String orderId;

    /**
     * The payment amount is kept as a string and copied as given.
     */
    @SerializedName(value = "payment_amount")
    private String paymentAmount;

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

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public long getEventTimeClient() {
        return eventTimeClient;
    }

    public void setEventTimeClient(long eventTimeClient) {
        this.eventTimeClient = eventTimeClient;
    }
}
