package com.next.space.cflow.block

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

/** `Pair<List<BlockResponse>, Box<BlockDTO>>` carrier consumed by [BlockRepositoryCommentContextDiscussionLoader]. */
internal object BlockRepositoryCommentContextBoxPairer :
    BiFunction<List<BlockResponse>, Box<BlockDTO>, Pair<List<BlockResponse>, Box<BlockDTO>>> {
    /**
     * Pairs the responses with the box so the next step can read discussions from the same store.
     */
    override fun apply(
        responses: List<BlockResponse>,
        box: Box<BlockDTO>
    ): Pair<List<BlockResponse>, Box<BlockDTO>> = Pair(responses, box)
}
