package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.toTitle
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File

@Suppress("PrivatePropertyName")
internal class BaseEditorBlockViewHolderSaveImageToAlbum(private val itemData: BlockResponse) : Function<File, ObservableSource<out File>> {

    /**
     * Saves the file to the album under the block's text title; topFragmentActivity is
     * force-unwrapped, so this throws if no activity is on top.
     */
    override fun apply(it: File): ObservableSource<out File> {
        val title = itemData.block.data?.segments.toTitle()
        return SystemUtils.saveImageFileToAlbum(
            topFragmentActivity!!,
            it,
            title
        )
    }

}
