/*
 * Holds a list of event records; with no SerializedName, Gson maps the list under its field name,
 * events.
 */
package com.evlato.sdk.model2;

import java.util.List;

public class EventList {
    List<EventRecord> events;

    public List<EventRecord> getEvents() {
        return events;
    }

    public void setEvents(List<EventRecord> events) {
        this.events = events;
    }
}
