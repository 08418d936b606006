/*
 * Resolves block's cover image from a DocInfoDTO, saves any change locally, then picks what to
 * emit: the block for a new image, nothing when unchanged, or a fallback through
 * UpdateDocsPreviewCoverFunction.
 */
package com.next.space.cflow.block

import android.project.com.editor_provider.model.imageUrl
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DocInfoDTO
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.repo.contentCoverImage
import com.next.space.cflow.table.repo.contentCoverList
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 解析docs的封面，然后更新给block
 */
class UpdateDocsPreviewDocFunction(private val origin: BlockDTO, private val block: BlockDTO) :
    Function<DocInfoDTO, ObservableSource<out BlockDTO>> {
    override fun apply(doc: DocInfoDTO): ObservableSource<out BlockDTO> {
        val originImgUrl = origin.contentCoverImage
        // This is null when either map is missing or has no entry for this block's uuid.
        val img = doc.imageBlocks?.get(doc.blockToImage?.get(block.uuid))?.imageUrl
        if (img != originImgUrl) {
            block.contentCoverImage = img
            // The local save also runs when the image changed to null.
            BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateLocalExtension(block)).subscribe()
        }
        return if (img != null) {
            if (img == originImgUrl) {
                Observable.empty()
            } else
                block.toObservable()
        } else {
            // With no image found, an existing cover list on origin ends the stream empty;
            // otherwise the cover is resolved from the box.
            if (origin.contentCoverList != null) {
                Observable.empty()
            } else {
                BlockRepository.getBox().flatMap(UpdateDocsPreviewCoverFunction(block))
            }

        }
    }
}
