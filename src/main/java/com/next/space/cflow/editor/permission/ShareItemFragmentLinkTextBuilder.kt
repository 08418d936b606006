package com.next.space.cflow.editor.permission

import android.project.com.editor_provider.model.getShareTitle
import android.project.com.editor_provider.model.getShareUrl
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the text to copy: the page link, then a newline and the page title. A publicly shared
 * page gets the plain share link; otherwise the space's domain link is used when it has one.
 */
internal object ShareItemFragmentLinkTextBuilder :
    Function<Pair<BlockDTO, Boolean>, ObservableSource<out String>> {
    override fun apply(it: Pair<BlockDTO, Boolean>): ObservableSource<out String> {
        val (block, isPublic) = it
        return BlockRepository.getNoteInDb(block.spaceId ?: "").map { space ->
            val url = (block.uuid ?: "").getShareUrl(isPublic, space.domain)
            "$url\n${block.getShareTitle()}"
        }
    }
}
