/*
 * Holder with a container for a nested child holder, plus a helper that binds one value to every
 * holder in a list.
 */
package com.next.space.cflow.message.ui.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class ViewBindingHolderGroup<T : ViewBinding>(binding: T) :
    ViewBindingHolder<T>(binding) {
    abstract val contentContainer: ViewGroup
    protected val children: MutableList<ViewBindingHolder<*>> by lazy { mutableListOf() }

    /**
     * Only the latest child's root stays in the container, while children keeps every holder ever
     * added.
     */
    fun addChildHolder(child: ViewBindingHolder<*>) {
        contentContainer.visibility = View.VISIBLE
        contentContainer.removeAllViews()
        contentContainer.addView(child.binding.root)
        children.add(child)
    }
}

/**
 * 将同一份数据绑定到列表中的每个元素，元素需实现 IDataBinder
 */
@Suppress("UNCHECKED_CAST")
fun <D> List<*>.bindData(d: D) {
    forEach {
        (it as IDataBinder<D>).bindData(d)
    }
}
