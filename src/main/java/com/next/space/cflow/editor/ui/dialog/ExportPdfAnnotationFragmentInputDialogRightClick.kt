package com.next.space.cflow.editor.ui.dialog

import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class ExportPdfAnnotationFragmentInputDialogRightClick(
    val rightBtnClick: Function1<InputDialog, Unit>?, val dialog: InputDialog
) :
    Consumer<View> {
    /**
     * Runs the supplied right-button action, or dismisses the dialog when none is given.
     */
    override fun accept(it: View) {
        rightBtnClick?.invoke(dialog) ?: dialog.dismiss()
    }
}
