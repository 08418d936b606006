package com.next.space.cflow.user.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager

class WorkspaceUpgradePersonalFragmentIntroSpanSizeLookup internal constructor() : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Positions 0, 3, 6 take 3 spans; the others take 2 each.
        return if (position % 3 == 0) {
            3
        } else {
            2
        }
    }
}
