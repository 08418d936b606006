@file:JvmName("AppCommonDialogSetters")

package com.next.space.cflow.arch.dialog

import androidx.fragment.app.FragmentManager
import com.next.space.block.model.BlockDTO

/**
 * Setter-style calls on AppCommonDialog's fields, for dialog bodies written with them. They must
 * run inside the body (before the views are filled), like assignments to the fields.
 */
fun AppCommonDialog.setTitle(title: String?) {
    this.title = title.orEmpty()
}

fun AppCommonDialog.setContent(content: CharSequence?) {
    this.content = content ?: ""
}

fun AppCommonDialog.setLeftButtonText(text: String?) {
    leftButtonText = text.orEmpty()
}

fun AppCommonDialog.setRightButtonText(text: String?) {
    rightButtonText = text.orEmpty()
}

fun AppCommonDialog.setBlock(block: BlockDTO?) {
    this.block = block
}

fun AppCommonDialog.setTopButtonStyle(style: TopButtonStyle) {
    topButtonStyle = style
}

fun AppCommonDialog.getFragmentTag(): String = fragmentTag

fun AppCommonDialog.setRightButtonListener(listener: (() -> Unit)?) {
    rightButtonListener = listener
}

/**
 * Shows an AppCommonDialog on this manager; [onCreateViewListener] fills it in (see showDialog).
 */
fun FragmentManager.showDialog(
    topButtonStyle: TopButtonStyle = TopButtonStyle.DEFAULT,
    onCreateViewListener: AppCommonDialog.(dialogHeader: AppCommonDialog) -> Unit,
): AppCommonDialog = showDialog(this, topButtonStyle, onCreateViewListener)
