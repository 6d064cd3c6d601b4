/*
 * Places its children side by side, one per screen width, and moves between them by dragging and
 * snapping. onInterceptTouchEvent takes the gesture away from the children once it moves past the
 * touch slop. onTouchEvent scrolls with the finger and, on release, picks a target page from the
 * fling speed or from the nearest page. snapToScreen animates to that page through the Scroller,
 * which computeScroll advances frame by frame. currentScreen is the page index that layout, flings
 * and snaps all read.
 */
package com.travel.woqu.module.category.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动分屏的容器，每个子View占一屏。滑动停在某屏后通过OnScrollToScreenListener通知。
 */
public class SlidePageView extends ViewGroup {
    /** 快速滑动翻屏的速度 */
    private static final int SNAP_VELOCITY = 600;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int currentScreen = 0;
    private float lastMotionX;
    private float downX;
    private int touchSlop;
    private boolean isDragging = false;
    private OnScrollToScreenListener onScrollToScreenListener;

    public SlidePageView(Context context) {
        this(context, null);
    }

    public SlidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollToScreen(OnScrollToScreenListener listener) {
        this.onScrollToScreenListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is measured with this view's own specs, so every page gets the full size
            // given to the container.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 子View横向依次排开，每个一屏宽
        int left = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
        // Re-applies the page offset after each layout, so a size change keeps the current page in
        // view.
        scrollTo(currentScreen * getWidth(), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            lastMotionX = downX;
            // A touch that lands while a snap is still animating is taken at once, so the finger
            // can catch the page.
            isDragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - downX) > touchSlop) {
                isDragging = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isDragging = false;
            break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastMotionX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, which scrolls toward the next page.
            int deltaX = (int) (lastMotionX - x);
            lastMotionX = x;
            int maxScrollX = (getChildCount() - 1) * getWidth();
            // Clamped so that dragging stops at the first and last pages. For example, three
            // 480-pixel pages give a range of 0 to 960.
            int newScrollX = Math.max(0, Math.min(maxScrollX, getScrollX() + deltaX));
            scrollTo(newScrollX, 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A unit of 1000 gives the speed in pixels per second, the scale that SNAP_VELOCITY is
            // compared against.
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) velocityTracker.getXVelocity();
            // 快速滑动直接翻到相邻屏，否则停到离得最近的屏
            if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                snapToScreen(currentScreen - 1);
            } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                snapToScreen(currentScreen + 1);
            } else {
                snapToDestination();
            }
            // The tracker is released on each up or cancel, and the next touch obtains a fresh
            // one.
            velocityTracker.recycle();
            velocityTracker = null;
            isDragging = false;
            break;
        }
        return true;
    }

    private void snapToDestination() {
        int screenWidth = getWidth();
        // Rounds to the nearest page. With width 480, scrollX 700 gives (700+240)/480 = 1, while
        // 730 gives 2. A width of zero keeps the current page.
        int destScreen = screenWidth > 0 ? (getScrollX() + screenWidth / 2) / screenWidth : currentScreen;
        snapToScreen(destScreen);
    }

    /**
     * 滑动到指定屏
     */
    public void snapToScreen(int whichScreen) {
        // Out-of-range indexes are clamped to the pages that exist.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration in milliseconds is twice the distance, so 480 pixels take 960 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        currentScreen = whichScreen;
        invalidate();
        // The listener hears the target page when the animation starts, not when it ends. It is
        // called even if the page did not change.
        if (onScrollToScreenListener != null) {
            onScrollToScreenListener.doAction(whichScreen);
        }
    }

    /**
     * 滑动到某屏的回调
     */
    public interface OnScrollToScreenListener {
        public void doAction(int whichScreen);
    }
}
