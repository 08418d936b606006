/*
 * Foreground colour span for date placeholders, marked as runtime and no-copy content that
 * subSequenceWithoutNoCopy cuts out.
 */
package android.project.com.editor_provider.span

import android.os.Parcel
import android.text.NoCopySpan
import android.text.style.ForegroundColorSpan

/**
 * 日期占位的Span，内容不会被 copy
 */
open class DatePlaceHolderSpan : ForegroundColorSpan, IRuntimeContentSpan, NoCopySpan,
    IContentNoCopySpan {
    constructor(color: Int) : super(color)
    constructor(src: Parcel) : super(src)

}
