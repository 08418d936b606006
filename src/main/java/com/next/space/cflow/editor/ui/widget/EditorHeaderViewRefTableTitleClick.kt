/*
 * Click handler that posts an OpenPageEvent for its table block on RxBus, leaving navigation to
 * whatever subscribes to that event.
 */
package com.next.space.cflow.editor.ui.widget

import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View

import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal class EditorHeaderViewRefTableTitleClick(
    private val tableBlock: BlockDTO
) : Consumer<View> {

    override fun accept(it: View) {
        RxBus.postEvent(OpenPageEvent(block = tableBlock))
    }
}
