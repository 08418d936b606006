package com.next.space.cflow.editor.router

import com.next.space.cflow.file.utils.ShareFileManager

import java.io.File

import kotlinx.coroutines.CoroutineScope

internal class EditorProviderImplLogZipSharer(
    private val zipFile: File
) : suspend (CoroutineScope) -> Unit {

    /**
     * Hands the zip file given at construction to the system share flow; the scope argument is not
     * used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        ShareFileManager.sendFileBySystem(zipFile)
    }
}
