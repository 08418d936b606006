/*
 * Editable factory that loads a framework class by name without initializing it; when that works,
 * editables are UnSelectableEditable instances built from that class and the source, with null
 * read as empty text, otherwise the default editable.
 */
package com.next.space.cflow.editor.ui.widget

import android.text.Editable
import com.next.space.cflow.editor.ui.widget.text.UnSelectableEditable

object UnSelectableEditableFactory : Editable.Factory() {
    private val sWatcherClass: Class<*>? = try {
        Class.forName("android.text.DynamicLayout\$ChangeWatcher",
            false,
            UnSelectableEditableFactory::class.java.classLoader)
    } catch (t: Throwable) {
        null
    }

    override fun newEditable(source: CharSequence?): Editable {
        return if (sWatcherClass != null)
            UnSelectableEditable(sWatcherClass, source ?: "")
        else
            super.newEditable(source)
    }
}
