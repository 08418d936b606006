package com.next.space.cflow.editor.ui.widget.text

import android.text.Editable
import android.text.SpanWatcher
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher

/**
 * An editable text that keeps the layout's change watcher (DynamicLayout's ChangeWatcher, passed
 * as watcherClass) wrapped, so that between beginBatchEdit and endBatchEdit its callbacks are held
 * back and the layout is rebuilt once at the end, instead of on every single span or text change
 * of a multi-step edit. Callers see the watcher itself (getSpans, getSpanStart, removeSpan unwrap
 * it). Subclasses refine setSpan / replace (UnSelectableEditable).
 */
open class SpannableBuilder(
    private val watcherClass: Class<*>,
    source: CharSequence,
) : SpannableStringBuilder(source) {

    private val watchers = ArrayList<WatcherWrapper>()

    init {
        // Watchers already on the source are wrapped like the ones set later.
        if (source is Spannable) {
            for (span in source.getSpans(0, source.length, watcherClass)) {
                val start = source.getSpanStart(span)
                val end = source.getSpanEnd(span)
                val flags = source.getSpanFlags(span)
                super.removeSpan(span)
                setSpan(span, start, end, flags)
            }
        }
    }

    private fun isWatcher(span: Any?): Boolean = span != null && watcherClass.isInstance(span)

    private fun wrapperOf(span: Any?): WatcherWrapper? = watchers.firstOrNull { it.watcher === span }

    override fun setSpan(what: Any?, start: Int, end: Int, flags: Int) {
        if (isWatcher(what)) {
            val wrapper = wrapperOf(what) ?: WatcherWrapper(what!!).also { watchers.add(it) }
            super.setSpan(wrapper, start, end, flags)
            return
        }
        super.setSpan(what, start, end, flags)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> getSpans(queryStart: Int, queryEnd: Int, kind: Class<T>?): Array<T> {
        if (kind != null && watcherClass == kind) {
            val wrappers = super.getSpans(queryStart, queryEnd, WatcherWrapper::class.java)
            val result = java.lang.reflect.Array.newInstance(kind, wrappers.size) as Array<T>
            wrappers.forEachIndexed { index, wrapper -> result[index] = wrapper.watcher as T }
            return result
        }
        return super.getSpans(queryStart, queryEnd, kind)
    }

    override fun removeSpan(what: Any?) {
        if (isWatcher(what)) {
            val wrapper = wrapperOf(what)
            if (wrapper != null) {
                watchers.remove(wrapper)
                super.removeSpan(wrapper)
            }
            return
        }
        super.removeSpan(what)
    }

    override fun getSpanStart(tag: Any?): Int = super.getSpanStart(if (isWatcher(tag)) wrapperOf(tag) else tag)

    override fun getSpanEnd(tag: Any?): Int = super.getSpanEnd(if (isWatcher(tag)) wrapperOf(tag) else tag)

    override fun getSpanFlags(tag: Any?): Int = super.getSpanFlags(if (isWatcher(tag)) wrapperOf(tag) else tag)

    override fun nextSpanTransition(start: Int, limit: Int, type: Class<*>?): Int {
        val kind = if (type != null && watcherClass == type) WatcherWrapper::class.java else type
        return super.nextSpanTransition(start, limit, kind)
    }

    /** Holds back the change watcher's callbacks until the matching endBatchEdit. */
    fun beginBatchEdit() {
        watchers.forEach { it.block() }
    }

    /** Lets the change watcher run again and tells it once that the whole text changed. */
    fun endBatchEdit() {
        watchers.forEach { it.unblock() }
        if (watchers.isNotEmpty()) {
            watchers.forEach { wrapper ->
                wrapper.onTextChanged(this, 0, length, length)
            }
        }
    }

    /**
     * Forwards every callback to the wrapped watcher unless it is blocked.
     */
    private class WatcherWrapper(val watcher: Any) : TextWatcher, SpanWatcher {
        @Volatile
        private var blockCalls = 0

        fun block() {
            blockCalls++
        }

        fun unblock() {
            if (blockCalls > 0) blockCalls--
        }

        private val blocked get() = blockCalls > 0

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (!blocked) (watcher as? TextWatcher)?.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!blocked) (watcher as? TextWatcher)?.onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            if (!blocked) (watcher as? TextWatcher)?.afterTextChanged(s)
        }

        override fun onSpanAdded(text: Spannable?, what: Any?, start: Int, end: Int) {
            if (!blocked) (watcher as? SpanWatcher)?.onSpanAdded(text, what, start, end)
        }

        override fun onSpanRemoved(text: Spannable?, what: Any?, start: Int, end: Int) {
            if (!blocked) (watcher as? SpanWatcher)?.onSpanRemoved(text, what, start, end)
        }

        override fun onSpanChanged(text: Spannable?, what: Any?, ostart: Int, oend: Int, nstart: Int, nend: Int) {
            if (!blocked) (watcher as? SpanWatcher)?.onSpanChanged(text, what, ostart, oend, nstart, nend)
        }
    }
}
