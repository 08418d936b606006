package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.table.bean.TableGroup
import io.reactivex.rxjava3.functions.Consumer

internal class GroupManageDialogGroupVisibilityToggle(
    private val group: CollectionViewGroup,
    private val dialog: GroupManageDialog,
    private val item: TableGroup
) : Consumer<View> {
    override fun accept(it: View) {
        // Only an explicit true counts as visible; null or false takes the show branch, which also
        // resets emptyHidden.
        if (group._localMemoryVisible == true) {
            group.visible = false
            group._localMemoryVisible = false
            // Remove before add so the item sits in exactly one list.
            dialog.visibleGroups.remove(item)
            dialog.hideGroups.add(item)
        } else {
            group.visible = true
            group._localMemoryVisible = true
            group.emptyHidden = false
            dialog.hideGroups.remove(item)
            dialog.visibleGroups.add(item)
        }
        // Menus refresh once, after the item has switched lists.
        dialog.updateMenus()
    }
}
