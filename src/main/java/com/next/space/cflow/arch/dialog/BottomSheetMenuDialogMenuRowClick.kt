/*
 * Handles a click on a menu row. The menu's own listener runs first, then the dialog-wide
 * onMenuClickListener. Each receives the row's root view rather than the view passed to accept.
 */
package com.next.space.cflow.arch.dialog

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

internal class BottomSheetMenuDialogMenuRowClick(
    private val menu: BottomSheetMenuDialog.Menu,
    private val holder: BottomSheetMenuDialog.CommonMenuHolder,
    private val dialog: BottomSheetMenuDialog
) : Consumer<View> {
    override fun accept(it: View) {
        menu.onClickListener?.onClick(holder.binding.root)
        dialog.onMenuClickListener?.invoke(
            dialog,
            menu,
            holder.binding.root
        )
    }
}
