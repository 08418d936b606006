/*
 * Links an editor list to the presence overlay. On creation it looks for the first
 * UsersPresenceContainerView in the view tree of the fragment associated with the list and
 * registers itself in that container's decorations; if none is found, refreshing does nothing.
 * After each drawing pass it gives every active block with a visible row a location holding that
 * row's view, and it maps a focused view back to its row's block.
 */
package com.next.space.cflow.editor.ui.widget

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.activity.associateFragment

class UsersPresenceDecoration(
    internal val recyclerView: RecyclerView,
    private val getBlockAt: (Int) -> BlockDTO?,
    internal val getBlockCoord: (String) -> Pair<Int, Int>?
) : RecyclerView.ItemDecoration() {

    private val presenceContainer: UsersPresenceContainerView?
    internal val lastVisibleBlocks: MutableMap<String, UsersPresenceContainerView.BlockState> = LinkedHashMap()

    init {
        this.presenceContainer = recyclerView.associateFragment?.view
            ?.allViews
            ?.firstOrNull { it is UsersPresenceContainerView }
            as? UsersPresenceContainerView
        this.presenceContainer?.decorations?.add(this)
    }

    /**
     * Climbs parents until reaching a direct child of the list; its child index, not adapter
     * position, is passed to getBlockAt. A view outside the list gives null.
     */
    internal fun getBlockOfGrandChild(view: View?): BlockDTO? {
        var current = view
        while (current != null && current.parent != recyclerView) {
            current = current.parent as? ViewGroup
        }
        return (if (current != null) getBlockAt(recyclerView.indexOfChild(current)) else null)
    }

    /**
     * Runs after the rows are drawn on every frame, so locations follow scrolling.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        System.nanoTime()
        refreshVisibleBlocks()
    }

    /**
     * clearLast marks previous locations dirty, so blocks that scrolled away fall back to
     * coordinate lookup, then forgets them; putUser passes false to keep them. After a clearing
     * refresh, entries follow child order, so the first is the topmost tracked row, the reference
     * setByLocation uses for off-screen blocks.
     */
    internal fun refreshVisibleBlocks(clearLast: Boolean = true) {
        val presenceContainer = presenceContainer
        if (presenceContainer != null) {
            if (clearLast && lastVisibleBlocks.isNotEmpty()) {
                lastVisibleBlocks.forEach {
                    it.value.location.dirty = true
                }
                lastVisibleBlocks.clear()
            }
            if (presenceContainer.activeBlocks.isNotEmpty()) {
                for (i in 0 until recyclerView.childCount) {
                    val block = getBlockAt(i)
                    val blockId = block?.uuid
                    val child = recyclerView.getChildAt(i)
                    if (blockId != null && child != null) {
                        presenceContainer.activeBlocks[blockId]?.apply {
                            val loc = getBlockCoord(blockId)
                            if (loc != null) {
                                location = BlockLocation(child, loc, this@UsersPresenceDecoration)
                                lastVisibleBlocks[blockId] = this
                            }
                        }
                    }
                }
                presenceContainer.invalidate()
            }
        }
    }
}
