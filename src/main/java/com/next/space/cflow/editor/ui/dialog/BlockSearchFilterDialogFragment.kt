package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.other.search.SearchFilterDTO
import com.next.space.calendar.view.CalendarPickerRangeDialogFragment
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentBlockSearchFillterBinding
import com.next.space.cflow.editor.ui.fragment.BlockMultiSelectFragment
import com.next.space.cflow.user.provider.widget.MultiPersonPickerDialog
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.utils.dp

/**
 * 搜索筛选项：创建人、创建时间、最后编辑时间、所在页面。每选完一项就把更新后的筛选条件作为结果发出。
 */
class BlockSearchFilterDialogFragment :
    BaseBottomDialogFragment<SearchFilterDTO>(R.layout.fragment_block_search_fillter) {

    private val binding by viewBinding(BlockSearchFilterDialogFragmentBindingFactory())

    /** The page the search was opened from; kept for the caller, the filter rows do not read it. */
    val pageId: String by bindExtra(KEY_PAGE_ID, "")

    /**
     * The filter being edited: a copy of the one passed in, so the search dialog's value changes
     * only through the emitted result.
     */
    internal var filterValue: SearchFilterDTO = SearchFilterDTO()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable(KEY_FILTER) as? SearchFilterDTO)?.let { filterValue = it.copy() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    private fun loadData() {
        val root = binding.root
        root.removeAllViews()
        addItem(root, R.drawable.ic_fill_settings_members, com.next.space.cflow.resources.R.string.blocksearchfilterdialogfragment_kt_str_0) {
            MultiPersonPickerDialog(filterValue.createdBy ?: emptyList()).let { picker ->
                picker.componentObservable
                    .map(BlockSearchFilterDialogFragmentCreatorPickUnwrapper)
                    .subscribe(BlockSearchFilterDialogFragmentCreatorFilterSetter(this))
                picker.show(childFragmentManager, MultiPersonPickerDialog::class.java.name)
            }
        }
        addItem(root, R.drawable.ic_insert_block_date, com.next.space.cflow.resources.R.string.blocksearchfilterdialogfragment_kt_str_1) {
            CalendarPickerRangeDialogFragment(filterValue.createdTime?.start, filterValue.createdTime?.end).let { picker ->
                picker.componentObservable.subscribe(BlockSearchFilterDialogFragmentCreatedTimeFilterSetter(this))
                picker.show(childFragmentManager, CalendarPickerRangeDialogFragment::class.java.name)
            }
        }
        addItem(root, R.drawable.ic_insert_calendar, com.next.space.cflow.resources.R.string.blocksearchfilterdialogfragment_kt_str_2) {
            CalendarPickerRangeDialogFragment(filterValue.lastEditedTime?.start, filterValue.lastEditedTime?.end).let { picker ->
                picker.componentObservable.subscribe(BlockSearchFilterDialogFragmentEditedTimeFilterSetter(this))
                picker.show(childFragmentManager, CalendarPickerRangeDialogFragment::class.java.name)
            }
        }
        addItem(root, R.drawable.ic_insert_block_page, com.next.space.cflow.resources.R.string.blocksearchfilterdialogfragment_kt_str_3) {
            BaseBottomSheetNavigationDialogFragment {
                BlockMultiSelectFragment.newInstance(filterValue.ancestors ?: emptyList())
                    .also { fragment ->
                        fragment.componentObservable.subscribe(BlockSearchFilterDialogFragmentAncestorFilterSetter(this))
                    }
            }.show(childFragmentManager, BlockMultiSelectFragment::class.java.name)
        }
    }

    /** One row: icon and title; a tap opens that filter's picker. */
    private fun addItem(root: LinearLayout, @DrawableRes icon: Int, @StringRes title: Int, onClick: () -> Unit) {
        val context = root.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(16.dp, 12.dp, 16.dp, 12.dp)
        }
        val iconView = ImageView(context)
        BlockSearchFilterDialogFragmentIconSetter(iconView, icon)
        row.addView(iconView, LinearLayout.LayoutParams(20.dp, 20.dp))
        row.addView(TextView(context).apply {
            setText(title)
            setPadding(12.dp, 0, 0, 0)
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.clicksThrottle().subscribe { onClick() }
        root.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    companion object {
        private const val KEY_PAGE_ID = "pageId"
        private const val KEY_FILTER = "filter"

        fun newInstance(pageId: String, filterValue: SearchFilterDTO): BlockSearchFilterDialogFragment =
            BlockSearchFilterDialogFragment()
                .putExtra(KEY_PAGE_ID, pageId)
                .putExtra(KEY_FILTER, filterValue)
    }
}
