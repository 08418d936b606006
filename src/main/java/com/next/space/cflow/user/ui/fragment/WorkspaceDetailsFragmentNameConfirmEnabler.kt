package com.next.space.cflow.user.ui.fragment

import android.text.TextUtils
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * 重命名时, 若名称不为空则允许确认
 */
internal class WorkspaceDetailsFragmentNameConfirmEnabler(private val dialog: InputDialog) : Consumer<CharSequence> {
    override fun accept(it: CharSequence) {
        // Confirm is enabled only for non-empty text; an empty name keeps the right button
        // disabled.
        dialog.binding.rightBtn.isEnabled = !TextUtils.isEmpty(it)
    }
}
