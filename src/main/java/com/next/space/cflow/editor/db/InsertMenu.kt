/*
 * ObjectBox entity pairing a menu name with the time it was last stored.
 */
package com.next.space.cflow.editor.db

import com.google.gson.annotations.Expose
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class InsertMenu {
    // id 由 name 派生，同名菜单会覆盖旧记录
    @Id(assignable = true)
    @Expose(deserialize = false, serialize = false)
    var _id: Long = 0
        get() = name?.toObjectBoxId() ?: 0L

    var name: String? = null
    /**
     * Epoch milliseconds, set on each put and used for recency ordering.
     */
    var timestamp: Long = 0
}
