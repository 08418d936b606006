package com.next.space.cflow.editor.router

import com.zenrorel.arch.widget.progresshud.ProgressHUD

import kotlinx.coroutines.CoroutineScope

internal class EditorProviderImplExportHudDismisser(
    private val progress: ProgressHUD?
) : suspend (CoroutineScope) -> Unit? {

    /**
     * Returns null without doing anything when no HUD was passed in. Otherwise it dismisses that
     * HUD's loading dialog and returns Unit.
     */
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return progress?.run {
            dismissLoadingDialog()
            Unit
        }
    }
}
