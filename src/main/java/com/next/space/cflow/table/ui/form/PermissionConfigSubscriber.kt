package com.next.space.cflow.table.ui.form

import com.next.space.block.model.table.FormatDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes the permission picked in FormSharePermissionConfigDialog, writes it into the form's
 * format and saves the share config; the menus are rebuilt once the server accepts it. Picking the
 * permission already set saves nothing.
 */
internal class PermissionConfigSubscriber(
    private val dialog: FormShareDialog
) : Consumer<Pair<*, Any?>> {
    override fun accept(result: Pair<*, Any?>) {
        // The config dialog reports its pick untyped; anything but a permission is ignored.
        val permission = result.second as? FormatDTO.FormPermission ?: return
        if (dialog.format.formPermission == permission) return
        dialog.format.formPermission = permission
        dialog.updateShareConfig()
    }
}
