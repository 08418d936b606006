package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.arch.resetAppLocalLog
import com.next.space.cflow.arch.utils.getAppLogDir
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.UriUtils

import io.reactivex.rxjava3.functions.Function

/**
 * 清理应用日志与 Uri 拷贝产生的临时缓存。
 */
internal object UserPreferenceCenterFragmentCacheCleaner : Function<Unit, Boolean> {
    /**
     * Deletes log files, resets the local log, then clears the Uri copy temp dir, whose Boolean
     * result is passed downstream.
     */
    override fun apply(t: Unit): Boolean {
        // Log files are deleted before the local log is reset, so the reset starts from an emptied
        // log directory.
        FileUtils.deleteFilesInDir(getAppLogDir(applicationContext))
        resetAppLocalLog()
        return UriUtils.clearUriCopyTempDir(applicationContext, 1L)
    }
}
