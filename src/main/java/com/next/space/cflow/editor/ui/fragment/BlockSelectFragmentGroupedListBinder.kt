package com.next.space.cflow.editor.ui.fragment

import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Consumer
import java.util.TreeMap
import kotlin.Triple

internal class BlockSelectFragmentGroupedListBinder(
    private val keyWord: CharSequence?,
    private val fragment: BlockSelectFragment
) : Consumer<Triple<BlockDTO?, List<SearchPageResultDto>, TreeMap<Int, String>>> {

    override fun accept(it: Triple<BlockDTO?, List<SearchPageResultDto>, TreeMap<Int, String>>) {
        // 搜索框没有内容
        if (!TextUtils.isEmpty(keyWord)) {
            return
        }
        fragment.listAdapter.keyWord = ""
        fragment.listAdapter.clearSections()
        // TreeMap iterates keys in ascending order, so sections are put from the smallest key up.
        it.third.forEach { (key, value) ->
            fragment.listAdapter.putSection(key, value)
        }
        fragment.listAdapter.bindData(true, it.second)
    }
}
