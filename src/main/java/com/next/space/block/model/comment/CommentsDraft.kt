/*
 * Holds a comment draft's relation id and segments, with a numeric id derived lazily from
 * relationId through toObjectBoxId.
 */
package com.next.space.block.model.comment

import com.google.gson.annotations.Expose
import com.next.space.block.model.SegmentDTO
import com.zenrorel.objectbox.toObjectBoxId

class CommentsDraft {
    @Expose(serialize = false, deserialize = false)
    var id: Long = 0
        get() {
            // Zero means not yet derived; while relationId is null the getter returns 0 and tries
            // again on each read.
            if (field == 0L) {
                // derive and cache the id from relationId
                field = (relationId?.toObjectBoxId()) ?: 0L
                return field
            }
            return field
        }
    var relationId: String? = null
    var segments: List<SegmentDTO>? = null
}
