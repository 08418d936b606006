/*
 * A mutable, Serializable record keyed by id. It has optional parent and child id links, a detail,
 * a progress count and a list of sub-activity details.
 */
package com.next.space.cflow.user.provider.model

import com.next.space.block.model.user.activity.ActivityDetailDTO
import java.io.Serializable

class NewUserActivityEntity(
    var id : String,
    var parentId: String? = null,
    var subNodes: List<String>? = null,
) : Serializable {
    var activityDetail: ActivityDetailDTO? = null
    /**
     * Starts at 0 until a caller sets it.
     */
    var taskProgress: Int = 0
    var subActivityList: MutableList<ActivityDetailDTO> = ArrayList()
}
