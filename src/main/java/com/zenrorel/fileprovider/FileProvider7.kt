package com.zenrorel.fileprovider

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * The app's FileProvider (registered in the manifest under [getAuthority], paths in
 * res/xml/xxf_file_paths.xml): content URIs for its own files, handed to other apps (camera,
 * crop, share) with URI grants. Before Android 7 plain file URIs are used, as those systems allow.
 */
class FileProvider7 : FileProvider() {

    companion object {

        /**
         * The provider's authority: the application id + ".xxf.fileprovider".
         */
        @JvmStatic
        fun getAuthority(context: Context): String = context.packageName + ".xxf.fileprovider"

        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getUriForFile(context, getAuthority(context), file)
            } else {
                Uri.fromFile(file)
            }
        }

        /**
         * Sets [file] as the intent's data and type, granting read (and, if [writeAble], write)
         * access to whoever handles it.
         */
        @JvmStatic
        fun setIntentDataAndType(context: Context, intent: Intent, type: String?, file: File, writeAble: Boolean) {
            intent.setDataAndType(getUriForFile(context, file), type)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
    }
}
