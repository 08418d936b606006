/*
 * Property delegate for the import target fragment's selected workspace: each assignment redraws
 * the workspace name and icon, and null blanks the name and hides the icon. The initial value is
 * not drawn, since afterChange runs only on assignment, and assigning an equal value still
 * redraws.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.setWorkspace
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class WorkspaceChangeObserver(
    initialValue: BlockDTO?,
    private val targetFragment: ImportFileSelectTargetFragment
) : ObservableProperty<BlockDTO?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: BlockDTO?, newValue: BlockDTO?) {
        if (newValue != null) {
            // The raw title is shown; a workspace with a null title leaves the text empty.
            targetFragment.binding.workspaceTv.text = newValue.title
            targetFragment.binding.workspaceIcon.visibility = View.VISIBLE
            targetFragment.binding.workspaceIcon.setWorkspace(newValue)
        } else {
            targetFragment.binding.workspaceTv.text = ""
            targetFragment.binding.workspaceIcon.visibility = View.GONE
        }
    }
}
