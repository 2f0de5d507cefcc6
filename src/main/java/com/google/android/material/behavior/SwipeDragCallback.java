/*
 * Drives a horizontal swipe-to-dismiss drag for a SwipeDismissBehavior by overriding the
 * drag-helper hooks of ViewDragHelper.Callback. Capture records the pointer and the view's starting
 * left edge, which the clamp, the fading and the release logic all measure against. Release
 * clears the pointer so another one can be captured. The view then settles either back to its
 * start or one full width away, and a posted SettleRunnable carries the settle on with the dismiss
 * flag.
 */
package com.google.android.material.behavior;


import androidx.customview.widget.ViewDragHelper;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDragCallback extends ViewDragHelper.Callback {
    /**
     * Left edge of the view when it was captured; every offset is measured from it.
     */
    public int initialLeft;
    public final SwipeDismissBehavior swipeBehavior;
    /**
     * Pointer currently dragging the view, or -1 when none is captured.
     */
    public int activePointerId;


    public SwipeDragCallback(SwipeDismissBehavior swipeBehavior) {
        this.swipeBehavior = swipeBehavior;
        this.activePointerId = -1;
    }


    // Limits the horizontal drag to the allowed swipe direction(s), honouring RTL layouts.
    @Override
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        // Directions 0 and 1 swap sides under RTL, and any other value allows both sides; with
        // initialLeft 0, width 300, direction 0 and LTR, left is clamped to [0, 300], so a drag to
        // -50 returns 0.
        boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int direction = this.swipeBehavior.swipeDirection;
        int min;
        int max;
        if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
            if (rtl) {
                min = this.initialLeft - view.getWidth();
                max = this.initialLeft;
            } else {
                min = this.initialLeft;
                max = this.initialLeft + view.getWidth();
            }
        } else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
            if (rtl) {
                min = this.initialLeft;
                max = this.initialLeft + view.getWidth();
            } else {
                min = this.initialLeft - view.getWidth();
                max = this.initialLeft;
            }
        } else {
            min = this.initialLeft - view.getWidth();
            max = this.initialLeft + view.getWidth();
        }

        return Math.min(Math.max(min, left), max);
    }


    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        // The vertical position never changes during the drag.
        return view.getTop();
    }


    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        int capturedPointerId = this.activePointerId;
        boolean canCapture;
        // While one pointer holds the view, any other pointer is refused; otherwise the behavior's
        // canSwipeDismissView decides.
        if (capturedPointerId != -1 && capturedPointerId != pointerId) {
            canCapture = false;
        } else {
            canCapture = this.swipeBehavior.canSwipeDismissView(view);
        }

        return canCapture;
    }


    @Override
    public final int getViewHorizontalDragRange(View view) {
        // The horizontal drag range is reported as the view's width.
        return view.getWidth();
    }


    @Override
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointerId = pointerId;
        this.initialLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior behavior = this.swipeBehavior;
            // The behavior's own flag around this request is private in the served class, so
            // only the disallow-intercept request itself is made.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }


    @Override
    public final void onViewDragStateChanged(int state) {
    }


    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        float width = (float) view.getWidth();
        SwipeDismissBehavior behavior = this.swipeBehavior;
        // Alpha stays 1 up to start times the width and 0 beyond end times the width, falling
        // linearly between; with width 200, start 0.1 and end 0.6, fadeStart is 20, fadeEnd 120, so a
        // distance of 70 gives 1 − 50/100 = 0.5.
        float fadeStart = width * behavior.alphaStartSwipeDistance;
        float fadeEnd = (float) view.getWidth() * behavior.alphaEndSwipeDistance;
        float distance = (float) Math.abs(left - this.initialLeft);
        if (distance <= fadeStart) {
            view.setAlpha(1.0F);
        } else if (distance >= fadeEnd) {
            view.setAlpha(0.0F);
        } else {
            view.setAlpha(Math.min(Math.max(0.0F, 1.0F - (distance - fadeStart) / (fadeEnd - fadeStart)), 1.0F));
        }
    }


    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        this.activePointerId = -1;
        int width = view.getWidth();
        boolean dismiss = false;
        SwipeDismissBehavior behavior = this.swipeBehavior;
        int targetLeft;
        settle: {
            // A fling dismisses only when its direction matches the allowed direction, and
            // direction 2 accepts either side; without velocity the view dismisses once dragged at
            // least half its width, so a width of 300 needs 150 px.
            if (xVelocity != 0.0F) {
                boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                int direction = behavior.swipeDirection;
                boolean flungAway;
                if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
                    flungAway = true;
                } else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
                    flungAway = rtl ? xVelocity < 0.0F : xVelocity > 0.0F;
                } else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
                    flungAway = rtl ? xVelocity > 0.0F : xVelocity < 0.0F;
                } else {
                    flungAway = false;
                }

                if (!flungAway) {
                    targetLeft = this.initialLeft;
                    break settle;
                }
            } else {
                int distance = view.getLeft() - this.initialLeft;
                int threshold = Math.round((float) view.getWidth() * 0.5F);
                if (Math.abs(distance) < threshold) {
                    targetLeft = this.initialLeft;
                    break settle;
                }
            }

            // The dismiss target is one full width to the left when flung left or resting left of
            // the start, otherwise one width to the right.
            if (xVelocity < 0.0F || view.getLeft() < this.initialLeft) {
                targetLeft = this.initialLeft - width;
            } else {
                targetLeft = this.initialLeft + width;
            }
            dismiss = true;
        }

        // settleCapturedViewAt starts the settle toward targetLeft, and the runnable is posted
        // only when it returns true.
        if (behavior.viewDragHelper.settleCapturedViewAt(targetLeft, view.getTop())) {
            SettleRunnable settleRunnable = new SettleRunnable(behavior, view, dismiss);
            view.postOnAnimation(settleRunnable);
        } else if (dismiss && behavior.listener != null) {
            // Already resting at the dismiss target: nothing to settle, so report it now.
            behavior.listener.onDismiss(view);
        }
    }
}
