/*
 * Compresses images with Luban before use, for a path, one DocumentFile or a list of
 * DocumentFiles. Each method wraps a blocking Luban get() in an Observable map, keeps ".gif" paths
 * out through the filter and takes the first result. On any error it emits its own input
 * unchanged. No scheduler is set here, so the work runs on whichever thread subscribes.
 */
package com.next.space.cflow.arch.utils

import androidx.documentfile.provider.DocumentFile
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.UriUtils
import io.reactivex.rxjava3.core.Observable
import top.zibin.luban.Luban
import java.io.File

object ImageCompression {
    fun fromPath(path: String): Observable<File> {
        return Observable.just(path)
            .map {
                val files = Luban.with(applicationContext).load(it)
                    .ignoreBy(1000)
                    .filter { path ->
                        path.isNotEmpty() && !path.lowercase()
                            .endsWith(".gif")
                    }
                    .get()

                // first() throws on an empty result list; onErrorReturnItem catches that and emits
                // the original path as a File.
                files.first()
            }
            .onErrorReturnItem(File(path))
    }

    fun fromDocumentFile(documentFile: DocumentFile): Observable<DocumentFile> {
        return Observable.just(documentFile)
            .map {
                // The uri is turned into a file path because Luban loads paths; if this fails, the
                // original documentFile is emitted.
                val path = UriUtils.getPath(applicationContext, it.uri)
                val files = Luban.with(applicationContext).load(path)
                    .ignoreBy(1000)
                    .filter { path ->
                        path.isNotEmpty() && !path.lowercase()
                            .endsWith(".gif")
                    }
                    .get()
                files.first()
            }
            .map {
                DocumentFile.fromFile(it)
            }
            .onErrorReturnItem(documentFile)
    }

    fun fromDocumentFiles(files: List<DocumentFile>): Observable<List<DocumentFile>> {
        return Observable.fromIterable(files)
            .map {
                val path = UriUtils.getPath(applicationContext, it.uri)
                val compressFiles = Luban.with(applicationContext).load(path)
                    .ignoreBy(1000)
                    .filter { path ->
                        path.isNotEmpty() && !path.lowercase()
                            .endsWith(".gif")
                    }
                    .get()
                compressFiles.first()
            }
            .map {
                DocumentFile.fromFile(it)
            }
            .toList()
            .toObservable()
            .onErrorReturnItem(files)
    }
}
