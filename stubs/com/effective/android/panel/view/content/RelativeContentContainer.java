// Stand-in for PanelSwitchHelper (com.effective.android.panel.view.content.RelativeContentContainer):
// the content part of a PanelSwitchLayout, a RelativeLayout whose edit view (app:edit_view)
// brings the keyboard back and whose empty area resets the panels (app:auto_reset_enable).
package com.effective.android.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeContentContainer extends RelativeLayout {
    private final ContentContainerHelper mHelper;

    public RelativeContentContainer(Context context) {
        this(context, null);
    }

    public RelativeContentContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new ContentContainerHelper(this, attrs, defStyleAttr);
    }

    /** The view named by app:edit_view, or null. */
    public View getEditView() {
        return mHelper.getEditView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mHelper.onDispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mHelper.onUnhandledTouch(event);
        return super.onTouchEvent(event);
    }
}
