package com.next.space.cflow.user.ui.fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment

/**
 * Keeps the bottom sheet from being dragged. Applied on every start, and skipped when no behavior
 * is available yet.
 */
class UserPreferenceCenterFragmentFeedbackDragDisabler(
    private val fragment: BaseBottomSheetNavigationDialogFragment
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Reapplied on each start rather than once.
        fragment.behavior?.isDraggable = false
    }
}
