package com.next.space.cflow.editor.router

import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.widget.progresshud.ProgressHUD
import com.zenrorel.arch.widget.progresshud.ProgressHUDFactory

import kotlinx.coroutines.CoroutineScope

internal class EditorProviderImplExportHudShower : suspend (CoroutineScope) -> ProgressHUD? {

    override suspend fun invoke(scope: CoroutineScope): ProgressHUD? {
        // With no top activity, the result is null and no loading dialog is shown.
        val topActivity = getTopFragmentActivity()
        return topActivity?.let{
            // The factory may return null. When it returns a HUD, its loading dialog is shown
            // before the HUD is returned, so a caller can dismiss it later.
            ProgressHUDFactory.getProgressHUD(it)?.apply { showLoadingDialog(null) }
        }
    }
}
