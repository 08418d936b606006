/*
 * A bottom-sheet picker for the value of one table property on a page: it lets the user pick one
 * option for a SELECT property, or several otherwise. The chosen option values live in
 * checkedTagList and are shown as chips at the front of a FlexboxLayout, followed by one EditText
 * whose text filters the options shown in a RecyclerView under a header row. Choosing, deleting or
 * renaming a chip changes the list and the chips together, then uploads the whole selection to
 * TableRepository. The code relies on the first checkedTagList.size children of the flexbox being
 * the chips, in list order, with the EditText after them. When editable, dragging rows reorders
 * the property's options and uploads the changed schema.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.LayoutInflater
import com.next.space.block.common.color.BaseColorList.tagIconColor
import com.next.space.cflow.editor.utils.toMutableListOrCast
import android.content.res.ColorStateList
import android.os.Bundle
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.widget.TagColor
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexboxLayout
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogChooseSelectBinding
import com.next.space.cflow.table.bean.EntityOperation
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.bean.containsValue
import com.next.space.cflow.table.bean.getSelectColor
import com.next.space.cflow.table.bean.toProperty
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundLinearLayout
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.UUID

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatTextView

/**
 * tableProperty is changed in place: options may be replaced by a mutable copy, reordered or
 * extended. editable controls the new-option row, drag sorting and the hint and header texts.
 */
