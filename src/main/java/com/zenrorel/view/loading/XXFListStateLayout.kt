package com.zenrorel.view.loading

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver

/**
 * A state layout whose content is a list: [recyclerView] is its RecyclerView child, or one it adds
 * (vertical, linear) when the layout holds none. Each change of the list's rows shows the empty view
 * when it has none, else the list; a ConcatAdapter's header and footer views (XXFViewAdapter) are no rows.
 */
open class XXFListStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : XXFStateLayout(context, attrs, defStyleAttr) {

    private var listView: RecyclerView? = null
    private var rowsAdapter: RecyclerView.Adapter<*>? = null
    private var rowsAtDetach: Int? = null
    private val rowsObserver = object : XXFUIAdapterObserver() {
        override fun updateUI() {
            val rows = rows()
            viewState = if (rows == 0) ViewState.VIEW_STATE_EMPTY else ViewState.VIEW_STATE_CONTENT
        }
    }

    private fun rows(): Int? {
        val adapter = rowsAdapter
        return if (adapter is ConcatAdapter) adapter.adapters.filterNot { it is XXFViewAdapter }.sumOf { it.itemCount } else adapter?.itemCount
    }

    /**
     * Callers set the adapter on the list itself, which asks for a layout: the adapter it has then is watched.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        watchRows()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun watchRows() {
        val adapter = children.filterIsInstance<RecyclerView>().firstOrNull()?.adapter
        if (adapter !== rowsAdapter) {
            rowsAdapter?.unregisterAdapterDataObserver(rowsObserver)
            adapter?.registerAdapterDataObserver(rowsObserver)
            rowsAdapter = adapter
        }
    }

    /**
     * Attached again, the list's adapter is watched again (no measure may come), and a change of its
     * rows made while detached is shown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val before = rowsAtDetach ?: return
        rowsAtDetach = null
        watchRows()
        if (rows() != before) rowsObserver.updateUI()
    }

    /**
     * The watched adapter, which a fragment may keep for its next view, is let go here.
     */
    override fun onDetachedFromWindow() {
        rowsAtDetach = rows()
        rowsAdapter?.unregisterAdapterDataObserver(rowsObserver)
        rowsAdapter = null
        super.onDetachedFromWindow()
    }

    val recyclerView: RecyclerView
        get() {
            listView?.let { return it }
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is RecyclerView) {
                    listView = child
                    return child
                }
            }
            val created = RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            addView(created, 0)
            listView = created
            applyState()
            return created
        }
}
