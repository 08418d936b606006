package com.next.space.cflow.editor.router

import com.next.space.cflow.record.CommitUtils

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.awaitFirstOrNull

internal class EditorProviderImplTransLogExporter : suspend (CoroutineScope) -> File? {

    override suspend fun invoke(scope: CoroutineScope): File? {
        // Suspends until exportData emits, treats the first value as a path and wraps it in a
        // File; an empty source gives null.
        return CommitUtils.exportData().awaitFirstOrNull()?.let {
            File (it)
        }
    }
}
