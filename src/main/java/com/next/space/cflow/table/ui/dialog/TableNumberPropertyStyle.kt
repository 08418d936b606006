/*
 * Runs a bottom-sheet dialog where the user picks how a number property is shown: default, bar,
 * ring or level. It reads an existing ShowAsDTO and a number-format string from the fragment
 * arguments and previews the choice in progressView. It then hands back a new ShowAsDTO through
 * setComponentResult when the user confirms. The fields numberType, totalValue, barMaxValue,
 * levelMaxValue, progressColor, progressIcon and showProgressValue are shared by every click
 * handler. onViewCreated must run initData before setListener so the handlers start from the
 * restored state.
 */
package com.next.space.cflow.table.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.project.com.editor_provider.widget.TagColor
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.NumberShowType
import com.next.space.block.model.table.ShowAsDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.TableNumberPropertyStyleBinding
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.next.space.cflow.table.model.formatNumber
import com.next.space.cflow.table.model.isPercentFormat
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal

class TableNumberPropertyStyle :
    BaseBottomDialogFragment<ShowAsDTO>(R.layout.table_number_property_style) {

    override val sheetStyle: SheetStyle
        get() = SheetStyle.FORM_SHEET(false, false)

    internal val binding: TableNumberPropertyStyleBinding by viewBinding(TableNumberPropertyStyleBinding::bind)
    /**
     * Schema type ordinal that newInstance stores under the same key; it is 0 when the schema had
     * no type.
     */
    val schemaType by bindExtra(KEY_SCHEMA_TYPE, 0)
    /**
     * Currently selected style; null means the default (plain number) style.
     */
    private var numberType: NumberShowType? = null
    /**
     * Color value passed to BaseColorList to get both the block color and the track background
     * color.
     */
    internal var progressColor: Int = 0
    private var propertyNumberFormat: PropertyNumberFormat? = null
    /**
     * Symbol repeated by the level style; it falls back to a star emoji when nothing is stored.
     */
    internal var progressIcon: String = ""
    /**
     * Maximum of whichever style is selected; it is written to ShowAsDTO.maxValue on confirm and
     * drives the preview.
     */
    internal var totalValue = 1

    // 是否显示进度数值
    private var showProgressValue = true

    // level 最大总数字
    private var levelMaxValue = 5
    /**
     * Bar and ring share this maximum, separate from levelMaxValue, so switching tabs restores
     * each style's own last maximum.
     */
    private var barMaxValue = 100

    /**
     * 初始化数据
     */
    private fun initData() {
        // Reads the stored style and format and sets the initial selection, preview and switch
        // state.
        val bundle = arguments
        // A missing or wrongly typed value yields null, which takes the default branch below.
        val showAsDTO = bundle?.getSerializable(KEY_PROPERTY_STYLE) as? ShowAsDTO
        val numberFormat = bundle?.getString(KEY_NUMBER_FORMAT) ?: ""
        // An absent format is passed as an empty string to getFormatter.
        propertyNumberFormat = PropertyNumberFormat.getFormatter(numberFormat)
        // For a percent format the bar/ring maximum starts at 1 instead of 100.
        if (propertyNumberFormat.isPercentFormat) {
            barMaxValue = 1
        }
        if (showAsDTO == null) {
            onUpdateSelectStyle(binding.tvDefaultStyle.id)
            // With no stored style, a random color is picked so the bar/ring preview has a color
            // when the user switches to it.
            progressColor = TagColor.randomColor()
            binding.colorValue.setBackgroundColor(
                BaseColorList.getTableProgressBlockColor(progressColor)
            )
            binding.progressView.setProgressColor(
                BaseColorList.getTableProgressBlockColor(progressColor),
                BaseColorList.getTableProgressBackground(progressColor),
            )
            progressIcon = "⭐️"
            binding.styleContent.isVisible = false
        } else {
            numberType = showAsDTO.type
            progressColor = showAsDTO.color ?: TagColor.randomColor()
            progressIcon = showAsDTO.levelSymbol ?: "⭐️"
            // If the stored type is null the value is forced to true; otherwise the stored
            // showNumber is used, also defaulting to true.
            showProgressValue = numberType?.let { showAsDTO.showNumber ?: true } ?: true
            when (numberType) {
                NumberShowType.BAR -> {
                    // Bar and ring default to a maximum of 100 and level to 5 when maxValue was
                    // not stored.
                    totalValue = showAsDTO.maxValue ?: 100
                    barMaxValue = totalValue
                    onUpdateSelectStyle(binding.tvBarStyle.id)
                }

                NumberShowType.RING -> {
                    totalValue = showAsDTO.maxValue ?: 100
                    barMaxValue = totalValue
                    onUpdateSelectStyle(binding.tvRingStyle.id)
                }

                NumberShowType.LEVEL -> {
                    totalValue = showAsDTO.maxValue ?: 5
                    levelMaxValue= totalValue
                    onUpdateSelectStyle(binding.tvLeveStyle.id)
                }

                else -> {
                    binding.styleContent.isVisible = false
                    onUpdateSelectStyle(binding.tvDefaultStyle.id)
                }
            }
            // For a percent format a stored bar or ring maximum is replaced by 1 and the
            // max-number row is hidden.
            if (propertyNumberFormat.isPercentFormat && (numberType == NumberShowType.BAR || numberType == NumberShowType.RING)) {
                totalValue = 1
                barMaxValue = totalValue
                binding.tvMaxNumberValue.isVisible = false
                binding.tvMaxNumber.isVisible = false
                binding.maxNumberLine.isVisible = false
            }
            // Only the stored-style path fills the preview text here; the empty path leaves it
            // until a style tab is tapped.
            setProgressText(totalValue)
        }
        binding.progressView.setShowProgressText(showProgressValue)
        binding.showValueSwitch.isChecked = showProgressValue
        // The log tag is the file and method name of a stack frame, and the entry is queued only
        // when saveLogForTag accepts that tag.
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "showProgressValue=$showProgressValue")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setListener()
    }

    /**
     * 设置进度值
     */
    private fun setProgressText(totalValue: Int) {
        // 默认模式下，默认将 totalValue乘以 0.25
        val progressValue = totalValue * 0.25
        // 获取数值格式化类型
        propertyNumberFormat?.let {
            val formattedText = it.formatNumber(BigDecimal(progressValue))
            binding.progressView.setProgressText(formattedText)
        }
        // The label and the edit field are both set to the new maximum before the preview is
        // redrawn.
        setMaxValueText(totalValue.toString())
        // 更新 PropertyProgress 的显示
        binding.progressView.seProgressValue(progressValue.toFloat(), totalValue,null)
        binding.progressView.updateProgressWidth() // 更新宽度
        binding.progressView.invalidate() // 重新绘制视图
    }

    /**
     * Wires the cancel, confirm, style tab, switch, color/icon picker and max-value editor
     * controls.
     */
    private fun setListener() = binding.run {
        // 取消
        btnCancel.clicksThrottle().subscribe {
            this@TableNumberPropertyStyle.dismissAllowingStateLoss()
        }

        // 完成
        btnAction.clicksThrottle().subscribe {
            // Builds a new ShowAsDTO from the current fields rather than editing the one passed
            // in.
            val showAsDTO = ShowAsDTO()
            showAsDTO.type = numberType
            showAsDTO.color = progressColor
            showAsDTO.levelSymbol = progressIcon
            showAsDTO.maxValue = totalValue
            showAsDTO.showNumber = showProgressValue

            // selectedStyle is only the label sent with the log event. Level clears color, bar and
            // ring clear levelSymbol, and default keeps both.
            val selectedStyle = when (numberType) {
                null -> "default"
                NumberShowType.LEVEL -> {
                    showAsDTO.color = null
                    "star"
                }

                else -> {
                    showAsDTO.levelSymbol = null
                    numberType!!.value
                }
            }
            // The log sender runs on the IO scheduler and onErrorComplete drops its errors, so a
            // logging failure does not stop the result or dismissal.
            Observable.fromCallable(
                TableNumberPropertyStyleAppLogSender(
                    this@TableNumberPropertyStyle,
                    selectedStyle
                )
            ).subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
            // The result is set before dismissing so subscribers of the dialog receive it.
            setComponentResult(showAsDTO)
            this@TableNumberPropertyStyle.dismissAllowingStateLoss()
        }

        tvDefaultStyle.setOnClickListener {
            // Choosing default only resets numberType; totalValue, color and icon stay as they
            // were and are still saved on confirm.
            numberType = null
            onUpdateSelectStyle(binding.tvDefaultStyle.id)
        }
        tvBarStyle.setOnClickListener {
            val element = Thread.currentThread().stackTrace[2]
            val tag = element.fileName + "-" + element.methodName
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "showProgressValue = $showProgressValue")
            }
            numberType = NumberShowType.BAR
            // Switching to bar or ring restores the shared bar maximum and recomputes the preview
            // before the tab is marked selected.
            totalValue = barMaxValue
            setProgressText(totalValue)
            onUpdateSelectStyle(binding.tvBarStyle.id)
        }
        tvRingStyle.setOnClickListener {
            numberType = NumberShowType.RING
            totalValue = barMaxValue
            setProgressText(totalValue)
            onUpdateSelectStyle(binding.tvRingStyle.id)
        }
        tvLeveStyle.setOnClickListener {
            numberType = NumberShowType.LEVEL
            // Level restores its own maximum, so a bar maximum of 100 does not carry over into a
            // star count.
            totalValue = levelMaxValue
            setProgressText(totalValue)
            onUpdateSelectStyle(binding.tvLeveStyle.id)
        }
        binding.showValueSwitch.setOnCheckedChangeListener { _, isChecked ->
            val element = Thread.currentThread().stackTrace[2]
            val tag = element.fileName + "-" + element.methodName
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "isChecked=$isChecked")
            }
            // Only the preview text visibility changes here; the value is saved as showNumber on
            // confirm.
            showProgressValue = isChecked
            // 设置是否显示进度数值
            binding.progressView.setShowProgressText(showProgressValue)
        }

        // 设置颜色样式或者emoij表情
        colorValue.setOnClickListener {
            // Level opens an icon picker seeded with the current icon, while bar and ring open a
            // color picker. The default style opens nothing, and each picker's result goes to a
            // handler given this fragment.
            if (numberType == NumberShowType.LEVEL) {
                SelectProgressIconDialog().apply {
                    arguments = bundleOf("icon" to progressIcon)
                    componentObservable.subscribe(
                        TableNumberPropertyStyleProgressIconPickHandler(this@TableNumberPropertyStyle)
                    )
                }.show(childFragmentManager, "ProgressIcon")
            } else if (numberType == NumberShowType.BAR || numberType == NumberShowType.RING) {
                SelectProgressColorDialog.newInstance(progressColor).apply {
                    componentObservable.subscribe(
                        TableNumberPropertyStyleProgressColorPickHandler(this@TableNumberPropertyStyle)
                    )
                }.show(childFragmentManager, "ProgressColor")
            }
        }

        // 设置最大值
        tvMaxNumberValue.setOnClickListener {
            // Shows the inline editor, puts the cursor after the existing text and opens the
            // keyboard.
            llEditNumber.isVisible = true
            // 获取焦点并显示软键盘
            editMaxValue.requestFocus()
            editMaxValue.setSelection(editMaxValue.text?.length ?: 0)
            PanelUtil.showKeyboard(requireContext(), editMaxValue)
        }

        btnInputComplete.setOnClickListener {
            // Input is trimmed and parsed; anything unparseable or below 1 clears the field, shows
            // a toast and keeps the old maximum.
            val text = editMaxValue.text?.trim().toString()
            val maxValue = NumberFormatUtils.parseTextToNumber(text)
            if (maxValue == null || maxValue.toInt() < 1) {
                editMaxValue.setText("")
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.tablenumberpropertystyle_kt_str_0))
                return@setOnClickListener
            } else {
                val parsedVal = maxValue.toInt()
                if (numberType == NumberShowType.LEVEL) {
                    // Level maximums are capped at 10; for example 12 is rejected and cleared,
                    // while 8 sets totalValue and levelMaxValue to 8 and redraws the icons.
                    if (parsedVal > 10) {
                        ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.tablenumberpropertystyle_kt_str_1))
                        editMaxValue.setText("")
                        return@setOnClickListener
                    } else {
                        SystemUtils.hideSoftKeyBoard(topActivity, editMaxValue)
                        llEditNumber.isVisible = false
                        totalValue = parsedVal
                        levelMaxValue = parsedVal
                        progressView.setProgressIcon(progressIcon, totalValue)
                        setProgressText(totalValue)
                    }
                } else {
                    // Bar and ring accept any value of at least 1; for example 50 sets totalValue
                    // and barMaxValue to 50 and the preview shows 12.5.
                    SystemUtils.hideSoftKeyBoard(topActivity, editMaxValue)
                    llEditNumber.isVisible = false
                    totalValue = parsedVal
                    barMaxValue = parsedVal
                    setProgressText(totalValue)
                }
            }
        }
        // The keyboard Done action runs the same validation as the complete button and consumes
        // the event; other actions pass through.
        editMaxValue.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.btnInputComplete.performClick()
                true
            } else {
                false
            }
        }
    }

    /**
     * Keeps the visible maximum label and the edit field in step.
     */
    private fun setMaxValueText(text: String) {
        binding.tvMaxNumberValue.text = text
        binding.editMaxValue.setText(text)
    }


    /**
     * Marks exactly one of the four style tabs selected. Bar, ring and level also configure and
     * redraw the preview, while default and unknown ids hide the style settings.
     */
    private fun onUpdateSelectStyle(id: Int) {
        when (id) {
            binding.tvDefaultStyle.id -> {
                binding.styleContent.isVisible = false
                binding.tvDefaultStyle.isSelected = true
                binding.tvBarStyle.isSelected = false
                binding.tvRingStyle.isSelected = false
                binding.tvLeveStyle.isSelected = false
            }

            binding.tvBarStyle.id -> {
                // Bar and ring share the same color setup and differ only in the style passed to
                // the preview.
                setProgressBarData()
                binding.progressView.updateProgressStyle(NumberShowType.BAR)
                binding.progressView.updateProgressWidth() // 更新宽度
                binding.progressView.invalidate() // 重新绘制视图
                binding.tvDefaultStyle.isSelected = false
                binding.tvBarStyle.isSelected = true
                binding.tvRingStyle.isSelected = false
                binding.tvLeveStyle.isSelected = false
            }

            binding.tvRingStyle.id -> {
                setProgressBarData()
                binding.progressView.updateProgressStyle(NumberShowType.RING)
                binding.progressView.updateProgressWidth() // 更新宽度
                binding.progressView.invalidate() // 重新绘制视图
                binding.tvDefaultStyle.isSelected = false
                binding.tvBarStyle.isSelected = false
                binding.tvRingStyle.isSelected = true
                binding.tvLeveStyle.isSelected = false
            }

            binding.tvLeveStyle.id -> {
                setProgressIconData()
                binding.progressView.updateProgressStyle(NumberShowType.LEVEL)
                binding.progressView.updateProgressWidth() // 更新宽度
                binding.progressView.invalidate() // 重新绘制视图
                binding.tvDefaultStyle.isSelected = false
                binding.tvBarStyle.isSelected = false
                binding.tvRingStyle.isSelected = false
                binding.tvLeveStyle.isSelected = true
            }

            else -> {
                binding.styleContent.isVisible = false
                binding.tvDefaultStyle.isSelected = true
                binding.tvBarStyle.isSelected = false
                binding.tvRingStyle.isSelected = false
                binding.tvLeveStyle.isSelected = false
            }
        }
    }

    /**
     * 设置进度条数据
     */
    private fun setProgressBarData() {
        // Sets the labels and the color swatch for bar/ring, clearing any icon text left in the
        // swatch by the level style.
        binding.tvColorName.text =
            applicationContext.getString(com.next.space.cflow.resources.R.string.dialog_tag_color_select_text_1)
        binding.tvMaxNumber.text =
            applicationContext.getString(com.next.space.cflow.resources.R.string.table_number_property_style_text_6)
        binding.colorValue.setBackgroundColor(
            BaseColorList.getTableProgressBlockColor(
                progressColor
            )
        )
        binding.colorValue.text = ""
        binding.progressView.setProgressColor(
            BaseColorList.getTableProgressBlockColor(
                progressColor
            ),
            BaseColorList.getTableProgressBackground(progressColor),
        )
        binding.styleContent.isVisible = true
        // Under a percent format the max-number row is hidden because the maximum is fixed at 1.
        if (propertyNumberFormat.isPercentFormat) {
            binding.tvMaxNumberValue.isVisible = false
            binding.tvMaxNumber.isVisible = false
            binding.maxNumberLine.isVisible = false
        }
    }

    /**
     * 设置levle数据
     */
    private fun setProgressIconData() {
        // Turns the swatch into an icon cell with a transparent background and shows the level
        // maximum row, which bar/ring may have hidden.
        binding.tvColorName.text = applicationContext.getString(com.next.space.cflow.resources.R.string.tablenumberpropertystyle_kt_str_4)
        binding.tvMaxNumber.text = applicationContext.getString(com.next.space.cflow.resources.R.string.tablenumberpropertystyle_kt_str_5)
        binding.styleContent.isVisible = true
        binding.colorValue.setBackgroundColor(Color.TRANSPARENT)
        // The preview draws the icon levelMaxValue times.
        binding.progressView.setProgressIcon(progressIcon, levelMaxValue)
        binding.colorValue.text = progressIcon
        binding.tvMaxNumberValue.isVisible = true
        binding.tvMaxNumber.isVisible = true
        binding.maxNumberLine.isVisible = true
    }

    companion object {
        private const val KEY_PROPERTY_STYLE = "property_style"
        private const val KEY_NUMBER_FORMAT = "number_format"
        private const val KEY_SCHEMA_TYPE = "schema_type"

        /**
         * Builds the dialog from a schema, storing its format, type ordinal and existing style;
         * the literal keys must match the constants that initData and bindExtra read.
         */
        fun newInstance(schema: CollectionSchemaDTO): TableNumberPropertyStyle {
            val args = Bundle().apply {
                //保留数字格式
                putString("number_format", schema.numberFormat)
                // A null type writes nothing, so schemaType falls back to 0.
                schema.type?.let {
                    putInt("schema_type", it.ordinal)
                }
                //保留属性样式
                schema.showAs?.let {
                    putSerializable("property_style", it)
                }
            }
            return TableNumberPropertyStyle().apply {
                this.arguments = args
            }
        }
    }
}
