package com.next.space.cflow.user.ui.fragment

import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * 编辑名称对话框右侧按钮点击事件
 */
class WorkspaceDetailsFragmentEditNameRightClick(
    private val rightBtnClick: ((InputDialog) -> Unit)?,
    private val dialog: InputDialog
) : Consumer<View> {
    override fun accept(it: View) {
        // The given handler takes over the click entirely. With no handler, the click just
        // dismisses the dialog.
        rightBtnClick?.invoke(dialog) ?: dialog.dismiss()
    }
}
