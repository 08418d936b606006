/*
 * Shows one collection-table row in the editor's block list as a horizontal RecyclerView of cells,
 * one cell per table column. onBindItem reads the row's nesting depth, lets the base holder bind
 * the cell adapter, tunes the row layout manager and opacity, and registers the row with a
 * TableCellSelectDecor. The inner TableRowAdapter maps each column to an empty, title or spanned
 * cell holder, fills it with the row block's property values, and sets up the subitem toggle,
 * indent and label. All rows under the same parent view share one RecycledViewPool, kept in the
 * companion map keyed by that parent.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.subitemToggleState
import android.project.com.editor_provider.model.filteredSubitemParent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.SubItemStyle
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.EmptyHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.tablelayout.TableCellSelectDecor
import com.next.space.cflow.table.ui.tablelayout.TableItemDecoration
import com.next.space.cflow.table.ui.tablelayout.TableRowLayoutManager
import com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder
import com.next.space.cflow.table.ui.tablelayout.holder.TitlePropertyHolder
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CollectionViewTableRowExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    CollectionViewTableBaseExtItemHolder(
        adapter,
        parent
    ), IFocusableViewHolder {
    /**
     * Looked up by the parent RecyclerView and the collection view uuid; the row is added on bind
     * and removed on recycle.
     */
    private var selectDecor: TableCellSelectDecor? = null

    /**
     * Delegates to the IFocusableViewHolder default implementation.
     */
    override fun moveFocus(direction: Direction?): Boolean {
        return super<IFocusableViewHolder>.moveFocus(direction)
    }

    init {
        // Cells from every row under this parent come from one pool, so a cell holder leaving one
        // row can be reused by another.
        cellContainer.setRecycledViewPool(getRecyclePoll(parent))
    }
    override fun onBindItem(item: BlockResponse) {
        // Nesting depth carried in blockExtData; any non-Int value gives 0. It sets the toggle
        // indent in setSubItemToggleAndIndent.
        subLevel = item.blockExtData as? Int ?: 0
        super.onBindItem(item)
        cellContainer.addItemDecoration(TableItemDecoration())
        (cellContainer.layoutManager as? TableRowLayoutManager)?.apply {
            // When the table does not wrap text, every row keeps a fixed height.
            fixedRowHeight = collectionViewTableVo!!.tableWrap.not()
            rowHash = item.extraHashValue.hashCode()
        }
        // Blocks flagged filteredSubitemParent are dimmed to 0.3; all other rows are drawn fully
        // opaque.
        cellContainer.alpha = if (item.block.filteredSubitemParent) {
            FILTERED_PARENT_ALPHA 
        } else {
            VISIBLE_ALPHA
        }
        // Requires the parent to be a RecyclerView and the table VO and its collection view uuid
        // to be non-null; otherwise this throws.
        selectDecor = TableCellSelectDecor.get(parent as RecyclerView, collectionViewTableVo!!.collectionView.uuid!!)
        selectDecor?.addRow(this)
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Undoes the addRow from onBindItem so the decor stops tracking a holder that may next
        // show another row.
        selectDecor?.removeRow(this)
    }

    private var subLevel = 0

    override fun onCreateCellAdapter(item: BlockResponse): TableCellAdapter<*> =
        TableRowAdapter(collectionViewTableVo!!, item.block)

    /**
     * An existing adapter may now serve a different row, so its block is swapped before the base
     * class refreshes the cells.
     */
    override fun <T : TableCellAdapter<*>> onCellAdapterDataUpdate(adapter: T, item: BlockResponse) {
        (adapter as TableRowAdapter).rowBlock = item.block
        super.onCellAdapterDataUpdate(adapter, item)
    }

    /**
     * Runs on subscription and scans only the cell views currently attached. Each holder's stable
     * id, as a decimal string, is compared to focusInfo.subId; the first match emits its
     * onRequestFocus result, and no match emits false.
     */
    override fun requestFocus(focusInfo: BlockFocusUtils.FocusInfo, dispAtTips: Boolean): Observable<Boolean?> {
        return Observable.fromCallable(Callable {
            for (view in cellContainer.children) {
                with(cellContainer.getChildViewHolder(view) as? BaseCollectionViewHolder<*>) {
                    if (this != null && this.itemId.toString() == focusInfo.subId) {
                        return@Callable this.onRequestFocus(focusInfo)
                    }
                }
            }
            false
        })
    }

    /**
     * Inner class so it can reach subLevel and the outer holder's parent when building and binding
     * cells.
     */
    inner class TableRowAdapter(
        tableVO: TableVO,
        var rowBlock: BlockDTO
    ) :
        TableCellAdapter<TableLayoutItem>(tableVO) {
        init {
            // Stable ids let requestFocus find a cell by its column's id.
            setHasStableIds(true)
        }

        /**
         * The id is the hash of the column's property string. A missing column or null property
         * hashes to 0, and two columns with the same property share an id.
         */
        override fun getItemId(position: Int): Long =
            columns.getOrNull(position)?.propertyDTO?.property.hashCode().toLong()

        /**
         * A position past the column list, or a column with no schema, gets the empty cell type.
         */
        override fun getItemViewType(position: Int): Int {
            return when (columns.getOrNull(position)?.schemaDTO?.type) {
                CollectionSchemaType.TITLE -> ITEM_TYPE_TITLE
                null -> ITEM_TYPE_EMPTY
                else -> ITEM_TYPE_CONTENT
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCollectionViewHolder<TableLayoutItem> {
            return when (viewType) {
                // The empty cell binds no item, so its item type does not matter here.
                ITEM_TYPE_EMPTY -> EmptyHolder(parent) as BaseCollectionViewHolder<TableLayoutItem>
                ITEM_TYPE_TITLE -> TitlePropertyHolder(parent)
                else -> {
                    // Receives the outer holder's parent, the block list, not the cell container
                    // passed in as parent.
                    SpannedPropertyHolder(this@CollectionViewTableRowExtItemHolder.parent, this@CollectionViewTableRowExtItemHolder)
                }
            }
        }

        override fun onBindViewHolder(holder: BaseCollectionViewHolder<TableLayoutItem>, position: Int) {
            super.onBindViewHolder(holder, position)
            // Set on every bind because a pooled holder may have been created by another row's
            // adapter.
            if (holder is SpannedPropertyHolder) {
                holder.parentRowHolder = this@CollectionViewTableRowExtItemHolder
            }
            // A missing column falls back to an empty property and emptySchema.
            val property = columns.getOrNull(position)?.propertyDTO?.property ?: ""
            val schemaDTO = columns.getOrNull(position)?.schemaDTO ?: emptySchema
            val values = rowBlock.getPropertyValues(tableVO.tableBlock, property, schemaDTO)
            holder.onBind(this as ICollectionViewContext, TableLayoutItem(rowBlock, property, schemaDTO, values.orEmpty()))
            holder.itemView.tag = property

            // Set up subitem toggle and indentation
            setSubItemToggleAndIndent(holder, position == 0 && tableVO.currentViewSubItemStyle == SubItemStyle.Nested)

            // Set up subitem label
            (holder as? TitlePropertyHolder)?.let { titleHolder ->
                titleHolder.binding.subitemLabel.setOnClickListener(null)
                // Label clicks are cleared on every bind; only the parent-link case below attaches
                // a new click handler.
                titleHolder.binding.subitemLabel.isClickable = false

                // Calculate subitem count
                val subitems = tableVO.subitemsInfo.getSubitems(rowBlock.uuid)
                val subitemCount = subitems.size

                // ParentOnly style with subitems shows their count next to a right arrow, for
                // example "3" for three subitems.
                if (subitemCount > 0 && tableVO.currentViewSubItemStyle == SubItemStyle.ParentOnly) {
                    // Show subitem count
                    titleHolder.binding.subitemLabel.makeVisible()
                    titleHolder.binding.subitemLabel.setDrawable(com.next.space.kmm_resources.R.drawable.ic_move_right)
                    titleHolder.binding.subitemLabel.text = subitemCount.toString()
                } else if (tableVO.subitemsInfo.isSubitem(rowBlock.uuid) && tableVO.currentViewSubItemStyle == SubItemStyle.FlattenList) {
                    // Show parent link
                    titleHolder.binding.subitemLabel.makeVisible()
                    titleHolder.binding.subitemLabel.setDrawable(com.next.space.kmm_resources.R.drawable.ic_move_up)

                    // Find parent title
                    val parent = tableVO.subitemsInfo.getDisplayParent(rowBlock.uuid)
                    val parentTitle = parent?.getDisplayTitle()

                    titleHolder.binding.subitemLabel.text = parentTitle
                    titleHolder.binding.subitemLabel.clicks()
                        .subscribe(CollectionViewTableRowExtItemHolderParentPageClick(parent))
                } else {
                    titleHolder.binding.subitemLabel.makeGone()
                }
            }
        }

        /**
         * Set up subitem toggle and indentation
         */
        private fun setSubItemToggleAndIndent(holder: BaseCollectionViewHolder<TableLayoutItem>, show: Boolean) {
            // Only title and spanned holders carry a toggle; others leave early. A spanned holder
            // with a null toggleSubitem throws here.
            val toggleView = when (holder) {
                is TitlePropertyHolder -> holder.binding.toggleSubitem
                is SpannedPropertyHolder -> holder.toggleSubitem as ImageView?
                else -> return
            }!!

            toggleView.visibility = if (show) View.VISIBLE else View.GONE

            val spanned = holder as? SpannedPropertyHolder
            if (show) {
                val params = toggleView.layoutParams as ViewGroup.MarginLayoutParams
                // Indents 16dp per level: subLevel 2 gives a 32dp left margin.
                params.leftMargin = subLevel * 16.getDp()
                // The content starts past the toggle: with a 32dp margin and a 20dp toggle width,
                // the container's left margin becomes 52dp.
                val padding = params.leftMargin + params.width

                spanned?.binding?.contentContainer?.let { container ->
                    val containerParams = container.layoutParams as ViewGroup.MarginLayoutParams
                    containerParams.leftMargin = padding
                    container.layoutParams = containerParams
                }

                // Reassigning the params makes the margin change take effect.
                toggleView.layoutParams = params
                toggleView.setImageResource(
                    if (rowBlock.subitemToggleState)
                        com.next.space.cflow.resources.R.drawable.ic_page_toggle_down
                    else
                        com.next.space.cflow.resources.R.drawable.ic_page_toggle_right
                )

                // A row without subitems still shows its toggle, dimmed to 0.3.
                toggleView.alpha = if (tableVO.subitemsInfo.getSubitems(rowBlock.uuid).isEmpty()) 0.3f else 1f

                toggleView.setOnClickListener {
                    // Flips the stored state and submits it through BlockRepository; this listener
                    // does not swap the icon, which changes only when the row is bound again.
                    rowBlock.subitemToggleState = !rowBlock.subitemToggleState
                    BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateLocalExtension(rowBlock))
                        .subscribe()
                }
            } else {
                // Reset left margin
                spanned?.binding?.contentContainer?.let { container ->
                    val containerParams = container.layoutParams as ViewGroup.MarginLayoutParams
                    // A pooled holder may still carry an indent from an earlier nested row, so the
                    // margin is cleared.
                    containerParams.leftMargin = 0
                    container.layoutParams = containerParams
                }
            }
        }

    }

    companion object {
        private const val FILTERED_PARENT_ALPHA = 0.3f
        private const val VISIBLE_ALPHA = 1f
        /**
         * Keyed by the parent view; an entry stays until something removes it.
         */
        internal val recyclerViewPoolMap: MutableMap<View, RecyclerView.RecycledViewPool> = mutableMapOf()

        private fun getRecyclePoll(parent: ViewGroup): RecyclerView.RecycledViewPool {
            // The first request for a parent creates a pool holding up to 15 empty, 15 title and
            // 45 content holders.
            return recyclerViewPoolMap[parent] ?: RecyclerView.RecycledViewPool().apply {
                setMaxRecycledViews(ITEM_TYPE_EMPTY, 15)
                setMaxRecycledViews(ITEM_TYPE_TITLE, 15)
                setMaxRecycledViews(ITEM_TYPE_CONTENT, 15 * 3)
            }.also {
                recyclerViewPoolMap[parent] = it
                // The parent must have an associated lifecycle owner or this throws. If that
                // lifecycle is already destroyed, the coroutine runs at once on Main.immediate;
                // otherwise it runs in the lifecycle's coroutine scope.
                parent.associateLifecycleOwner!!.lifecycle.let { lifecycle ->
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        CoroutineScope(Dispatchers.Main.immediate).launch(
                            block = CollectionViewTableRowExtItemHolderPoolImmediateRemover(parent)
                        )
                    } else {
                        lifecycle.coroutineScope.launch(
                            block = CollectionViewTableRowExtItemHolderPoolOnDestroyRemover(lifecycle, parent)
                        )
                    }
                }
            }
        }

        private const val ITEM_TYPE_EMPTY = 0
        private const val ITEM_TYPE_TITLE = 1
        private const val ITEM_TYPE_CONTENT = 2
    }
}
