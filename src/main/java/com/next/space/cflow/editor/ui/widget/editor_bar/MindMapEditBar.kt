/*
 * Provides a mind-map editing toolbar with two icon lists: a main list and a text-style sub-list
 * that is shown over it. Both lists are built on an IO thread and bound on the main thread, and
 * building the sub-list also fills a map from span class to item position. initEditBarState reads
 * the character-style spans around the caret or selection of a CustomRichEditText. It then marks
 * matching sub-list items selected, refreshes the FontColor item and passes the chosen spans back
 * to the editor. Clicks go out through three listener callbacks, and the host enables items
 * through setEditEvent, setCreateNoteEnabled and setCreateSubNodeEnabled.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.content.Context
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.ForegroundSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.databinding.LayoutMindMapEditbarBinding
import com.next.space.cflow.editor.ui.dialog.AtTipsPopupWindow
import com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.CodeLineTextSpan
import com.next.space.cflow.editor.ui.widget.spans.EquationSpan
import com.next.space.cflow.editor.ui.widget.spans.ItalicSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan
import com.next.space.cflow.editor.ui.widget.spans.UnderLineSpanChild
import com.next.space.cflow.resources.R
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.StatusBarUtils
import com.zenrorel.view.view.binding

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.math.min

class MindMapEditBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives each enabled click on the main list; the click handler calls it before acting on
     * Text or FontColor itself.
     */
    var onEditBarListener: ((item: EditInfo) -> Unit)? = null
    /**
     * Receives sub-list clicks. Its Boolean result decides whether the bar updates the sub-list's
     * selection and enabled states for that click; for Back the result is ignored.
     */
    var onEditBarWordListener: ((item: EditInfo) -> Boolean)? = null
    /**
     * Called with false from the left indent button and true from the right indent button.
     */
    var onEditBarInsertListener: ((isRightIndent: Boolean) -> Unit)? = null

    val binding: LayoutMindMapEditbarBinding by binding(MindMapEditBarBindingInflater)
    /**
     * Maps each span class to its position in the sub-list, for example BoldSpan to 1 and LinkSpan
     * to 7 once the list is bound. It stays empty until then, so setToolBarItemSelected finds no
     * index for any span before that point.
     */
    private val wordSpanIndex: MutableMap<Class<out CharacterStyle>, Int> by lazy { mutableMapOf() }

    private val editEventAdapter = EditEventAdapter().apply {
        setOnItemClickListener { _, _, _, _, data ->
            data?.let {
                if (data.isEnabled) {
                    if (it.type != EditEvent.Text || it.type != EditEvent.FontColor) {
                        onEditBarListener?.invoke(data)
                    }
                    // Text opens the style sub-list. FontColor simulates a click on colorBgShadow,
                    // so the colour UI reacts the same way it does after updateColorEventIcon.
                    when (it.type) {
                        EditEvent.Text -> {
                            binding.flWordEventList.visibility = View.VISIBLE
                        }
                        EditEvent.FontColor -> {
                            binding.colorBgShadow.performClick()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
    private var isWordBarShow = false // 当前工具栏是否显示

    private var atTipsPopupWindow: AtTipsPopupWindow? = null

    /**
     * One-shot flag set through updateColorSpan. The next initEditBarState that runs with only a
     * caret takes the colour span from the editor's existing append list and then clears this
     * flag.
     */
    private var mUpdateColorSpan = false

    private val editWordEventAdapter = EditEventAdapter().apply {
        setOnItemClickListener { _, _, _, _, data ->
            data?.let {
                if (data.isEnabled) {
                    // Back always closes the sub-list, whatever the listener returns, and skips
                    // all selection bookkeeping.
                    if (data.type == EditEvent.Back) {
                        onEditBarWordListener?.invoke(data)
                        binding.flWordEventList.visibility = View.GONE
                        return@setOnItemClickListener
                    }
                    if (onEditBarWordListener?.invoke(data) == true) {
                        // Equation, Link, InsertBlockPage and InsertComment are not toggled here;
                        // their selected state is whatever the listener left on the item. Only the
                        // other types flip their selected flag directly below.
                        if (isSelectTextType(data.type)) {
                            // When Equation ends up selected, every other item except Back is
                            // deselected and disabled. When Equation is not selected, those items
                            // are enabled again.
                            if (data.type == EditEvent.Equation) {//点击公式只能选中公式 还原其他状态
                                getData().forEach {
                                    if (it.type != EditEvent.Equation && it.type != EditEvent.Back) {
                                        if (data.selected) {
                                            it.selected = false
                                            it.isEnabled = false
                                        } else
                                            it.isEnabled = true
                                    }
                                }
                            } else {
                                // Any other select type, such as Link, clears Equation's selection
                                // so the two are not shown together.
                                getData().forEach {
                                    if (it.type == EditEvent.Equation) {
                                        it.selected = false
                                    }
                                }
                            }
                        } else {
                            data.selected = !data.selected
                        }
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Binds the adapters and starts both list builds, so the lists fill in on a later main-thread
     * pass rather than during construction.
     */
    init {
        initView()
    }

    fun initView() {
        binding.editEventList.adapter = editEventAdapter
        binding.wordEventList.adapter = editWordEventAdapter
        // Item animations are switched off on both lists because items are refreshed with
        // notifyDataSetChanged on every caret change.
        binding.wordEventList.itemAnimator = null
        binding.editEventList.itemAnimator = null
        RecyclerViewUtils.clearItemAnimator(binding.editEventList)
        RecyclerViewUtils.clearItemAnimator(binding.wordEventList)
        getMindMapEditBarList()
        getMindMapWordEditBarList()
        binding.btnLeftIndent.setOnClickListener {
            onEditBarInsertListener?.invoke(false)
        }
        binding.btnRightIndent.setOnClickListener {
            onEditBarInsertListener?.invoke(true)
        }
    }

    fun updateColorSpan(colorSpan: Boolean) {
        mUpdateColorSpan = colorSpan
    }

    /**
     * Sets either the font colour or the background colour on the FontColor item and clears the
     * other one. It then refreshes that item and clicks colorBgShadow. It does nothing if the main
     * list has not been bound yet.
     */
    fun updateColorEventIcon(source: Int, isText: Boolean = false) {
        val lastEventInfo = editEventAdapter.data.find {
            it.type == EditEvent.FontColor
        }
        if (lastEventInfo == null)
            return
        if (lastEventInfo.type == EditEvent.FontColor) {
            if (isText) {
                lastEventInfo.fontColor = source
                lastEventInfo.backgroundColor = null
            } else {
                lastEventInfo.fontColor = null
                lastEventInfo.backgroundColor = source
            }
        } else {
            lastEventInfo.resId = source
        }
        editEventAdapter.updateItem(lastEventInfo)
        binding.colorBgShadow.performClick()
    }

    fun showColorBgShadow() {
        binding.colorBgShadow.performClick()
    }

    fun hideWordBar() {
        isWordBarShow = false
        binding.flWordEventList.visibility = View.GONE
    }

    fun dismissTipsPopup() {
        atTipsPopupWindow?.dismiss()
    }

    private var mAdapterUpdateComplete = false

    /**
     * Re-entry guard: a call that arrives while an earlier call is still running returns at once.
     * The flag is reset only at the end of the method.
     */
    fun initEditBarState(target: CustomRichEditText) {
        if (mAdapterUpdateComplete) return
        mAdapterUpdateComplete = true
        //重置状态 不影响其他确定状态的更新
        editWordEventAdapter.data.forEach {
            it.selected = false
        }

        val lastEventInfo = editEventAdapter.data.find {
            it.type == EditEvent.FontColor
        }
        // Both colours are cleared so setEventFontColor sees null and takes the colour from the
        // spans found below. If no colour span covers the range, the item ends up with no colour.
        lastEventInfo?.fontColor = null
        lastEventInfo?.backgroundColor = null

        target.editableText?.let { editText ->
            if (editText.isNotEmpty()) {
                var isSelected = false
                // With only a caret, the range becomes the one character before it. For example, a
                // caret at 5 gives the range 4..5, so the style of the character just typed is
                // read. A real selection uses its own bounds and sets isSelected.
                var selectionStart1: Int = target.selectionStart.let {
                    if (target.selectionEnd - target.selectionStart == 0) {
                        isSelected = false
                        target.selectionEnd - 1
                    } else {
                        isSelected = true//长按选中
                        it
                    }
                }
                var selectionEnd1 = target.selectionEnd
                logD { "selectionStart=$selectionStart1 selectionEnd=$selectionEnd1" }
                val spans: Array<out CharacterStyle> =
                    editText.getSpans(selectionStart1, selectionEnd1, CharacterStyle::class.java)
                logD { "spans Size=${spans.size} isSelected=$isSelected" }

                //重置状态
                editWordEventAdapter.data.forEach {
                    // Link and Equation can only be used on a range selection, so a bare caret
                    // disables them. Every other sub-list item is enabled again here.
                    if (it.type == EditEvent.Link || it.type == EditEvent.Equation) {
                        it.isEnabled = isSelected
                    } else {
                        it.isEnabled = true
                    }
                }

                val editSpanList = ArrayList<ContinuityEditSpan>()
                spans.forEach { cs ->
                    val selectionStart2 = editText.getSpanStart(cs)
                    val selectionEnd2 = editText.getSpanEnd(cs)
                    logD { "selectedSpan selectionStart2 = $selectionStart2 selectionEnd2 = $selectionEnd2" }
                    // Only spans that cover the whole range count. For example, a span over 2..8
                    // with the range 4..5 is taken, but a span over 4..4 is not.
                    if (selectionStart2 <= selectionStart1 && selectionEnd2 >= selectionEnd1) {
                        val result = setToolBarItemSelected(cs, lastEventInfo)
                        logD { "selectedSpan result 1111=$result" }

                        if (!isLinkSpan(cs.javaClass)) {
                            logD { "selectedSpan result 222=$result" }
                            // Spans of the types in isLinkSpan are never passed on. Other spans
                            // are passed on only when the caret, without a selection, sits exactly
                            // at the span's end. They are recorded with their start, 0 and the
                            // span in the list handed to setEditAppendSpanList.
                            if (result && selectionEnd2 == selectionEnd1 && !isSelected)//超链接需要全选
                                editSpanList.add(
                                    ContinuityEditSpan(
                                        selectionStart2, 0, cs
                                    )
                                )
                        }

                    }
                }
                // With a caret and the flag set, the colour span is not read from the text. It is
                // taken from the first BackgroundSpan or ForegroundSpan already in the editor's
                // append list, kept in the new list, and used to update the FontColor item.
                if (mUpdateColorSpan && !isSelected) {
                    // 遍历并判断是背景还是前景
                    // 查找 BackgroundSpan 或 ForegroundSpan
                    val backgroundSpan: ContinuityEditSpan? =
                        target.getEditAppendSpanList()?.find { span ->
                            span.spans.javaClass == BackgroundSpan::class.java
                                    || span.spans.javaClass == ForegroundSpan::class.java
                        }
                    backgroundSpan?.let {
                        editSpanList.add(it)
                        if (lastEventInfo != null) setEventFontColor(it.spans, lastEventInfo)
                    }
                    mUpdateColorSpan = false
                }


                logD { "selectedSpan editSpanList=${editSpanList.size}" }
                // The list replaces the editor's append spans even when it is empty.
                target.setEditAppendSpanList(editSpanList)
            }
        }
        editWordEventAdapter.notifyDataSetChanged()
        // The FontColor item is refreshed on its own through updateItem, separately from the
        // sub-list refresh above.
        lastEventInfo?.let { editEventAdapter.updateItem(it) }
        mAdapterUpdateComplete = false
    }

    // 以调用方的文件名和方法名为 tag 输出 D 级日志
    private inline fun logD(message: () -> String) {
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        // The message lambda runs only when saveLogForTag accepts the tag, so the log string is
        // not built otherwise.
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, message())
        }
    }

    /**
     * These span types are excluded from the spans passed back to the editor, even when their
     * sub-list item is marked selected.
     */
    private fun <T : CharacterStyle> isLinkSpan(clazz: Class<T>): Boolean {
        return clazz == LinkPageInlineSpan::class.java || clazz == LinkSpan::class.java
                || clazz == EquationSpan::class.java || clazz == CommentsSpan::class.java
    }

    private fun isSelectTextType(type: EditEvent): Boolean {
        return type == EditEvent.Equation || type == EditEvent.Link
                || type == EditEvent.InsertBlockPage || type == EditEvent.InsertComment
    }

    /**
     * Copies the span's colour into fontColor or backgroundColor and into resId, marks the item
     * selected, and forwards the colour to BlockColorSelectFragment. This happens only when the
     * item's stored colour is null or different. It returns true for any foreground or background
     * span, even when nothing changed, and false for other spans.
     */
    private fun setEventFontColor(span: CharacterStyle, fontColorItem: EditInfo): Boolean {
        // 遍历并判断是背景还是前景
        if (span is ForegroundSpan) {
            val fontColor = fontColorItem.fontColor
            val foregroundColor = span.foregroundColor
            if (fontColor == null || fontColor != foregroundColor) {
                //重置前景色
                fontColorItem.fontColor = span.foregroundColor
                fontColorItem.resId = span.foregroundColor
                fontColorItem.selected = true

                BlockColorSelectFragment.setTextColor(span.foregroundColor)
            }
            return true
        } else if (span is BackgroundSpan) {
            val backgroundColor = fontColorItem.backgroundColor
            val backgroundColor1 = span.backgroundColor
            if (backgroundColor == null || backgroundColor != backgroundColor1) {
                //重置背景色
                fontColorItem.backgroundColor = span.backgroundColor
                fontColorItem.resId = span.backgroundColor
                fontColorItem.selected = true

                BlockColorSelectFragment.setBackGroundColor(span.backgroundColor)
            }
            return true
        }
        return false
    }

    /**
     * @return 是否需要合并空
     */
    private fun setToolBarItemSelected(span: CharacterStyle, fontColorItem: EditInfo?): Boolean {
        val adapterIndex = wordSpanIndex[span.javaClass]
        if (adapterIndex != null) {
            logD { "it.javaClass=${span::class.simpleName} adapterIndex=$adapterIndex" }
            logD { "selected=${editWordEventAdapter.data[adapterIndex]?.selected} type=${editWordEventAdapter.data[adapterIndex]?.type}" }
            if (editWordEventAdapter.data[adapterIndex]?.selected == true) {
                return false
            }
            editWordEventAdapter.data[adapterIndex]?.selected = true
            return true
        } else {
            // While mUpdateColorSpan is set, colour spans are not read here. The loop after the
            // span scan takes the colour from the existing editAppendSpanList instead. Before the
            // main toolbar list is bound there is no colour item to update.
            if (!mUpdateColorSpan && fontColorItem != null)
                return setEventFontColor(span, fontColorItem)
            return false
        }
    }

    /**
     * For CODE blocks, Text, FontColor, TextWrap and At are disabled. For every block type, Undo
     * and Redo follow UndoRedoManager and all remaining items are enabled.
     */
    fun setEditEvent(type: BlockType) {
        editEventAdapter.data.forEach {
            if (type == BlockType.CODE) {
                when (it.type) {
                    EditEvent.Text,
                    EditEvent.FontColor,
                    EditEvent.TextWrap, EditEvent.At -> {
                        it.isEnabled = false
                    }

                    EditEvent.Undo -> {
                        it.isEnabled = UndoRedoManager.canUndo()
                    }

                    EditEvent.Redo -> {
                        it.isEnabled = UndoRedoManager.canRedo()
                    }

                    else -> {
                        it.isEnabled = true
                    }
                }
            } else {
                when (it.type) {
                    EditEvent.Undo -> {
                        it.isEnabled = UndoRedoManager.canUndo()
                    }

                    EditEvent.Redo -> {
                        it.isEnabled = UndoRedoManager.canRedo()
                    }

                    else -> {
                        it.isEnabled = true
                    }
                }
            }
            editEventAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Enables or dims the left indent button. It also sets the enabled state of the main-list
     * items whose EditEvent ordinal is in the fixed set below, and leaves all other items
     * unchanged.
     */
    fun setCreateNoteEnabled(isCreateNote: Boolean) {
        binding.btnLeftIndent.isEnabled = isCreateNote
        binding.btnLeftIndent.alpha = if (isCreateNote) 1f else 0.5f
        //设置不能输入段落
        editEventAdapter.data.forEach {
            when (it.type.ordinal) {
                27, 33, 25, 16, 22, 28 -> {
                    it.isEnabled = isCreateNote
                }

                else -> {
                }
            }
        }
        editEventAdapter.notifyDataSetChanged()
    }

    /**
     * Same dimming scheme for the right indent button, but with alpha 0.4 instead of 0.5.
     */
    fun setCreateSubNodeEnabled(isCreateNote: Boolean) {
        binding.btnRightIndent.isEnabled = isCreateNote
        binding.btnRightIndent.alpha = if (isCreateNote) 1f else 0.4f
    }

    /**
     * Any open popup is dismissed first. Without an edit text no new popup is shown, and the
     * dismissed popup stays referenced.
     */
    fun showAtTipsWindow(
        blockId: String,
        focusEditText: CustomRichEditText? = null,
        listener: SpanClickListener? = null
    ) {
        atTipsPopupWindow?.dismiss()
        focusEditText?.let {
            val location = IntArray(2)
            getLocationInWindow(location)
            val peekPopupWindowWidth = peekPopupWindowWidth()
            val atTipsPopupWindow = AtTipsPopupWindow(
                context,
                focusEditText,
                blockId,
                peekPopupWindowWidth,
                location[1] + measuredHeight - StatusBarUtils.getStatusBarHeight(
                    getApplicationContext()
                ),
                listener
            )
            atTipsPopupWindow.animationStyle = R.style.InsertPopAnimation
            //只需要再做水平偏移即可
            val diff = maxOf(
                atTipsPopupWindow.width - peekPopupWindowWidth,
                0
            )
            //偏移 diff/2 使弹窗水平居中
            atTipsPopupWindow.showAtLocation(
                getTopActivity()!!.window!!.decorView, Gravity.TOP,
                location[0] + diff / 2, 0
            )
            this.atTipsPopupWindow = atTipsPopupWindow
        }
    }

    /*
   * 计算可见区域宽度 平板最大600dp
   * */
    private fun peekPopupWindowWidth(): Int {
        // On a pad the width is 60% of the screen, capped at 600dp. For example, a 1600px screen
        // gives 960px, which is kept if 600dp is larger. On other devices it is the full screen
        // width.
        return when {
            isPad() -> {
                min(
                    (ScreenUtils.getScreenWidth() * 0.6f).toInt(),
                    getDp(600)
                )
            }

            else -> {
                ScreenUtils.getScreenWidth()
            }
        }
    }

    private fun getMindMapWordEditBarList() {
        // Back comes first and has no span class, so it is never entered in wordSpanIndex. The
        // indices of the other items are their positions in this list.
        Observable.create<MutableList<EditInfo>> {
            it.onNext(
                mutableListOf(
                    EditInfo(
                        EditEvent.Back, resId = R.drawable.ic_toolbar_back
                    ),
                    EditInfo(
                        EditEvent.Bold, BoldSpan::class.java, R.drawable.edit_bar_bold
                    ),
                    EditInfo(
                        EditEvent.Italic, ItalicSpan::class.java, R.drawable.edit_bar_italic
                    ),
                    EditInfo(
                        EditEvent.Underline, UnderLineSpanChild::class.java, R.drawable.edit_bar_under_line
                    ),
                    EditInfo(
                        EditEvent.Strikethrough, StrikethroughSpan::class.java,
                        R.drawable.edit_bar_strikethrough
                    ),
                    EditInfo(
                        EditEvent.Code, CodeLineTextSpan::class.java, R.drawable.edit_bar_code
                    ),
                    EditInfo(
                        EditEvent.Equation, EquationSpan::class.java,
                        R.drawable.ic_line_toolbar_equation
                    ),
                    EditInfo(
                        EditEvent.Link, LinkSpan::class.java, R.drawable.edit_bar_link
                    ),
                )
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(object : Consumer<MutableList<EditInfo>> {
                override fun accept(t: MutableList<EditInfo>) {
                    // wordSpanIndex is filled before bindData, so the indices match the adapter's
                    // data as soon as it is bound.
                    t.forEachIndexed { index, editInfo ->
                        editInfo.span?.let {
                            wordSpanIndex.put(it, index)
                        }
                    }
                    editWordEventAdapter.bindData(true, t)
                }
            })
    }

    private fun getMindMapEditBarList() {
        Observable.create<MutableList<EditInfo>> {
            // FontColor starts with resId 0. Its appearance is later driven by fontColor,
            // backgroundColor and resId, which updateColorEventIcon and setEventFontColor write.
            it.onNext(
                mutableListOf(
                    EditInfo(EditEvent.Text, resId = R.drawable.ic_main_map_text_style),
                    EditInfo(EditEvent.FontColor, resId = 0),
                    EditInfo(EditEvent.At, resId = R.drawable.ic_line_toolbar_at),
                    EditInfo(EditEvent.TextWrap, resId = R.drawable.ic_toolbar_wrap_text),
                    EditInfo(EditEvent.InsertImage, resId = R.drawable.ic_upload_image_editbar),
                    EditInfo(EditEvent.InsertFile, resId = R.drawable.ic_upload_file_editbar),
                    EditInfo(EditEvent.Delete, resId = R.drawable.ic_menu_delete_24),
                    EditInfo(EditEvent.More, resId = R.drawable.ic_fill_page_list_more),
                    EditInfo(EditEvent.Undo, resId = R.drawable.ic_line_toolbar_undo),
                    EditInfo(EditEvent.Redo, resId = R.drawable.ic_line_toolbar_redo),
                )
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(object : Consumer<MutableList<EditInfo>> {
                override fun accept(t: MutableList<EditInfo>) {
                    editEventAdapter.bindData(true, t)
                }
            })
    }

    /**
     * Shows the sub-list without changing isWordBarShow, unlike hideWordBar, which resets it.
     */
    fun showWordBar() {
        binding.flWordEventList.visibility = View.VISIBLE
    }
}
