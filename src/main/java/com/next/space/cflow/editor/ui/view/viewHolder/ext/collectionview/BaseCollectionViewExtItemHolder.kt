/*
 * Base holder for rows that render parts of a collection view table inside the editor list. On
 * bind it resolves the table from the row's root ext parent block, refreshes its editable flags
 * for the adapter's mode and page, and caches it so the editability getters and subclasses can
 * read it. It also takes part in floating headers: the group index and count come from the bound
 * item, and floating swaps the background. The inner context and adapter types forward context
 * properties to a delegate built from a table, with showAsPage tied back to this holder.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.graphics.Color
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.span.SpanClickListener
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.FloatingHeaderLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.ext.BlockExtItemViewHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.getCollectionViewContext
import com.next.space.cflow.table.ui.base.ICollectionViewContext

open class BaseCollectionViewExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BlockExtItemViewHolder(adapter, parent), FloatingHeaderLinearLayoutManager.FloatingHeaderGroupItemViewHolder,
    FloatingHeaderLinearLayoutManager.FloatingHeaderViewHolder {


    /**
     * Holds the last floating state passed to onFloatingChanged; it stays false until the first
     * change.
     */
    var isFloating: Boolean = false

    /**
     * Table for the current bind; it is null before the first bind or when the root block has no
     * table, which makes the three flags below read false.
     */
    var collectionViewTableVo: TableVO? = null

    val isEditable: Boolean
        get() = collectionViewTableVo?.currentBlockEditable ?: false

    /**
     * 区别于 [isEditable]，它只考虑当前数据表，而不考虑占据当前视图的block
     */
    val tableEditable: Boolean
        get() = collectionViewTableVo?.tableEditable ?: false

    val tableSchemaEditable: Boolean
        get() = collectionViewTableVo?.tableSchemaEditable ?: false

    /**
     * True when the adapter's page is the root ext parent block itself; reading it before any bind
     * throws, because data is asserted non-null.
     */
    val showAsPage: Boolean
        get() = adapter.pageId == data!!.rootExtParent.block.uuid

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        val rootBlock = item.rootExtParent.block
        val tableVo = rootBlock.getCollectionViewTableVo()
        // When the root block has no table data, collectionViewTableVo is cleared so this
        // recycled holder does not keep the table from its previous bind, and the method returns.
        if (tableVo == null) {
            collectionViewTableVo = null
            return
        }
        // Editable flags are recomputed on every bind from the editor mode and from whether the
        // shown page is the table's current block, so a mode change takes effect at the next bind.
        tableVo.updateEditable(
            adapter.editorMode,
            adapter.pageId == tableVo.currentBlock.uuid,
        )
        collectionViewTableVo = tableVo
    }

    /**
     * Group position and size come from the ext index and descendant count already stored on the
     * bound item; both need a bound item.
     */
    override fun getGroupIndex(): Int {
        return data!!.extIndex
    }

    override fun getGroupItemCount(): Int {
        return data!!.extDescendantCount
    }

    override fun onFloatingChanged(floating: Boolean, originChildHolder: RecyclerView.ViewHolder?) {
        super.onFloatingChanged(floating, originChildHolder)
        isFloating = floating
        if (floating) {
            // While floating, the row gets a solid skinned background so rows scrolling beneath do
            // not show through; back in place it turns transparent.
            rootViewGroup.setColorIdInSkin(View::setBackgroundColor, R.color.bg_color_6)
        } else {
            rootViewGroup.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    inner class CollectionViewContext(var tableVO: TableVO) : ICollectionViewContext {

        /**
         * The lambda reads the holder's showAsPage each time it is invoked, so it follows whatever
         * the holder is bound to at that moment.
         */
        private val delegate = tableVO.getCollectionViewContext {
            this@BaseCollectionViewExtItemHolder.showAsPage
        }

        override var showAsPage: Boolean
            get() = delegate.showAsPage
            set(value) {
                delegate.showAsPage = value
            }
        override val editable: Boolean
            get() = delegate.editable
        override val schemaEditable: Boolean
            get() = delegate.schemaEditable
        override val collectionViewType: ViewType
            get() = delegate.collectionViewType
        override val tableVo: TableVO
            get() = delegate.tableVo
        override val spanClickListener: SpanClickListener?
            get() = delegate.spanClickListener
    }

    /**
     * Inner so that the context it builds can reach the enclosing holder's showAsPage.
     */
    abstract inner class CollectionViewCellAdapter<T>(tableVO: TableVO) :
        RecyclerView.Adapter<BaseCollectionViewHolder<T>>(), ICollectionViewContext {

        var tableVO = tableVO
            private set

        private var collectionViewContext = CollectionViewContext(tableVO)

        /**
         * Overrides must call super so that tableVO and the context are replaced together;
         * otherwise the context getters keep answering from the old table.
         */
        @CallSuper
        open fun updateTableVo(tableVO: TableVO) {
            this.tableVO = tableVO
            collectionViewContext = CollectionViewContext(tableVO)
        }

        override var showAsPage: Boolean
            get() = collectionViewContext.showAsPage
            set(value) {
                collectionViewContext.showAsPage = value
            }

        override val editable: Boolean
            get() = collectionViewContext.editable

        override val schemaEditable: Boolean
            get() = collectionViewContext.schemaEditable

        override val collectionViewType: ViewType
            get() = collectionViewContext.collectionViewType

        override val tableVo: TableVO
            get() = collectionViewContext.tableVo

        override val spanClickListener: SpanClickListener?
            get() = collectionViewContext.spanClickListener

    }
}
