package com.next.space.cflow.editor.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.widget.IPreventClickView
import android.text.Editable
import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ArrowKeyMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Log
import android.view.DragEvent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.BaseInputConnection
import android.widget.TextView

import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.fromKeyEvent
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.arch.utils.KeyboardUtils
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.ui.gesture.isSpecialDrag
import com.next.space.cflow.editor.ui.widget.editor_bar.ContinuityEditSpan
import com.next.space.cflow.editor.ui.widget.spans.CommentTemp
import com.next.space.cflow.editor.utils.readFromClipboard
import com.next.space.cflow.editor.utils.saveToClipboard
import com.next.space.cflow.undo.UndoRedoManager
import com.zenrorel.utils.RomUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import android.text.Layout
import android.text.Selection
import android.widget.EditText
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.keyboard.keyMatch

@SuppressLint("AppCompatCustomView")
class CustomRichEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : KeyEventEditText(context, attrs, defStyleAttr),
    IPreventClickView {

    private var ignoreClickUntilNextDown = false



    fun setOnPasteCallback(listener: OnPasteListener?) {
        this.onPasteListener = listener
    }

    private var onPasteListener: OnPasteListener? = null



    fun setFocusChangeListener(listener: ((hasFocus: Boolean) -> Unit)? = null) {
        onFocusChangeListener = listener
    }

    fun addFocusChangeListener(listener: OnFocusChangeListener) {
        if (!focusChangeListener.contains(listener)) {
            focusChangeListener.add(listener)
        }
    }

    fun removeFocusChangeListener(listener: OnFocusChangeListener?) {
        focusChangeListener.remove(listener)
    }

    private var onFocusChangeListener: ((hasFocus: Boolean) -> Unit)? = null

    init {
        setEditableFactory(UnSelectableEditableFactory)
    }

    private var edTitleHasFocus = true
    private var focusChangeListener = CopyOnWriteArrayList<OnFocusChangeListener>()
    var selectFirst = -1

    init {
        initView()
    }

    var isCanEnter:Boolean?=false
    private var isListenFocus = true

    var commentEditTag : CommentTemp?
        get() = getTag(R.id.comment_edit_tag) as? CommentTemp
        set(value) = setTag(R.id.comment_edit_tag, value)

    var simpleTableColumnId : String?
        get() = getTag(R.id.simple_table_column_id) as? String
        set(value) = setTag(R.id.simple_table_column_id, value)


    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        isLongClickable = focused
    }

    override fun setLongClickable(longClickable: Boolean) {
        // Long-click stays off while unfocused, so a long press on an unfocused block can be used
        // for block gestures rather than text selection.
        val successClickable = if (isFocused) longClickable else false
        super.setLongClickable(successClickable)
    }

    override fun preventClick() {
        ignoreClickUntilNextDown = true
    }

    override fun performClick(): Boolean {
        // After preventClick, clicks are swallowed until the next ACTION_DOWN resets the flag.
        if (ignoreClickUntilNextDown) return false
        return super.performClick()
    }

    override fun onCommitClipboardText(text: CharSequence?): Boolean {
        // A paste from the keyboard goes to the listener first. Default handling runs only when no
        // listener is set.
        return onPasteListener?.onTextPasted(text, OnPasteListener.PastedFrom.SoftKeyboard)?.also { handled ->
            if (handled) setAcceptFocusSetSpanText()
        } ?: super.onCommitClipboardText(text)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            ignoreClickUntilNextDown = false
        }
        return super.onTouchEvent(event)
    }


    interface OnKeyListener{
        fun onClickEnter() {}
        fun onMergeData():Boolean = false
        fun onLossFocus(view: CustomRichEditText) {}
        fun onFocus(view: CustomRichEditText) {}
        fun onAfterTextChanged(view: CustomRichEditText, text: CharSequence?) {}
        fun onSpecialKeyEnter(currentKey:Char,commandChar:String,textChar: CharSequence) {}
        fun onKeyPreIme(editText: CustomRichEditText, event: KeyEvent): Boolean = false
    }



    internal var listener: OnKeyListener?=null

    fun initView() {
        isLongClickable = false
        setBackgroundColor(Color.TRANSPARENT)
        customCor()
        // The first 200 ms of emissions are skipped, which drops the initial value emitted on
        // subscribe and any programmatic text set during setup.
        textChanges()
            .skip(200, TimeUnit.MILLISECONDS)
            .map {
                val stackTraceElement=Thread.currentThread().stackTrace[2]
                val tag = stackTraceElement.fileName+"-"+stackTraceElement.methodName
                if (saveLogForTag(tag)){
                    enqueueLog(LogLevel.D,tag,"onTextChange: $it")
                }
                if (it is Spannable) {
                    // Continuity spans are stretched from their recorded start to the current
                    // cursor, so text typed while a style is active keeps that style.
                    mContinuityEditSpanList?.forEach { EditableData->
                        it.setSpan(
                            EditableData.spans,
                            EditableData.spanStart,
                            selectionEnd,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Plain BackgroundColorSpans, for example from pasted text, are swapped for
                    // BackgroundSpan when the colour maps to a palette key. Colours outside the
                    // palette are simply removed.
                    val backgroundColors = it.getSpans(0, it.length, BackgroundColorSpan::class.java)
                    backgroundColors?.forEach { span ->
                        val start = it.getSpanStart(span)
                        val end = it.getSpanEnd(span)
                        it.removeSpan(span)
                        val key = BaseColorList.colorToKey(span.backgroundColor)
                        if (!key.isNullOrEmpty()) {
                            it.setSpan(
                                BackgroundSpan(span.backgroundColor),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                    }
                }
                //克隆
                SpannableStringBuilder(it)
            }.retry()
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val stackTraceElement=Thread.currentThread().stackTrace[2]
                val tag = stackTraceElement.fileName+"-"+stackTraceElement.methodName
                if (saveLogForTag(tag)){
                    enqueueLog(LogLevel.D,tag,"onAfterTextChanged: $it ${text}")
                }
                listener?.onAfterTextChanged(this, it)
            }


        setOnKeyListener { _, keyCode, event ->
            onKeyListener(keyCode, event)
        }
        setOnFocusChangeListener  { _, hasFocus ->
            focusChangeListener.forEach { item ->
                item.onFocusChange(this, hasFocus)
            }
            // Focus that lands with the cursor on a ClickableSpan is dropped straight away, so
            // tapping a link does not start editing. isListenFocus swallows the focus-loss
            // callback this clearFocus causes, so listeners never see the bounce.
            if (hasFocus && (text?.getSpans(
                    selectionStart,
                    selectionEnd - 1,
                    ClickableSpan::class.java
                ))?.isNotEmpty() == true
            ) {
                run {
                    isListenFocus = false
                    clearFocus()
                }
                return@setOnFocusChangeListener
            } else if (!isListenFocus) {
                isListenFocus = true
                return@setOnFocusChangeListener
            }
            edTitleHasFocus = hasFocus
            if (hasFocus) {
                listener?.onFocus(this)
            }
            onFocusChangeListener?.invoke(hasFocus)

            if (hasFocus) {
                // enable is set only after a real focus gain, so onLossFocus fires only for a
                // block that was actually focused and not merged.
                enable = true
                when {
                    text?.isEmpty() == true -> {
                        this.movementMethod = ArrowKeyMovementMethod.getInstance()
                        setSelection(0)
                    }
                }
            } else {
                if (enable) {
                    listener?.onLossFocus(this)
                }
            }
        }
    }

    /**
     * While the IME is composing (a composing span exists), keys go straight to the default
     * handling. This leaves shortcuts and the listener out of the way of in-progress input.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {

        val spannable = this.text as? Spannable
        if (spannable != null) {
            val ic = BaseInputConnection.getComposingSpanStart(spannable)
            if (ic < 0) {
                val isIntercepted = listener?.onKeyPreIme(this, event)

                // The global keymap runs only when the listener has not already claimed the key.
                if (isIntercepted != true) {
                    if (KeymapDispatcher.processKeyEvent(event)) {
                        return true
                    }
                }

                if (isIntercepted == true) return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    private val regexEnterCode = Pattern.compile("^```(\\w*)(\\s*)$")
    private val regexTab = Pattern.compile("^\\|([\\s\\S]*[\\|])+[\\s]*$")

    fun onKeyListener(keyCode: Int, keyEvent: KeyEvent): Boolean {
        val result = try {
            // Every branch that is taken returns true to consume the key. The exception is the
            // external-keyboard special key, which returns false because its handling is posted.
            // An exception anywhere in the when is logged and reported as not consumed.
            when {
                // 按键事件生效
                // 用户不能换行，是否是回车键
                isCanEnter == false && keyCode == KeyEvent.KEYCODE_ENTER //回车键
                        && keyEvent.action == KeyEvent.ACTION_DOWN //按下事件
                -> {
                    //空数据时快速连按回车，直接拦截
                    if (TextUtils.isEmpty(text) && isFastClick()) {
                        return true
                    }
                    when {
                        //数据不是空，并且光标前有字符，有可能是代码块或者公式块
                        !text.isNullOrEmpty() && selectionStart >= 1 -> {
                            val dataString = this.editableText.toString()
                            val isCodeText = regexEnterCode.matcher(dataString)
                            val isTabText = regexTab.matcher(dataString)
                            // This is the text from the cursor to the end. It is sent along so the
                            // listener can move it into the new block.
                            var specialKeyString : CharSequence = text!!.subSequence(selectionStart,text!!.length)
                            // A line of three backticks with an optional word, exactly two dollar
                            // signs, or a pipe-delimited row is handed to onSpecialKeyEnter
                            // instead of a plain Enter. The text after the cursor travels with it.
                            if (isCodeText.find() || dataString == "\$\$" || isTabText.find()){
                                var currentKey = dataString.get(selectionStart-1)
                                var preFixString = dataString.substring(0,selectionStart)
                                // A bare fence with no language is given a default prefix and a
                                // space key. With "```" that is "```Css " plus an empty tail.
                                if (dataString=="```"){
                                    preFixString = "```Css "
                                    specialKeyString = SpannableString("")
                                    currentKey = ' '
                                }
                                if (dataString=="\$\$"){
                                    preFixString = "\$\$ "
                                    currentKey = ' '
                                }
                                listener?.onSpecialKeyEnter(currentKey,preFixString, specialKeyString)
                            }else{
                                setAcceptFocusSetSpanText()
                                listener?.onClickEnter()
                            }
                        }
                        //数据是空，或者光标前没有字符
                        else -> {
                            listener?.onClickEnter()
                        }
                    }
                    true
                }
                //删除键，第三个是光标的位置
                keyCode == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN && selectionStart == 0 && selectionEnd == 0 -> {
                    if (listener?.onMergeData() == true) {
                        setAcceptFocusSetSpanText()
                        // Clearing enable stops the coming focus loss from firing onLossFocus for
                        // a block that has just been merged away.
                        enable = false
                    }
                    //删除标题事件，直接将内容继续合并
                    true
                }
                specialKeys.contains(KeyMatch.fromKeyEvent(keyEvent)) && keyEvent.action == KeyEvent.ACTION_DOWN -> {
                    val attemptSend = attemptSend@{
                        val currentText = text ?: return@attemptSend true
                        if (currentText.isNotEmpty()) {
                            val cursorIndex = selectionStart
                            // With the cursor at 0 there is no preceding character to report, so
                            // the key is not consumed.
                            if (cursorIndex < 1) {
                                return@attemptSend false
                            }
                            val text = currentText
                            val currentKey = text[cursorIndex - 1]
                            val prevText: String = text.subSequence(0, cursorIndex).toString()
                            val afterText: CharSequence = text.subSequence(cursorIndex, text.length)
                            listener?.onSpecialKeyEnter(currentKey, prevText, afterText)
                            true
                        } else {
                            false
                        }
                    }

                    // With an external keyboard the character has not been inserted yet when the
                    // key-down arrives. Posting lets the text update first, so the character
                    // before the cursor is the special key that was just typed.
                    if (KeyboardUtils.isExternalKeyboard()) {
                        handler.post { attemptSend() }
                        // 异步处理，事件不消耗
                        false
                    } else {
                        attemptSend()
                    }
                }

                //粘贴至
                else -> {
                    when {
                        keyCode == KeyEvent.KEYCODE_PASTE -> {
                            onPasteListener?.let {
                                if (it.onTextPasted(ClipboardLocalManager.getClipText(), OnPasteListener.PastedFrom.KeyEvent)) {
                                    setAcceptFocusSetSpanText()
                                    return true
                                }
                            }
                        }
                    }

                    false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        return result
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return try {
            super.onKeyUp(keyCode, event)
        } catch (e: Exception) {
            MonitorUtils.sendException(e)
            false
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Rounded backgrounds are drawn in text coordinates before super, so they sit beneath the
        // glyphs. Any failure in the helper is suppressed so it cannot break drawing the text.
        if (text is Spanned && layout != null) {
            val paddingLeft = totalPaddingLeft.toFloat()
            val paddingTop = totalPaddingTop.toFloat()
            val save = canvas.save()
            canvas.translate(paddingLeft, paddingTop)
            runCatching {
                TextRoundedBgHelperObject.bgHelper.draw(canvas, text as Spanned, layout)
            }
            canvas.restoreToCount(save)
        }

        super.onDraw(canvas)


    }

    override fun onTextContextMenuItem(i: Int): Boolean {
        when (i) {
            android.R.id.redo -> {
                UndoRedoManager.redo()
                return true // 处理完成，返回 true
            }
            android.R.id.undo -> {
                UndoRedoManager.undo()
                return true // 处理完成，返回 true
            }
            android.R.id.copy, android.R.id.cut -> {
                val currentTextSelectionStart = selectionStart
                val currentTextSelectionEnd = selectionEnd
                // The selection bounds are ordered and clamped to 0, since a backwards selection
                // has start greater than end and no selection reports -1. The text is read before
                // super runs, because a cut removes it.
                val editMinIndex = 0.coerceAtLeast(currentTextSelectionStart.coerceAtMost(currentTextSelectionEnd))
                val editMaxIndex = 0.coerceAtLeast(currentTextSelectionStart.coerceAtLeast(currentTextSelectionEnd))
                val editContent = text?.subSequence(editMinIndex, editMaxIndex)
                val intercept = super.onTextContextMenuItem(i)
                if (editContent != null) {
                    // The rich copy is written after super, so it replaces the plain clip the
                    // framework just stored.
                    saveToClipboard(editContent.toString(), richText = editContent)
                }
                return intercept
            }
            android.R.id.paste, android.R.id.pasteAsPlainText -> {
            }
            else -> return super.onTextContextMenuItem(i)
        }
        val clipData = ClipboardLocalManager.getClipboardManager().primaryClip
        // HTML is tried only for a normal paste. For paste-as-plain-text it is skipped, and the
        // flow falls through to the text handlers.
        if (clipData != null && clipData.itemCount > 0 && i == android.R.id.paste) {
            // 获取剪贴板中的HTML文本
            val htmlText: String? = clipData.getItemAt(0).htmlText
            if (!htmlText.isNullOrEmpty()) {
                val intercept = onPasteListener?.onHtmlPasted(htmlText, OnPasteListener.PastedFrom.ContextMenu) ?: false
                enqueueLog(LogLevel.E, Thread.currentThread().stackTrace[2].let { it.fileName + "-" + it.methodName }, "" + "intercept == $intercept")
                if (intercept) {
                    setAcceptFocusSetSpanText()
                    return true
                }
            }
        }

        val text = ClipboardLocalManager.getClipText()

        // The 5 s window is opened before the listener runs, so any rebind it triggers is not
        // ignored.
        setAcceptFocusSetSpanText()
        return if (onPasteListener?.onTextPasted(text, OnPasteListener.PastedFrom.ContextMenu) == true) true
        else {
            var extras = readFromClipboard()
            // For a normal paste, the locally stored rich text, when present, replaces the
            // selection. Otherwise the framework paste runs.
            if (i == android.R.id.paste && paste(extras?.richText)) {
                return true
            }
            super.onTextContextMenuItem(i)
        }

    }

    private fun paste(clipText: CharSequence?): Boolean {
        return if (clipText != null) {
            val text = text as Editable
            text.replace(
                minOf(selectionStart, selectionEnd).coerceAtLeast(0),
                maxOf(selectionStart, selectionEnd).coerceAtLeast(0),
                clipText
            )
            true
        } else {
            false
        }
    }


    fun setAcceptFocusSetSpanText() {
        acceptFocusSetSpanTextTime = System.currentTimeMillis()
    }

    private var acceptFocusSetSpanTextTime = 0L

    fun setSpanText(blockId: String?, segments: List<SegmentDTO>?, spanClick: SpanClickListener?=null, blockDiscussion:List<DiscussionDTO>?=null, placeholderText:String="") {
        // While the view has focus, outside updates are ignored, so the user's typing is not
        // overwritten by echoes of their own edits. The only exception is within 5000 ms after
        // setAcceptFocusSetSpanText, which is called after Enter, merge and paste, when the
        // content is expected to be replaced.
        if (this.hasFocus() && System.currentTimeMillis() - acceptFocusSetSpanTextTime > 5000) {
            val stackTraceElement = Thread.currentThread().stackTrace[2]
            val tag = stackTraceElement.fileName+"-"+stackTraceElement.methodName
            if (saveLogForTag(tag)){
                enqueueLog(LogLevel.D,tag,"==============>focused set text ignore $blockId, ${segments.toTextTitle()}， current=${text}}")
            }
            // Even when an update is ignored, an empty field still gets its placeholder hint.
            if (text.isNullOrEmpty()) {
                if (placeholderText.isNotEmpty()) {
                    hint = placeholderText
                }
            }
            return
        }
        if (segments != null) {
            val spanData =
                EditorProvider.instance.parseSpanData(blockId, segments, this, spanClick)
            if (spanData.isEmpty()) {
                setText("", true, true)
                if (placeholderText.isNotEmpty()) {
                    if (hint != placeholderText) {
                        hint = placeholderText
                    }
                }
                this.movementMethod = ArrowKeyMovementMethod.getInstance()
            } else {
                // A pending comment selection is put back onto the rebuilt text, so rebinding does
                // not lose the highlight.
                commentEditTag?.let {
                    spanData.setSpan(it.commentSpan,it.start,it.end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (!blockDiscussion.isNullOrEmpty()){
                    val segmentDTO = SegmentDTO()
                    val discussions = ArrayList<String>().also { arr->
                        blockDiscussion.forEach {
                            arr.add(it.uuid?:"")
                        }
                    }
                    segmentDTO.discussions = discussions
                    segmentDTO.memoryTag = NoCopySpan::class
                    val spans = CommentsSpan(blockId,segmentDTO,spanClick)
                    // The inclusive flags make the discussion span cover the whole block and grow
                    // with text typed at either end.
                    spanData.setSpan(spans,0,spanData.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                setText(spanData, true, true)
                // Link movement is used only when the text has spans to click. Empty text goes
                // back to arrow-key movement so the caret behaves normally.
                this.movementMethod = LinkClickMovementMethod.getInstance()
            }
        } else {
            setText("", true, true)
            if (placeholderText.isNotEmpty()) {
                if (hint != placeholderText) {
                    hint = placeholderText
                }
            }
            this.movementMethod = ArrowKeyMovementMethod.getInstance()
        }
    }

    private var mContinuityEditSpanList: List<ContinuityEditSpan>? = null

    fun setEditAppendSpanList(mutableList: List<ContinuityEditSpan>?) {
        mContinuityEditSpanList = mutableList
    }

    fun getEditAppendSpanList(): List<ContinuityEditSpan>? = mContinuityEditSpanList


    override fun setText(text: CharSequence, ignoreSetTextChange: Boolean, keepState: Boolean) {
        // When updateable is false every setText is dropped, including clearing to empty.
        if (updateable == false) {
            return
        }
        // With keepState the old character styles are removed first, so they do not survive onto
        // the new text.
        if (keepState) {
            this.text?.getSpans(0, this.text!!.length, CharacterStyle::class.java)?.forEach {
                this.text?.removeSpan(it)
            }
        }
        super.setText(text, ignoreSetTextChange, keepState)
    }

    fun getSpanText(): MutableList<SegmentDTO> {
        return EditorProvider.instance.getSpanText(text!!)
    }


    fun setListener(listener: OnKeyListener?) {
        this.listener = listener
    }

    fun setEditKeyListener(listener: OnKeyListener?) {
        this.listener = listener
    }

    fun getEditKeyListener(): OnKeyListener?=listener

    //停止检查
    private var enable = false

    private var lastClickTime: Long = 0

    fun isFastClick(): Boolean {
        synchronized(this) {
            val time = System.currentTimeMillis()
            // Calls under 500 ms apart count as fast. Only a slow call updates lastClickTime, so
            // rapid presses keep being measured from the first one.
            if ((time - lastClickTime) < 500) {
                return true
            }
            lastClickTime = time
            return false
        }

    }

    private var observer : ((start:Int,end:Int) -> Unit)? = null

    fun observeSelectedText(observer:((start:Int,end:Int) -> Unit)?){
        this.observer = observer
    }


    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        observer?.invoke(selStart,selEnd)
    }

    //定制光标样式
    private fun customCor() {
        // Below API 29 there is no public setter for the cursor drawable, so the private editor
        // field is set by reflection. A failure is only logged.
        if (!RomUtils.isXiaomi()) {
            //修改系列光标
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setTextCursorDrawable(android.project.com.editor_provider.R.drawable.bg_tran)
            } else {
                try {
                    val editorField = TextView::class.java.getDeclaredField("mEditor")
                    editorField.isAccessible = true

                    val editor = editorField[this]
                    if (editor != null) {
                        val editorClass: Class<*> = editor.javaClass
                        // custom handle center
                        val selectHandleCenterField =
                            editorClass.getDeclaredField("mSelectHandleCenter")
                        selectHandleCenterField.isAccessible = true
                        selectHandleCenterField[editor] =
                            DrawableInSkin(android.project.com.editor_provider.R.drawable.bg_tran, context)
                    }
                } catch (e: Exception) {
                    Log.d("CUSTOM_ANCHORS", e.toString())
                }
            }
        }
    }

    override fun onDragEvent(event: DragEvent?): Boolean {
        // Special drags are declined so the framework does not treat them as text drops.
        if (event != null && event.isSpecialDrag()) {
            return false
        }
        return super.onDragEvent(event)
    }
}

/**
 * Both the symbol keycodes and their Shift+digit forms are listed, since '@' and '*' may arrive as
 * KEYCODE_AT/KEYCODE_STAR or as Shift+2/Shift+8 depending on the keyboard.
 */
internal val specialKeys: Set<KeyMatch> = setOf(
    keyMatch(KeyEvent.KEYCODE_SPACE),

    keyMatch(KeyEvent.KEYCODE_LEFT_BRACKET),
    keyMatch(KeyEvent.KEYCODE_RIGHT_BRACKET),
    keyMatch(KeyEvent.KEYCODE_MINUS),
    keyMatch(KeyEvent.KEYCODE_AT),

    keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_2),
    keyMatch(KeyEvent.KEYCODE_STAR),
    keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_8),

    keyMatch(KeyEvent.KEYCODE_GRAVE),
    keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_GRAVE),
    keyMatch(KeyEvent.KEYCODE_SLASH),

    keyMatch(KeyEvent.KEYCODE_EQUALS)
)

fun EditText.getCurrentCursorLine(): Int {
    val selectionStart = Selection.getSelectionStart(text)
    // Layout is null until the view is laid out; it is read before the selection check.
    val layout: Layout = layout ?: return -1

    // Selection.getSelectionStart returns -1 when the text has no selection, so -1 is passed back
    // instead of looking up a line.
    if (selectionStart < 0) return -1

    return layout.getLineForOffset(selectionStart)
}
