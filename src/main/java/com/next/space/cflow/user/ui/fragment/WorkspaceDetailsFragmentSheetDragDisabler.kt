package com.next.space.cflow.user.ui.fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment

class WorkspaceDetailsFragmentSheetDragDisabler internal constructor(
    private val sheet: BaseBottomSheetNavigationDialogFragment
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        // Dragging is turned off on each start, so the sheet can be closed only by its own
        // controls.
        super.onStart(owner)
        sheet.behavior?.isDraggable = false
    }
}
