package com.next.space.block.model.page

import java.io.Serializable

/**
 * 某个值在一次编辑中的快照：新建/删除时只有 current，修改时有 before 和 after
 */
class PageActivitySnapshot<T> : Serializable {
    var current: T? = null
    var before: T? = null
    var after: T? = null
}
