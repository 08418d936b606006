/*
 * Builds one list cell for each visible property of a single row block and renders each cell with
 * a holder chosen by the property's schema type. The items are computed once, when the adapter is
 * constructed, from `visibleProperties`, `schemas` and `block`. Properties with no matching schema
 * are skipped, so the item count can be lower than `visibleProperties.size`. The view type is the
 * schema type's enum ordinal, which `onCreateViewHolder` maps back to a holder class. Binding
 * hands each holder the shared collection view context, and recycling calls `onUnbind`.
 */
package com.next.space.cflow.table.ui.listlayout

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.table.bean.BaseCollectionViewCellItem
import com.next.space.cflow.table.bean.BoardCellItem
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.listlayout.holder.BaseListCellHolder
import com.next.space.cflow.table.ui.listlayout.holder.ListCellFileHolder
import com.next.space.cflow.table.ui.listlayout.holder.ListCellPersonHolder
import com.next.space.cflow.table.ui.listlayout.holder.ListCellSelectHolder

class CollectionViewListCellAdapter(
    val collectionViewContext: ICollectionViewContext,
    val block: BlockDTO,
    val visibleProperties: List<TablePropertyDTO>,
    val schemas: Map<String, CollectionSchemaDTO>
) : RecyclerView.Adapter<BaseCollectionViewHolder<BaseCollectionViewCellItem>>() {

    /**
     * Computed eagerly at construction and never rebuilt, so changes to the block, properties or
     * schemas need a new adapter instance.
     */
    private val showItems: List<BoardCellItem> = createShowItems()

    private fun createShowItems(): List<BoardCellItem> {
        return buildList {
            visibleProperties.forEach { property ->
                val schemaDTO = schemas[property.property] ?: return@forEach
                val values = block.getPropertyValues(null, property.property!!, schemaDTO)
                add(
                    BoardCellItem(
                        block,
                        property.property!!,
                        schemaDTO,
                        values
                    )
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = showItems[position]
        // Each schema type gets its own view type, so SELECT and MULTI_SELECT are pooled
        // separately even though both use `ListCellSelectHolder`. The `!!` throws if a schema has
        // no type.
        return item.schema.type!!.ordinal
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseCollectionViewHolder<BaseCollectionViewCellItem> {
        // Any type not listed here falls to `BaseListCellHolder`, as do the eight listed text-like
        // types; that holder picks its renderer again from the schema type at bind time.
        return when {
            viewType == CollectionSchemaType.TEXT.ordinal -> BaseListCellHolder(parent)
            viewType == CollectionSchemaType.NUMBER.ordinal -> BaseListCellHolder(parent)
            viewType == CollectionSchemaType.FORMULA.ordinal -> BaseListCellHolder(parent)
            viewType == CollectionSchemaType.CREATED_AT.ordinal -> BaseListCellHolder(parent)
            viewType == CollectionSchemaType.UPDATED_AT.ordinal -> BaseListCellHolder(parent)
            viewType == CollectionSchemaType.DATETIME.ordinal -> BaseListCellHolder(parent)
            viewType == CollectionSchemaType.DATE.ordinal -> BaseListCellHolder(parent)
            viewType == CollectionSchemaType.CHECKBOX.ordinal -> BaseListCellHolder(parent)
            viewType == CollectionSchemaType.SELECT.ordinal -> ListCellSelectHolder(parent)
            viewType == CollectionSchemaType.MULTI_SELECT.ordinal -> ListCellSelectHolder(parent)
            viewType == CollectionSchemaType.FILE.ordinal -> ListCellFileHolder(parent)
            viewType == CollectionSchemaType.CREATED_BY.ordinal -> ListCellPersonHolder(parent)
            viewType == CollectionSchemaType.UPDATED_BY.ordinal -> ListCellPersonHolder(parent)
            viewType == CollectionSchemaType.PERSON.ordinal -> ListCellPersonHolder(parent)
            else -> BaseListCellHolder(parent)
        }
    }

    override fun onBindViewHolder(
        holder: BaseCollectionViewHolder<BaseCollectionViewCellItem>,
        position: Int
    ) {
        holder.onBind(collectionViewContext, showItems[position])
    }

    override fun onViewRecycled(holder: BaseCollectionViewHolder<BaseCollectionViewCellItem>) {
        // Lets the holder release whatever it set up in `onBind` before it is reused for another
        // position.
        holder.onUnbind()
    }

    override fun getItemCount(): Int {
        return showItems.size
    }
}
