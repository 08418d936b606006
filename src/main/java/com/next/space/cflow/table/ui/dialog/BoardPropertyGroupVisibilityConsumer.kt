/*
 * Click handler that sets each editable property of the manage dialog to visible when
 * hasVisibleProperty is false and hidden when true, then refreshes the menus.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

class BoardPropertyGroupVisibilityConsumer(
    val manageDialog: PropertiesManageDialogWithCoverType,
    val hasVisibleProperty: Boolean
) :
    Consumer<View> {
    override fun accept(it: View) {
        for (propertyDTO in manageDialog.properties) {
            if (!manageDialog.propertyCouldEdit(propertyDTO)) continue
            propertyDTO.visible = !hasVisibleProperty
        }
        manageDialog.updateMenus()
    }
}
