/*
 * Holds a start–end range together with its insert index and diff operation.
 */
package com.next.space.cflow.editor.utils

import name.fraser.neil.plaintext.diff_match_patch

data class BeforeStringRange(
    val start: Int,
    val end: Int,
    //范围插入的时候的索引
    val insertIndex: Int,
    val operation: diff_match_patch.Operation,
)
