package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class ExportPdfAnnotationFragmentTargetSearchProgressRecorder(
    val total: AtomicReference<Int?>,
    val loaded: AtomicReference<Int?>
) :
    Consumer<PageResultDto<SearchPageResultDto>> {
    /**
     * Records the server total and adds this page's size to the loaded count; loaded must already
     * hold a number or the !! throws.
     */
    override fun accept(it: PageResultDto<SearchPageResultDto>) {
        total.set(it.total)
        loaded.set(loaded.get()!! + it.list.size)
    }
}
