/*
 * Binds one option row of a select-type question in the form view: either an existing option or an
 * empty row for creating a new one. On the create row, the icon opens the text input dialog. On an
 * existing row, the icon deletes the option. Tapping the option text opens the same dialog to add
 * or rename. Every change goes through TableRepository.updateSelectOption as an old-value to
 * new-value update, and nothing happens while tableSchemaEditable is false.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.BlockResponse
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutCollectionViewFormOptionBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.FormViewOptionInfo
import com.next.space.cflow.table.bean.containsValue
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils

/**
 * Form View 选项
 */
class FormOptionExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseFormExtItemHolder(adapter, parent) {

    private val binding = LayoutCollectionViewFormOptionBinding
        .inflate(rootViewGroup.layoutInflater, rootViewGroup, true)
    val viewBinding get() = binding

    @SuppressLint("CheckResult")
    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)

        // A block without FormViewOptionInfo returns before any view is touched, so the row keeps
        // whatever it showed before.
        val info = item.blockExtData as? FormViewOptionInfo ?: return
        // A null option marks the create row; that decides both the icon shown and what an icon
        // tap does.
        val isCreate = info.option == null
        binding.option.text = info.option?.value
        if (isCreate) {
            binding.icon.setImageResource(R.drawable.ic_line_date_radio_new)
        } else {
            binding.icon.setImageResource(R.drawable.ic_line_date_radio_delete)
        }
        // isCreate and info are captured at bind time, so the handler acts on the option bound
        // when the subscription was made.
        binding.icon.clicksThrottle().subscribe {
            if (!tableSchemaEditable) {
                return@subscribe
            }
            if (isCreate) {
                showOptionEditDialog(info)
            } else {
                // Deleting is an update from the current value to null; errors are routed to
                // the UI handler, as for renames.
                TableRepository.updateSelectOption(
                    info.property.parentId,
                    info.property.key,
                    oldOptionValue = info.option?.value,
                    newOptionValue = null,
                )
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                    .subscribe()
            }
        }
        // This handler has no guard of its own; showOptionEditDialog returns early when the schema
        // is not editable.
        binding.option.clicksThrottle().subscribe {
            showOptionEditDialog(info)
        }
    }

    /**
     * 创建或编辑选项对话框
     */
    @SuppressLint("CheckResult")
    private fun showOptionEditDialog(info: FormViewOptionInfo) {
        if (!tableSchemaEditable) {
            return
        }
        // The create row starts with empty text; an existing option starts with its current value.
        val inputDialog = BottomTextInputDialog(
            0,
            hintText = getApplicationContext().getString(R.string.formoptionextitemholder_kt_str_0),
            initialText = info.option?.value ?: "",
        )
        // Only the second element of each emitted pair, the entered text, is used.
        inputDialog.componentObservable
            .map { it.second }
            .subscribe(
                {
                    // The text is trimmed before the checks, so surrounding spaces neither make a
                    // new name nor escape the empty and duplicate checks.
                    val newText = it!!.trim().toString()
                    // In the three rejecting branches, the dialog is not dismissed and no update
                    // is sent, so the user can correct the text.
                    if (newText == binding.option.text) {
                        return@subscribe
                    } else if (newText.isEmpty()) {
                        ToastUtils.showToast(getApplicationContext().getString(R.string.formoptionextitemholder_kt_str_1))
                        return@subscribe
                    } else if (info.property.options.containsValue(newText)) {
                        ToastUtils.showToast(getApplicationContext().getString(R.string.formoptionextitemholder_kt_str_2))
                        return@subscribe
                    }
                    // The dialog is dismissed only after the text passes all checks, just before
                    // the update is sent.
                    inputDialog.dismissAllowingStateLoss()
                    // For the create row, the old value is null, so this adds a new option rather than
                    // renaming one.
                    TableRepository.updateSelectOption(
                        info.property.parentId,
                        info.property.key,
                        oldOptionValue = info.option?.value,
                        newOptionValue = newText
                    )
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                        .subscribe()
                },

            )

        // associateLifecycleOwner is null-checked but the fragment manager is asserted, so a
        // missing owner or manager throws here.
        inputDialog.show((parent as View).associateLifecycleOwner?.fragmentManager!!, null)
    }
}
