package com.next.space.cflow.editor.ui.dialog

import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Consumer

/**
 * Applies one page of search results to the adapter and the result header.
 */
class BlockSearchDialogSearchResultApplier(
        private val keyWord: Editable,
        private val owner: BlockSearchDialog,
        private val isRefresh: Boolean,
) : Consumer<PageResultDto<SearchPageResultDto>> {
    override fun accept(it: PageResultDto<SearchPageResultDto>) {
        // keyWord is the live text, so it is checked when the response arrives. If the user has
        // cleared the field, the late result is dropped.
        if (!TextUtils.isEmpty(keyWord)) {
            owner.searchAdapter.keyWord = keyWord.toString()
            val list = it.list
            owner.searchAdapter.bindData(isRefresh, list)
            // Only the first page sets the header. Later pages just append to the list.
            if (isRefresh) {
                // A null list counts as empty, which shows the no-results text and hides the
                // count.
                if (list.isNullOrEmpty()) {
                    owner.filterLayoutBinding.searchResultTv.text = applicationContext.getString(R.string.blocksearchdialog_kt_str_6)
                    owner.filterLayoutBinding.countBtn.visibility = View.GONE
                } else {
                    owner.filterLayoutBinding.searchResultTv.text = applicationContext.getString(R.string.fragment_trash_text_1)
                    owner.filterLayoutBinding.countBtn.visibility = View.VISIBLE
                    // Totals above 100 are shown as "100+"
                    owner.filterLayoutBinding.countBtn.text = applicationContext.getString(R.string.target_count_results, if (it.total <= 100) it.total.toString() else "100+")
                }
            }
        }
    }
}
