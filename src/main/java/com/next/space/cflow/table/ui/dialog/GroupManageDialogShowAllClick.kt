package com.next.space.cflow.table.ui.dialog

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

internal class GroupManageDialogShowAllClick(private val dialog: GroupManageDialog) : Consumer<View> {
    override fun accept(it: View) {
        dialog.hideGroups.forEach { group ->
            group.group.visible = true
            group.group._localMemoryVisible = true
            group.group.emptyHidden = false
            dialog.visibleGroups.add(group)
        }
        // Cleared after iteration to avoid ConcurrentModificationException; emptyHidden is reset
        // so shown groups stay visible.
        dialog.hideGroups.clear()
        // Runs after both lists are final.
        dialog.updateMenus()
    }
}
