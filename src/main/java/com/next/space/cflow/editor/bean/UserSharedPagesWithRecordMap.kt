/*
 * Serializable wrapper around a record map that may be null.
 */
package com.next.space.cflow.editor.bean

import java.io.Serializable

data class UserSharedPagesWithRecordMap(
    val recordMap: MixRecordInfo?,
): Serializable
