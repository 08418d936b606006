/*
 * Lets the drag consumer start a block drag for a touched row. The drag starts only when the
 * holder is an editor block holder and the row's focused view is not an EditText. Otherwise the
 * lambda yields null.
 */
package com.next.space.cflow.editor.ui.gesture

import android.view.MotionEvent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

class BlockItemTouchCallback(val adapter: BaseBlockAdapter) :
    RecycleViewDragCallbackConsumer({ recycleView: RecyclerView, viewHolder: RecyclerView.ViewHolder, event: MotionEvent ->
        (viewHolder as? BaseEditorBlockViewHolder)
            ?.takeIf {
                // A row whose focused child is an EditText is skipped, so no drag starts while its
                // text field has focus.
                viewHolder.itemView.findFocus() !is EditText
            }
            ?.let { blockHolder ->
                BlockItemDragStarter(adapter, recycleView, blockHolder).run {
                    // The starter's success flag is what the consumer receives.
                    start(event)
                }
            }
    })
