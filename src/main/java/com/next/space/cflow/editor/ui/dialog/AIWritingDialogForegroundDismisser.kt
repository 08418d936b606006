package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.functions.Consumer

/** second 为 true 时关闭弹窗。 */
internal class AIWritingDialogForegroundDismisser(
    private val dialog: AIWritingDialog
) : Consumer<Pair<Fragment, Boolean>> {
    /**
     * Only a true second value closes the dialog; false is ignored and the dialog stays open.
     */
    override fun accept(isForeground: Pair<Fragment, Boolean>) {
        if (isForeground.second) dialog.dismiss()
    }
}
