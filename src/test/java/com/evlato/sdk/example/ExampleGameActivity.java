/*
 * Embeds the SDK in a game-like activity. onCreate loads the config, registers this activity as
 * the account listener and shows a floating button that opens the user center. playAsGuest starts
 * a guest login, and its result comes back through onLoginSuccess or onLoginFailed. recordLevel
 * stores two level events on the device and reads back the whole batch. ExampleTest drives each of
 * these steps and reads the fields directly.
 */
package com.evlato.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evlato.sdk.api.AccountListener;
import com.evlato.sdk.api.AccountManager;
import com.evlato.sdk.config.SdkConfig;
import com.evlato.sdk.floating.FloatingWindow;
import com.evlato.sdk.model2.EventBatch;
import com.evlato.sdk.model2.EventRecord;
import com.evlato.sdk.storage.EventStore;

/** The example: a pretend game's screen that embeds the SDK as a game does. */
public class ExampleGameActivity extends Activity implements AccountListener {
    /**
     * Package-private so ExampleTest can reach its floatingView and click the button.
     */
    FloatingWindow floatingWindow;
    /**
     * Stays null until onLoginSuccess runs; ExampleTest polls it to know that guest login
     * finished.
     */
    String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before SdkConfig.getInstance() on the next line reads APP_ID.
        SdkConfig.init(this);
        System.out.println("example: config app_id = " + SdkConfig.getInstance().get(SdkConfig.APP_ID));
        AccountManager.getInstance(this).setListener(this);
        floatingWindow = new FloatingWindow(this);
        floatingWindow.setVisibility(View.VISIBLE);
        floatingWindow.setOnClickListener(v -> AccountManager.getInstance(this).openUserCenter(this));
    }

    /** The player's "play as guest". */
    void playAsGuest() {
        AccountManager.getInstance(this).initGuest();
    }

    /** The game's level events, kept on the device. */
    EventBatch recordLevel(int level) {
        EventStore store = EventStore.getInstance(this);
        // Seconds since the epoch, shared by both events, so they carry the same timestamp.
        long now = System.currentTimeMillis() / 1000;
        // Ids 201 and 202 with the level as text; the last argument is left null for both.
        store.saveEvent(new EventRecord(201, "level_start", String.valueOf(level), now, null));
        store.saveEvent(new EventRecord(202, "level_end", String.valueOf(level), now, null));
        // Returns everything in the store, not only these two events, so the count ExampleTest
        // expects holds only on a fresh store.
        EventBatch batch = store.loadEvents();
        for (EventRecord record : batch.getEvents()) {
            System.out.println("example: event " + record.getExtraInfo() + " token " + record.getAccessToken());
        }
        System.out.println("example: eventMaxId = " + batch.getEventMaxId());
        return batch;
    }

    @Override
    public void onLoginSuccess(String accountType, String openId) {
        this.openId = openId;
        System.out.println("example: logged in as " + accountType + ", open id " + openId);
    }

    @Override
    public void onLoginFailed() {
        System.out.println("example: login failed");
    }
}
