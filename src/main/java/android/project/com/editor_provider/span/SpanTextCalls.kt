@file:JvmName("SpanTextCalls")

package android.project.com.editor_provider.span

/**
 * Plain-function form of [CharSequence.subSequenceWithoutNoCopy].
 */
fun subSequenceWithoutNoCopy(text: CharSequence, start: Int = 0, end: Int = text.length): CharSequence =
    text.subSequenceWithoutNoCopy(start, end)
