package com.next.space.cflow.table.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.utils.BlockFocusUtils

/**
 * CollectionView 的基础 ViewHolder。
 *
 * 所有 Cell ViewHolder 都应该继承此类。
 * 通过范型 <T> 约束绑定的数据类型，确保类型安全。
 *
 * @param T 该 ViewHolder 可绑定的数据类型。
 */
abstract class BaseCollectionViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * 当 Holder 被绑定到某个数据项时调用。
     * @param collectionViewContext 由父适配器提供的上下文接口
     * @param item 要绑定的数据对象
     */
    abstract fun onBind(collectionViewContext: ICollectionViewContext, item: T)

    /**
     * 当 Holder 从屏幕上被移除或被回收时调用。
     * 此方法是进行资源释放（解除绑定）的理想场所。
     */
    open fun onUnbind() {
    }

    /**
     * 请求焦点；返回 true 表示已处理，默认不处理。
     */
    open fun onRequestFocus(focusInfo: BlockFocusUtils.FocusInfo): Boolean {
        // Returning false tells the caller the focus request was not handled, so holders with
        // focusable content must override this and return true.
        return false
    }

    /**
     * Does nothing by default, so holders whose layout depends on the given width must override
     * it.
     */
    open fun setHolderWidth(width: Int) {}
}
