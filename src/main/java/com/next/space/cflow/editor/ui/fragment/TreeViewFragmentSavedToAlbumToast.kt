package com.next.space.cflow.editor.ui.fragment

import android.view.Gravity
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows a centered toast once the image has been saved to the album.
 */
internal object TreeViewFragmentSavedToAlbumToast : Consumer<String> {
    override fun accept(it: String) {
        // Uses the application context, so the toast does not depend on a fragment still being
        // attached.
        ToastUtils.showToast(
            getApplicationContext().getString(R.string.saved_to_the_album),
            ToastUtils.ToastType.NORMAL,
            Gravity.CENTER,
        )
    }
}
