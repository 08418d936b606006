/*
 * Acts as an RxJava Consumer that, given the current row block and its table block, opens a
 * calendar picker for one date property and saves what the user picks. The picker's starting state
 * comes from the first passed segment that converts to a timestamp, or from the current time when
 * none does. Each result emitted by the picker becomes a new list of date segments, which is empty
 * when the user clears the date. A format update on the table and a record upload for pageId are
 * then submitted together as one transaction in the current block's space, with that work bound to
 * the host fragment's lifecycle.
 */
package com.next.space.cflow.table.ui.base

import android.project.com.editor_provider.model.toDateSegment
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateTimeInMillis

import android.view.Gravity
import androidx.fragment.app.Fragment

import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.calendar.view.CalendarPickerDialogFragment
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewHelperDatePickerOpener(
    private val property: String,
    private val segments: List<SegmentDTO>?,
    private val hostFragment: Fragment,
    private val pageId: String,
) : Consumer<TableRepository.TableBlocks> {
    override fun accept(blocks: TableRepository.TableBlocks) {
        val (currentBlock, tableBlock) = blocks
        // The schema is null when the table has no data or no entry for this property, so the
        // picker then gets null global date and time formats.
        val schema = tableBlock.data?.schema?.get(property)
        // first segment that holds a date decides the initial picker state
        val pickValue = segments
            ?.firstOrNull { it.toDateTimeInMillis() != null }
        // When the cell is empty or has no date segment, the picker opens on the current time.
        val pickAt = pickValue?.toDateTimeInMillis()
            ?: System.currentTimeMillis()

        // Time is shown only when the starting segment is DATETIME, and range selection is always
        // on when the picker opens.
        val calendarPicker = CalendarPickerDialogFragment(
            pickAt = pickAt,
            includeTime = pickValue?.type == TextType.DATETIME,
            includeFormat = true,
            globalDateFormat = schema?.dateFormat,
            globalTimeFormat = schema?.timeFormat,
            reminder = pickValue?.reminder,
            isSelectRange = true,
            selectEndTime = pickValue?.toDateTimeInMillis(true).orZero(),
        )
        calendarPicker.componentObservable
            .subscribe {
                // Only the second element of each emitted pair is read.
                val result = it.second
                val updatedSegments: List<SegmentDTO> = when {
                    // Clearing writes an empty list, so the property loses its date.
                    result.isClear() -> ListOrEmpty<SegmentDTO>()
                    else -> result.time!!.toDateSegments(
                        isDateTime = result.includeTime,
                        dateFormat = result.dateFormat,
                        timeFormat = result.timeFormat,
                        reminder = result.reminder
                    ).apply {
                        // The range end is stored only on the first segment, and when range
                        // selection is off its end fields are blanked so an earlier range does not
                        // stay behind.
                        firstOrNull()?.let { firstSegment ->
                            if (result.isSelectRange()) {
                                // The end timestamp is converted with the same includeTime flag as
                                // the start, so both ends use the same date or date-time choice.
                                val selectEndDateTime = result.selectEndTime.toDateSegment(result.includeTime)
                                firstSegment.endDate = selectEndDateTime.startDate
                                firstSegment.endTime = selectEndDateTime.startTime
                            } else {
                                firstSegment.endDate = ""
                                firstSegment.endTime = ""
                            }
                        }
                    }
                }
                with(BlockRepository) {
                    // Both operations are combined and submitted as one transaction. A null table
                    // uuid or space id throws here, inside the result handler.
                    concatOpResult(
                        TableRepository.updateDateFormat(
                            tableUuid = tableBlock.uuid!!,
                            propertyId = property,
                            dateFormat = result.dateFormat,
                            timeFormat = result.timeFormat
                        ),
                        TableRepository.uploadPropertyRecords(pageId, arrayOf(property to updatedSegments.toMutableList()))
                    ).submitAsTrans(
                        spaceId = currentBlock.spaceId!!
                    )
                }.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(hostFragment)
                    .subscribe()
            }
        // The dialog is added through the host's child fragment manager and tagged with its class
        // name.
        calendarPicker.show(hostFragment.childFragmentManager, CalendarPickerDialogFragment::class.java.name)
    }
}
