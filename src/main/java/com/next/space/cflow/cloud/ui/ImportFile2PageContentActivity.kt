/*
 * Imports a shared file into page content, reusing ImportFile2NextSpaceActivity.parseFilePath.
 * Links, empty paths and non-files each get a toast and finish the activity. Otherwise it shows
 * ImportFileFragment with type 1 in a bottom sheet whose destruction finishes the activity. Unlike
 * the other import screen, it has no shared-text step and ignores the multi-selection uris.
 */
package com.next.space.cflow.cloud.ui

import android.os.Bundle
import android.text.TextUtils

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.cloud.ui.dialog.ImportFileFragment
import com.next.space.cflow.editor.R
import com.zenrorel.arch.fragment.navigation.container.XXFBottomSheetNavigationDialogFragment
import com.zenrorel.arch.lifecycle.XXFLifecycleObserver
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.FileUtils
import com.zenrorel.view.utils.StatusBarUtils

/**
 * 外部导入的文件数据，导入到页面内容中
 *
 */
open class ImportFile2PageContentActivity : BaseActivity(R.layout.activity_import_file) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentForWindow(this)
        val parseFilePath = ImportFile2NextSpaceActivity.parseFilePath(intent)
        val path = parseFilePath.first

        // With no shared-text step here, a text/plain share containing a link reaches
        // parseFilePath, is trimmed to start at http, and ends at this toast.
        if (null != path && path.startsWith("http")) {
            ToastUtils.showToast(com.zenrorel.application.getApplicationContext().getString(com.next.space.cflow.resources.R.string.web_page_not_supported))
            // 暂不支持网页
            finish()
            return
        }

        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(com.zenrorel.application.getApplicationContext().getString(com.next.space.cflow.resources.R.string.file_address_is_empty))
            // 文件地址为空
            finish()
            return
        }

        if (!FileUtils.isFile(path)) {
            ToastUtils.showToast(com.zenrorel.application.getApplicationContext().getString(com.next.space.cflow.resources.R.string.file_does_not_exist))
            // 文件地址不存在
            finish()
            return
        }

        run {
            val element = Thread.currentThread().stackTrace[2]
            val logTag = element.fileName + "-" + element.methodName
            if (saveLogForTag(logTag)) {
                enqueueLog(LogLevel.D, logTag, "----------->path:${path}")
            }
        }
        // Only the single path and type = 1 are passed; no uri list is given, even for
        // multi-selection shares.
        val bottomDialogFragment = BaseBottomSheetNavigationDialogFragment {
            ImportFileFragment.newInstance(
                path.orEmpty(), type = 1
            )
        }
        // The activity finishes when the dialog is destroyed, so closing the sheet closes this
        // screen too.
        bottomDialogFragment.lifecycle.addObserver(object: XXFLifecycleObserver {
            override fun onDestroy() {
                super.onDestroy()
                finish()
            }
        })
        bottomDialogFragment.show(supportFragmentManager, XXFBottomSheetNavigationDialogFragment::class.simpleName)
    }
}
