package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Consumer

internal class EditorItemViewHolderSyncContainerOrSyncRefrenceSyncCountTextSetter(val dialog:AppCommonDialog):Consumer<Long> {
    override fun accept(it: Long) {
        // Runs once per emitted count, so the dialog text follows the latest value from the
        // backlink stream.
        dialog.binding.tvContent.text = applicationContext.getString(R.string.cancel_page_effect_count_sync,it.toString())
    }
}
