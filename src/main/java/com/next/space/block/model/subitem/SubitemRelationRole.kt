/*
 * Names a record's role in a subitem relation: parent, children or none.
 */
package com.next.space.block.model.subitem

enum class SubitemRelationRole {
    PARENT,

    CHILDREN,

    NONE
}
