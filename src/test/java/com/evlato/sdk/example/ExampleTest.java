/*
 * Runs ExampleGameActivity under Robolectric after TestSdk.stub(). It clicks the floating button
 * and reads the started activity's "webUrl" extra, then starts a guest login and waits until the
 * game has an open id. It finally checks that one recordLevel call leaves exactly two stored
 * events.
 */
package com.evlato.sdk.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evlato.sdk.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the example host under Robolectric against the account-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    @Test
    public void gameDrivesTheSdk() throws Exception {
        TestSdk.stub();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

        ((android.view.ViewGroup) game.floatingWindow.floatingView).getChildAt(0).performClick();
        Intent screen = shadowOf(game).getNextStartedActivity();
        System.out.println("example: button opened " + screen.getComponent().getShortClassName() + " at " + screen.getStringExtra("webUrl"));
        assertNotNull(screen.getStringExtra("webUrl"));

        game.playAsGuest();
        // Guest login finishes asynchronously, so the test polls for openId instead of asserting
        // at once.
        TestSdk.await(() -> game.openId != null);

        assertEquals(2, game.recordLevel(1).getEvents().size());
    }
}
