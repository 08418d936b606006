package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.editor.ui.aiagent.model.AgentReplyText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Exports the reply text off the main thread, copies it to the clipboard and marks it as copied.
internal class AgentReplyFooterReplyCopier(
    private val clipboard: ClipboardManager,
    private val message: AgentMessage,
    private val references: List<AgentReference>,
    private val copied: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Export runs on Dispatchers.Default so building the text from the message and its
        // references stays off the calling thread; afterwards the context switches back for the
        // clipboard write and state update.
        val exportedText = withContext(Dispatchers.Default) {
            AgentReplyText.export(
                message.text,
                references,
            )
        }
        // The clipboard is written before the flag is set, so copied only becomes true after
        // setText has returned, and never when export throws.
        clipboard.setText(AnnotatedString(exportedText))
        copied.value = true
    }
}
