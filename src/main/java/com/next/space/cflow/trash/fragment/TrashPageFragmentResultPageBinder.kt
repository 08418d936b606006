/*
 * Binds one page of trash results to TrashPageFragment's spinners, load-more switch, adapter and
 * result-count text.
 */
package com.next.space.cflow.trash.fragment

import android.text.Editable

import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.resources.R

import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

internal class TrashPageFragmentResultPageBinder(
    private val listSize: AtomicReference<Int?>,
    private val fragment: TrashPageFragment,
    private val keyword: Editable?
) :
    Consumer<PageResultDto<SearchPageResultDto>> {
    /**
     * Runs before getData's doOnComplete, so mPageIndex is still the page just loaded: 1 tells
     * bindData this is the first page. listSize receives this page's size for the auto-load check.
     */
    override fun accept(result: PageResultDto<SearchPageResultDto>) {
        listSize.set(result.list.size)
        fragment.binding.listLayout.refreshLayout.finishLoadMore()
        fragment.binding.listLayout.refreshLayout.finishRefresh()
        // Load-more stays enabled only while the response reports more pages.
        fragment.binding.listLayout.refreshLayout.setEnableLoadMore(result.more)
        fragment.adapter.keyWord = keyword?.toString() ?: ""
        fragment.adapter.bindData(fragment.mPageIndex == 1, result.list)

        // The count text shows the formatted result count, capping it at
        // "100+" above 100.
        fragment.binding.countBtn.text = fragment.getString(
            R.string.num_results,
            if (result.total <= 100) {
                // A total of 100 shows as 100, while 250 shows as 100+.
                result.total.toString()
            } else {
                "100+"
            },
        )

    }
}
