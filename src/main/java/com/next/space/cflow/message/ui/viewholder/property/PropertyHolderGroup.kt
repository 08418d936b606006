/*
 * Renders a message whose first edit is a Mentioned property change. The property, the message's
 * block id and the mentioned block go to every child that implements IPropertyBinder, and the
 * header shows the property's type icon and name. The root is shown when the property exists with
 * a non-empty key and hidden otherwise. When the first edit is not Mentioned, or there are no
 * edits, bindData changes nothing.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.view.ViewGroup

import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.TouchShieldLayout
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.message.databinding.AdapterMessageItemPropertyCommonBinding
import com.next.space.cflow.message.model.Mentioned
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.ui.viewholder.IDataBinder
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolderGroup
import com.next.space.cflow.table.ui.tablelayout.getIconRes

class PropertyHolderGroup(parent: ViewGroup) : ViewBindingHolderGroup<AdapterMessageItemPropertyCommonBinding>(
    AdapterMessageItemPropertyCommonBinding.inflate(parent.layoutInflater, parent, false)
), IDataBinder<MessageVO> {
    override fun bindData(item: MessageVO) {
        val binds = binding
        val propts = item.edits?.firstOrNull()

        if (propts is Mentioned) {
            // A missing location or block yields an empty id rather than null for the children.
            val blockId = item.location?.block?.uuid.orEmpty()
            val property = propts.property
            if (property != null && property.key.isNotEmpty()) {
                // Only children implementing IPropertyBinder receive the data; other children are
                // left as they are.
                children.forEach { b ->
                    if (b is IPropertyBinder) {
                        b.bindData(property, blockId, propts.block)
                    }
                }
                binds.tablePropertyName.setDrawable(DrawableInSkin {
                    // Properties without a type fall back to the TEXT icon.
                    // getIconRes reads the icon from the current skin's context.
                    (property.type?.getIconRes() ?: CollectionSchemaType.TEXT.getIconRes())!!
                })
                binds.tablePropertyName.setText(property.name)

                binds.root.makeVisible()
            } else {
                binds.root.makeGone()
            }
        }
    }

    override val contentContainer: TouchShieldLayout
        get() = binding.tableProperty
}
