package com.next.space.cflow.comment

import android.project.com.editor_provider.toSegmentList
import com.next.space.block.model.comment.CommentsDraft
import com.next.space.block.model.comment.CommentsDraft_
import com.next.space.cflow.block.BlockRepository
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable

object CommentManager {
    fun getCommentsDraft(uuid: String): Observable<CommentsDraft> {
        return BlockRepository.getBox().map {
            getCommentsDraftBlocking(uuid, it)
        }
    }

    fun getCommentsDraftBlocking(uuid: String, it: Box<*>): CommentsDraft {
        val box = it.store.boxFor(CommentsDraft::class.java)
        // Only the first draft with a case-sensitive relationId match is read; with none, a new
        // empty CommentsDraft for uuid is returned, not stored.
        val find: CommentsDraft = box.query().let {
            it.equal(CommentsDraft_.relationId, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            it.build().findFirst()
        } ?: CommentsDraft().apply { relationId = uuid }
        // Referenced blocks in the draft segments are resolved before return so callers see them
        // filled in.
        BlockRepository.findRefBlock(it, find.segments)
        return find
    }

    fun putCommentsDraft(uuid: String, text: CharSequence?): Observable<Long> {
        return BlockRepository.getBox().map {
            val box =
                it.store.boxFor(CommentsDraft::class.java)
            // Each call builds a new CommentsDraft, but its id derives from the uuid and relationId
            // is unique with replace, so put replaces the earlier draft for this uuid.
            val commentsDraft = CommentsDraft()
            commentsDraft.relationId = uuid
            commentsDraft.segments = text.toSegmentList()
            box.put(commentsDraft)
        }
    }

    fun putCommentsDraft(commentsDraft: CommentsDraft) :Observable<Long> {
        return BlockRepository.getBox().map {
            val box = it.store.boxFor(CommentsDraft::class.java)
            // The returned Long is the id put assigns or keeps for this object.
            box.put(commentsDraft)
        }
    }
}
