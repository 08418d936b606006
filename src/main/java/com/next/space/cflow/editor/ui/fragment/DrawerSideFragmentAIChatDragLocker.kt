package com.next.space.cflow.editor.ui.fragment

import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment

/**
 * 弹窗显示时锁定底部弹窗拖动
 */
class DrawerSideFragmentAIChatDragLocker(private val dialog: BaseBottomSheetNavigationDialogFragment) : DefaultLifecycleObserver {

    /**
     * Locks dragging at onStart, when the behavior can be obtained; a null behavior leaves
     * dragging unchanged.
     */
    override fun onStart(owner: LifecycleOwner) {
        val behavior = dialog.behavior
        behavior?.isDraggable = false
    }
}
