/*
 * Base holder for table cells that places a subclass's content view, centred vertically, inside
 * one NoLimitWidthFrameLayout root. The root has full width, wrap-content height and a minimum
 * height. The base constructor calls onCreateContentView, so overrides run before any subclass
 * property initializers. Binding hides the content for rows flagged illegal and applies the
 * table's wrap setting, which chooses between a padded wrapped height and an unpadded no-limit
 * size.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.content.Context
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.span.SpanClickListener
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.view.NoLimitWidthFrameLayout
import com.zenrorel.utils.dp

/**
 * 所有的cell有一个统一的container
 */
abstract class AbsTableLayoutCellHolder(
    context: Context,
    val tableCellContainer: NoLimitWidthFrameLayout = NoLimitWidthFrameLayout(context)
) : BaseCollectionViewHolder<TableLayoutItem>(tableCellContainer) {

    var onSpanClickListener: SpanClickListener? = null

    val contentView: View?

    init {
        tableCellContainer.minimumHeight = MIN_HEIGHT
        tableCellContainer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentView = onCreateContentView(tableCellContainer)
        // A view that onCreateContentView has already attached is not added a second time.
        if (contentView?.parent == null) {
            tableCellContainer.addView(contentView)
        }
        // The cast requires FrameLayout params, which a view added to the FrameLayout container
        // gets, and reassigning them makes the gravity take effect.
        if (contentView != null) {
            (contentView.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = Gravity.CENTER_VERTICAL
                contentView.layoutParams = this
            }
        }
    }

    abstract fun onCreateContentView(container: ViewGroup): View?

    fun setCellHeightWrapEnable(enable: Boolean) {
        tableCellContainer.setEnableNoLimitSize(!enable)
        if (enable) {
            tableCellContainer.setPadding(0, PADDING_VERTICAL, 0, PADDING_VERTICAL)
        } else {
            tableCellContainer.setPadding(0, 0, 0, 0)
        }
    }

    override fun onBind(collectionViewContext: ICollectionViewContext, item: TableLayoutItem) {
        // INVISIBLE, not GONE, keeps the content's layout space for illegal rows.
        if (item.rowBlock.isIllegal) {
            contentView?.visibility = View.INVISIBLE
        } else {
            contentView?.visibility = View.VISIBLE
        }
        // Throws if the context has no tableVo when a cell binds.
        val tableVo = collectionViewContext.tableVo!!
        setCellHeightWrapEnable(tableVo.tableWrap)
    }

    companion object {
        val MIN_HEIGHT = 38.dp
        val PADDING_VERTICAL = 9.dp
    }
}
