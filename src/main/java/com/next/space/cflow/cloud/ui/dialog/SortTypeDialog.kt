/*
 * Shows an action sheet for choosing how a page's folder contents are sorted: by time, by name or
 * by size. The page block is read from the database first. Its stored order type, or TIME_REVERSED
 * when none is set, decides which row shows an up or down arrow. Picking a row works out a new
 * order type from that stored value, submits it as a transaction on the current space and logs a
 * tracking event. The dialog closes once the submission emits.
 */
package com.next.space.cflow.cloud.ui.dialog

import androidx.fragment.app.FragmentManager
import com.next.space.block.model.OrderFolderType
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockRepository.submitAsCurrentSpaceTransArgs
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.AdapterMenuItemBinding
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.applicationContext
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

object SortTypeDialog {

    /**
     * The dialog is built and shown only after getNoteInDb emits for pageId, with results moved to
     * the main thread because fragments and views are touched there; if the lookup never emits, no
     * dialog appears.
     */
    fun showSortDialog(pageId: String, fm: FragmentManager) {
        BlockRepository.getNoteInDb(pageId)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { blockDTO ->
                val itemList = arrayListOf<List<ItemMenu<String>>>()
                // Each item uses the same string for its label and its value. The three items are
                // kept as locals so the bind and click handlers can compare against them directly.
                val orderByTime =
                    ItemMenuImpl(
                        applicationContext.getString(R.string.sorttypedialog_kt_str_0),
                        null,
                        applicationContext.getString(R.string.sorttypedialog_kt_str_0)
                    )
                val orderByName =
                    ItemMenuImpl(
                        applicationContext.getString(R.string.sorttypedialog_kt_str_1),
                        null,
                        applicationContext.getString(R.string.sorttypedialog_kt_str_1)
                    )
                val orderBySize =
                    ItemMenuImpl(
                        applicationContext.getString(R.string.sorttypedialog_kt_str_2),
                        null,
                        applicationContext.getString(R.string.sorttypedialog_kt_str_2)
                    )
                // All three options go into one inner list, which is the only group the sheet
                // receives.
                itemList.add(listOf(orderByTime, orderByName, orderBySize))
                // The order type is read once per showSortDialog call, and both handlers below use
                // this snapshot. A change made through the dialog is only reflected the next time
                // showSortDialog runs.
                val orderType =
                    blockDTO.data?.format?.orderFolder ?: OrderFolderType.TIME_REVERSED
                val dialog =
                    ActionSheetDialogFragment(
                        null,
                        menus = itemList,
                        bindItemListener = object : ActionSheetDialogFragment.OnBindItemListener<String> {
                            override fun onBindItem(
                                dialog: ActionSheetDialogFragment<String>,
                                holder: XXFViewHolder<AdapterMenuItemBinding, ItemMenu<String>>,
                                item: ItemMenu<String>,
                                position: Int
                            ) {

                                // When binding is null, the row keeps whatever it already shows.
                                holder.binding?.apply {
                                    when (item) {
                                        // On the time row, TIME shows an up arrow and
                                        // TIME_REVERSED shows a down arrow; any name or size order
                                        // hides the icon.
                                        orderByTime -> {
                                            icon.makeVisible()
                                            when (orderType) {
                                                OrderFolderType.TIME ->
                                                    icon.imageView.setImageResource(R.drawable.ic_line_properties_up)

                                                OrderFolderType.TIME_REVERSED ->
                                                    icon.imageView.setImageResource(R.drawable.ic_line_properties_down)

                                                else -> icon.makeInvisible()
                                            }
                                        }

                                        // Same scheme as the time row: NAME is up, NAME_REVERSED
                                        // is down, and any other order hides the icon.
                                        orderByName -> {
                                            icon.makeVisible()
                                            when (orderType) {
                                                OrderFolderType.NAME ->
                                                    icon.imageView.setImageResource(R.drawable.ic_line_properties_up)

                                                OrderFolderType.NAME_REVERSED ->
                                                    icon.imageView.setImageResource(R.drawable.ic_line_properties_down)

                                                else -> icon.makeInvisible()
                                            }
                                        }

                                        // SIZE is up, SIZE_REVERSED is down, and any other order
                                        // hides the icon.
                                        orderBySize -> {
                                            icon.makeVisible()
                                            when (orderType) {
                                                OrderFolderType.SIZE ->
                                                    icon.imageView.setImageResource(R.drawable.ic_line_properties_up)

                                                OrderFolderType.SIZE_REVERSED ->
                                                    icon.imageView.setImageResource(R.drawable.ic_line_properties_down)

                                                else -> icon.makeInvisible()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    )
                dialog.componentObservable.subscribe {
                    // Selecting the current sort item toggles its direction
                    val orderFolderType = when (it) {
                        // If the current order is TIME_REVERSED, the result is TIME. From TIME, or
                        // from any name or size order, the result is TIME_REVERSED, so switching
                        // to time starts in the reversed direction.
                        orderByTime -> {
                            if (orderType == OrderFolderType.TIME_REVERSED) OrderFolderType.TIME else OrderFolderType.TIME_REVERSED
                        }

                        // Name works the other way round: NAME becomes NAME_REVERSED, while
                        // NAME_REVERSED or any other order becomes NAME. So switching to name
                        // starts in the forward direction.
                        orderByName -> {
                            if (orderType == OrderFolderType.NAME) OrderFolderType.NAME_REVERSED else OrderFolderType.NAME
                        }

                        // If the current order is SIZE_REVERSED, the result is SIZE; any other
                        // order gives SIZE_REVERSED.
                        orderBySize -> {
                            if (orderType == OrderFolderType.SIZE_REVERSED) OrderFolderType.SIZE else OrderFolderType.SIZE_REVERSED
                        }

                        else -> OrderFolderType.TIME_REVERSED
                    }
                    // The change is turned into an op list and submitted on the current space.
                    // Dismissal waits for this to emit, so the sheet stays open while the write is
                    // in progress.
                    BlockSubmit.changeOrderType(
                        pageId,
                        orderFolderType
                    ).toOpListResult()
                        .submitAsCurrentSpaceTransArgs()
                        .subscribe {
                            dialog.dismiss()
                        }

                    // The event name is chosen from the same tapped item. Anything other than the
                    // name or size row, including the time row, logs sort_update_time. The event
                    // fires right away, without waiting for the submit.
                    val trackEventName = when (it) {
                        orderByName -> "sort_file_name"
                        orderBySize -> "sort_file_size"
                        else -> "sort_update_time"
                    }
                    trackEventName.trackEvent()
                }
                // The tag lets the fragment manager identify this sheet among its fragments.
                dialog.show(fm, "SortTypeDialog")
            }
    }
}
