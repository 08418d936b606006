/*
 * Copies each server page's more flag into the shared reference, which
 * SearchByPagesIterator.hasNext() reads to decide whether another page can be requested.
 */
package com.next.space.cflow.block

import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto

import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

class SearchByPagesOnServerConsumer(private val more: AtomicReference<Boolean?>) :
    Consumer<PageResultDto<SearchPageResultDto>> {

    override fun accept(result: PageResultDto<SearchPageResultDto>) {
        more.set(result.more)
    }
}
