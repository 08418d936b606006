/*
 * Carries the id lists read from a mixed record payload, grouped by record kind, plus a summary
 * text; Gson builds it only through MixRecordInfoTypeAdapter.
 */
package com.next.space.cflow.editor.bean

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(MixRecordInfoTypeAdapter::class)
data class MixRecordInfo(
    var spaces: List<String>? = null,
    val spaceViews: List<String>? = null,
    val blocks: List<String>? = null,
    val users: List<String>? = null,
    var collectionViews: List<String>? = null,
    val activities: List<String>? = null,
    val discussions: List<String>? = null,
    val roles: List<String>? = null,
    val comments: List<String>? = null,
    /**
     * blocks 字段中 BlockType.Ref 块所引用的块 id
     * */
    val refBlockIds: List<String>? = null,
    val desc: String? = null
) {
    /**
     * Prints only desc, with empty braces content when desc is null, and never the id lists.
     */
    override fun toString(): String {
        return "MixRecordInfo { ${desc ?: ""} }"
    }
}
