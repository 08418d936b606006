package com.zenrorel.view.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * A LinearSmoothScroller that settles the target item where {@link SNAP} says: at the start,
 * at the end, or (SNAP_TO_ANY) wherever the least scrolling makes it fully visible.
 */
public class SmoothLinearScroller extends LinearSmoothScroller {

    public enum SNAP {
        SNAP_TO_START(LinearSmoothScroller.SNAP_TO_START),
        SNAP_TO_END(LinearSmoothScroller.SNAP_TO_END),
        SNAP_TO_ANY(LinearSmoothScroller.SNAP_TO_ANY);

        final int value;

        SNAP(int value) {
            this.value = value;
        }
    }

    private final SNAP snap;

    public SmoothLinearScroller(Context context, SNAP snap) {
        super(context);
        this.snap = snap;
    }

    public SNAP getSnap() {
        return snap;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return snap == null ? super.getVerticalSnapPreference() : snap.value;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return snap == null ? super.getHorizontalSnapPreference() : snap.value;
    }
}
