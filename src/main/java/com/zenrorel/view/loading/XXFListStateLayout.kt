package com.zenrorel.view.loading

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A state layout whose content is a list: [recyclerView] is its RecyclerView child, or one it adds
 * (vertical, linear) when the layout holds none.
 */
open class XXFListStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : XXFStateLayout(context, attrs, defStyleAttr) {

    private var listView: RecyclerView? = null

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
