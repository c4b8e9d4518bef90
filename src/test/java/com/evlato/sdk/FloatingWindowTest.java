/*
 * Robolectric tests of the floating button. The window is built on a real activity, and the test
 * checks its image, visibility, click listener and detaching. It also checks when the layout
 * starts taking a touch gesture, and how a drag moves the window's layout parameters and animates
 * it back from off-screen. Touches are sent through dispatchTouchEvent so interception and the
 * image's handling run as on a device. Running the main looper lets posted layout and animation
 * work finish.
 */
package com.evlato.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evlato.sdk.config.SdkConfig;
import com.evlato.sdk.floating.FloatingLayout;
import com.evlato.sdk.floating.FloatingWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 14: the floating button. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private FloatingWindow window;
    private FloatingLayout layout;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The window depends on the config being initialized, so this must come before it is
        // built.
        SdkConfig.init(activity);
        window = new FloatingWindow(activity);
        layout = (FloatingLayout) window.floatingView;
        // Runs work posted during construction before the tests inspect the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * A finger that goes down on the image, which takes the DOWN, and moves past the layout's
     * slop; the layout's listener then grabs at (40, 40) and the window follows.
     */
    private void drag(float x, float y) {
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 40));
        // The same point is sent again after interception has begun, so the grab starts at (40,
        // 40) with no offset yet.
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 40));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 40, y + 40));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + 40, y + 40));
    }

    private void assertAt(int x, int y) {
        assertEquals(x, window.layoutParams.x);
        assertEquals(y, window.layoutParams.y);
    }

    @Test
    public void buttonShowsUserImageAndReportsClicks() {
        ImageView image = (ImageView) layout.getChildAt(0);
        assertNotNull(layout.getParent());
        // The button is added hidden and is only shown by setVisibility.
        assertEquals(View.INVISIBLE, layout.getVisibility());
        assertEquals(R.drawable.user, shadowOf(image.getDrawable()).getCreatedFromResId());
        window.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, layout.getVisibility());

        AtomicInteger clicks = new AtomicInteger();
        window.setOnClickListener(v -> clicks.incrementAndGet());
        image.performClick();
        assertEquals(1, clicks.get());

        window.hide();
        assertNull(layout.getParent());
        assertNull(window.floatingView);
        // Calling setVisibility after hide must not throw, even though the view has been released.
        window.setVisibility(View.VISIBLE);
    }

    @Test
    public void layoutTakesGestureOnlyAfterLongMove() {
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100)));
        // The check is per axis rather than by distance: (20, 25) is about 32 pixels away yet is
        // not taken, while 26 along y alone is.
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 125)));
        assertTrue(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 126)));
        // With interception turned off, even a large move stays with the child.
        layout.interceptEnabled = false;
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 300)));
    }

    @Test
    public void dragMovesWindowAndSnapsBackFromOffScreen() {
        int width = layout.getResources().getDisplayMetrics().widthPixels;
        int height = layout.getResources().getDisplayMetrics().heightPixels;
        drag(100, 150);
        assertAt(100, 150);

        // Off the left edge the snap-back starts where the finger lifted and ends with the
        // wrap-content width (-2) past minX.
        drag(-670, 330);
        assertAt(-670, 330);
        // Two seconds of looper time is enough for the snap-back animation to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertAt(2, 330);

        drag(width + 200, height + 300);
        assertAt(width + 200, height + 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Past the bottom-right corner the window is clamped to the screen's width and height.
        assertAt(width, height);
    }
}
