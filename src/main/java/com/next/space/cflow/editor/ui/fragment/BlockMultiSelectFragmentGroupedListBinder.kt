package com.next.space.cflow.editor.ui.fragment

import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Consumer
import java.util.TreeMap
import kotlin.Triple

internal class BlockMultiSelectFragmentGroupedListBinder(
    private val keyWord: CharSequence?,
    private val fragment: BlockMultiSelectFragment
) : Consumer<Triple<BlockDTO, List<SearchPageResultDto>, TreeMap<Int, String>>> {
    /**
     * Shows the grouped, unfiltered list. It applies only when the keyword is empty.
     */
    override fun accept(it: Triple<BlockDTO, List<SearchPageResultDto>, TreeMap<Int, String>>) {
        // A non-empty keyword means BlockMultiSelectFragmentKeywordResultBinder owns the adapter, so this result is dropped.
        if (!TextUtils.isEmpty(keyWord)) {
            return
        }
        fragment.listAdapter.keyWord = ""
        fragment.listAdapter.clearSections()
        // Sections are cleared first so stale headers from a keyword search are not kept.
        it.third.entries.forEach { e -> fragment.listAdapter.putSection(e.key, e.value) }
        fragment.listAdapter.bindData(true, it.second)
    }
}
