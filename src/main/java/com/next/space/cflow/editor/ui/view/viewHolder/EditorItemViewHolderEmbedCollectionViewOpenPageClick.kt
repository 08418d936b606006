package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View
import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the table block as a page on click; whoever listens on the bus does the navigation.
 */
internal class EditorItemViewHolderEmbedCollectionViewOpenPageClick(val tableBlock: BlockDTO) :
	Consumer<View> {
	override fun accept(t: View) {
		val openPageEvent = OpenPageEvent(tableBlock)
		RxBus.postEvent(openPageEvent)
	}
}
