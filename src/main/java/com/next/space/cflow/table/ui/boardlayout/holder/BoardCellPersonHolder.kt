/*
 * Shows a board cell's person property as a wrapped set of person views. Each onBind clears the
 * container, puts the flow view back, adds one new PersonView per user id from getPropertyPersons
 * and hands their generated ids to the flow as referencedIds, so the flow arranges only the
 * current bind's views.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutTableFlowContainerBinding
import com.next.space.cflow.table.bean.BoardCellItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.getPropertyPersons
import com.next.space.cflow.user.provider.widget.PersonView
import com.zenrorel.utils.getDp

class BoardCellPersonHolder(
    val parent: ViewGroup,
    val binding: LayoutTableFlowContainerBinding = LayoutTableFlowContainerBinding.inflate(parent.layoutInflater, parent, false)
): BaseCollectionViewHolder<BoardCellItem>(binding.root) {
    companion object{

        val MARGIN_HORIZON = 8.getDp()
        val PADDING_VERTICAL = 5.getDp()
        val PADDING_START = 4.getDp()
        val ICON_SIZE = 20.getDp()
        val TEXT_SIZE = 12f.getDp()
    }

    /**
     * Runs once per holder; only the left padding is replaced, and the other sides keep the
     * layout's values.
     */
    init {
        binding.root.apply {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = MARGIN_HORIZON
                rightMargin = MARGIN_HORIZON
            }
            setPadding(PADDING_START, paddingTop, paddingRight, paddingBottom)
        }
    }
    override fun onBind(collectionViewContext: ICollectionViewContext, item: BoardCellItem) {

        // removeAllViews also detaches the flow, so it is re-added before the person views.
        binding.flowContainer.removeAllViews()
        binding.flowContainer.addView(binding.flow)
        // Two persons give two fresh ids in the order returned; no persons give an empty array.
        binding.flow.referencedIds = item.rowBlock.getPropertyPersons(item.propertyId, item.schema).map {
            addPerson(it)
        }.toIntArray()
        binding.flow.requestLayout()
    }
    private fun addPerson(userId: String): Int{
        val context = parent.context
        val personView = PersonView(context).apply {
            id = View.generateViewId()
            setIconSize(ICON_SIZE)
            setTextSize(TEXT_SIZE)
        }
        binding.flowContainer.addView(personView)
        // Set after addView; only top and bottom padding change.
        personView.setPadding(personView.paddingLeft, PADDING_VERTICAL, personView.paddingRight, PADDING_VERTICAL)
        personView.setUserId(userId)
        return personView.id
    }
}
