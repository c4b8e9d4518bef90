/*
 * Shows a draggable image button in its own WindowManager window and slides it back when it is
 * released outside the display bounds. The constructor measures the display, builds a
 * FloatingLayout holding the image, and adds it to the window hidden. TouchListener moves
 * layoutParams from raw touch coordinates while dragging. On release it checks the bounds and, if
 * needed, AnimationHelper animates a PositionHolder whose values are copied into layoutParams each
 * frame. floatingView, windowManager and layoutParams are shared by all of these, and hide()
 * clears them, after which drag and animation updates do nothing.
 */
package com.evlato.sdk.floating;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.evlato.sdk.utils.DeviceInfo;

import java.lang.reflect.Field;

public class FloatingWindow {
    public FloatingWindow(Context context) {
        this.context = context;
        init();
    }

    /**
     * Order matters here: windowManager must be set before the display is measured, and
     * floatingView must be assigned before addToWindow, which adds the floatingView field.
     */
    private void init(){
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarOffset = 0;

        minX = 0;
        minY = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // With minX and minY at 0, the bounds are the full display in pixels; on a 1080 by 1920
        // screen, maxX is 1080 and maxY is 1920.
        maxX = metrics.widthPixels - minX;
        maxY = metrics.heightPixels - (minY + minX);
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        width = ViewGroup.LayoutParams.WRAP_CONTENT;

        floatingView = createFloatingView();
        floatingView.setOnTouchListener(new TouchListener());
        addToWindow(floatingView, width, height);
    }

    private View createFloatingView() {
        FloatingLayout floatingLayout = new FloatingLayout(context);
        floatingLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(context);
        Resources resources = context.getResources();
        String pkgName = DeviceInfo.getPackageName();

        // Looks up a drawable named user in the package reported by DeviceInfo; getIdentifier
        // returns 0 when no such resource exists.
        int id = resources.getIdentifier("user", "drawable", pkgName);
        image.setImageResource(id);

        floatingLayout.addView(image);
        //设置悬浮按钮点击事件
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnClickListener may be called before
                // or after the window is shown, and while it is null, clicks are ignored.
                if (clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });

