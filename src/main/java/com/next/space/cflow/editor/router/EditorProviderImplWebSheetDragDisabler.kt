/*
 * A lifecycle observer that, each time the observed owner starts, stops the given bottom-sheet
 * dialog from being dragged; a null behavior is ignored.
 */
package com.next.space.cflow.editor.router

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment

class EditorProviderImplWebSheetDragDisabler(private val fragment: BaseBottomSheetNavigationDialogFragment) :
    DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        fragment.behavior?.let { it.isDraggable = false }
    }
}
