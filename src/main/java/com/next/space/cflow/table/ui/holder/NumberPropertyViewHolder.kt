/*
 * Binds a numeric table property and shows its formatted value either as plain editable text or,
 * when the schema carries a showAs type, as a level, bar or ring progress view with optional value
 * text. The holder also wires the number-format button. bindData sets isEnableEdit, and
 * requestShowKeyboard reads it, so taps on the progress view only open the editor when editing is
 * allowed. A focus listener swaps the field to the raw input on focus. On focus loss the listener
 * reformats the value, redraws the progress and uploads the raw text. The format button opens a
 * dialog, and the dialog's result is uploaded as a copy of the schema with the new number format.
 */
package com.next.space.cflow.table.ui.holder

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.project.com.editor_provider.widget.TagColor
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.effective.android.panel.utils.PanelUtil
import com.google.gson.reflect.TypeToken
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.NumberShowType
import com.next.space.block.model.table.ShowAsDTO
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.LayoutPropertyNumberBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.dialog.TableNumberPropertyDialog
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.SystemUtils

/**
 * The layout is inflated without attaching it to parent; parent only supplies the inflater and the
 * layout params type.
 */
class NumberPropertyViewHolder(
    val adapter: PropertyAdapter,
    parent: ViewGroup
) : BasePropertyViewHolder(
    adapter,
    LayoutPropertyNumberBinding.inflate(parent.layoutInflater, parent, false)
) {

    /**
     * Called on every bind. Listeners and subscriptions are installed again each time, and the
     * local inputStr is captured fresh by the new focus listener.
     */
    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    override fun bindData(
        item: TableProperty?,
        index: Int
    ) {
        super.bindData(item, index)
        // The null check comes after super.bindData, so the base binding still runs for a null
        // item and only the number-specific setup is skipped.
        item ?: return
        val binding = contentBinding as LayoutPropertyNumberBinding
        // Editing needs both an editable mode and a schema of type NUMBER; otherwise the field is
        // neither focusable nor enabled, and requestShowKeyboard returns early.
        isEnableEdit = adapter.editorMode.isEditable() && item.schema.type == CollectionSchemaType.NUMBER

        //设置显示的值
        val show = NumberFormatUtils.getNumberText(item.value.toTextTitle(), item.schema.numberFormat)
        binding.content.isFocusable = isEnableEdit
        binding.content.isEnabled = isEnableEdit

        binding.content.setText(show, true, true)
        binding.content.setBackgroundResource(R.drawable.editor_property_background)

        // Enter only hides the keyboard and consumes the event, so no newline reaches the number
        // field; every other key goes to the widget's own key handling.
        binding.content.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                SystemUtils.hideSoftKeyBoard(topActivity, v)
                return@setOnKeyListener true
            }
            (v as CustomRichEditText).onKeyListener(keyCode, event)
        }

        // Holds the unformatted title text. It is written back into the field on focus so the user
        // edits the raw number, and it is refreshed from the field on focus loss.
        var inputStr = item.value.toTitle()

        //如果有showAs 则显示showAs
        val showAs = item.schema.showAs?.type
        // With no showAs type the value is plain text and any progress UI is hidden.
        if (showAs == null) {
            setProgressViewVisibility(binding, View.GONE, null)
        } else {
            // In progress mode the text field is hidden; tapping the progress view or the value
            // text goes through requestShowKeyboard, which makes the field visible again.
            binding.content.isGone = true
            binding.progressView.visibility = View.VISIBLE
            binding.progressView.setOnClickListener {
                requestShowKeyboard(binding)
            }
            item.schema.showAs?.let { showAs ->
                if (showAs.showNumber == false) {
                    binding.tvProgressValue.isGone = true
                } else {
                    //设置显示文字
                    binding.tvProgressValue.isVisible = true
                    // The placeholder hint is set only when the formatted value is empty;
                    // otherwise the hint is cleared so a recycled view keeps no stale hint.
                    if (show.isNotEmpty()) {
                        //如果是空 显示占位文字
                        binding.tvProgressValue.hint = ""
                    } else {
                        binding.tvProgressValue.hint = applicationContext.getString(R.string.table_property_hint)
                    }

                    binding.tvProgressValue.text = show
                    binding.tvProgressValue.setOnClickListener {
                        requestShowKeyboard(binding)
                    }
                }
                // Layout params are applied before the maxValue check, so the view is positioned
                // even when no maximum is set.
                setProgressLeftMargin(showAs, binding)
                // Without maxValue the symbol, colour, progress value and style are all skipped.
                // toInt truncates, so a maxValue of 10.7 gives 10.
                val maxValue = showAs.maxValue?.toInt() ?: return@let
                binding.progressView.setTextSpacingWidth(0F)
                //设置等级
                if (showAs.type == NumberShowType.LEVEL) {
                    // A LEVEL view falls back to a built-in default symbol when levelSymbol is
                    // null.
                    binding.progressView.setProgressIcon(showAs.levelSymbol ?: "\u2b50\ufe0f", maxValue)
                } else {
                    // BAR and RING use the schema colour, or a random tag colour when none is set,
                    // so an uncoloured property can change colour on each bind.
                    val progressColor = showAs.color ?: TagColor.randomColor()

                    binding.progressView.setProgressColor(
                        BaseColorList.getTableProgressBlockColor(progressColor),
                        BaseColorList.getTableProgressBackground(progressColor)
                    )
                }
                //parse
                val progress = NumberFormatUtils.parseNumber(show)?.toFloat() ?: 0F

                //设置进度
                binding.progressView.seProgressValue(progress, maxValue, item.schema.numberFormat)
                // The type is non-null here because the branch above was entered only when
                // showAs.type was non-null.
                binding.progressView.updateProgressStyle(showAs.type!!)
            }
        }
        binding.content.setListener(object : CustomRichEditText.OnKeyListener {
            // On focus the adapter is told editing started, the raw input replaces the formatted
            // text, and the format button, progress view and value text are hidden, leaving only
            // the editable field.
            override fun onFocus(view: CustomRichEditText) {
                //focus后隐藏numberFormatImg
                adapter.onFocusChange?.onFocusChange(
                    binding.content,
                    true,
                    IEditorToolsBar.EditScene.Empty
                )
                binding.content.setText(inputStr)
                binding.btnNumberFormat.makeGone()
                binding.progressView.isGone = true
                binding.tvProgressValue.isGone = true
            }

            override fun onLossFocus(view: CustomRichEditText) {
                // The edited text becomes the new raw value, so the next focus shows what the user
                // typed.
                inputStr = binding.content.text.toString()
                //加载数值格式
                val transferShow = NumberFormatUtils.getNumberText(inputStr, item.schema.numberFormat)
                binding.btnNumberFormat.makeVisible()

                // Progress is redrawn only when showAs, its type and maxValue are all present;
                // here maxValue is passed as is rather than truncated with toInt as in the bind
                // path.
                item.schema.showAs?.let { showAs ->
                    showAs.type?.let {
                        //parse
                        val progress = NumberFormatUtils.parseNumber(transferShow)?.toFloat() ?: 0F

                        //设置进度
                        val maxValue = showAs.maxValue ?: return@let
                        binding.progressView.seProgressValue(progress, maxValue, item.schema.numberFormat)
                    }
                }
                // When showAs or its type is null, the VISIBLE branch does nothing, so the text
                // field stays visible.
                setProgressViewVisibility(binding, View.VISIBLE, item.schema.showAs)

                binding.content.setText(transferShow)
                binding.tvProgressValue.text = transferShow
                // The raw input, not the formatted text, is stored. An upload is sent on every
                // focus loss, even when the text did not change.
                TableRepository.uploadPropertyRecord(
                    adapter.pageId,
                    item.key,
                    inputStr.toSegment()
                ).subscribe()
            }
        })

        //number 格式
        binding.btnNumberFormat.makeVisible()
        // Clicks are throttled, and editability is checked again at click time. Only the editor
        // mode is checked here, not the schema type.
        binding.btnNumberFormat.clicksThrottle().subscribe {
            if (adapter.editorMode.isEditable()) {
                // An absent format is passed to the dialog as an empty string.
                val dialog = TableNumberPropertyDialog.newInstance(item.schema.numberFormat ?: "")
                dialog.componentObservable.subscribe {
                    val schema = item.schema
                    // The Gson round trip builds a separate CollectionSchemaDTO. Setting
                    // numberFormat on it leaves item.schema untouched, and only the uploaded copy
                    // carries the new format.
                    val gson = GsonFactory.createGson(false, false)
                    val dto = gson
                        .fromJson<CollectionSchemaDTO>(
                            gson.toJson(schema),
                            object : TypeToken<CollectionSchemaDTO>() {}.type
                        )
                    dto.numberFormat = it.second
                    // Upload errors go through the global error handler and are shown centred.
                    TableRepository.uploadProperty(item.key to dto, item.parentId).compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    ).subscribe()
                }
                // The non-null assertion throws if the adapter's lifecycle owner has no fragment
                // manager.
                dialog.show(
                    adapter.lifecycleOwner.fragmentManager!!,
                    "numberPropertyDialog"
                )
            }
        }
    }


    /**
     * Only View.VISIBLE selects progress mode, and only when showAs and its type are non-null; any
     * other value restores the plain text field. The return inside run exits this whole function.
     */
    private fun setProgressViewVisibility(
        binding: LayoutPropertyNumberBinding,
        visibility: Int,
        showAs: ShowAsDTO?
    ) {
        when (visibility) {
            View.VISIBLE -> {
                showAs?.run {
                    showAs.type ?: return
                    binding.content.isGone = true
                    binding.progressView.isVisible = true
                    if (showAs.showNumber == false) {
                        binding.tvProgressValue.isGone = true
                    } else {
                        binding.tvProgressValue.isVisible = true
                    }
                }
            }
            else -> {
                // Plain mode hides both the progress view and its value text.
                binding.content.isVisible = true
                binding.progressView.isGone = true
                binding.tvProgressValue.isGone = true
            }
        }
    }

    /**
     * Written by bindData and read by requestShowKeyboard, so it always reflects the most recent
     * bind.
     */
    private var isEnableEdit: Boolean = false

    /**
     * Shows the field, focuses it, moves the cursor after the last character and opens the
     * keyboard. The context assertion throws if the adapter has no context.
     */
    private fun requestShowKeyboard(binding: LayoutPropertyNumberBinding) {
        if (!isEnableEdit) return
        binding.content.isVisible = true
        binding.content.requestFocus()
        //将光标设置在文字末尾
        binding.content.setSelection(binding.content.text.toString().length)
        PanelUtil.showKeyboard(adapter.context!!, binding.content)
    }

    /**
     * Builds new layout params for the views each bind instead of editing the existing ones, so a
     * recycled holder keeps no constraints from a previous show type.
     */
    private fun setProgressLeftMargin(
        showAs: ShowAsDTO,
        binding: LayoutPropertyNumberBinding
    ) {
        // set progressView and tvProgressValue margin
        showAs.run {
            if (this.showNumber == true) {

                // For RING the value text sits to the left of the ring in a packed chain; bias 0
                // keeps it left-aligned, and constrainedWidth stops long text from overlapping the
                // ring.
                if (showAs.type == NumberShowType.RING) {
                    val lp = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        rightToLeft = binding.progressView.id
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        leftMargin = getDp(8)
                        rightMargin = getDp(6)
                        bottomMargin = getDp(4)
                        topMargin = getDp(10)

                        constrainedWidth = true
                        horizontalBias = 0.0f
                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    }
                    binding.tvProgressValue.layoutParams = lp // 将修改后的布局参数应用到 TextView
                } else {
                    // For LEVEL and BAR the value text stretches up to the format button and sits
                    // above the progress view.
                    val lp = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        rightToLeft = binding.btnNumberFormat.id
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToTop = binding.progressView.id
                        leftMargin = getDp(8)
                        bottomMargin = 0
                        topMargin = getDp(10)
                    }
                    binding.tvProgressValue.layoutParams = lp // 将修改后的布局参数应用到 TextView
                }

                // If the type is none of LEVEL, BAR or RING, these params get no constraints
                // beyond their spread width and wrap height.
                val progressLayout = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // LEVEL draws an 18dp strip under the value text, aligned with its left edge.
                if (showAs.type == NumberShowType.LEVEL) {
                    progressLayout.height = getDp(18)
                    progressLayout.bottomMargin = getDp(4)
                    progressLayout.rightMargin = getDp(2)
                    progressLayout.topMargin = getDp(4)
                    progressLayout.topToBottom = binding.tvProgressValue.id
                    progressLayout.leftToLeft = binding.tvProgressValue.id
                    progressLayout.rightToLeft = binding.btnNumberFormat.id
                    progressLayout.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    progressLayout.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }
                // BAR draws a thin 6dp strip in the same position as LEVEL, with small side
                // margins.
                if (showAs.type == NumberShowType.BAR) {
                    progressLayout.height = getDp(6)
                    progressLayout.bottomMargin = getDp(4)
                    progressLayout.topMargin = getDp(4)
                    progressLayout.leftMargin = getDp(2)
                    progressLayout.rightMargin = getDp(2)
                    progressLayout.topToBottom = binding.tvProgressValue.id
                    progressLayout.leftToLeft = binding.tvProgressValue.id
                    progressLayout.rightToLeft = binding.btnNumberFormat.id
                    progressLayout.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    progressLayout.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }
                // RING uses a fixed 30 by 24dp box that is vertically centred between the value
                // text and the format button.
                if (showAs.type == NumberShowType.RING) {
                    progressLayout.height = getDp(24)
                    progressLayout.width = getDp(30)
                    progressLayout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    progressLayout.topMargin = getDp(4)
                    progressLayout.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    progressLayout.rightMargin = getDp(2)
                    progressLayout.rightToLeft = binding.btnNumberFormat.id
                    progressLayout.leftToRight = binding.tvProgressValue.id
                }
                binding.progressView.layoutParams = progressLayout
            } else {
                // 创建代码布局为 ConstraintLayout 的 LayoutParams 对象
                val constraintLayoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD,
                    getDp(38)
                )

                // 设置位置约束
                constraintLayoutParams.leftMargin = getDp(8)
                // With showNumber false or null the progress view stands alone, 38dp tall and
                // vertically centred, and the value text keeps its previous params. For null this
                // branch is taken here, while bindData still shows the value text.
                constraintLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                constraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                constraintLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                constraintLayoutParams.topMargin = getDp(4)
                constraintLayoutParams.bottomMargin = getDp(4)

                // 应用新的布局参数到 View 上
                binding.progressView.layoutParams = constraintLayoutParams
            }
        }
    }
}
