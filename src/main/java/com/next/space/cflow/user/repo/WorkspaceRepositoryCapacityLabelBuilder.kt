package com.next.space.cflow.user.repo

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.functions.Function

/**
 * Turns the text and highlight flag into a labelled display string, keeping the capacity object
 * paired with it for the caller.
 */
internal object WorkspaceRepositoryCapacityLabelBuilder :
    Function<Triple<String, Boolean, WorkspaceCapacity>, Pair<WorkspaceCapacity, CharSequence>> {
    override fun apply(input: Triple<String, Boolean, WorkspaceCapacity>): Pair<WorkspaceCapacity, CharSequence> {
        val (text, isHighLight, capacity) = input
        val defaultText = applicationContext.getString(
            R.string.space_storage_capacity
        ) + " " + text
        // Plain text is returned as a String; only the highlighted case pays for building a
        // Spannable.
        val charSequence = if (!isHighLight) {
            defaultText
        } else {
            // The colour span covers the whole string, label included, not just the numbers.
            SpannableStringBuilder().append(
                defaultText,
                ForegroundColorSpan(applicationContext.getColor(R.color.main_color_R1)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return Pair(capacity, charSequence)
    }
}
