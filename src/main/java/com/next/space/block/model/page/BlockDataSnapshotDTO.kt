package com.next.space.block.model.page

import java.io.Serializable

/**
 * 块在一次编辑中的快照：新建/删除时只有 current，修改时有 before 和 after
 */
class BlockDataSnapshotDTO : Serializable {
    var current: PageActivityBlockData? = null
    var before: PageActivityBlockData? = null
    var after: PageActivityBlockData? = null
}
