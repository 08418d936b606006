/*
 * ObjectBox entity storing a page's uuid, space id and timestamp.
 */
package com.next.space.cflow.block.entity

import com.google.gson.annotations.Expose
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique

@Entity
class PageHistory {
    /**
     * The getter derives the id from uuid via toObjectBoxId, or returns 0 when uuid is null; Gson
     * skips this field both ways.
     */
    @Expose(deserialize = false, serialize = false)
    @Id(assignable = true)
    var _id: Long = 0
        get() = uuid?.let { it.toObjectBoxId() } ?: 0

    @Index
    @Unique
    var uuid: String? = null
    @Index
    var spaceId: String? = null
    var timestamp:Long ?= null
}
