/*
 * Property row for checkbox values, drawn as a checked or unchecked box inside the shared
 * text-view content layout. The box comes from the property's current value. When the editor mode
 * allows editing and the schema type is CHECKBOX, a click uploads the opposite state for the
 * adapter's page, and errors are shown centered through the UI error transformer. In every other
 * case the click listener is removed.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toCheckboxStateSegment
import android.view.Gravity
import android.view.ViewGroup
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.LayoutPropertyWithTextviewBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

class CheckboxPropertyViewHolder(val adapter: PropertyAdapter, val parent: ViewGroup) :
    BasePropertyViewHolder(adapter, LayoutPropertyWithTextviewBinding.inflate(
        parent.layoutInflater, parent, false)) {

    override fun bindData(item: TableProperty?, index: Int) {
        // The base class sets the icon and name first; a null item leaves the row as it was.
        super.bindData(item, index)
        if (item == null) {
            return
        }
        (contentBinding as? LayoutPropertyWithTextviewBinding)?.run {
            // The hint is emptied so only the box drawable shows in the text view.
            content.hint = ""
            // The drawable goes in the start position with no top, end or bottom drawables.
            content.setDrawable(item.value.toCheckboxState().let {
                if (it) {
                    R.drawable.checkbox_checked
                } else {
                    R.drawable.checkbox_un_checked
                }
            }, 0, 0, 0)

            // Both checks are needed, since this holder may show a property whose schema type is
            // not CHECKBOX and which must not toggle.
            if (adapter.editorMode.isEditable() && item.schema.type == CollectionSchemaType.CHECKBOX) {
                content.clicksThrottle().subscribe {
                    // Flips the value of the bound item at click time, for example a checked value
                    // uploads an unchecked segment; the drawable is redrawn only on the next bind.
                    val newIsChecked = !item.value.toCheckboxState()
                    TableRepository.uploadPropertyRecord(adapter.pageId, item.key,
                        newIsChecked.toCheckboxStateSegment())
                        .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter)).subscribe()
                }
            } else {
                // Removes any click listener left by an earlier, editable binding of this reused
                // holder.
                content.setOnClickListener(null)
            }
        }
    }
}
