package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Consumer

/**
 * Writes the backlink count into the open dialog's content text.
 */
internal class TreeViewFragmentBacklinkCountShower(private val dialog: AppCommonDialog) : Consumer<Long> {
    /**
     * The count is formatted with toString before substitution into the string resource.
     */
    override fun accept(it: Long) {
        dialog.binding.tvContent.text =
            applicationContext.getString(R.string.cancel_page_effect_count_sync, it.toString())
    }
}
