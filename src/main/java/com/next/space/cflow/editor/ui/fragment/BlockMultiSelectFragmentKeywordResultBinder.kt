package com.next.space.cflow.editor.ui.fragment

import android.text.TextUtils
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.functions.Consumer

internal class BlockMultiSelectFragmentKeywordResultBinder(
    private val keyWord: CharSequence,
    private val fragment: BlockMultiSelectFragment
) : Consumer<ListOrEmpty<SearchPageResultDto>> {
    /**
     * Shows keyword search results under a single header at index 0.
     */
    override fun accept(t: ListOrEmpty<SearchPageResultDto>) {
        // With an empty keyword, BlockMultiSelectFragmentGroupedListBinder renders the grouped list instead.
        if (TextUtils.isEmpty(keyWord)) {
            return
        }
        fragment.listAdapter.keyWord = keyWord.toString()

        val headerName: String =
            if (t.isEmpty()) {
                applicationContext.getString(R.string.item_empty_view_text_0)
            } else {
                applicationContext.getString(R.string.fragment_trash_text_1)
            }
        fragment.listAdapter.clearSections()
        fragment.listAdapter.putSection(0, headerName)
        fragment.listAdapter.bindData(true, t)
    }
}
