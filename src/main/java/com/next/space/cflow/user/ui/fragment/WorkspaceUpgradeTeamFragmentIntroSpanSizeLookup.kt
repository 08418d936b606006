package com.next.space.cflow.user.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager

/**
 * A position that is a multiple of 3 (the first cell of each three-cell row) spans 3; the other
 * cells span 2, so each row takes 3 + 2 + 2 = 7 spans.
 */
class WorkspaceUpgradeTeamFragmentIntroSpanSizeLookup internal constructor() : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        if (position % 3 == 0) {
            return 3;
        }
        return 2;
    }
}
