/*
 * Only timeInMillis is mutable; equality and copy cover all three fields.
 */
package com.next.space.cflow.editor.bean

data class ParsedDateTime(
    var timeInMillis: Long,  //准确的时间戳，不包含特殊时间在内
    val isAccurate: Boolean, //当前状态是否准确
    val hasReminder: Boolean, // 是否需要提醒
)