class ChooseSelectDialog(
    private val pageId: String,
    private val tableProperty: TableProperty,
    private val editable: Boolean = true,
) : BaseBottomDialogFragment<Any?>(R.layout.dialog_choose_select) {
    /**
     * Holds option values, not ids; index i matches flexbox child i. For SELECT it never holds
     * more than one entry.
     */
    private val checkedTagList = mutableListOf<String>()
    /**
     * Stays null until onViewCreated builds the EditText.
     */
    private var currentEditText: EditText? = null
    private val binding: DialogChooseSelectBinding by viewBinding(DialogChooseSelectBinding::bind)
    /**
     * A click on a row's ivMore view opens the option editor; a click anywhere else on the row
     * selects that option.
     */
    private val adapter by lazy {
        ShowTagMatchAdapter(editable).apply {
            setOnItemChildClickListener { _, _, view, _, item ->
                if (view.id == R.id.ivMore) {
                    showColorSelectDialog(item)
                }
            }
            setOnItemClickListener { _, _, _, _, item ->
                adapterItemClick(item)
            }
        }
    }

    /**
     * A row with a null id is the new-option row built by searchTag. It gets a random UUID, is
     * appended to the property's options and is sent to the repository with null as the third
     * argument. The color is then rolled again and the list refreshed, and the row goes on to be
     * selected like any other option.
     */
    private fun adapterItemClick(item: OptionDTO?) {
        if (item == null) return
        val value = item.value ?: return
        if (item.id == null) {
            // Assigning the mutable copy back makes the add below change the property's own list;
            // if options is null, nothing is added.
            tableProperty.options?.toMutableListOrCast()?.also { tableProperty.options = it }?.let { options ->
                item.id = UUID.randomUUID().toString()
                options.add(item)
            }
            // Rolled again so the next new-option row gets a fresh color instead of the one just
            // used.
            resetColor()
            searchTag("")
            TableRepository.updateSelectOption(
                tableProperty.parentId, tableProperty.key,
                null, value, item.color
            ).subscribe()
        }
        if (tableProperty.type == CollectionSchemaType.SELECT) {
            // SELECT replaces the selection: the old chip (at most one) sits at the front of the
            // flexbox, so removing checkedTagList.size views from index 0 removes only chips.
            binding.flexboxLayout.removeViews(0, checkedTagList.size)
            checkedTagList.clear()
            binding.flexboxLayout.addView(getTextLayout(value),
                checkedTagList.size,
                layoutParams)
            checkedTagList.add(value)
            currentEditText?.setText("")
            updateEditText()
        } else {
            // A value that is already chosen adds no second chip; only the typed text is cleared.
            if (!checkedTagList.contains(value)) {
                binding.flexboxLayout.addView(getTextLayout(value),
                    checkedTagList.size,
                    layoutParams)
                checkedTagList.add(value)
                currentEditText?.setText("")
                updateEditText()
            } else {
                currentEditText?.setText("")
            }
        }
        // Passes true only for SELECT to the uploader, so a single-choice pick is tied to closing
        // the dialog.
        uploadPropertyRecord(tableProperty.type == CollectionSchemaType.SELECT)
    }

    /**
     * Results from SelectOptionEditDialog are matched to chips by oldKey, the option's previous
     * value. Type -1 removes that chip. Type 1 removes it and puts a chip with the new value back
     * at the same index. The list is refreshed with the current text either way.
     */
    private fun showColorSelectDialog(item: OptionDTO) {
        val dialog = SelectOptionEditDialog(tableProperty, item).also {
            it.componentObservable.subscribe {
                val result = it.second
                if (result is EntityOperation<*>) {
                    if (result.t is OptionDTO) {
                        val key = result.oldKey
                        // -1 when the edited option is not chosen; then only the list is
                        // refreshed.
                        val index = checkedTagList.indexOf(key)
                        if (index >= 0) {
                            if (result.type == -1) {
                                deleteAtView(index)
                            } else if (result.type == 1) {
                                // re-insert the renamed tag at its old position
                                deleteAtView(index) {
                                    // Runs inside deleteAtView's body, before its updateEditText
                                    // and upload, so the uploaded record already holds the new
                                    // value.
                                    binding.flexboxLayout.addView(getTextLayout((result.t as OptionDTO).value!!),
                                        index,
                                        layoutParams)
                                    checkedTagList.add(index, (result.t as OptionDTO).value!!)
                                }
                            }
                        }
                        searchTag(currentEditText?.text.toString())
                    }
                }
            }
        }
        dialog.show(childFragmentManager, "TagColorSelectDialog")
    }

    /**
     * Uploads every chosen value, converted by toProperty().toSegment(), as the page's record for
     * this property key. Results arrive on the main thread, and errors are shown centered through
     * UIErrorTransformer.
     */
    private fun uploadPropertyRecord(dismiss: Boolean) {
        TableRepository.uploadPropertyRecord(
            pageId,
            tableProperty.key,
            checkedTagList.toProperty().toSegment()
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(),
                Gravity.CENTER,
                ErrorNoFilter))
            .subscribe(ChooseSelectDialogUploadDismisser(dismiss, this))
    }

    /**
     * Runs at construction, before any view exists, so chips can be added in onViewCreated.
     * options is made non-null here because searchTag dereferences it with !!. The current value's
     * title is split on commas, and only parts that match an option are kept. Example: value
     * "a,b,x" with options a and b gives [a, b], or [a] for SELECT, which stops at the first
     * match.
     */
    init {
        if (tableProperty.options == null) {
            tableProperty.options = ListOrEmpty()
        }
        for (tag in tableProperty.value.toTitle().split(",")) {
            if (tag.isNotEmpty()) {
                if (tableProperty.options.containsValue(tag)) {
                    checkedTagList.add(tag)
                    if (tableProperty.type == CollectionSchemaType.SELECT) {
                        break
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (tableProperty.type == CollectionSchemaType.SELECT) {
            binding.title.text = applicationContext.getString(com.next.space.cflow.resources.R.string.chooseselectdialog_kt_str_1)
        } else {
            binding.title.text = applicationContext.getString(com.next.space.cflow.resources.R.string.chooseselectdialog_kt_str_2)
        }
        binding.actionBtn.clicksThrottle().subscribe {
            dismiss()
        }
        // Chips are added before the EditText, so the EditText ends up as the last child.
        checkedTagList.forEach {
            binding.flexboxLayout.addView(getTextLayout(it), layoutParams)
        }
        currentEditText = EditText(view.context).apply {
            setTextColor(SkinCompatResources.getColor(this.context,
                com.next.space.cflow.resources.R.color.text_color_1))
            isSingleLine = true
            textSize = 14F
            background = null
            setPadding(4.dp, 0, 4.dp, 0)
            gravity = Gravity.CENTER_VERTICAL
        }
        binding.title.isFocusableInTouchMode = true
        binding.flexboxLayout.addView(currentEditText,
            FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 32.dp))
        // Delete on an empty field removes the last chip; with no chips the index is -1, and
        // deleteAtView ignores it. With text present it returns false so the field deletes a
        // character. Enter on key-up picks the last result row, which is the new-option row when
        // editable and no option matches exactly.
        currentEditText!!.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (!currentEditText?.text.isNullOrEmpty()) {
                    return@setOnKeyListener false
                }
                deleteAtView(checkedTagList.size - 1)
                return@setOnKeyListener true
            } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                if (!currentEditText?.text.isNullOrEmpty())
                    adapterItemClick(adapter.getItem(adapter.dataSize - 1))

                return@setOnKeyListener true
            }
            false
        }
        // rxbinding's textChanges emits the current text on subscribe, so this also fills the list
        // for the first time.
        currentEditText!!.textChanges().map(ChooseSelectDialogCommaStripper)
            .map(ChooseSelectDialogTextTrimmer).subscribe {
                searchTag(it)
            }
        // Posted so the keyboard is requested once the field is attached and laid out.
        currentEditText!!.post {
            SystemUtils.showSoftKeyBoard(activity, currentEditText)
        }
        // The header sits at adapter position 0, which is why drag positions below are shifted by
        // one.
        binding.recyclerView.adapter = ConcatAdapter(tagHeader, adapter)
        setupDragSort()
        updateEditText()
    }

    /**
     * Inflated against the RecyclerView, so it must not be touched before the binding's view
     * exists.
     */
    private val tagHeader by lazy {
        XXFViewAdapter(LayoutInflater.from(binding.recyclerView.context).inflate(R.layout.adapter_tag_show_header, binding.recyclerView, false))
    }

    private val tagHeaderText: TextView by lazy {
        tagHeader.itemView.findViewById(R.id.chooseText)
    }

    /**
     * 拖拽排序
     */
    private fun setupDragSort() {
        // Drag sorting is set up only for editable dialogs.
        if (!editable) return
        val helper = RecycleViewDragHelper(
            object : SimpleDragCallback() {
                override fun startDragViewHolder(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    event: MotionEvent,
                ): IntRange {
                    // While a filter is typed, row positions no longer match option indices, so
                    // dragging is blocked.
                    if (!currentEditText?.text.isNullOrEmpty()) {
                        return IntRange.EMPTY
                    }
                    return super.startDragViewHolder(recyclerView, viewHolder, event)
                }

                override fun canDropOver(
                    recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, shadowX: Int,
                ): Int {
                    // Position 0 is the header row, so nothing may be dropped there.
                    if (viewHolder.absoluteAdapterPosition == 0) {
                        return 0
                    }
                    return super.canDropOver(recyclerView, viewHolder, shadowX)
                }

                override fun onDrop(
                    selectedPosRange: IntRange,
                    selectedPos: Int,
                    dropPos: Int,
                    dropTargetShadowX: Int,
                ) {
                    // Row positions are reduced by one for the header to give option indices.
                    // Example: dragging row 3 onto row 1 moves options[2] to index 0. Out-of-range
                    // indices abort the drop. After the move the unfiltered list is shown again,
                    // and a schema with this property's name, type and new option order is
                    // uploaded.
                    tableProperty.options?.toMutableListOrCast()?.also { tableProperty.options = it }?.let { options ->
                        val selectedIndex = selectedPos - 1
                        val dropIndex = dropPos - 1
                        if (selectedIndex < 0 || dropIndex < 0) {
                            return
                        }
                        if (selectedIndex >= options.size || dropIndex >= options.size) {
                            return
                        }
                        options.add(dropIndex, options.removeAt(selectedIndex))
                        searchTag("")
                        TableRepository.uploadProperty(
                            Pair(tableProperty.key,
                                CollectionSchemaDTO().apply {
                                    name = tableProperty.name
                                    type = tableProperty.type
                                    this.options = tableProperty.options
                                }),
                            tableProperty.parentId
                        ).observeOn(AndroidSchedulers.mainThread(), false).subscribe()
                    }
                }
            })
        helper.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * The same params object is passed for every chip: 24dp tall, 4dp margins, centered across the
     * line.
     */
    val layoutParams = FlexboxLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, 24.dp).apply {
        setMargins(4.dp, 4.dp, 4.dp, 4.dp)
        alignSelf = AlignItems.CENTER
    }

    /**
     * Cached so the new-option row keeps one color while the user types; resetColor rolls it again
     * after creation.
     */
    private var nextColor: Int? = null

    private var searchDisposable: Disposable? = null

    private fun nextRandomColor(): Int {
        if (nextColor == null) {
            nextColor = TagColor.randomColor()
        }
        return nextColor!!
    }

    private fun resetColor() {
        nextColor = TagColor.randomColor()
    }

    /**
     * The previous search is disposed so only the latest keyword binds. Options are copied on the
     * calling thread and filtered on the io scheduler. An exact match is case-sensitive, while a
     * partial match ignores case. Example: options "Red" and "red dot" with keyword "red" both
     * match partially, so with no exact match a new row "red" is appended when editable. An empty
     * keyword matches every option.
     */
    private fun searchTag(keyword: String) {
        searchDisposable?.dispose()
        val options = tableProperty.options!!.toList()
        searchDisposable = Observable.just(keyword).map {
            val result = mutableListOf<OptionDTO>()
            var hasExactMatch = false
            options.forEach {
                if (it.value == keyword) {
                    result.add(it)
                    hasExactMatch = true
                } else {
                    if (it.value?.contains(keyword, true) == true) {
                        result.add(it)
                    }
                }
            }
            if (editable && !hasExactMatch && keyword.isNotEmpty()) {
                result.add(OptionDTO().apply {
                    color = nextRandomColor()
                    value = keyword
                })
            }
            result
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                adapter.bindData(true, it)
                // The header text is one of three strings, chosen by whether any row exists and
                // whether the dialog is editable.
                if (it.size > 0) {
                    if (editable) {
                        tagHeaderText.text =
                            applicationContext.getString(com.next.space.cflow.resources.R.string.adapter_tag_show_header_text_0)
                    } else {
                        tagHeaderText.text = applicationContext.getString(
                            com.next.space.cflow.resources.R.string.dialog_bottom_sheet_picker_text_1)
                    }
                } else {
                    tagHeaderText.text =
                        applicationContext.getString(com.next.space.cflow.resources.R.string.chooseselectdialog_kt_str_5)
                }
            }
    }

    /**
     * The field first gets an 80dp by 32dp size. After the next layout it is widened to fill the
     * rest of the last flex line. If the field sits alone on a wrapped last line, the previous
     * line's size is used instead. The free space is used only when it is at least 80dp; otherwise
     * the field takes the full inner width. Example: 300 inner, 180 of chips, 120 left, so the
     * field becomes 120 wide.
     */
    private fun updateEditText() {
        currentEditText?.layoutParams =
            FlexboxLayout.LayoutParams(80.dp, 32.dp)
        binding.flexboxLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so each call measures exactly one layout pass.
                binding.flexboxLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                var freeSpace = binding.flexboxLayout.width - binding.flexboxLayout.paddingStart -
                        binding.flexboxLayout.paddingEnd
                val flexLines = binding.flexboxLayout.flexLines
                if (flexLines.isNotEmpty()) {
                    val lastLineSize = if (flexLines.last().itemCount == 1 && flexLines.size > 1) {
                        flexLines[flexLines.size - 2].mainSize
                    } else {
                        flexLines.last().mainSize - (currentEditText?.width ?: 0)
                    }
                    val lastLineFreeSpace = freeSpace - lastLineSize
                    if (lastLineFreeSpace in 80.dp..freeSpace) {
                        freeSpace = lastLineFreeSpace
                    }
                }
                currentEditText?.layoutParams =
                    FlexboxLayout.LayoutParams(freeSpace, 32.dp)
            }
        })
        // The hint shows only while no chip is present.
        currentEditText!!.hint = if (checkedTagList.size == 0) {
            if (editable) {
                applicationContext.getString(com.next.space.cflow.resources.R.string.chooseselectdialog_kt_str_6)
            } else {
                applicationContext.getString(com.next.space.cflow.resources.R.string.chooseselectdialog_kt_str_7)
            }
        } else {
            ""
        }
    }

    /**
     * Zero width with weight 1 lets the chip text fill the room left of the close icon and end
     * with an ellipsis.
     */
    private val textLayoutParams = LinearLayout.LayoutParams(0,
        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.CENTER_VERTICAL
        weight = 1F
    }

    /**
     * 移除flexlayout中指定位置的view
     */
    private fun deleteAtView(index: Int, body: (()->Unit)?= null) {
        // Both bounds checks make stray indices, such as -1 from Delete with no chips, do nothing.
        // The value and view are removed at the same index to keep them matched. The upload that
        // follows passes false, so removals do not close the dialog.
        if (index < 0 || index >= checkedTagList.size) {
            return
        }
        if (index >= binding.flexboxLayout.childCount) {
            return
        }

        checkedTagList.removeAt(index)
        binding.flexboxLayout.removeViewAt(index)
        body?.invoke()
        updateEditText()
        uploadPropertyRecord(false)
    }

    /**
     * Builds one chip: a rounded row tinted with the option's color for this value, holding the
     * text and a close icon.
     */
    private fun getTextLayout(string: String): View {
        val color = tableProperty.options?.getSelectColor(string)
        val itemView = XXFRoundLinearLayout(binding.root.context).apply {
            orientation = LinearLayout.HORIZONTAL
            setRadius(2f.dp.toFloat())
            setPadding(6.dp, 0, 0, 0)
            setBackgroundColor(BaseColorList.getTagBackgroundColor(color))
            addView(SkinCompatTextView(binding.root.context).apply {
                setTextColor(BaseColorList.getTagTextColor(color))
                text = string
                textSize = 14F
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
            }, textLayoutParams)
            addView(SkinCompatImageView(binding.root.context).apply {
                setImageResource(com.next.space.cflow.resources.R.drawable.ic_toast_close)
                imageTintList = ColorStateList.valueOf(color.tagIconColor)
                setOnClickListener(closeClickListener)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            })
        }
        return itemView
    }


    /**
     * The icon's parent is its chip, and the chip's index in the flexbox equals its index in
     * checkedTagList.
     */
    private val closeClickListener = View.OnClickListener { view ->
        deleteAtView(
            binding.flexboxLayout.indexOfChild(view.parent as View)
        )
    }
}
