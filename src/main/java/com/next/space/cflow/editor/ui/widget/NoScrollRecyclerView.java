/*
 * A RecyclerView whose own touch handling can be switched off. While canScroll is false, touches
 * reaching it are reported as handled without being passed on, so drags do not scroll the list.
 */
package com.next.space.cflow.editor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.HookRecyclerView;

/**
 * 可以控制是否可以滑动的Recycle VIew
 */
public class NoScrollRecyclerView extends HookRecyclerView {

    /**
     * Starts true, so the view behaves normally until setCanScroll(false) is called.
     */
    private boolean canScroll = true;

    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (canScroll) {
            return super.onTouchEvent(e);
        } else {
            return true;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
