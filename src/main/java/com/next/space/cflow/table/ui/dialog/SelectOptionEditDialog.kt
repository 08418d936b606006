/*
 * Edits a single select option of a table property: the user can rename it, recolor it or delete
 * it, and each change is sent through TableRepository and reported to the caller as an
 * EntityOperation. onViewCreated wires the text field, the delete and confirm buttons and, when
 * colors are shown, the color list. All three paths change the shared optionDto or
 * tableProperty.options first and then call updateOption. updateOption picks the repository call
 * and delivers the result on the main thread.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.Gravity
import com.next.space.cflow.editor.utils.toMutableListOrCast
import android.os.Bundle
import android.project.com.editor_provider.widget.TagColor
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.DialogTagColorSelectBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.EntityOperation
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.bean.containsValue
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.RecyclerViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.UUID

class SelectOptionEditDialog(
    val tableProperty: TableProperty,
    option: OptionDTO? = null,
    private val showColor: Boolean = true
) : BaseBottomDialogFragment<Any>(com.next.space.cflow.editor.R.layout.dialog_tag_color_select) {
    
    /**
     * With no option passed in, a new one gets a random UUID id and a random color, but its value
     * stays null, so deleting it later sends nothing to the repository.
     */
    internal val optionDto = option ?: OptionDTO().apply {
        this.id = UUID.randomUUID().toString()
        this.color = TagColor.randomColor()
    }
    
    private val binding: DialogTagColorSelectBinding by viewBinding()
    
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        
        // 初始化输入框
        binding.tagEditText.setText(optionDto.value)
        // The keyboard is opened after a 200 ms delay rather than immediately.
        SystemUtilsExtend.showSoftKeyboardDelayed(binding.tagEditText, 200)
        
        // 设置删除按钮
        binding.btnDelete.clicksThrottle().subscribe {
            showDialog(parentFragmentManager, TopButtonStyle.DELETE) {
                this.title = applicationContext.getString(R.string.tablecolumnmenuview_kt_str_0)
                this.content = applicationContext.getString(R.string.selectoptioneditdialog_kt_str_0)
                this.leftButtonText = applicationContext.getString(R.string.confirm_delete)
                this.rightButtonText = applicationContext.getString(R.string.cancel)
                // The options list is converted to a mutable list and assigned back before the
                // option is removed from it. An option with no value is only dismissed. Otherwise
                // updateOption(oldValue) goes down the updateSelectOption branch with a null new
                // value, and the result uses -1 as its operation code.
                this.leftClickListener = {
                    tableProperty.options?.toMutableListOrCast()?.also { tableProperty.options = it }?.remove(optionDto)
                    val oldValue = optionDto.value
                    if (oldValue == null) this@SelectOptionEditDialog.dismiss()
                    else updateOption(oldValue).observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            this@SelectOptionEditDialog.setComponentResult(EntityOperation(optionDto, -1, optionDto.value))
                            this@SelectOptionEditDialog.dismiss()
                        }
                    dismiss()
                }
                this.rightClickListener = {
                    dismiss()
                }
            }
        }
        
        // 设置确认按钮
        binding.actionBtn.clicksThrottle().subscribe {
            val value = binding.tagEditText.text.toString().trim()
            if (value == optionDto.value) {
                dismiss()
                return@subscribe
            }
            
            if (value.isEmpty()) {
                dismiss()
                ToastUtils.showToast(applicationContext.getString(R.string.selectoptioneditdialog_kt_str_1))
                return@subscribe
            }
            
            if (tableProperty.options.containsValue(value)) {
                dismiss()
                ToastUtils.showToast(applicationContext.getString(R.string.selectoptioneditdialog_kt_str_2))
                return@subscribe
            }
            
            // optionDto is renamed before the repository call, and the old value is kept. The old
            // value is passed to updateSelectOption and also returned as the third field of the
            // result, which uses 1 as its operation code.
            val oldValue = optionDto.value
            optionDto.value = value
            updateOption(oldValue, value).subscribe {
                setComponentResult(EntityOperation(optionDto, 1, oldValue))
                dismiss()
            }
        }
        
        // 设置颜色选择
        if (showColor) {
            binding.colorTitle.makeVisible()
            binding.recyclerView.makeVisible()
            RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
            binding.recyclerView.adapter = adapter
        } else {
            binding.colorTitle.makeGone()
            binding.recyclerView.makeGone()
        }
        // 全选文本
        binding.tagEditText.selectAll()
    }
    
    /**
     * The adapter is created lazily, so it is only built when showColor is true. Each color click
     * updates the selection and optionDto.color. It then calls updateOption() with no strings,
     * which uploads the whole schema (name, type, options) and reports a result without closing
     * the dialog.
     */
    private val adapter: TagColorAdapter by lazy {
        TagColorAdapter(optionDto.color) { BaseColorList.getTagBackgroundColor(it) }.also {
            it.bindData(true, TagColor.colorList)
            it.setOnItemClickListener { _, _, _, _, color ->
                it.setColor(color)
                optionDto.color = color

                updateOption().subscribe {
                    setComponentResult(EntityOperation(optionDto, 1, optionDto.value))
                }
            }
        }
    }

    /**
     * If either string is non-null, the select-option update is used for a rename or delete. If
     * both are null, the property's schema is uploaded keyed by tableProperty.key. Either way,
     * subscribers run on the main thread, and errors pass through UIErrorTransformer with centered
     * display.
     */
    private fun updateOption(oldString: String? = null, newString: String? = null): Observable<Boolean> {
        val result = if (newString != null || oldString != null) {
            TableRepository
                .updateSelectOption(tableProperty.parentId, tableProperty.key, oldString, newString)
        } else {
            TableRepository.uploadProperty(
                tableProperty.key to CollectionSchemaDTO().apply {
                    this.name = tableProperty.name
                    this.type = tableProperty.type
                    this.options = tableProperty.options
                },
                tableProperty.parentId,
            )
        }
        return result.observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer<Boolean>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
    }
}
