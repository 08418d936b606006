/*
 * Base for property change rows. It supplies no root view and fills a title view with the property
 * name and a type icon.
 */
package com.next.space.cflow.dynamic.ui.viewholders.property

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.dynamic.model.DynamicVO.ChangeItemVO
import com.next.space.cflow.dynamic.model.PropertyValue
import com.next.space.cflow.dynamic.ui.viewholders.BaseDynamicChangeViewHolder
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.view.recyclerview.adapter.BaseAdapter

open class DynamicPropertyBaseViewHolder<V : ViewBinding>(baseAdapter: BaseAdapter<V, ChangeItemVO>?, binding: V) :
    BaseDynamicChangeViewHolder<V>(baseAdapter, binding) {
    override fun getRootView(): View? {
        return null
    }

    fun setTitleView(titleIcon: TextView, propertyValue: PropertyValue) {
        titleIcon.text = propertyValue.propertyName
        // The icon id comes from a lambda passed to DrawableInSkin. A null property type falls
        // back to the text-type icon, whose resource is asserted non-null.
        val drawable = DrawableInSkin {
            propertyValue.propertyType?.getIconRes() ?: CollectionSchemaType.TEXT.getIconRes()!!
        }
        titleIcon.setDrawable(drawable)
    }
}
