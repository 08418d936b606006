package com.next.space.cflow.table.ui.dialog

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

// Moves every visible group to the hidden list.
internal class GroupManageDialogHideAllClick(private val dialog: GroupManageDialog) : Consumer<View> {
    override fun accept(it: View) {
        dialog.visibleGroups.forEach { group ->
            group.group.visible = false
            group.group._localMemoryVisible = false
            dialog.hideGroups.add(group)
        }
        // Cleared only after the loop, since removing from the list while iterating it would throw
        // ConcurrentModificationException.
        dialog.visibleGroups.clear()
        // Called last so menus render the already-moved lists.
        dialog.updateMenus()
    }
}
