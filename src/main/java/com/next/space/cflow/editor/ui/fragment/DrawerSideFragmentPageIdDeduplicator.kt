package com.next.space.cflow.editor.ui.fragment

/**
 * Removes duplicate ids; the set keeps first-seen order.
 */
internal class DrawerSideFragmentPageIdDeduplicator : suspend (List<String>) -> Set<String> {
    override suspend fun invoke(list: List<String>): Set<String> {
        return list.toSet()
    }
}
