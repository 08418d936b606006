/*
 * Shows a page's person property as a wrapping row of person views and, for person-type
 * properties, lets a tap open a multi-person picker whose result is written back through
 * TableRepository. The init block runs once per holder and widens the root and flow container.
 * bindData then rebuilds the container's children on every bind. It clears them, puts `flow` back,
 * adds one PersonView per user id from the adapter's block (or a single placeholder text view when
 * there are none), and finally sets `flow.referencedIds` to the ids it collected.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.equalsSegments
import android.project.com.editor_provider.model.toUserList
import android.project.com.editor_provider.model.toUserSegmentList
import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.LayoutPropertyWithTextviewBinding
import com.next.space.cflow.editor.databinding.LayoutTableFlowContainerBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.getPropertyPersons
import com.next.space.cflow.user.provider.widget.MultiPersonPickerDialog
import com.next.space.cflow.user.provider.widget.PersonView
import com.zenrorel.utils.dp

/**
 * 表示 person选中的数据
 */
class PagePropertyPersonViewHolder(val adapter: PropertyAdapter, parent: ViewGroup) :
    BasePropertyViewHolder(
        adapter,
        LayoutTableFlowContainerBinding.inflate(parent.layoutInflater, parent, false),
    ) {

    /**
     * Runs once per holder, so these layout changes carry over to every later bind; only the left
     * padding is replaced (8dp), while top, right and bottom keep their inflated values.
     */
    init {
        (contentBinding as LayoutTableFlowContainerBinding).apply {
            root.setPadding(
                8.dp,
                root.paddingTop,
                root.paddingRight,
                root.paddingBottom
            )
            // The params are assigned back so the view picks up the new width
            // and relayouts.
            root.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }.let {
                root.layoutParams = it
            }
            // The container is widened too, so its children wrap within the full row width rather
            // than the container's own content width.
            flowContainer.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }.let {
                flowContainer.layoutParams = it
            }
        }
    }

    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        // A null item stops after the base binding, so the container keeps whatever the previous
        // bind left in it.
        item ?: return
        (contentBinding as LayoutTableFlowContainerBinding).apply {
            // Only PERSON properties get the picker; any other type gets its click listener
            // cleared in the else branch, because this holder may be recycled from a person row.
            if (item.schema.type == CollectionSchemaType.PERSON) {
                flowContainer
                    .clicksThrottle()
                    .subscribe {
                        // The editor mode is checked when the tap happens, not at bind time, so a
                        // mode change after binding still takes effect.
                        if (adapter.editorMode.isEditable()) {
                            // The picker starts with the users currently stored in `item.value`; a
                            // null value opens it with nothing selected.
                            val dialog = MultiPersonPickerDialog(
                                item.value?.toUserList() ?: emptyList(),
                            )
                            // Only the second element of each emitted pair is used, and anything
                            // that does not cast to a List<String> is ignored.
                            dialog.componentObservable
                                .map { it.second }
                                .subscribe { o ->
                                    @Suppress("UNCHECKED_CAST")
                                    (o as? List<String>)?.let {
                                        val selectSegments = it.toUserSegmentList()
                                        // upload only when the selection actually changed
                                        if (!item.value.equalsSegments(selectSegments)) {
                                            // The upload is fire-and-forget: its result and errors
                                            // are not handled here, and the row is redrawn only on
                                            // a later bind.
                                            TableRepository.uploadPropertyRecord(
                                                adapter.pageId,
                                                item.key,
                                                selectSegments
                                            ).subscribe()
                                        }
                                    }
                                }
                            // The `!!` throws if the lifecycle owner has no fragment manager at
                            // the moment of the tap.
                            dialog.show(adapter.lifecycleOwner.fragmentManager!!, "MultiPersonPickerDialog")
                        }
                    }
            } else {
                flowContainer.setOnClickListener(null)
            }
            flowContainer.removeAllViews()
            // `removeAllViews` also detaches `flow` itself, so it must be re-added before the
            // person views it arranges.
            flowContainer.addView(flow)
            // The people shown come from the adapter's block, not from `item.value`; a null block
            // or an empty result leaves nameIds empty and falls through to the placeholder.
            val persons = adapter.block?.getPropertyPersons(item.key, item.schema)
            val nameIds = mutableListOf<Int>()
            persons?.forEach {
                val v = addPerson(flowContainer, it)
                nameIds.add(v)
            }
            // The placeholder is inflated with attachToRoot true, so it is already a child; it
            // gets a fresh id so `flow` can reference it like a person view.
            if (nameIds.isEmpty()) {
                val binding = LayoutPropertyWithTextviewBinding.inflate(
                    flowContainer.layoutInflater,
                    flowContainer,
                    true
                )
                binding.content.id = View.generateViewId()
                binding.content.setPadding(0, 0, 0, 0)
                nameIds.add(binding.content.id)
            }
            // For example, two users give two generated ids, while no users give exactly one id,
            // the placeholder's.
            flow.referencedIds = nameIds.toIntArray()
            flow.requestLayout()
        }
    }

    /**
     * Returns the new view's generated id so the caller can hand it to `flow`; the id is assigned
     * before the view is attached, and the user is set afterwards.
     */
    private fun addPerson(parent: ViewGroup, userId: String): Int {
        return PersonView(parent.context).run {
            id = View.generateViewId()
            parent.addView(this)
            setUserId(userId)
            id
        }
    }

}
