package com.next.space.cflow.block

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.getBlockDiscussion
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

/** Calls [getBlockDiscussion] for every block of the pair and passes the list on. */
internal object BlockRepositoryCommentContextDiscussionLoader :
    Function<Pair<List<BlockResponse>, Box<BlockDTO>>, List<BlockResponse>> {
    override fun apply(pair: Pair<List<BlockResponse>, Box<BlockDTO>>): List<BlockResponse> {
        val list = pair.first
        val box = pair.second
        // Called only for its effect on each block; the same list instance is returned.
        list.forEach {
            getBlockDiscussion(it.block, box)
        }
        return list
    }
}