        return floatingLayout;
    }

    private View.OnClickListener clickListener;
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    private void addToWindow(View view, int width, int height) {
        layoutParams = new WindowManager.LayoutParams();
        // The window takes no key focus, so key input stays with the window beneath, and NO_LIMITS
        // lets the button sit partly off screen.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // RIGHT|TOP makes x an inset from the right edge, so the button starts 50 px from the
        // right and 100 px plus the status bar height below the top; updateViewPosition later
        // switches to LEFT|TOP.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = 50;
        layoutParams.y = 100 + getStatusBarHeight();
        layoutParams.format = PixelFormat.RGBA_8888;

        // The window is added hidden, so callers must call setVisibility(View.VISIBLE) to show it.
        floatingView.setVisibility(View.INVISIBLE);
        windowManager.addView(floatingView, layoutParams);
    }

    private void updateViewPosition() {
        // Keeps the touched point under the finger: raw (300, 800) with offset (20, 30) puts the
        // window at (280, 770).
        layoutParams.x = (int) (this.rawX - this.touchOffsetX);
        layoutParams.y = (int) (this.rawY - this.touchOffsetY);
        // Raw coordinates are measured from the left edge, so gravity must switch to LEFT|TOP for
        // x to match them.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // These checks skip the update when the view was never attached or has been removed.
        if (floatingView != null
                && floatingView.getParent() != null
                && windowManager != null) {
            windowManager.updateViewLayout(floatingView, layoutParams);
        }
    }

    public void setVisibility(int visibility) {
        if (floatingView != null) {
            floatingView.setVisibility(visibility);
        }
    }

    /**
     * Removes the view at once and drops floatingView and windowManager; nothing in this class
     * adds the view again, so showing the button afterwards needs a new FloatingWindow.
     */
    public void hide() {
        if (floatingView != null
                && floatingView.getParent() != null
                && windowManager != null) {
            windowManager.removeViewImmediate(floatingView);
            floatingView = null;
        }
        if (layoutParams != null){
            layoutParams.x = 0;
            layoutParams.y = 0;
        }
        windowManager = null;
    }

    /**
     * Attached to the FloatingLayout, and it returns false so no event is consumed here; the
     * clickable image can then claim ACTION_DOWN, and a drag started on it reaches this listener
     * only after FloatingLayout intercepts it past 25 px.
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rawX = event.getRawX();
            rawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY()
                            + statusBarOffset;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zero offsets mean no ACTION_DOWN was seen here, as when the drag began on
                    // the image and was intercepted, so the first move supplies the offsets.
                    if (touchOffsetX == 0 && touchOffsetY == 0) {
                        touchOffsetX = event.getX();
                        touchOffsetY = event.getY()
                                + statusBarOffset;
                    }
                    // Compares the stored view-local offset with the current screen position; for
                    // example, offset (20, 30) and raw (40, 400) differ by 370 on y, so the window
                    // moves.
                    if (Math.abs(touchOffsetX - rawX) > 50.0
                            || Math.abs(touchOffsetY - rawY) > 50.0) {
                        updateViewPosition();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Reset to 0 so that the next move knows no offset has been recorded.
                    touchOffsetX = touchOffsetY = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    AnimationHelper animationHelper = new AnimationHelper();
                    boolean isAnim = false;
                    int startX = layoutParams.x;
                    int startY = layoutParams.y;
                    int endX = layoutParams.x;
                    int endY = layoutParams.y;
                    // layoutParams.width and height hold WRAP_CONTENT (-2), so this test passes
                    // when x < minX + 2 and sends the window to minX + 2; the y test works the
                    // same way.
                    if (layoutParams.x + layoutParams.width < minX) {
                        isAnim = true;
                        endX = minX - layoutParams.width;
                    }
                    // Past the far edge, the window is pulled back to exactly maxX or maxY;
                    // positions inside the bounds start no animation.
                    if (layoutParams.x > maxX) {
                        isAnim = true;
                        endX = maxX;
                    }
                    if (layoutParams.y + layoutParams.height < minY) {
                        isAnim = true;
                        endY = minY - layoutParams.height;
                    }
                    if (layoutParams.y > maxY) {
                        isAnim = true;
                        endY = maxY;
                    }
                    if (isAnim) {
                        animationHelper.start(startX, startY, endX, endY);
                    }
                    // Cleared on release so the next gesture records fresh offsets.
                    touchOffsetX = touchOffsetY = 0;
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * TouchListener creates a new helper on each release, so each slide has its own PositionHolder
     * and animator.
     */
    public class AnimationHelper implements
            Animator.AnimatorListener,
            ValueAnimator.AnimatorUpdateListener {
        private PositionHolder positionHolder;

        private Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Cubic ease-out, fast at first and slowing near the end: an input of 0.5 gives
                // -0.125 + 1 = 0.875.
                float output = input - 1;
                return output * output * output + 1;
            }
        };

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Update listeners run before the animator sets the holder, so the last values are
            // copied here.
            onAnimationUpdate(this.animator);
            this.animator = null;
            positionHolder = null;
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        ObjectAnimator animator;

        /**
         * Moves positionHolder from start to end; each frame is copied into the window position.
         */
        void start(int startX, int startY, int endX, int endY) {
            positionHolder = new PositionHolder();
            positionHolder.setX(startX);
            positionHolder.setY(startY);
            // ObjectAnimator finds setX and setY on the holder through the property names x and y;
            // the start values are also set directly so the holder is valid before the first
            // frame.
            animator = ObjectAnimator.ofPropertyValuesHolder(positionHolder,
                    PropertyValuesHolder.ofFloat("x", startX, endX),
                    PropertyValuesHolder.ofFloat("y", startY, endY));
            animator.setInterpolator(interpolator);
            animator.addListener(this);
            animator.addUpdateListener(this);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Returns once hide() has cleared windowManager, so an animation still running after
            // hide changes nothing.
            if (windowManager == null || layoutParams == null) {
                return;
            }
            // Reads positionHolder rather than the animation argument, so the extra call from
            // onAnimationEnd works too; the floats are truncated to whole pixels.
            layoutParams.x = (int) positionHolder.getX();
            layoutParams.y = (int) positionHolder.getY();

            if (floatingView != null
                    && floatingView.getParent() != null
                    && windowManager != null) {
                windowManager.updateViewLayout(floatingView, layoutParams);
            }
        }

        // Public, so that the animator can call its setters.
        public class PositionHolder {
            private float x;
            private float y;

            public void setX(float x) {
                this.x = x;
            }

            public void setY(float y) {
                this.y = y;
            }

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }
        }
    }

    public View floatingView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Where inside the view the touch landed, in view pixels plus statusBarOffset; (0, 0) means no
     * offset has been recorded yet.
     */
    private float touchOffsetX, touchOffsetY;
    private float rawX, rawY;
    private Context context;
    private int maxX = 0, maxY = 0;
    private int minX = 0, minY = 0;
    private int height, width;
    /**
     * Cached status bar height; 0 means not yet known, so a failed lookup is retried on every
     * call.
     */
    private int statusBarHeight = 0;
    /**
     * Only ever set to 0, so the touch offsets use the plain view-local y.
     */
    private int statusBarOffset;
    private boolean animating = false;

    /**
     * Reads the internal status_bar_height dimen id by reflection and converts it to pixels,
     * caching any non-zero result; returns 0 without a context or when the lookup throws.
     */
    private int getStatusBarHeight() {
        if (null == context) {
            return 0;
        }

        if (0 != statusBarHeight) {
            return statusBarHeight;
        }

        try {
            // 通过反射机制获取系统中状态栏高度所在的属性
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int sbar = (Integer) field.get(obj); // 获取状态栏的高度
            return statusBarHeight = context.getResources().getDimensionPixelSize(sbar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
