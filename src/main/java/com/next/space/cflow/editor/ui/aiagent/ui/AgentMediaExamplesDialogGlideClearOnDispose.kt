package com.next.space.cflow.editor.ui.aiagent.ui

import android.widget.ImageView
import androidx.compose.runtime.DisposableEffectResult
import com.bumptech.glide.Glide

class AgentMediaExamplesDialogGlideClearOnDispose(
    private val view: ImageView,
) : DisposableEffectResult {
    /**
     * Cancels any pending Glide load for the view when the composable leaves composition.
     */
    override fun dispose() {
        Glide.with(view).clear(view)
    }
}
