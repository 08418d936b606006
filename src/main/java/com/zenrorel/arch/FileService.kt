package com.zenrorel.arch

import android.content.Context
import android.os.Environment
import io.reactivex.rxjava3.core.Observable
import java.io.File

/**
 * Where the app keeps its files.
 */
interface FileService {

    /**
     * @param isPrivate true for the internal (app-private) storage, false for the app's external files
     *                  directory, falling back to internal storage when there is none
     * @param isCache   true for the cache directory rather than the files directory
     */
    fun getFilesDir(isPrivate: Boolean, isCache: Boolean): Observable<File>
}

internal class AndroidFileService(private val context: Context) : FileService {

    override fun getFilesDir(isPrivate: Boolean, isCache: Boolean): Observable<File> {
        return Observable.fromCallable {
            val dir = if (isPrivate || Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                if (isCache) context.cacheDir else context.filesDir
            } else {
                (if (isCache) context.externalCacheDir else context.getExternalFilesDir(null))
                    ?: if (isCache) context.cacheDir else context.filesDir
            }
            if (!dir.exists()) {
                dir.mkdirs()
            }
            dir
        }
    }
}
