package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage

// Access-ordered cache that drops the least recently used entry beyond 32 entries.
class AgentChatViewModelSearchDocsLruCache internal constructor() :
    LinkedHashMap<String, List<AgentMentionPage>>(32, 0.75f, true) {
    /**
     * With access order, reading an entry makes it recent, so the 33rd insert evicts the
     * longest-unread key.
     */
    override fun removeEldestEntry(
        eldest: MutableMap.MutableEntry<String, List<AgentMentionPage>>
    ): Boolean = size > 32
}
