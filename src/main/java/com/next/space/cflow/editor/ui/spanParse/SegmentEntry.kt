package com.next.space.cflow.editor.ui.spanParse

import java.util.LinkedHashMap

/**
 * Segment转换实体
 */
class SegmentEntry(
    var value: String,
    var styles: LinkedHashMap<Class<*>,Any>,
)
