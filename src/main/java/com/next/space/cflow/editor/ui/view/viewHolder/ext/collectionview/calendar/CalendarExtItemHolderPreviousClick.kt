/*
 * Click consumer that calls scrollToPre(true) on the bound calendar view each time it receives a
 * click; the clicked view goes unused.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar

import android.view.View

import com.next.space.cflow.editor.databinding.LayoutCollectionViewCalendarBinding

import io.reactivex.rxjava3.functions.Consumer

internal class CalendarExtItemHolderPreviousClick(private val binding: LayoutCollectionViewCalendarBinding) : Consumer<View> {
        override fun accept(it: View) {
            binding.calendarView.scrollToPre(true)
        }
    }
