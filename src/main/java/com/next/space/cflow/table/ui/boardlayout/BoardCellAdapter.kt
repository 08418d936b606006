/*
 * Lists the property cells shown on one board card, one RecyclerView item for each visible
 * non-title property of the card's row block. The list is built once when the adapter is created,
 * from the context's tableVo, which must already be non-null or the `!!` throws. If the view's
 * setting turns it off, properties whose content is empty are left out. Binding and recycling are
 * passed on to BoardCellSpannedHolder through onBind and onUnbind.
 */
package com.next.space.cflow.table.ui.boardlayout

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.table.bean.BoardCellItem
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.ui.base.getCurrentShowPropertyName
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.boardlayout.holder.BoardCellSpannedHolder

class BoardCellAdapter(
    val boardContext: ICollectionViewContext,
    val block: BlockDTO
) : RecyclerView.Adapter<BoardCellSpannedHolder>() {

    /**
     * Filled while the object is being constructed and never rebuilt, so a change to visible
     * properties or values needs a new adapter.
     */
    private val showItems = createShowItems()

    private fun createShowItems(): MutableList<BoardCellItem> {
        val list = mutableListOf<BoardCellItem>()
        val tableVo = boardContext.tableVo!!
        // Only an explicit false hides empty cells. Any other result keeps them.
        val hiddenEmptyValue = tableVo.collectionView.getCurrentShowPropertyName() == false
        boardContext.tableVo!!.currentViewVisiblePropertyAndSchemaList.forEach { (property, schema) ->
            if (schema.type == CollectionSchemaType.TITLE) {
                return@forEach
            }
            val segments = block.getPropertyValues(
                tableVo.tableBlock,
                property.property!!,
                schema
            )

            if (hiddenEmptyValue) {
                val empty = CollectionViewHelper.contentIsEmpty(block, schema, segments)
                if (empty) {
                    return@forEach
                }
            }

            val item = BoardCellItem(
                rowBlock = block,
                propertyId = property.property!!,
                schema = schema,
                content = segments
            )
            list.add(item)
        }
        return list
    }

    override fun getItemViewType(position: Int): Int {
        val schema = showItems[position].schema
        // Using the schema type's ordinal keeps holders of different property types in separate
        // recycling pools. A null type throws here.
        return schema.type!!.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardCellSpannedHolder {
        // viewType is not read here, so every type gets the same holder class.
        return BoardCellSpannedHolder(parent)
    }

    override fun onBindViewHolder(holder: BoardCellSpannedHolder, position: Int) {
        val item = showItems[position]
        holder.onBind(boardContext, item)
    }

    override fun onViewRecycled(holder: BoardCellSpannedHolder) {
        holder.onUnbind()
    }

    override fun getItemCount(): Int = showItems.size
}
