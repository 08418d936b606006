package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.ViewDropAnchor
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

/**
 * Sends a drop to the listener handler for its anchor.
 */
class BlockItemContainerDragListenerDropByAnchorDispatcher(
    private val anchor: ViewDropAnchor,
    private val listener: BlockItemContainerDragListener,
    private val source: BlockDTO,
    private val target: BlockDTO,
    private val targetResponse: BlockResponse,
    private val willLocationIndent: Int,
) : Consumer<Unit> {
    override fun accept(t: Unit) {
        // Anchors other than CENTER, LEFT, RIGHT, TOP and BOTTOM do nothing.
        when {
            anchor == ViewDropAnchor.CENTER -> {
                listener.dropInner(source, target)
            }

            anchor == ViewDropAnchor.LEFT || anchor == ViewDropAnchor.RIGHT -> {
                listener.dropSide(source, target, anchor)
            }

            anchor == ViewDropAnchor.TOP || anchor == ViewDropAnchor.BOTTOM -> {
                listener.dropTopOrBottom(source, target, targetResponse, anchor, willLocationIndent)
            }
        }
    }
}
