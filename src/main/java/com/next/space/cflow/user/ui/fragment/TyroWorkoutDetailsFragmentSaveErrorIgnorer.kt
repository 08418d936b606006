package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 图片保存失败
 */
object TyroWorkoutDetailsFragmentSaveErrorIgnorer : Consumer<Throwable> {
    /**
     * Save errors are swallowed, so the user sees nothing on failure.
     */
    @Throws(Throwable::class)
    override fun accept(it: Throwable) {
    }
}
