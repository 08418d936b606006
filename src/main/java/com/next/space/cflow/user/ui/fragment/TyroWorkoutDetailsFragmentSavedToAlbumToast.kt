package com.next.space.cflow.user.ui.fragment

import android.view.Gravity

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils

import io.reactivex.rxjava3.functions.Consumer

/**
 * 提示内容
 */
object TyroWorkoutDetailsFragmentSavedToAlbumToast : Consumer<String> {
    /**
     * Runs after a save succeeds; the path passed in is ignored and only a fixed centred toast is
     * shown.
     */
    @Throws(Throwable::class)
    override fun accept(it: String?) {
        ToastUtils
            .showToast(applicationContext.getString(R.string.saved_to_the_album), ToastUtils.ToastType.NORMAL, Gravity.CENTER)
    }
}
