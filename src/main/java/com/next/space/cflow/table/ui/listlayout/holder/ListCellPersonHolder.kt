/*
 * Shows the users named in a cell's person property as PersonView chips, which a flow helper lays
 * out inside a container. Padding, icon size and text size are taken from BoardCellPersonHolder,
 * so list and board cells match. On each bind the container is cleared, the flow is re-added, one
 * view is created per user id, and the generated view ids are handed to the flow.
 */
package com.next.space.cflow.table.ui.listlayout.holder

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutTableFlowContainerBinding
import com.next.space.cflow.table.bean.BaseCollectionViewCellItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.getPropertyPersons
import com.next.space.cflow.table.ui.boardlayout.holder.BoardCellPersonHolder
import com.next.space.cflow.user.provider.widget.PersonView

class ListCellPersonHolder(
    val parent: ViewGroup,
    val binding: LayoutTableFlowContainerBinding = LayoutTableFlowContainerBinding.inflate(parent.layoutInflater, parent, false)
) : BaseCollectionViewHolder<BaseCollectionViewCellItem>(binding.root) {
    
    /**
     * Runs once per holder: the left padding is replaced while the other sides keep their inflated
     * values, and the container's vertical margins are zeroed.
     */
    init {
        binding.run {
            root.setPadding(
                BoardCellPersonHolder.PADDING_START,
                root.paddingTop,
                root.paddingRight,
                root.paddingBottom
            )
            flowContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = 0
                bottomMargin = 0
            }
        }
    }
    
    override fun onBind(collectionViewContext: ICollectionViewContext, item: BaseCollectionViewCellItem) {
        // removeAllViews also detaches the flow itself, so it must be added back before any person
        // views, or the ids would be referenced by a helper outside the container.
        binding.flowContainer.removeAllViews()
        binding.flowContainer.addView(binding.flow)
        
        // map calls addPerson once per user id in property order, so the flow keeps that order; an
        // empty list yields an empty array and no chips.
        binding.flow.referencedIds = item.rowBlock
            .getPropertyPersons(item.propertyId, item.schema)
            .map { addPerson(it) }
            .toIntArray()
        binding.flow.requestLayout()
    }
    
    private fun addPerson(userId: String): Int {
        val personView = PersonView(parent.context).apply {
            // The flow references its views by id, so each chip needs a unique generated id.
            id = View.generateViewId()
            setIconSize(BoardCellPersonHolder.ICON_SIZE)
            setTextSize(BoardCellPersonHolder.TEXT_SIZE)
        }
        binding.flowContainer.addView(personView)
        personView.setUserId(userId)
        return personView.id
    }
}
