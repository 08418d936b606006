/*
 * Opens a non-page trash item by posting an OpenPageEvent with its block on RxBus when the delayed
 * tick arrives; the tick value itself is ignored.
 */
package com.next.space.cflow.trash.fragment

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal class TrashPageFragmentFileOpener(private val item: SearchPageResultDto) :
    Consumer<Long> {
    override fun accept(it: Long) {
        val event = OpenPageEvent(item.block)
        RxBus.postEvent(event)
    }
}
