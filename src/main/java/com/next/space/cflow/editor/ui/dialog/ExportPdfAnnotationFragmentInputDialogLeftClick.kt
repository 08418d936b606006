package com.next.space.cflow.editor.ui.dialog

import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class ExportPdfAnnotationFragmentInputDialogLeftClick(
    val leftBtnClick: Function1<InputDialog, Unit>?, val dialog: InputDialog
) :
    Consumer<View> {
    /**
     * Runs the supplied left-button action, or dismisses the dialog when none is given.
     */
    override fun accept(it: View) {
        leftBtnClick?.invoke(dialog) ?: dialog.dismiss()
    }
}
