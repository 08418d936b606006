/*
 * Reports every selection change of this EditText, as start and end indices, to a single optional
 * listener; setting a new listener replaces the old one and null removes it.
 */
package com.next.space.cflow.table.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class SelectionChangedEditText : AppCompatEditText {

    private var observer: ((Int, Int) -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun observeSelectedText(observer: ((Int, Int) -> Unit)?) {
        this.observer = observer
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // The safe call also covers selection changes raised while the superclass constructor
        // runs.
        observer?.invoke(selStart, selEnd)
    }
}
