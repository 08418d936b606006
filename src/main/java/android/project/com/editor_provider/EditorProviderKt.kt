/*
 * Extension helpers that convert between CharSequence and SegmentDTO lists through the
 * DRouter-resolved EditorProvider, so callers never fetch the service themselves.
 */
@file:JvmName("EditorProviderKt")

package android.project.com.editor_provider

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.project.com.editor_provider.span.SpanClickListener
import android.widget.TextView

import com.next.space.block.model.SegmentDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty

fun CharSequence?.toSegmentList(): ListOrEmpty<SegmentDTO>{
    if(this == null){
        return ListOrEmpty()
    }
    // Spannable input goes to the Spannable overload so its spans are kept. Other text is
    // flattened with toString, and null gives an empty list.
    if(this is Spannable){
        return ListOrEmpty<SegmentDTO>().apply { addAll(EditorProvider.getInstance().getSpanText(this@toSegmentList)) }
    }
    return ListOrEmpty<SegmentDTO>().apply { addAll(EditorProvider.getInstance().getSpanText(this@toSegmentList.toString())) }
}
fun MutableList<SegmentDTO>.toSpannableString(blockId: String?, textView: TextView, spanClick: SpanClickListener? = null): SpannableStringBuilder{
    return EditorProvider.getInstance().parseSpanData(blockId, this, textView, spanClick)
}
