package com.next.space.cflow.editor.router

import com.next.space.cflow.block.BlockRepository

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.awaitFirstOrNull

internal class EditorProviderImplUncommitTransExporter : suspend (CoroutineScope) -> File? {

    override suspend fun invoke(scope: CoroutineScope): File? {
        // Suspends for the first value from exportSyncTableData and wraps it as a File path; if
        // nothing is emitted before completion, null is returned.
        return BlockRepository.exportSyncTableData().awaitFirstOrNull()?.let {
            File (it)
        }
    }
}
