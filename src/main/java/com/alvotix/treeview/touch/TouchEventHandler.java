package com.alvotix.treeview.touch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.alvotix.treeview.listener.TreeViewControlListener;

import java.util.Locale;

/**
 * Gestures of the mind map: one finger pans the content view (its translation), two fingers
 * scale it around the pinch focus. The content view lies in the parent's coordinates at (0, 0),
 * which the touch events come in.
 */
public class TouchEventHandler {

    public static final int SCALE_STATE_START = 0;
    public static final int SCALE_STATE_SCALING = 1;
    public static final int SCALE_STATE_END = 2;

    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 2f;

    private final View contentView;
    private final ScaleGestureDetector scaleGestureDetector;
    private final int touchSlop;

    private int viewportWidth;
    private int viewportHeight;
    private boolean keepInViewport = true;
    private TextView scalePercentView;
    private TreeViewControlListener controlListener;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private boolean scaling;
    private ValueAnimator translationAnimator;

    public TouchEventHandler(Context context, View contentView) {
        this.contentView = contentView;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                notifyScale(SCALE_STATE_START);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleAround(getScaleFactor() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                notifyScale(SCALE_STATE_SCALING);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                notifyScale(SCALE_STATE_END);
            }
        });
    }

    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    /** When true, a pan never moves the content's scaled box fully out of the viewport. */
    public void setKeepInViewport(boolean keepInViewport) {
        this.keepInViewport = keepInViewport;
    }

    public void setScalePercentView(TextView scalePercentView) {
        this.scalePercentView = scalePercentView;
        updateScalePercent();
    }

    public void setTreeViewControlListener(TreeViewControlListener listener) {
        this.controlListener = listener;
    }

    public float getScaleFactor() {
        return contentView.getScaleX();
    }

    /**
     * Takes over the gesture once it turns into a pan beyond the touch slop or a second finger
     * comes down.
     */
    public boolean detectInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                activePointerId = event.getPointerId(0);
                scaling = false;
                cancelAnimation();
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return event.getPointerCount() > 1
                        || Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    /**
     * Pans and scales; isFlinging is true while a fling started by the parent still runs, in
     * which case a lift does not end anything here.
     */
    public boolean onTouchEvent(MotionEvent event, boolean isFlinging) {
        scaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                activePointerId = event.getPointerId(0);
                scaling = false;
                cancelAnimation();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The remaining finger takes over the pan, from where it is.
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    index = 0;
                    activePointerId = event.getPointerId(0);
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!scaleGestureDetector.isInProgress() && !scaling) {
                    translateBy(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (!isFlinging) {
                    scaling = false;
                }
                break;
        }
        return true;
    }

    /** Slides the content by (dx, dy) pixels. */
    public void focusMidPoint(int dx, int dy) {
        animateTranslationTo(contentView.getTranslationX() + dx, contentView.getTranslationY() + dy);
    }

    /**
     * Slides the content so the point at location (in this view's coordinates) comes to the
     * centre of a width x height area; a positive navigationBarHeight is taken off the height.
     */
    public void onTranslationCenter(int width, int height, int[] location, int navigationBarHeight) {
        int visibleHeight = navigationBarHeight > 0 ? height - navigationBarHeight : height;
        float dx = width / 2f - location[0];
        float dy = visibleHeight / 2f - location[1];
        animateTranslationTo(contentView.getTranslationX() + dx, contentView.getTranslationY() + dy);
    }

    private void translateBy(float dx, float dy) {
        float tx = contentView.getTranslationX() + dx;
        float ty = contentView.getTranslationY() + dy;
        if (keepInViewport && viewportWidth > 0 && viewportHeight > 0) {
            float scale = getScaleFactor();
            float px = contentView.getPivotX();
            float py = contentView.getPivotY();
            float left = px + tx - scale * px;
            float top = py + ty - scale * py;
            float right = left + contentView.getWidth() * scale;
            float bottom = top + contentView.getHeight() * scale;
            if (right < 0 || left > viewportWidth) {
                tx = contentView.getTranslationX();
            }
            if (bottom < 0 || top > viewportHeight) {
                ty = contentView.getTranslationY();
            }
        }
        contentView.setTranslationX(tx);
        contentView.setTranslationY(ty);
    }

    /**
     * Scales the content to newScale (clamped) keeping the parent point (focusX, focusY) still.
     */
    private void scaleAround(float newScale, float focusX, float focusY) {
        float oldScale = getScaleFactor();
        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        if (scale == oldScale) {
            return;
        }
        float px = contentView.getPivotX() + contentView.getLeft();
        float py = contentView.getPivotY() + contentView.getTop();
        float tx = contentView.getTranslationX();
        float ty = contentView.getTranslationY();
        float newTx = focusX - px - scale * (focusX - px - tx) / oldScale;
        float newTy = focusY - py - scale * (focusY - py - ty) / oldScale;
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        contentView.setTranslationX(newTx);
        contentView.setTranslationY(newTy);
        updateScalePercent();
    }

    private void notifyScale(int state) {
        if (controlListener != null) {
            controlListener.onScaling(state, Math.round(getScaleFactor() * 100));
        }
    }

    private void updateScalePercent() {
        if (scalePercentView != null) {
            scalePercentView.setText(String.format(Locale.US, "%d%%", Math.round(getScaleFactor() * 100)));
        }
    }

    private void animateTranslationTo(final float toX, final float toY) {
        cancelAnimation();
        final float fromX = contentView.getTranslationX();
        final float fromY = contentView.getTranslationY();
        translationAnimator = ValueAnimator.ofFloat(0f, 1f);
        translationAnimator.setDuration(300);
        translationAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            contentView.setTranslationX(fromX + (toX - fromX) * fraction);
            contentView.setTranslationY(fromY + (toY - fromY) * fraction);
        });
        translationAnimator.start();
    }

    private void cancelAnimation() {
        if (translationAnimator != null) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
    }
}
