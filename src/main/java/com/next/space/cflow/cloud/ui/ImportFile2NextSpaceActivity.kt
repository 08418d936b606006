/*
 * Receives content shared into the app and opens it in a bottom-sheet dialog, then finishes itself
 * once that dialog is destroyed. onCreate first asks getShareText for plain shared text and sends
 * it to ClipperFromShareFragment. Otherwise it calls parseFilePath, which turns the intent into a
 * path plus an optional array of selected uris. parseFilePath reads the send action, clip data and
 * EXTRA_STREAM, resolves uris through UriUtils, and drops anything inside the app's own data dir
 * except UriUtils' temp copies. It sits in the companion so the page-content import screen can
 * reuse it.
 */
package com.next.space.cflow.cloud.ui

import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.clipper.ui.fragment.ClipperFromShareFragment
import com.next.space.cflow.cloud.ui.dialog.ImportFileFragment
import com.next.space.cflow.editor.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.fragment.navigation.container.XXFBottomSheetNavigationDialogFragment
import com.zenrorel.arch.lifecycle.XXFLifecycleObserver
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.UriUtils
import com.zenrorel.view.utils.StatusBarUtils

import java.io.File

/**
 * 导入的文件数据,需要进程APP内读取
 *
 */
open class ImportFile2NextSpaceActivity : BaseActivity(R.layout.activity_import_file) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentForWindow(this)

        /**
         * 判断是URL 还是本地分享
         */
        val shareUrl = getShareText(intent)
        // A non-empty shared text wins over any file: the text goes to the clipper dialog and none
        // of the file checks below run.
        if (null != shareUrl) {
            showFragmentInDialog(
                ClipperFromShareFragment.newInstance(shareUrl)
            )

            return
        }

        val parseFilePath = parseFilePath(intent)
        val path = parseFilePath.first
        val multipleSelectionUris = parseFilePath.second

        // parseFilePath can return a link, either as trimmed text or as the string form of an http
        // uri, and such values stop here before the file checks.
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

        // Each failed check shows a toast and finishes, so ImportFileFragment only receives a
        // non-empty path that FileUtils.isFile accepted.
        if (!FileUtils.isFile(path)) {
            ToastUtils.showToast(com.zenrorel.application.getApplicationContext().getString(com.next.space.cflow.resources.R.string.file_does_not_exist))
            // 文件地址不存在
            finish()
            return
        }

        // The log tag comes from a stack frame's file and method name, and the path and MIME type
        // are queued only when saveLogForTag allows that tag.
        run {
            val element = Thread.currentThread().stackTrace[2]
            val logTag = element.fileName + "-" + element.methodName
            if (saveLogForTag(logTag)) {
                enqueueLog(LogLevel.D, logTag, "----------->path:${path}  type:${FileUtils.getMimeType(path)}")
            }
        }
        // path.orEmpty() only meets the non-null parameter, since the checks above exclude null;
        // the uri array is non-null only for ACTION_SEND_MULTIPLE shares.
        showFragmentInDialog(
            ImportFileFragment.newInstance(
                path.orEmpty(), uriList = multipleSelectionUris
            )
        )
    }

    /**
     * 显示fragment到弹窗中 BottomSheet样式
     */
    private fun showFragmentInDialog(fragment: Fragment) {
        val bottomDialogFragment = BaseBottomSheetNavigationDialogFragment {
            fragment
        }
        // Finishing when the dialog reaches onDestroy ties this screen's lifetime to the sheet, so
        // dismissing it closes the activity.
        bottomDialogFragment.lifecycle.addObserver(object: XXFLifecycleObserver {
            override fun onDestroy() {
                super.onDestroy()
                finish()
            }
        })
        bottomDialogFragment.show(supportFragmentManager, XXFBottomSheetNavigationDialogFragment::class.simpleName)
    }


    companion object {
        /**
         * Any Throwable along the way, including a failed cast, is printed and yields (null,
         * null), and so does a uri that resolves to an app-private path.
         */
        fun parseFilePath(intent: Intent): Pair<String?, Array<Uri>?> {
            try {
                val action = intent.action
                val type = intent.type

                var filepath: Any?
                var multipleSelectionUris: Array<Uri>? = null
                // ACTION_SEND takes only the first clip item's uri. ACTION_SEND_MULTIPLE uses the
                // first EXTRA_STREAM entry as the main uri and keeps the whole list. Any other
                // action uses intent.data.
                if (TextUtils.equals(action, Intent.ACTION_SEND)) {
                    val data: ClipData? = intent.clipData
                    if (data != null && data.itemCount > 0) {
                        val sharedUri = data.getItemAt(0).uri
                        multipleSelectionUris = null
                        filepath = sharedUri
                    } else {
                        filepath = null
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_SEND_MULTIPLE)) {
                    // 多图支持
                    val uriList = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                    filepath = uriList?.firstOrNull()
                    multipleSelectionUris = uriList?.toTypedArray()
                } else {
                    filepath = intent.data
                }

                // 获取分享传递的内容数据
                val extraSubject = intent.getStringExtra(Intent.EXTRA_SUBJECT)
                val extraText = intent.getStringExtra(Intent.EXTRA_TEXT)
                val extraStream = intent.getStringExtra(Intent.EXTRA_STREAM)


                if (intent.extras != null) {
                    val bundle = intent.extras!!
                    val filepath1 = bundle.get(Intent.EXTRA_STREAM)
                    // With no uri found yet, EXTRA_STREAM is read untyped and reparsed from its
                    // string form, so both Uri and String extras work; a parse exception is
                    // printed and leaves filepath null.
                    if (filepath == null && filepath1 != null) {
                        try {
                            filepath = Uri.parse(filepath1.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Only file-scheme uris inside the data dir are dropped here, while content uris
                // are judged later on their resolved path. The array is filtered the same way,
                // which can leave it empty but not null.
                if (isAppPrivateFileUri(filepath as? Uri)) {
                    filepath = null
                }
                multipleSelectionUris = multipleSelectionUris?.filterNot { isAppPrivateFileUri(it) }?.toTypedArray()

                // Each block below queues one debug line for the action, type, uri or an extra,
                // under the stack-derived tag and gated by saveLogForTag.
                run {
                    val element = Thread.currentThread().stackTrace[2]
                    val logTag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(logTag)) {
                        enqueueLog(LogLevel.D, logTag, "-------->share action:${action}")
                    }
                }
                run {
                    val element = Thread.currentThread().stackTrace[2]
                    val logTag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(logTag)) {
                        enqueueLog(LogLevel.D, logTag, "-------->share type:${type}")
                    }
                }
                run {
                    val element = Thread.currentThread().stackTrace[2]
                    val logTag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(logTag)) {
                        enqueueLog(LogLevel.D, logTag, "-------->share uri:${filepath}")
                    }
                }
                run {
                    val element = Thread.currentThread().stackTrace[2]
                    val logTag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(logTag)) {
                        enqueueLog(LogLevel.D, logTag, "-------->share extraSubject:${extraSubject}")
                    }
                }
                run {
                    val element = Thread.currentThread().stackTrace[2]
                    val logTag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(logTag)) {
                        enqueueLog(LogLevel.D, logTag, "-------->share extraText:${extraText}")
                    }
                }
                run {
                    val element = Thread.currentThread().stackTrace[2]
                    val logTag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(logTag)) {
                        enqueueLog(LogLevel.D, logTag, "-------->share extraStream:${extraStream}")
                    }
                }

                // For text/plain the candidate starts as EXTRA_TEXT, and for every other type it
                // is the path UriUtils resolves from the uri.
                var path = if (TextUtils.equals(type, "text/plain")) {
                    // 文本中夹带链接时,只保留从http开始的部分
                    var filePath = extraText
                    if (!TextUtils.isEmpty(filePath) && filePath!!.contains("http") && !filePath.startsWith("http")) {
                        val index = filePath.indexOf("http")
                        filePath.substring(0, index)
                        filePath = filePath.substring(index, filePath.length)
                    }
                    // A uri, when present, replaces the text with its resolved path, and a private
                    // resolved path aborts the whole parse; with no uri, text naming a spot in the
                    // data dir is cleared instead.
                    if (filepath != null) {
                        filePath = UriUtils.getPath(getApplicationContext(), filepath as Uri?)
                        if (isAppPrivatePath(filePath)) {
                            return null to null
                        }
                    } else if (isInAppDataDir(filePath)) {
                        filePath = null
                    }
                    filePath
                } else {
                    // A private resolved path makes the whole result (null, null), which drops the
                    // multi-selection array too.
                    var filePath = UriUtils.getPath(getApplicationContext(), filepath as Uri?)
                    if (isAppPrivatePath(filePath)) {
                        return null to null
                    }
                    // 解析出的文件不存在时使用uri本身
                    if (filePath != null && filepath != null) {
                        // If the resolved path names no existing file, the uri's string form is
                        // used instead; if the File check throws, the resolved path is kept.
                        try {
                            if (!File(filePath).exists()) {
                                filePath = filepath.toString()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    filePath
                }

                // This is the last fallback: an empty candidate becomes the uri's string whenever
                // a uri survived, so the result is null or empty only when none did.
                if (TextUtils.isEmpty(path) && filepath != null) {
                    path = filepath.toString()
                }
                return path to multipleSelectionUris
            } catch (throwable:Throwable) {
                throwable.printStackTrace()
            }

            return null to null
        }

        /**
         * Canonical paths resolve symlinks and ".." before comparing. With dataDir
         * /data/user/0/app, /data/user/0/app/files/x matches, while /data/user/0/app2/x does not
         * because of the appended separator. Null or empty gives false, and any exception counts
         * as inside.
         */
        private fun isInAppDataDir(path: String?): Boolean {
            if (path.isNullOrEmpty()) return false
            return try {
                val dataDir = File(getApplicationContext().applicationInfo.dataDir).canonicalPath
                val target = File(path).canonicalPath
                target == dataDir || target.startsWith(dataDir + File.separator)
            } catch (e: Exception) {
                true
            }
        }

        /**
         * A path resolved from a shared uri that lies in the app's data dir, except the copy that
         * UriUtils makes of shared content in its temp dir.
         */
        private fun isAppPrivatePath(path: String?): Boolean {
            // Null or empty paths fail the first check and return false. The copy dir itself
            // counts as private, since only paths strictly below it pass, and an exception while
            // resolving also counts as private.
            if (!isInAppDataDir(path)) return false
            return try {
                val copyDir = UriUtils.getUriCopyTempDir(getApplicationContext()).canonicalPath
                !File(path!!).canonicalPath.startsWith(copyDir + File.separator)
            } catch (e: Exception) {
                true
            }
        }

        /**
         * Only file-scheme uris are judged, by their path, so content uris, other schemes and null
         * give false.
         */
        private fun isAppPrivateFileUri(uri: Uri?): Boolean {
            return uri != null && TextUtils.equals(uri.scheme, ContentResolver.SCHEME_FILE) && isInAppDataDir(uri.path)
        }

        /**
         * This applies only when the type is exactly text/plain. A non-empty EXTRA_TEXT wins;
         * otherwise the first clip item with non-empty text is returned. Null means the share is
         * handled as a file.
         */
        private fun getShareText(intent: Intent): String? {
            if (TextUtils.equals(intent.type, "text/plain")
            ) {
                val shareText = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (shareText != null && shareText.isNotEmpty()) {
                    return shareText
                } else {
                    val clipData = intent.clipData
                    if (clipData != null) {
                        for (i in 0 until clipData.itemCount) {
                            val item = clipData.getItemAt(i)
                            if (item != null) {
                                val itemText = item.text
                                if (itemText != null && itemText.isNotEmpty()) {
                                    return item.text.toString()
                                }
                            }
                        }
                    }
                }
            }

            return null
        }
    }


}
