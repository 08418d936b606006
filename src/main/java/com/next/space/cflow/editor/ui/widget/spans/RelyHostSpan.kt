/*
 * Contract tying a span to its SegmentDTO and to the TextView hosting it.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.widget.TextView
import com.next.space.block.model.SegmentDTO

/**
 * segment 和 spannable 的纽带
 */
interface RelyHostSpan {
    val segment: SegmentDTO

    fun onBindHost(host: TextView)
}
