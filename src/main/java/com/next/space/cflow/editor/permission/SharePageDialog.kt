/*
 * Opens the permission and sharing screen for a page inside a bottom-sheet dialog.
 */
package com.next.space.cflow.editor.permission

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment

fun showShareDialog(pageId: String, fm: FragmentManager) {
    // The lambda builds the PermissionAndShareFragment for pageId.
    BaseBottomSheetNavigationDialogFragment {
        PermissionAndShareFragment.newInstance(pageId)
    }
        .apply {
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    // Dragging is turned off on every start, and the safe call skips this when
                    // behavior is null.
                    behavior?.isDraggable = false
                }
            })
        }
        .show(fm, "PermissionAndShareFragment")
}
