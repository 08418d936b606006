/*
 * Builds the displayed text for a date segment and keeps views with pending reminders refreshed.
 * toDateSpannableString picks the color and prefix and strikes through reminders that are already
 * due. For future reminders it registers the span in a shared weak list watched by one minute-tick
 * subscription, which redraws each view once its time passes. The resulting DateSpan covers the
 * whole text and only carries the segment; it changes no paint.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView

import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.subscribeMinuteUpdateEvent
import com.next.space.cflow.arch.widget.forceInvalidate
import com.next.space.cflow.editor.ui.widget.text.UnSelectableSpan
import com.next.space.cflow.editor.ui.widget.text.UnsplittableSpan
import com.next.space.cflow.resources.R
import com.zenrorel.utils.ResourcesUtil

import java.lang.ref.WeakReference

import skin.support.content.res.SkinCompatResources

class DateSpan(val segmentDTO: SegmentDTO) : MetricAffectingSpan(), UnSelectableSpan, UnsplittableSpan {
    companion object {
        /**
         * Weak references let spans and their views be collected; collected entries are dropped on
         * the next tick.
         */
        private val refReminderDateList: MutableList<WeakReference<DateSpan>> = mutableListOf()
        private fun setDateSpanReminder(span: DateSpan, remindTime: Long, textView: TextView?) {
            // Past times are never registered; the caller strikes them through instead.
            if (remindTime < System.currentTimeMillis()) return

            span.remindTime = remindTime
            span.textViewRef = textView?.let { WeakReference(it) }
            refReminderDateList.add(WeakReference(span))

            // Only the first entry starts a subscription; takeWhile stops it on the first tick
            // after the list empties, and a later first entry starts a new one.
            if (refReminderDateList.size == 1) subscribeMinuteUpdateEvent()
                .takeWhile { refReminderDateList.isNotEmpty() }
                .subscribe {
                    with(refReminderDateList.iterator()) {
                        while (hasNext()) next().run {
                            // it is the tick value, compared with each span's remindTime as a
                            // millisecond time; at or past the reminder that span's view is redrawn
                            // and the entry removed. Views are held weakly by their spans.
                            val dateSpan = get()
                            // A span due at 1000 with tick 1000 is redrawn and removed; one due at
                            // 1060 stays.
                            if (dateSpan == null || dateSpan.remindTime <= it) {
                                dateSpan?.textViewRef?.get()?.forceInvalidate()
                                remove()
                            }
                        }
                    }
                }
        }

        fun toDateSpannableString(
            textView: TextView?,
            segmentDTO: SegmentDTO,
            displayType: DisplayType = DisplayType.Inline,
            autoFormatTime: Boolean = false
        ): SpannableStringBuilder {
            val hasReminder = segmentDTO.reminder != null
            // A reminder always uses the R1 color; without one, Inline uses text_color_4 and
            // Property gets no color span.
            val color = if (hasReminder)
                SkinCompatResources.getColor(textView?.context, R.color.main_color_R1)
            else when (displayType) {
                DisplayType.Inline -> SkinCompatResources.getColor(textView?.context, R.color.text_color_4)
                else -> null
            }

            val content = when (displayType) {
                DisplayType.Property -> segmentDTO.toDateString(autoFormatTime) ?: ""
                else -> "@${segmentDTO.toDateString(autoFormatTime)}"
            }

            return SpannableStringBuilder(content).apply {
                color?.let { ForegroundColorSpan(it) }
                    ?.let { setSpan(it, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

                val span = DateSpan(segmentDTO)
                if (hasReminder) {
                    // A segment with no time counts as never due, so it is registered but never
                    // fires.
                    val remindTime = segmentDTO.toDateTimeInMillis() ?: Long.MAX_VALUE
                    if (remindTime < System.currentTimeMillis())
                        setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    else setDateSpanReminder(span, remindTime, textView)

                    DrawableInSkin {
                        ResourcesUtil.getDrawable(R.drawable.ic_menu_alarm, getDefaultSkinContext())!!
                            .mutate().apply {
                                // color is non-null here because this branch only runs when there
                                // is a reminder.
                                setTint(color!!)
                            }
                    }.let {
                        // A plain space, then a space carrying the alarm IconSpan, so the icon
                        // sits apart from the date.
                        append(" ")
                        append(" ", IconSpan(it), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                // Set after the appends so the DateSpan also covers the icon.
                setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    enum class DisplayType {
        Inline,
        Property
    }

    private var remindTime: Long = Long.MAX_VALUE
    private var textViewRef: WeakReference<TextView>? = null

    /**
     * No-ops: the span marks the range and holds segmentDTO without changing drawing or measuring.
     */
    override fun updateDrawState(tp: TextPaint) {}
    override fun updateMeasureState(textPaint: TextPaint) {}
}
