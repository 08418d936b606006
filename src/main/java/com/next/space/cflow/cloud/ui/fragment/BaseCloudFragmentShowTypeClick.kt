package com.next.space.cflow.cloud.ui.fragment

import android.view.View
import android.project.com.editor_provider.model.folderShowStyle
import com.next.space.cflow.arch.widget.AutoFitGridLayoutManager
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.findById
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * The show type button switches the folder between list (0) and grid (1); the choice is kept on
 * the folder block in the local database, where the folder reads it when it loads.
 */
internal class BaseCloudFragmentShowTypeClick(
    private val fragment: BaseCloudFragment,
) : Consumer<View> {
    override fun accept(it: View) {
        val pageId = fragment.pageId
        BlockRepository.getBox()
            .map { box ->
                val page = box.findById(pageId) ?: throw NoSuchElementException("folder $pageId is not stored")
                page.folderShowStyle = if (page.folderShowStyle == 0) 1 else 0
                box.put(page)
                page.folderShowStyle
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ style ->
                val layoutManager = fragment.view?.let {
                    fragment.binding.recyclerView.layoutManager as? AutoFitGridLayoutManager
                } ?: return@subscribe
                fragment.setShowStyle(style, layoutManager)
            }, {})
    }
}
