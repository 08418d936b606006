// Stand-in for PanelSwitchHelper (com.effective.android.panel.view.PanelSwitchLayout): the
// vertical layout that holds a content container above a PanelContainer; it wires each panel's
// trigger view to its PanelSwitchHelper and moves the content when a panel opens.
package com.effective.android.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.view.panel.IPanelView;
import com.effective.android.panel.view.panel.PanelContainer;

public class PanelSwitchLayout extends LinearLayout {
    private PanelSwitchHelper mHelper;

    public PanelSwitchLayout(Context context) {
        this(context, null);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public PanelSwitchHelper getHelper() {
        return mHelper;
    }

    public PanelContainer getPanelContainer() {
        return findPanelContainer(this);
    }

    private static PanelContainer findPanelContainer(View view) {
        if (view instanceof PanelContainer) return (PanelContainer) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PanelContainer found = findPanelContainer(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first child that is not the panel container: the content. */
    public View getContentContainer() {
        PanelContainer panels = getPanelContainer();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != panels) return child;
        }
        return null;
    }

    public void bindHelper(PanelSwitchHelper helper) {
        mHelper = helper;
        PanelContainer container = getPanelContainer();
        if (container == null) return;
        for (final IPanelView panel : container.getPanels()) {
            int triggerId = panel.getBindingTriggerViewId();
            if (triggerId == View.NO_ID) continue;
            View trigger = findViewById(triggerId);
            if (trigger == null) continue;
            trigger.setOnClickListener(v -> {
                if (mHelper == null) return;
                if (mHelper.isPanelState(panel) && panel.isTriggerViewCanToggle()) {
                    mHelper.toKeyboardState();
                } else {
                    mHelper.toPanelState(panel);
                }
            });
        }
    }

    /** With content scrolling outside, the content is pushed up instead of being squeezed. */
    public void onPanelHeightChanged(int height, boolean contentScrollOutside) {
        View content = getContentContainer();
        if (content != null) content.setTranslationY(contentScrollOutside ? -height : 0);
    }
}
