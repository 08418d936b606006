package com.next.space.cflow.editor.ui.dialog

import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Consumer
import java.util.TreeMap

internal class SelectPageDialogEmptyKeywordResultApplier(private val keyWord: CharSequence,
    private val owner: SelectPageDialog) :
    Consumer<Triple<BlockDTO, List<SearchPageResultDto>, TreeMap<Int, String>>> {
    override fun accept(it: Triple<BlockDTO, List<SearchPageResultDto>, TreeMap<Int, String>>) {
        // Only an empty keyword applies the result; with a keyword set, this emission is ignored
        // and the page loader fills the list instead.
        if (TextUtils.isEmpty(keyWord)) {
            owner.selectPageAdapter.keyWord = ""
            owner.selectPageAdapter.clearSections()
            // TreeMap iterates keys in ascending order, so sections are put by position from
            // lowest to highest.
            it.third.forEach { (key, value) ->
                owner.selectPageAdapter.putSection(key, value)

            }
            owner.selectPageAdapter.bindData(true, it.second)
        }
    }

}
