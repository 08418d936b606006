package com.next.space.cflow.file.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.fileprovider.FileProvider7
import java.io.File

/**
 * Hands downloaded or exported files to other apps: open with the app the system picks for the
 * file type, or send through the system share sheet.
 */
object ShareFileManager {

    private fun mimeTypeOf(fileName: String): String {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
    }

    /** the foreground activity, or the application with a new task */
    private fun startContext(intent: Intent): Context {
        val activity = topActivity
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return activity ?: applicationContext
    }

    private fun start(intent: Intent) {
        val context = startContext(intent)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(context.getString(R.string.no_app_can_open_file))
        }
    }

    fun openFileBySystem(file: File) {
        val context = topActivity ?: applicationContext
        openUriBySystem(FileProvider7.getUriForFile(context, file), file.name)
    }

    fun openUriBySystem(uri: Uri, fileName: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeTypeOf(fileName))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        start(Intent.createChooser(intent, null).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        })
    }

    fun sendFileBySystem(file: File) {
        val context = topActivity ?: applicationContext
        val uri = FileProvider7.getUriForFile(context, file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeTypeOf(file.name)
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        start(Intent.createChooser(intent, null).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        })
    }
}
