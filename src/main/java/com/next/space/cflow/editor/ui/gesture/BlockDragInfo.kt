package com.next.space.cflow.editor.ui.gesture

import android.graphics.Point
import com.next.space.block.model.BlockDTO

/**
 * Drag is limited to children of listParentId whose index lies in the inclusive range
 * dragRangeStart..dragRangeEnd.
 */
class BlockDragInfo(
    val sourceBlock: BlockDTO,
    val listParentId: String,
    val dragRangeStart: Int,//the drag range start index of the listParentId in the children list,[dragRangeStart,dragRangeEnd] 是可以拖拽的范围
    val dragRangeEnd: Int,//the drag range end index of the listParentId in the children list
    var shadowTouchOffset: Point = Point(),//拖拽阴影的手指触摸点偏移
)
