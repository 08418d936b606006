/*
 * Downloads an APK from the given URL with the appupdate DownloadManager, tied to the current top
 * activity. When the download finishes, it opens the install page.
 */
package com.next.space.cflow.user.update

import com.azhon.appupdate.manager.DownloadManager
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopActivity

/**
 * apk 下载和安装
 *
 */
object InstallApkHelper {

    /**
     * If this is set to false, downloadAndInstall returns at once and does nothing.
     */
    const val ENABLE = true

    fun downloadAndInstall(downloadUrl: String?) {
        if (!ENABLE) return
        // Nothing is downloaded when there is no top activity.
        val context = getTopActivity() ?: return
        // A null URL is passed to the builder as an empty string.
        val manager = DownloadManager.Builder(context)
            .apkUrl(downloadUrl.orEmpty())
            .apkName("FlowUs.apk")
            .smallIcon(R.mipmap.ic_launcher)
            .apkVersionCode(Int.MIN_VALUE)
            //ApkVersionCode 取最小值
            .jumpInstallPage(true)
            //下载完成后跳转到安装页面
            .enableLog(true)
            .build()
        manager.download()
    }
}
