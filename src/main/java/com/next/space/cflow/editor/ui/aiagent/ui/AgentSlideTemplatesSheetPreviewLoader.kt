package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import com.next.space.cflow.editor.ui.aiagent.model.AgentSlideTemplate
import kotlinx.coroutines.CoroutineScope

/**
 * Loads one template's preview bytes and decodes them into the cell's bitmap state.
 */
internal class AgentSlideTemplatesSheetPreviewLoader(
        private val template: AgentSlideTemplate?,
        private val templatePreviewLoader: suspend (String) -> ByteArray?,
        private val preview: MutableState<Bitmap?>,
        private val previewFailed: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (template) {
            // The auto entry has no preview, so both states keep their initial values.
            null -> Unit

            else -> {
                val bytes = templatePreviewLoader(template.id)
                // Decoding yields null for empty or unreadable bytes, which is then treated the
                // same as a missing payload.
                preview.value = bytes?.let { payload -> BitmapFactory.decodeByteArray(payload, 0, payload.size) }
                // Set after the bitmap, so the failure flag always matches the final decode
                // result.
                previewFailed.value = preview.value == null
            }
        }
    }
}
