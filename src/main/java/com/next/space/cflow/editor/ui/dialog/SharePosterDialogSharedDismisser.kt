package com.next.space.cflow.editor.ui.dialog

import com.zenrorel.activityresult.ActivityResult
import io.reactivex.rxjava3.functions.Consumer

internal class SharePosterDialogSharedDismisser(
    private val dialog: SharePosterDialog
) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        //执行关闭逻辑
        dialog.componentResult = true
        dialog.dismissAllowingStateLoss()
    }
}
