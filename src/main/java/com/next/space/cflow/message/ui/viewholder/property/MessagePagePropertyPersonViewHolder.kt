/*
 * Shows a property whose value is a list of people (creator, last editor or a person field) as a
 * row of PersonView children inside a flow container. Each bind rebuilds the container from
 * scratch: it clears the children, re-adds the flow helper, and adds one PersonView per non-blank
 * user id. If no ids remain, it adds a single empty text view instead. Finally it points the flow
 * at the generated child ids so it arranges them.
 */
package com.next.space.cflow.message.ui.viewholder.property

import android.project.com.editor_provider.model.toUserList
import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutPropertyWithTextviewBinding
import com.next.space.cflow.message.databinding.MessageLayoutTableFlowContainerBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.user.provider.widget.PersonView

class MessagePagePropertyPersonViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutTableFlowContainerBinding>(
        MessageLayoutTableFlowContainerBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ),
    IPropertyBinder {

    /**
     * Inflating with a parent and attachToRoot false gives the root params generated from that
     * parent. They are changed to fill the parent's width and reassigned so the change takes
     * effect.
     */
    init {
        binding.root.layoutParams = binding.root.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {
        // For CREATED_BY and UPDATED_BY a single id comes from the block. For PERSON the ids are
        // parsed from the value. A null block, null field, null value or any other type falls
        // through to an empty list.
        var selectedUser = when (item.schema.type) {
            CollectionSchemaType.CREATED_BY -> block?.createdBy?.let { listOf(it) }
            CollectionSchemaType.UPDATED_BY -> block?.updatedBy?.let { listOf(it) }
            CollectionSchemaType.PERSON -> item.value?.toUserList()
            else -> null
        } ?: emptyList()


        // Holders are reused, so the children of the previous bind must go. This also removes the
        // flow helper itself.
        binding.flowContainer.removeAllViews()


        // Re-adding the flow is required after the clear, otherwise the referenced ids set below
        // would belong to a helper outside the container.
        binding.flowContainer.addView(binding.flow)

        // Blank ids are skipped, and each remaining id yields a PersonView's generated id. For
        // example, ["a", "", "b"] gives two views and two ids. When the list ends up empty, a
        // placeholder layout is inflated straight into the container (attach true), and its
        // content id becomes the only referenced id.
        val ids = selectedUser.asSequence()
            .filter { it.isNotEmpty() }
            .map { addPerson(binding.flowContainer, it) }
            .toList()
            .ifEmpty {
                //empty view
                listOf(
                    LayoutPropertyWithTextviewBinding.inflate(
                        binding.flowContainer.layoutInflater,
                        binding.flowContainer,
                        true
                    ).apply {
                        // The flow references children by id, so the placeholder gets a fresh
                        // generated id.
                        content.id = View.generateViewId()
                        content.setPadding(0, 0, 0, 0)
                    }.content.id
                )
            }



        // The flow only arranges views whose ids it references, and the layout request makes the
        // new set take effect.
        binding.flow.referencedIds = ids.toIntArray()
        binding.flow.requestLayout()

    }

    /**
     * Creates a PersonView, gives it a unique id, attaches it to the parent and then sets its
     * user. The id is returned so the caller can hand it to the flow.
     */
    private fun addPerson(parent: ViewGroup, user: String): Int {
        return PersonView(parent.context).apply {
            id = View.generateViewId()
            parent.addView(this)
            setUserId(user)
        }.id
    }
}
