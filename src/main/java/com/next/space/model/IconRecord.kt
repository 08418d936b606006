/*
 * The id is always derived from name through toObjectBoxId and is 0 when name is null; a value
 * assigned to id is not returned.
 */
package com.next.space.model

import com.zenrorel.objectbox.toObjectBoxId

class IconRecord {
    var name: String? = null
    var id: Long? = null
        get() {
            return name?.toObjectBoxId() ?: 0L
        }
    var updateTime: Long? = null
}
