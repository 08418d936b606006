package com.next.space.cflow.user.ui.fragment

import java.io.File

/**
 * 取出文件的绝对路径
 */
object TyroWorkoutDetailsFragmentFilePathMapper : io.reactivex.rxjava3.functions.Function<File, String> {
    /**
     * Maps a saved file to its absolute path for the next stage.
     */
    @Throws(Throwable::class)
    override fun apply(it: File): String {
        return it.absolutePath
    }
}
