package com.next.space.cflow.editor.ui.widget

/**
 * Receives paste events from editor text views, tagged with the path the paste came from.
 */
interface OnPasteListener {
    enum class PastedFrom {
        ContextMenu, KeyEvent, SoftKeyboard
    }

    /**
     * Called when text is pasted.
     */
    fun onTextPasted(text: CharSequence?, from: PastedFrom): Boolean

    /**
     * Called when html is pasted.
     */
    fun onHtmlPasted(html: String, from: PastedFrom): Boolean = false
}
