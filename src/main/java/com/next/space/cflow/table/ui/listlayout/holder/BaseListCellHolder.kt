/*
 * Shows one property value of a row in a list cell made of an icon and a text view, picking a
 * renderer from the schema type. For a formula, the renderer is picked from the type that
 * `getComplexPropertyValueType` resolves. Each renderer returns whether there is anything to show,
 * and `onBind` hides the whole cell root when there is not. Number values can also attach a
 * progress view to the root layout. That view is detached at the start of every bind, so a
 * recycled holder never carries over a bar from its previous item.
 */
package com.next.space.cflow.table.ui.listlayout.holder

import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.widget.TagColor
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.updateLayoutParams

import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.NumberShowType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.LayoutCollectionViewListCellBinding
import com.next.space.cflow.editor.ui.spanParse.toDateSpanCharSequence
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BaseCollectionViewCellItem
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.listStyle
import com.next.space.cflow.table.ui.base.propertyToCharSequence
import com.next.space.cflow.table.ui.view.TableProgressView
import com.zenrorel.utils.getDp

class BaseListCellHolder(
    val parent: ViewGroup,
    val binding: LayoutCollectionViewListCellBinding = LayoutCollectionViewListCellBinding.inflate(
        parent.layoutInflater, parent, false
    )
) : BaseCollectionViewHolder<BaseCollectionViewCellItem>(binding.root) {

    companion object {
        private const val TAG = "BaseListCellHolder"
    }

    // Number类型布局下的进度条视图
    private val numberPropertyProgressView: TableProgressView by lazy(LazyThreadSafetyMode.NONE) {
        // Created on the first bind, because `onBind` reads its `parent` every time. It is only
        // attached to the layout by `setNumberView`.
        TableProgressView(parent.context)
    }

    /**
     * 将数据显示到Item上
     */
    override fun onBind(collectionViewContext: ICollectionViewContext, item: BaseCollectionViewCellItem) {
        // Only the checkbox renderer shows the icon, so it is hidden first for every other type.
        binding.ivIcon.makeGone()
        if (numberPropertyProgressView.parent != null) {
            binding.root.removeView(numberPropertyProgressView)
            numberPropertyProgressView.id = View.NO_ID
        }
        // A formula is rendered according to its resolved result type. When `tableVo` is null, a
        // null table block is passed for that resolution.
        val showResult = when (val schemaType = when (item.schema.type) {
            CollectionSchemaType.FORMULA -> getComplexPropertyValueType(
                collectionViewContext.tableVo?.tableBlock,
                item.schema,
                item.propertyId
            )

            else -> item.schema.type
        }) {
            CollectionSchemaType.TEXT -> {
                renderText(item)
            }

            CollectionSchemaType.NUMBER -> {
                renderNumber(item)
            }

            // Date segments are turned into date span text bound to `tvContent`. An empty result
            // hides the cell.
            CollectionSchemaType.DATETIME, CollectionSchemaType.DATE -> {
                val text = item.content?.toMutableList().toDateSpanCharSequence(
                    binding.tvContent,
                    DateSpan.DisplayType.Property, 1
                )
                renderDate(text)
            }

            CollectionSchemaType.CREATED_AT -> {
                // If `createdAt` is null, `toDateString` is called on null; when it yields an
                // empty string, `renderDate` hides the cell.
                val createdAt =
                    item.rowBlock.createdAt?.let { it.toDateSegments(true) }
                renderDate(createdAt.toDateString())
            }

            CollectionSchemaType.UPDATED_AT -> {
                val updatedAt =
                    item.rowBlock.updatedAt?.let { it.toDateSegments(true) }
                renderDate(updatedAt.toDateString())
            }

            CollectionSchemaType.CHECKBOX -> {
                renderCheckbox(item)
            }

            CollectionSchemaType.URL,
            CollectionSchemaType.PHONE,
            CollectionSchemaType.EMAIL -> renderUrl(item)

            // Rollup and relation values are built by `propertyToCharSequence` from the current
            // table block instead of from the cell's own segments.
            CollectionSchemaType.ROLLUP,
            CollectionSchemaType.RELATION -> {
                renderAsCharSequence(collectionViewContext, item)
            }

            else -> {
                renderText(item)
            }
        }
        Log.d(
            TAG,
            "onBind: showResult=$showResult, type=${item.schema.type}, text=${binding.tvContent.text}"
        )
        binding.run {
            // The content text is made non-clickable whenever the cell is shown.
            if (showResult) {
                tvContent.isClickable = false
                root.makeVisible()
            } else {
                root.makeGone()
            }
        }
    }

    private fun renderText(item: BaseCollectionViewCellItem): Boolean {
        return renderAsText(item.content)
    }

    private fun renderAsText(content: List<SegmentDTO>?): Boolean {
        val title = content.toTitle()
        // Emptiness is judged on the plain title, but the full segment list is still passed to
        // `setSpanText` so that its styling is kept.
        if (title.isEmpty()) {
            return false
        }
        binding.tvContent.setSpanText("", content ?: emptyList(), null)
        return true
    }

    private fun renderNumber(item: BaseCollectionViewCellItem): Boolean {
        val text = item.content.toTitle()
        // The raw title is formatted with the schema's number format. If formatting yields an
        // empty string, the cell is hidden.
        val number = NumberFormatUtils.getNumberText(text, item.schema.numberFormat)
        if (number.isEmpty()) return false
        binding.tvContent.setText(number)
        setNumberView(item, number)
        return true
    }

    private fun setNumberView(item: BaseCollectionViewCellItem, number: String) {

        // With no `showAs`, the number is shown as plain text, and any progress view still
        // attached is detached.
        if (item.schema.showAs == null
        ) {
            if (numberPropertyProgressView.parent != null) {
                binding.root.removeView(numberPropertyProgressView)
                numberPropertyProgressView.id = View.NO_ID
            }
            return
        }

        // The progress view is only added when maxValue is set; with showAs present but no
        // maxValue, no progress view is shown.
        item.schema.showAs?.let {

            // Only an explicit false clears the text; null keeps it. The cell still counts as
            // shown, so only the progress bar may remain visible.
            if (it.showNumber == false) {
                binding.tvContent.setText("")
            }

            it.maxValue?.let { num ->

                if (it.type == NumberShowType.LEVEL) {
                    // A LEVEL display uses the schema's symbol, or this fixed symbol when none is
                    // set, repeated against `maxValue`.
                    val progressIcon = it.levelSymbol ?: "\u2b50\ufe0f"
                    numberPropertyProgressView.setProgressIcon(progressIcon, num)
                } else {
                    // When no color index is set, it comes from `TagColor.randomColor()` instead
                    // of a fixed index.
                    val colorIndex = it.color ?: TagColor.randomColor()
                    numberPropertyProgressView.setProgressColor(
                        BaseColorList.getTableProgressBlockColor(
                            colorIndex
                        ),
                        BaseColorList.getTableProgressBackground(
                            colorIndex
                        )
                    )
                }
                // A number that fails to parse is drawn as progress 0.
                val result = NumberFormatUtils.parseNumber(number)?.toFloat() ?: 0f

                // The log tag is built from the file and method name of a frame in the current
                // stack, and the entry is queued only when `saveLogForTag` accepts that tag.
                val element = Thread.currentThread().stackTrace[2]
                val logTag = "${element.fileName}-${element.methodName}"
                if (saveLogForTag(logTag)) {
                    enqueueLog(
                        LogLevel.D,
                        logTag,
                        "showText=$number result=$result num=$num type=${it.type}"
                    )
                }

                numberPropertyProgressView.seProgressValue(result, num, item.schema.numberFormat)

                // The `!!` throws if `showAs` has a `maxValue` but no display type.
                val progressViewType = it.type!!

                numberPropertyProgressView.updateProgressStyle(progressViewType)
                // Example: a measured progress width of 60 dp gives a layout width of 68 dp.
                val progressViewWidth =
                    numberPropertyProgressView.getProgressViewWidth() + getDp(8)

                // The view gets a fresh id on every bind that shows it, while the detach paths
                // reset it to `NO_ID`.
                numberPropertyProgressView.id = View.generateViewId()
                if (numberPropertyProgressView.parent == null) {
                    // Added when not attached; each bind detaches it first, then it is re-added
                    // and sized here.
                    binding.root.addView(numberPropertyProgressView)
                }
                // This cast assumes that the cell root is a LinearLayout. The progress view is 24
                // dp tall and vertically centered beside the text.
                numberPropertyProgressView.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = progressViewWidth.toInt()
                    height = getDp(24)
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
        }
    }


    private fun renderDate(charSequence: CharSequence): Boolean {
        // Every date renderer funnels through this method, so an empty date hides the cell.
        if (charSequence.isEmpty()) return false
        binding.tvContent.setText(charSequence)
        return true
    }

    private fun renderUrl(item: BaseCollectionViewCellItem): Boolean {
        val content = item.content.toUrlText()
        if (content.isEmpty()) return false
        // The builder starts empty, so `start` is always 0 and the underline span covers the whole
        // text. SPAN_EXCLUSIVE_INCLUSIVE extends the span over text appended at its end.
        val text = SpannableStringBuilder()

        // 添加 URL
        val start = text.length
        text.append(content)
        text.setSpan(
            UnderlineSpaceSpan(),
            start,
            start + content.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.tvContent.setText(text)
        return true
    }

    private fun renderCheckbox(item: BaseCollectionViewCellItem): Boolean {

        // A checkbox is always shown, whatever its state, so this renderer never hides the cell.
        val isSelected = item.content.toCheckboxState()

        val src = if (isSelected) {
            R.drawable.checkbox_checked // 选中状态
        } else {
            R.drawable.checkbox_un_checked // 未选中状态
        }


        binding.ivIcon.makeVisible()
        binding.ivIcon.setImageResource(src)

        /**
         * CheckBox 旁显示属性名称
         */
        binding.tvContent.setText(item.schema.name)
        return true
    }

    private fun renderAsCharSequence(
        collectionViewContext: ICollectionViewContext,
        item: BaseCollectionViewCellItem
    ): Boolean {
        // If `tableVo` or its current block is null, nothing is set and the cell is hidden.
        collectionViewContext.tableVo?.currentBlock?.let { currentBlock ->
            val charSequenceOfNumberFormat = propertyToCharSequence(
                currentBlock,
                item.rowBlock,
                item.propertyId,
                item.schema,
                binding.tvContent,
                listStyle
            )
            val text = charSequenceOfNumberFormat.first
            val type = charSequenceOfNumberFormat.second
            binding.tvContent.setText(text)
            // A result that resolves to a single, non-list NUMBER also gets the progress view,
            // using the already formatted text as the number.
            if (type != null && !type.isList && type.type == CollectionSchemaType.NUMBER) {
                setNumberView(item, text.toString())
            }
            return true
        }
        return false
    }
}
