package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.view.KeyEvent
import com.zenrorel.view.round.XXFRoundEditText
import com.next.space.cflow.arch.utils.ClipboardLocalManager

/**
 * Base edit text of the editor's rich text fields:
 * - setText(text, ignoreSetTextChange, keepState) sets text without telling the text watchers
 *   (a rebind from the model is not an edit) and keeps the cursor where it was;
 * - updateable == false drops every setText (the field is being edited elsewhere);
 * - onCommitClipboardText is called when the soft keyboard commits the clipboard's text (its
 *   clipboard strip), so subclasses can paste it their own way.
 */
open class KeyEventEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : XXFRoundEditText(context, attrs, defStyleAttr) {

    /** false: setText is ignored. */
    var updateable: Boolean? = true
        private set

    fun setUpdateable(value: Boolean?) {
        updateable = value
    }

    // Watchers added through addTextChangedListener, so they can be held back during a quiet setText.
    private var watchers: MutableList<TextWatcher>? = null

    override fun addTextChangedListener(watcher: TextWatcher?) {
        if (watcher != null) {
            val list = watchers ?: ArrayList<TextWatcher>().also { watchers = it }
            list.add(watcher)
        }
        super.addTextChangedListener(watcher)
    }

    override fun removeTextChangedListener(watcher: TextWatcher?) {
        watchers?.remove(watcher)
        super.removeTextChangedListener(watcher)
    }

    open fun setText(text: CharSequence, ignoreSetTextChange: Boolean, keepState: Boolean = false) {
        if (updateable == false) return
        val selStart = selectionStart
        val selEnd = selectionEnd
        val held = if (ignoreSetTextChange) watchers?.toList().orEmpty() else emptyList()
        held.forEach { super.removeTextChangedListener(it) }
        try {
            setText(text)
        } finally {
            held.forEach { super.addTextChangedListener(it) }
        }
        if (keepState && selStart >= 0 && hasFocus()) {
            val length = this.text?.length ?: 0
            setSelection(selStart.coerceAtMost(length), selEnd.coerceIn(selStart.coerceAtMost(length), length))
        }
    }

    /**
     * The soft keyboard committed [text], which is the clipboard's text. Return true when it was
     * handled; the default commits it as typed text.
     */
    open fun onCommitClipboardText(text: CharSequence?): Boolean = false

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val target = super.onCreateInputConnection(outAttrs) ?: return null
        return object : InputConnectionWrapper(target, true) {
            override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
                // A soft keyboard commits Enter as a line break: it goes to the key handling as Enter.
                if (text?.toString() == "\n") {
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                    return dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
                }
                // Only multi-character commits equal to the clipboard count as a clipboard paste;
                // single characters are ordinary typing.
                if (text != null && text.length > 1) {
                    val clip = ClipboardLocalManager.getClipText()
                    if (clip != null && clip.toString() == text.toString() && onCommitClipboardText(text)) {
                        return true
                    }
                }
                return super.commitText(text, newCursorPosition)
            }
        }
    }
}
