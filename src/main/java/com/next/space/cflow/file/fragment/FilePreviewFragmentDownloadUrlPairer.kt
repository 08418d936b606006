package com.next.space.cflow.file.fragment

import android.project.com.editor_provider.model.toTitle

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

/**
 * Pairs the file block with the download URL from BlockRepository.getDownloadUrl, so later steps
 * get both the block and its URL.
 */
internal object FilePreviewFragmentDownloadUrlPairer :
    Function<BlockDTO, ObservableSource<out Pair<BlockDTO, String>>> {
    override fun apply(blockDto: BlockDTO): ObservableSource<out Pair<BlockDTO, String>> {
        // Throws NullPointerException if the block has no uuid or no ossName, which fails the
        // stream.
        return BlockRepository.getDownloadUrl(
            block = blockDto.uuid!!,
            ossName = blockDto.data?.ossName!!,
            fileName = blockDto.data?.segments.toTitle()
        )
            .map { blockDto to it }
    }
}
