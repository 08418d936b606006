package com.next.space.cflow.editor.ui.aiagent

import android.app.Application
import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * 延迟 300ms 执行搜索，避免输入时频繁触发请求
 */
internal class AgentChatViewModelDebouncedMentionSearch(
    private val current: Int,
    private val viewModel: AgentChatViewModel,
    private val trimmed: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure in the search call becomes an empty list, so a failed request still clears
        // mentionSearching below.
        delay(300L)
        // 获取搜索结果
        val result = runCatching {
            AgentChatRepo.searchDocs(viewModel.spaceId, trimmed)
        }
        val docs = result.getOrNull().orEmpty()
        // Drop the result if this job was cancelled (a newer search cancels it) or the chat moved on
        // (generation bumped), so stale results never overwrite newer ones.
        if (!currentCoroutineContext().isActive || current != viewModel.generation) return
        // 写入缓存
        if (result.isSuccess) synchronized(viewModel.searchDocsCache) {
            // The cache is keyed by the trimmed query; a repeated query replaces the earlier
            // entry.
            viewModel.searchDocsCache[trimmed] = docs
        }
        // 合并：过滤已有、补默认标题
        viewModel._state.update { state ->
            val mergedPages = docs
                .filter { doc -> state.mentionPages.none { it.id == doc.id } }
                .map { doc ->
                    doc.takeIf { it.title.isNotBlank() }
                        ?: doc.copy(title = viewModel.getApplication<Application>().getString(R.string.agent_untitled))
                }
            // mentionResults is replaced by the filtered docs, so pages already mentioned are not
            // offered again; the mentioned pages themselves stay as they are.
            state.copy(mentionResults = mergedPages, mentionSearching = false)
        }
    }
}
