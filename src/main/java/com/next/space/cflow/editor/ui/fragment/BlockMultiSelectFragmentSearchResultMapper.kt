package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockToSearchResultMapFunction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.TreeMap
import kotlin.Triple

/**
 * Maps the flat block list to search results while keeping the space block and the section map
 * unchanged.
 */
internal object BlockMultiSelectFragmentSearchResultMapper : Function<Triple<BlockDTO, List<BlockDTO>, TreeMap<Int, String>>, ObservableSource<out Triple<BlockDTO, List<SearchPageResultDto>, TreeMap<Int, String>>>> {
    override fun apply(
        pair: Triple<BlockDTO, List<BlockDTO>, TreeMap<Int, String>>
    ): ObservableSource<out Triple<BlockDTO, List<SearchPageResultDto>, TreeMap<Int, String>>> {
        // The mapping must keep one result per block in order, or the section indexes no longer
        // line up.
        return Observable.just(pair.second).map(BlockToSearchResultMapFunction()).map { Triple(pair.first, it, pair.third) }
    }
}
