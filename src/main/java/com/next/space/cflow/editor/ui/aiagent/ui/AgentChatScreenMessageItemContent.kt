package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessagePresentation
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.editor.ui.aiagent.model.AgentSpaceProduct

/**
 * Item content for a lazy chat list: renders one message per index, splitting user messages from
 * assistant replies that gather their per-turn state.
 */
class AgentChatScreenMessageItemContent(
    private val items: List<AgentMessage>,
    private val state: AgentChatViewModel.AgentUiState,
    private val onOpenSpaceProduct: (AgentSpaceProduct) -> Unit,
    private val onOpenFileProduct: (AgentFileProduct) -> Unit,
    private val onOpenLink: (String) -> Unit,
    private val onOpenReference: (AgentReference) -> Unit,
    private val onViewBackgroundProduct: (AgentBackgroundTask) -> Unit,
    private val onLoadImagePreview: (AgentFileProduct, Boolean) -> Unit,
    private val onOpenImageViewer: (String, String) -> Unit,
    private val onRetryReply: (AgentMessage) -> Unit,
    private val onSaveReply: (AgentMessage) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = items[index]
        if (message.isUser) {
            AgentUserMessage(message)
        } else {
            // Process is keyed by message id, while products, files, references and background
            // tasks below are matched on turnId.
            val process = state.processByMessage[message.id]
            // Only the current reply receives status and waitReason; every other reply gets null
            // for both.
            val isCurrent = AgentMessagePresentation.isCurrent(message, state.activeReplyId, state.status)
            // A product appears under a message only when its anchor equals that message's turnId;
            // unanchored products show nowhere.
            val productsForMessage = state.spaceProducts.filter {
                state.spaceProductAnchors[it.id] == message.turnId
            }
            val filesForMessage = state.fileProducts.filter {
                state.fileProductAnchors[it.id] == message.turnId
            }
            val references = state.referencesByMessage[message.turnId].orEmpty()
            val backgroundTasksForMessage = state.backgroundTasks.filter { it.runId == message.turnId }
            AgentAssistantMessage(
                message = message,
                process = process,
                status = if (isCurrent) state.status else null,
                waitReason = if (isCurrent) state.waitReason else null,
                isCurrentRun = isCurrent,
                references = references,
                backgroundTasks = backgroundTasksForMessage,
                products = productsForMessage,
                fileProducts = filesForMessage,
                allFileProducts = state.fileProducts,
                onOpenProduct = onOpenSpaceProduct,
                onOpenFileProduct = onOpenFileProduct,
                onOpenLink = onOpenLink,
                onOpenReference = onOpenReference,
                onViewBackgroundProduct = onViewBackgroundProduct,
                imagePreviews = state.imagePreviews,
                imagePreviewErrors = state.imagePreviewErrors,
                onLoadImage = onLoadImagePreview,
                onOpenImageViewer = onOpenImageViewer,
                canRetryReply = state.canCompose,
                canSaveReply = !state.loading && !state.blocksInput,
                isSavingReply = message.id in state.savingReplyIds,
                isReplySaved = message.id in state.savedReplyPages && message.id !in state.failedReplySaves,
                hasFailedSave = message.id in state.failedReplySaves,
                hasSavedPage = message.id in state.savedReplyPages,
                onRetry = remember(onRetryReply, message) {
                    AgentChatScreenRetryReplyClick(onRetryReply, message)
                },
                onSaveAsPage = remember(onSaveReply, message) {
                    AgentChatScreenSaveReplyClick(onSaveReply, message)
                },
                onOpenSavedPage = remember(state, message, onOpenSpaceProduct) {
                    AgentChatScreenOpenSavedPageClick(state, message, onOpenSpaceProduct)
                }
            )
        }
    }
}
