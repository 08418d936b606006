package com.next.space.cflow.editor.ui.dialog

import android.graphics.Bitmap

import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the emitted tick value; it only triggers drawing the fragment into a bitmap, which may
 * be null.
 */
internal class SharePagePosterDialogPosterBitmapDrawer(private val fg: SharePagePosterDialog.PagePosterFragment) :
    Function<Long, Bitmap> {
    override fun apply(t: Long): Bitmap? {
        return fg.createBitmapFromPicture()
    }
}
