/*
 * Renders the form view's footer row, which adds a new property to the table behind the view. Each
 * bind turns touch on or off from tableSchemaEditable and then subscribes to throttled taps on the
 * root view. A tap opens TablePropertyEditDialog for the current table, placing the new property
 * after the last property shown in the current view.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.BlockResponse
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.disableTouch
import com.next.space.cflow.arch.widget.enableTouch
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutCollectionViewFormFooterBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog

/**
 * Form View 页脚项
 */
class FormFooterExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseFormExtItemHolder(adapter, parent) {

    private val binding = LayoutCollectionViewFormFooterBinding
        .inflate(rootViewGroup.layoutInflater, rootViewGroup, true)
    val viewBinding get() = binding

    @SuppressLint("CheckResult")
    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)

        binding.root.apply {
            // With the schema not editable, touch is disabled on the whole footer, so taps never
            // reach the click handler below.
            if (tableSchemaEditable) {
                enableTouch()
            } else {
                disableTouch()
            }
            // collectionViewTableVo is read when the tap happens, not at bind time; if no table is
            // loaded then, the tap does nothing.
            clicksThrottle().subscribe {
                val collectionViewTableVo = collectionViewTableVo ?: return@subscribe

                // The new property is inserted after the last property in the current view; an
                // empty list yields null.
                val property = collectionViewTableVo.currentViewPropertyAndSchemaList
                    .lastOrNull()?.propertyDTO?.property
                // The dialog uses the fragment manager of the lifecycle owner tied to the parent
                // view; both lookups are asserted non-null, so a parent with no lifecycle owner
                // throws on tap.
                TablePropertyEditDialog(
                    null,
                    tableVO = collectionViewTableVo,
                    afterId = property
                ).show((this@FormFooterExtItemHolder.parent as View).associateLifecycleOwner!!.fragmentManager!!, null)
            }
        }

    }
}
