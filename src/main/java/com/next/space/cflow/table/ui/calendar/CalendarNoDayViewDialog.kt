/*
 * Shows a bottom sheet that lists the blocks stored under key or index 0 of the table's
 * calendarDateBlocks, with a header that counts them. onCreate subscribes to the table and its
 * changes. Each emission stores the table in tableVo and rebuilds both the header text and the
 * rows, so the header and every RecordsHolder read that shared field. Each row shows the record's
 * icon and title. Tapping a row opens its page and closes the dialog. Each row also has a button
 * that writes the dialog's creation time into the view's calendar start and end properties whose
 * schema is not read-only, then submits this as a transaction and shows a toast.
 */
package com.next.space.cflow.table.ui.calendar

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.DialogHeaderCalendarNodayViewBinding
import com.next.space.cflow.editor.databinding.LayoutItemCalendarNodayBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.isReadOnly
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.apache.commons.lang3.time.FastDateFormat

class CalendarNoDayViewDialog: BottomSheetMenuDialog() {

    companion object {
        const val KEY_TABLE_ID = "table_id"
    }

    /**
     * Falls back to an empty id when the extra is missing.
     */
    private val tableId by bindExtra<String>(KEY_TABLE_ID, "")
    /**
     * Stays null until the first emission from onCreate's subscription; holders skip binding while
     * it is null.
     */
    private var tableVo: TableVO? = null

    /**
     * Captured once when the dialog is built, so the button label and the date written by every
     * row use this instant, not the time of the click.
     */
    val currentDate = System.currentTimeMillis()
    /**
     * The button label is currentDate formatted with the pattern held in the resource string.
     */
    private val addToDateText = FastDateFormat.getInstance(getApplicationContext().getString(R.string.calendarnodayviewdialog_kt_str_0)).format(currentDate)

    private var headerBinding: DialogHeaderCalendarNodayViewBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription runs on the main thread because updateUi touches views, and
        // bindLifecycle ties it to this dialog.
        TableRepository.getTableAndObserveChange(tableId)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                tableVo = it
                updateUi()
            }
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        headerBinding = DialogHeaderCalendarNodayViewBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )

        headerBinding?.btnClose?.clicks()?.subscribe {
            dismissAllowingStateLoss()
        }

        // If a table emission arrived before the header was inflated, updateHeader did nothing
        // then; calling it here fills in the count.
        updateHeader()
        return headerBinding?.root!!
    }

    private fun updateUi() {
        updateHeader()
        updateMenus()
    }

    private fun updateHeader() {
        // With no table loaded or no entry at 0, the list is empty and the subtitle shows a count
        // of 0.
        val blocks = tableVo?.calendarDateBlocks?.get(0) ?: emptyList()
        headerBinding?.tvSubTitle?.text = getApplicationContext()
            .getString(R.string.no_record_time_count, blocks.size.toString())
    }

    private fun updateMenus() {
        // Clearing first makes each table emission replace the rows rather than append to them.
        clearMenus()
        val blocks = tableVo?.calendarDateBlocks?.get(0) ?: emptyList()
        // Each block rides in the menu's data field with an empty title; RecordsHolder casts it
        // back.
        addMenuGroupItems(blocks.map { Menu(null, "", data = it) })
        notifyMenusChanged()
    }

    override fun onCreateMenuHolder(
        parent: ViewGroup,
        viewType: Int
    ): MenuHolder {
        val binding =  LayoutItemCalendarNodayBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
        return RecordsHolder(binding)
    }

    private inner class RecordsHolder(private val binding: LayoutItemCalendarNodayBinding): MenuHolder(binding.root){


        override fun onBindMenu(menu: Menu) {
            val vo = tableVo ?: return

            // Returns without binding if the menu's data is not a BlockDTO.
            val blockDTO = menu.data as? BlockDTO ?: return

            binding.icon.setIcon(blockDTO)
            binding.content.text = SpannableStringBuilder().append(
                blockDTO.getDisplayTitle(),
                UnderlineSpaceSpan(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The title view takes no clicks itself; the row's tap handling is set on binding.root
            // below.
            binding.content.isClickable = false
            binding.content.isLongClickable = false
            binding.btnAddToCalendar.text = addToDateText
            binding.btnAddToCalendar.clicksThrottle().subscribe {
                    val dateSegments = currentDate.toDateSegments(false)
                    val projects = buildList {
                        // Only properties whose schema entry is not read-only are written. For
                        // example, if the end property is read-only, the list holds one pair:
                        // start to today's segments.
                        val calendarBy = vo.collectionView.format?.calendarBy
                        if (!vo.schemaMap[calendarBy].isReadOnly()) {
                            add(calendarBy!! to dateSegments)
                        }
                        val calendarByEnd = vo.collectionView.format?.calendarByEnd
                        if (!vo.schemaMap[calendarByEnd].isReadOnly()) {
                            add(calendarByEnd!! to dateSegments)
                        }
                    }
                    // submitAsTrans is declared as a member extension of BlockRepository
                    with(BlockRepository) {
                        // Uploads the chosen pairs and turns them into an op list for this block.
                        // Errors go through the UI error transformer, and the ops are submitted as
                        // one transaction in the block's space, using an empty id when spaceId is
                        // null.
                        TableRepository.uploadPropertyRecords(
                            blockDTO, *projects.toTypedArray()
                        )
                        .toOpListResult(blockDTO)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .submitAsTrans(blockDTO.spaceId?: "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Runs on the main thread after the transaction emits.
                            ToastUtils.showToast(
                                getApplicationContext().getString(R.string.calendarnodayviewdialog_kt_str_1)
                            )
                        }
                    }

                }

            binding.root.clicksThrottle().subscribe {
                // Posts an open-page event for this record, then closes the dialog.
                RxBus.postEvent(OpenPageEvent(blockDTO))
                dismissAllowingStateLoss()
            }
        }

    }

}
