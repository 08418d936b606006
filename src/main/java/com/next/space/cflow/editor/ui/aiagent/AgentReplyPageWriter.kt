/*
 * Builds a new page block from a save attempt, turns the attempt's markdown into child block
 * operations, and bundles them into one transaction. prepare does this on the IO dispatcher and
 * returns the page with its request. commit then sends that request through the repository queue.
 * Keeping the two steps apart lets the caller hold the page before anything is saved.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.html.MarkdownToBlock
import com.next.space.cflow.user.provider.UserProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.awaitLast

internal object AgentReplyPageWriter {
    suspend fun prepare(
        spaceId: String?,
        attempt: AgentReplySaveWorkflow.Attempt,
        persistedSources: Set<String>,
    ): Prepared = withContext(Dispatchers.IO) {
        // If no space id is passed, the selected workspace is used; both can be null.
        val resolvedSpaceId = spaceId ?: UserProvider.instance.getSelectedWorkspaceSync()?.uuid
        val page = CommonlyBlockBuilder().apply {
            type = BlockType.Page
            // With no parent in the attempt, the page sits directly under the space.
            parentId = attempt.parentId ?: resolvedSpaceId
            this.spaceId = resolvedSpaceId
            uuid = attempt.pageId
            title = attempt.title
        }.build().apply {
            createdAt = System.currentTimeMillis()
            updatedAt = createdAt
            createdBy = UserProvider.instance.loginUserIdBlock
            updatedBy = createdBy
        }
        val operations =
            BlockSubmit.createBlockOp(page)
                .concatOpResult {
                    // The markdown blocks are created under the new page, after forPage adjusts
                    // the parsed document using the set of already persisted sources. Only the
                    // first element of each pair is kept.
                    MarkdownToBlock.markdownToBlockOpParent(attempt.markdown, page) { document ->
                        AgentReplySaveMarkdown.forPage(document, persistedSources)
                    }.map { it.first }
                }
                .awaitLast()
                .operations
        Prepared(
            page = page,
            request = SaveDTO(
                mutableListOf(
                    TransactionDTO(
                        spaceId = resolvedSpaceId,
                        operations = operations.toMutableList(),
                    ),
                ),
            ),
        )
    }

    suspend fun commit(prepared: Prepared) {
        withContext(Dispatchers.IO) {
            // check throws IllegalStateException when the queue returns false, so a failed save
            // reaches the caller as an exception.
            check(BlockRepository.addTaskQueue(prepared.request, true, false).awaitLast())
        }
    }

    data class Prepared(val page: BlockDTO, val request: SaveDTO)
}
