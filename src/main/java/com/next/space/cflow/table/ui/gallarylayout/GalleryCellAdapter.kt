/*
 * Builds one cell per shown property of a single block, for display in a gallery card's
 * RecyclerView. The cell list is computed once at construction from visibleProperties and schemas
 * and never rebuilt, so changed properties need a new adapter. Every cell uses the same spanned
 * board holder, which is bound with the collection view context and unbound when recycled.
 */
package com.next.space.cflow.table.ui.gallarylayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.table.bean.BoardCellItem
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.boardlayout.holder.BoardCellSpannedHolder

class GalleryCellAdapter(val collectionViewContext: ICollectionViewContext, val block: BlockDTO,
                         val visibleProperties: List<TablePropertyDTO>,
                         val schemas: Map<String, CollectionSchemaDTO>,
) : RecyclerView.Adapter<BaseCollectionViewHolder<BoardCellItem>>() {

    /**
     * Built during construction, after the constructor properties are assigned, so createShowItems
     * can read them; item count and positions come only from this list.
     */
    private val showItems = createShowItems()

    // Title properties and properties without a schema are not shown as cells
    private fun createShowItems(): List<BoardCellItem> {
        return visibleProperties.mapNotNull { property ->
            val schema = schemas[property.property]
            if (schema == null || schema.type == CollectionSchemaType.TITLE) {
                return@mapNotNull null
            }
            // Each cell holds the whole block, the property key, its schema and the values read
            // from the block for that key and schema.
            BoardCellItem(block, property.property!!,
                schema,
                block.getPropertyValues(null, property.property!!, schema))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Using the schema type's ordinal as view type makes RecyclerView pool and reuse holders
        // only among cells of the same property type, even though every type is created by the
        // same holder class.
        return showItems[position].schema.type!!.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCollectionViewHolder<BoardCellItem> {
        // The view type is ignored here, and the unchecked cast assumes BoardCellSpannedHolder
        // binds BoardCellItem.
        return BoardCellSpannedHolder(parent) as BaseCollectionViewHolder<BoardCellItem>
    }

    override fun onBindViewHolder(holder: BaseCollectionViewHolder<BoardCellItem>, position: Int) {
        holder.onBind(collectionViewContext, showItems[position])
    }

    /**
     * Counterpart to the onBind in onBindViewHolder, called as a holder goes to the recycled pool
     * before it is bound to another item.
     */
    override fun onViewRecycled(holder: BaseCollectionViewHolder<BoardCellItem>) {
        holder.onUnbind()
    }

    override fun getItemCount(): Int {
        return showItems.size
    }


}
