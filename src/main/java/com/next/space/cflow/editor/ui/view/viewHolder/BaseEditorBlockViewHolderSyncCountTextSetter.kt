package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Consumer

internal class BaseEditorBlockViewHolderSyncCountTextSetter(
    private val dialog: AppCommonDialog
) : Consumer<Long>{
    override fun accept(syncCount: Long) {
        // The count is shown inside the dialog's content text.
        dialog.binding.tvContent.text = applicationContext.getString(R.string.cancel_page_effect_count_sync,syncCount.toString())
    }
}
