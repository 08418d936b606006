package com.next.space.cflow.editor.ui.aiagent.model

/** Which tasks the history sheet lists: every task, the user's own, or the ones he shared. */
enum class AgentHistoryScope {
    ALL,
    MINE,
    SHARED_BY_ME,
}

/** Paging progress of the history sheet: at rest, loading the first page, or loading a further one. */
enum class AgentHistoryPagingState {
    Idle,
    Loading,
    LoadingMore,
}

/**
 * What the history sheet shows: the tasks loaded so far for one scope and search keyword, the
 * paging progress, whether the server has further pages, and the message of a failed load.
 */
data class AgentHistoryDialogState(
    val items: List<AgentTaskSummary> = emptyList(),
    val scope: AgentHistoryScope = AgentHistoryScope.ALL,
    val keyword: String = "",
    val pagingState: AgentHistoryPagingState = AgentHistoryPagingState.Idle,
    val canLoadMore: Boolean = false,
    val errorMessage: String? = null,
) {
    /** Only the first page replaces the list with a spinner; a further page loads below the rows. */
    val isLoading: Boolean
        get() = pagingState == AgentHistoryPagingState.Loading
}
