package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 设置选定页面的指示物点颜色失败
 */
object TyroWorkoutDetailsFragmentIndicatorErrorIgnorer : Consumer<Throwable> {
    /**
     * Swallows errors from colouring the selected indicator dot.
     */
    @Throws(Throwable::class)
    override fun accept(it: Throwable) {
    }
}
