/*
 * Robolectric tests of the event store's SQLite database "track.db". Events are saved, loaded as a
 * batch with their extra-info JSON and access tokens, and deleted up to an ID. Page rows inserted
 * directly are deleted the same way. Each test restarts the SDK so the store singleton is rebuilt.
 */
package com.evlato.sdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evlato.sdk.api.AccountManager;
import com.evlato.sdk.model2.EventBatch;
import com.evlato.sdk.model2.EventRecord;
import com.evlato.sdk.storage.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: events saved, loaded and deleted; the pages table. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    @Test
    public void eventsSavedLoadedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSdk.restart(null);
        // Events saved without a token pick up this current token.
        AccountManager.setAccessToken("current-token");
        EventStore store = EventStore.getInstance(app);
        // An empty table reports 0 as its maximum ID.
        assertEquals(0, store.loadEvents().getEventMaxId());

        store.saveEvent(new EventRecord(0, "open", "", 100L, null));
        EventRecord pay = new EventRecord(7, "pay", "gold", 200L, "t2");
        pay.setOrderId("o-1");
        store.saveEvent(pay);
        store.saveEvent(new EventRecord(8, "quit", "x", 300L, "t3"));
        // A default record with only a name still gets saved, receiving the fourth ID.
        EventRecord noId = new EventRecord();
        noId.setEventName("tick");
        store.saveEvent(noId);

        EventBatch batch = store.loadEvents();
        assertEquals(4, batch.getEventMaxId());
        assertEquals(4, batch.getEvents().size());
        // The extra info leaves out a zero event ID and an empty value, keeping only the time and
        // the name.
        assertEquals("{\"event_time_client\":0,\"event_name\":\"tick\"}", batch.getEvents().get(3).getExtraInfo());
        assertEquals("{\"event_time_client\":100,\"event_name\":\"open\"}", batch.getEvents().get(0).getExtraInfo());
        assertEquals("current-token", batch.getEvents().get(0).getAccessToken());
        assertEquals("{\"event_id\":7,\"event_time_client\":200,\"event_name\":\"pay\",\"event_value\":\"gold\",\"order_id\":\"o-1\"}",
                batch.getEvents().get(1).getExtraInfo());
        assertEquals("t2", batch.getEvents().get(1).getAccessToken());

        // Removes IDs 1 and 2, so the batch starts at the third saved record. The maximum ID stays
        // 4 because rows 3 and 4 remain.
        store.deleteEventsUpTo(2);
        batch = store.loadEvents();
        assertEquals(2, batch.getEvents().size());
        assertEquals("t3", batch.getEvents().get(0).getAccessToken());
        assertEquals(4, batch.getEventMaxId());
    }

    @Test
    public void pagesDeletedUpToId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSdk.restart(null);
        EventStore store = EventStore.getInstance(app);
        // Loading first makes the store create the database and its tables before the test opens
        // it directly.
        store.loadEvents();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("track.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String page : new String[]{"home", "shop", "bag"}) {
            ContentValues values = new ContentValues();
            values.put("page_content", page);
            db.insert("pages", null, values);
        }
        // The inserted rows got IDs 1 to 3, so only "bag" remains.
        store.deletePagesUpTo(2);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "pages"));
        db.close();
    }
}
