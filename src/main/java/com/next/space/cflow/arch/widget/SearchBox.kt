package com.next.space.cflow.arch.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText

/**
 * The app's search field (style SearchBox, an AppCompat EditText): layouts use it where the user
 * types a search, and code reads the typed text from it or from [query].
 */
open class SearchBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * The field the query is typed in: the box itself.
     */
    val query: EditText get() = this
}
