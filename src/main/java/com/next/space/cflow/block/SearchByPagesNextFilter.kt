/*
 * Keeps only non-empty result lists, so an empty first server page adds nothing after local
 * results.
 */
package com.next.space.cflow.block

import com.next.space.cflow.editor.bean.SearchPageResultDto

import io.reactivex.rxjava3.functions.Predicate

/**
 * 搜索结果非空
 */
object SearchByPagesNextFilter : Predicate<List<SearchPageResultDto>> {
    override fun test(it: List<SearchPageResultDto>): Boolean {
        return it.isNotEmpty()
    }

}
