/*
 * Finds the holder being edited from the top activity's focused view: when that view's associated
 * fragment is a PopEditFragment, its anchorHolder is returned, and otherwise the result is null.
 */
@file:JvmName("SpannedPropertyHolderKt")

package com.next.space.cflow.table.ui.tablelayout.holder

import com.next.space.cflow.arch.activity.associateFragment
import com.zenrorel.application.activity.getTopActivity

val SpannedPropertyHolder.Companion.editingViewHolder: SpannedPropertyHolder?
    get() {
        return (getTopActivity()?.currentFocus?.associateFragment as? SpannedPropertyHolder.PopEditFragment)?.anchorHolder
    }
