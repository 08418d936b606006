/*
 * Drops the dialog from a dialog-and-text pair and returns only the text, so later steps receive a
 * plain string.
 */
package com.next.space.cflow.editor.ui.activity.helper


import androidx.fragment.app.DialogFragment

import io.reactivex.rxjava3.functions.Function

/**
 * 转成网页输入框中的链接文本
 */
object FileBlockHelperWebLinkTextMapper :
    Function<Pair<DialogFragment, String>, String> {
    override fun apply(it: Pair<DialogFragment, String>): String {
        return it.second
    }

}
