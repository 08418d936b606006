package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.coverAuthenticationUrl

import com.next.space.kmm.net.FlowusApi

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one cover URL for the poster: the authenticated knowledge cover if one exists, otherwise
 * the page cover.
 */
class SharePagePosterDialogCoverUrlLoader(
    private val fragment: SharePagePosterDialog.PagePosterFragment
) : suspend (FlowCollector<String>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<String>) {
        // A null uuid is passed as an empty string rather than skipping the request.
        val coverUrl = FlowusApi.Docs.getKnowledgeCover(fragment.page.uuid ?: "")
        val authentication = coverUrl?.let {
            getAuthenticationUrl(
                fragment.page.uuid ?: "",
                it
            )
        } ?: ""
        // Fall back to the page's own cover when no knowledge cover is available
        collector.emit(
            authentication.ifEmpty {
                fragment.page.coverAuthenticationUrl
            }
        )
    }
}
