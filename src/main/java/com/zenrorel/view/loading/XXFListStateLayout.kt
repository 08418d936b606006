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
    private val rowsObserver = object : XXFUIAdapterObserver() {
        override fun updateUI() {
            val adapter = rowsAdapter
            val rows = if (adapter is ConcatAdapter) adapter.adapters.filterNot { it is XXFViewAdapter }.sumOf { it.itemCount } else adapter?.itemCount
            viewState = if (rows == 0) ViewState.VIEW_STATE_EMPTY else ViewState.VIEW_STATE_CONTENT
        }
    }

    /**
     * Callers set the adapter on the list itself, which asks for a layout: the adapter it has then is watched.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val adapter = children.filterIsInstance<RecyclerView>().firstOrNull()?.adapter
        if (adapter !== rowsAdapter) {
            rowsAdapter?.unregisterAdapterDataObserver(rowsObserver)
            adapter?.registerAdapterDataObserver(rowsObserver)
            rowsAdapter = adapter
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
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
