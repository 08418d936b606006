/*
 * Starts a drag of a bottom sheet menu row in a RecyclerView. The drag carries the holder's menu
 * as its local state and a clip with a custom MIME type.
 */
package com.next.space.cflow.arch.dialog

import android.content.ClipData
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewItemDragStarter

internal class MenuDragStarter(recyclerView: RecyclerView, private val menuHolder: BottomSheetMenuDialog.MenuHolder, private val dragRange: IntRange) : RecycleViewItemDragStarter(recyclerView, menuHolder){

    /**
     * Returns the same fixed range for every touch event, wherever the event lands.
     */
    override fun getStartRange(event: MotionEvent): IntRange {
        return dragRange
    }

    override fun createLocalState() = menuHolder.menu

    override fun createClipData(): ClipData = ClipData("", arrayOf("flowus/menu"), ClipData.Item(""))


}
