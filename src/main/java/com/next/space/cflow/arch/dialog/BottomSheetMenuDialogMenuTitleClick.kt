package com.next.space.cflow.arch.dialog

import android.view.View
import android.widget.TextView
import io.reactivex.rxjava3.functions.Consumer

internal class BottomSheetMenuDialogMenuTitleClick(
    private val menu: BottomSheetMenuDialog.Menu,
    private val textView: TextView,
    private val dialog: BottomSheetMenuDialog
) : Consumer<View> {
    override fun accept(it: View) {
        // Same order as BottomSheetMenuDialogMenuRowClick, but the title TextView is passed as the clicked view.
        menu.onClickListener?.onClick(textView)
        dialog.onMenuClickListener?.invoke(
            dialog,
            menu,
            textView
        )
    }
}
