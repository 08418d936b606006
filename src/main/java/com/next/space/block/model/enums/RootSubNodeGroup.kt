/*
 * Each constant carries a lowercase string value equal to its own name.
 */
package com.next.space.block.model.enums

//根节点子节点分组
enum class RootSubNodeGroup(val value: String) {
    NONE("none"),
    FAVORITE("favorite"),
    SPACE("space"),
    SHARED("shared"),
    PRIVATE("private")
}
