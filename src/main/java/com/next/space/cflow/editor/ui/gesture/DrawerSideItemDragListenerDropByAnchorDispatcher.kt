package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.ViewDropAnchor

import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs after the favorite sort is submitted and falls through to the regular drop handling by
 * anchor.
 */
internal class DrawerSideItemDragListenerDropByAnchorDispatcher(
    val anchor: ViewDropAnchor,
    val listener: DrawerSideItemDragListener,
    val source: BlockDTO,
    val target: BlockDTO,
    val willLocationIndent: Int
) : Consumer<Unit> {
    @Throws(Throwable::class)
    override fun accept(it: Unit) {
        // Anchors other than CENTER, TOP and BOTTOM do nothing.
        when (anchor) {
            ViewDropAnchor.CENTER -> listener.dropInner(source, target)
            ViewDropAnchor.TOP, ViewDropAnchor.BOTTOM ->
                listener.dropTopOrBottom(source, target, anchor, willLocationIndent)

            else -> {}
        }
    }

}
