/*
 * Uploads the clip's file when required, gives the uploaded clip default tags if it has none, and
 * pairs it with the table passed in, ready for block creation.
 */
package com.next.space.cflow.clipper.repo

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.clipper.model.ClipItem

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal class ClipperRepositoryAddUploadedClipPairer(
    private val fragmentManager: FragmentManager,
    private val lifecycleOwner: LifecycleOwner,
    private val spaceId: String,
    private val clip: ClipItem,
) : Function<BlockDTO, ObservableSource<out Pair<BlockDTO, ClipItem>>> {

    override fun apply(table: BlockDTO): ObservableSource<out Pair<BlockDTO, ClipItem>> {
        return ClipperRepository.uploadFileIfNeeded(
            fragmentManager,
            lifecycleOwner,
            spaceId,
            clip
        )
            .map { uploadedClip ->
                //没有tags时补上默认标签
                var temp = uploadedClip
                // Only an empty tag list is replaced. The defaults are derived from the uploaded
                // clip, and copy changes just the tags field, so existing tags are never
                // overwritten.
                if (temp.tags.isEmpty()) {
                    temp = temp.copy(tags = ClipperRepository.getDefaultTags(uploadedClip))
                }
                temp
            }
            .map { taggedClip -> table to taggedClip }
    }
}
