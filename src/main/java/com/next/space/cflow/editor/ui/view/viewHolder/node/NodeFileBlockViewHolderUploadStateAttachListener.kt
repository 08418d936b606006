/*
 * Waits for the target view to attach to a window, then subscribes the file block's view holder to
 * upload progress. It removes itself, replaces the holder's previous subscription, and on the main
 * thread copies each state's total and current sizes into the block before the holder redraws
 * progress.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.currentSize
import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.upload.UploadManager
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

// Subscribes to the block's upload progress once the view is attached to a window.
class NodeFileBlockViewHolderUploadStateAttachListener(
    private val targetView: View,
    private val viewHolder: NodeFileBlockViewHolder,
    private val block: BlockDTO
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // Removed before anything else, so a later re-attach never subscribes again, even if no
        // lifecycle owner is found.
        targetView.removeOnAttachStateChangeListener(this)
        val owner = view.findViewLifecycleOwner() ?: return
        viewHolder.disposable?.dispose()
        viewHolder.disposable = UploadManager.subscribeUploadState(block.uuid ?: "")
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(owner)
            .subscribe {
                block.data?.size = it.total
                block.currentSize = it.current
                viewHolder.setProgress(block, viewHolder)
            }
    }

    override fun onViewDetachedFromWindow(view: View) {
    }

}
