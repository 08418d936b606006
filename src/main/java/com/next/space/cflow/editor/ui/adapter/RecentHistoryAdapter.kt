/*
 * Shows a mixed list of search-history entries, page search results and group headers, each drawn
 * with its own layout. getItemViewType picks a view type from the item's runtime class,
 * onCreateBinding inflates the matching binding, and onBindHolder fills a row only when both the
 * binding and the item have the expected types. A history row gets a summary of its filters, made
 * from creators, created and last-edited date ranges and ancestor pages, and that summary is
 * hidden when there are none. Page results are drawn by SelectPageBottomDialogListAdapter's
 * bindView, and headers show a title plus a clear label that is registered for child clicks.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.other.search.SearchHistoryVO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.databinding.AdapterDialogItemSelectPageBinding
import com.next.space.cflow.editor.databinding.AdapterItemSearchHistoryBinding
import com.next.space.cflow.editor.databinding.LayoutSearchGroupViewBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.displayName
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.DateUtils
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class RecentHistoryAdapter : XXFRecyclerAdapter<ViewBinding, Any>() {
    /**
     * This instance is used here only for its bindView, so page-result rows look the same as in
     * that adapter.
     */
    private val selectPageBottomDialogListAdapter = SelectPageBottomDialogListAdapter()
    companion object {
        // 使用常量标识不同类型的view
        private const val VIEW_TYPE_GROUP = 1
        private const val VIEW_TYPE_LOOK = 2
        private const val VIEW_TYPE_SEARCH = 3
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding {
        // An unknown view type falls back to the group header layout, so a binding is always
        // returned.
        return when (viewType) {
            VIEW_TYPE_SEARCH -> {
                return AdapterItemSearchHistoryBinding.inflate(
                    inflater,
                    viewGroup,
                    false
                )
            }
            VIEW_TYPE_LOOK -> {
                return AdapterDialogItemSelectPageBinding.inflate(
                    inflater,
                    viewGroup,
                    false
                )
            }
            VIEW_TYPE_GROUP -> {
                return LayoutSearchGroupViewBinding.inflate(
                    inflater,
                    viewGroup,
                    false
                )
            }
            else -> {
                return LayoutSearchGroupViewBinding.inflate(
                    inflater,
                    viewGroup,
                    false
                )
            }
        }
    }

    /**
     * Any item that is neither a SearchHistoryVO nor a SearchPageResultDto gets VIEW_TYPE_GROUP,
     * but onBindHolder fills that row only when the item is a String.
     */
    override fun getItemViewType(position: Int): Int {
        // 根据数据项的某些属性动态地返回对应的view类型
        return when (val item = getItem(position)) {
            is SearchHistoryVO -> {
                VIEW_TYPE_SEARCH
            }
            is SearchPageResultDto -> {
                VIEW_TYPE_LOOK
            }
            else -> {
                VIEW_TYPE_GROUP
            }
        }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, Any>?,
        item: Any?,
        index: Int
    ) {
        item?.let {
            val binding = holder!!.binding!!
            // Each branch needs the binding type and the item type to match; a mismatched pair
            // matches no branch and binds nothing.
            when {
                binding is AdapterItemSearchHistoryBinding && item is SearchHistoryVO-> {
                    binding.keywordTv?.text = item.entity?.query
                    val filterStrings = mutableListOf<String>()
                    item.createdBy?.let { users ->
                        if (users.isNotEmpty()) {
                            // Skipped when the creator list is null or empty; otherwise the label
                            // is followed by display names joined by commas, so two users give
                            // "A,B" after the label.
                            filterStrings.add(getApplicationContext().getString(R.string.recenthistoryadapter_kt_str_0) + users.joinToString(",") { it.displayName.name })
                        }
                    }
                    // Only one string is added: start and end together give "start-end" under the
                    // range label, start alone uses the after label, end alone uses the before
                    // label, and neither adds nothing; dates are formatted as yyyy/MM/dd.
                    item.entity?.filters?.createdTime?.let { createdTime ->
                        if (createdTime.start != null && createdTime.end != null) {
                            filterStrings.add(
                                getApplicationContext().getString(R.string.create_time_target, "${createdTime.start.let { time -> DateUtils.format("yyyy/MM/dd", time ?: 0L) }}-" +
                                        "${createdTime.end.let { time -> DateUtils.format("yyyy/MM/dd", time ?: 0L) }}"))

                        } else if (createdTime.start != null) {
                            filterStrings.add(getApplicationContext().getString(R.string.create_after_target, "${createdTime.start.let { time -> DateUtils.format("yyyy/MM/dd", time ?: 0L) }}"))

                        } else if (createdTime.end != null) {
                            filterStrings.add(getApplicationContext().getString(R.string.create_before_target, "${createdTime.end.let { time -> DateUtils.format("yyyy/MM/dd", time ?: 0L) }}"))

                        }
                    }
                    // Works like the created-time branch but uses the last-edit strings; the
                    // lambda parameter named createdTime holds the last-edited range here.
                    item.entity?.filters?.lastEditedTime?.let { createdTime ->
                        if (createdTime.start != null && createdTime.end != null) {
                            filterStrings.add(getApplicationContext().getString(R.string.last_edit_time_target,
                                "${createdTime.start.let { time -> DateUtils.format("yyyy/MM/dd", time ?: 0L) }}-" +
                                        "${createdTime.end.let { time -> DateUtils.format("yyyy/MM/dd", time ?: 0L) }}"))
                        } else if (createdTime.start != null) {
                            filterStrings.add(getApplicationContext().getString(R.string.last_edit_after_target, "${createdTime.start.let { time -> DateUtils.format("yyyy/MM/dd", time ?: 0L) }}"))

                        } else if (createdTime.end != null) {
                            filterStrings.add(getApplicationContext().getString(R.string.last_edit_before_target, "${createdTime.end.let { time -> DateUtils.format("yyyy/MM/dd", time ?: 0L) }}"))
                        }
                    }
                    item.ancestors?.let { ancestors ->
                        if (ancestors.isNotEmpty()) {
                            // Ancestor pages are listed by display title, joined by commas after
                            // their label.
                            filterStrings.add(getApplicationContext().getString(R.string.recenthistoryadapter_kt_str_1) + ancestors.joinToString(",") { it.getDisplayTitle() })
                        }
                    }

                    // Clearing the text and hiding the view keeps a recycled row from showing
                    // another entry's filters.
                    if (filterStrings.isEmpty()) {
                        binding.conditionTv?.text= ""
                        binding.conditionTv?.visibility = View.GONE
                    }else {
                        binding.conditionTv?.visibility = View.VISIBLE
                        // Pieces keep the order in which they were added, creators then created
                        // time then last-edited time then ancestors, joined with " · ".
                        binding.conditionTv?.text = filterStrings.joinToString(" · ")
                    }

                }
                binding is AdapterDialogItemSelectPageBinding && item is SearchPageResultDto -> {
                    selectPageBottomDialogListAdapter.bindView(binding, item)
                }
                binding is LayoutSearchGroupViewBinding && item is String -> {
                    binding.groupTitleTv.text = item
                    binding.groupValueTv.text = getApplicationContext().getString(R.string.user_workspace_homepage_clear)
                    // The clear label is registered with the holder for child clicks, so taps on
                    // it are handled apart from taps on the row.
                    holder.bindChildClick(binding.groupValueTv)
                }
            }
        }
    }
}
