package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Function

internal class PageNavigationFragmentCommitFailedPageChecker(
    private val pageId: String
) : Function<Set<String>, Boolean> {
    /**
     * True only when the emitted id set includes this page.
     */
    override fun apply(t: Set<String>): Boolean = t.contains(pageId)
}
