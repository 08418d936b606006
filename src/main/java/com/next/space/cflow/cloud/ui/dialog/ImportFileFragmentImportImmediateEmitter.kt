/*
 * Flow block that imports a file's content into a target block and emits the resulting block
 * exactly once.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.repo.CloudRepository

import java.io.File

import kotlinx.coroutines.flow.FlowCollector

/**
 * 发送文件导入的结果
 */
internal class ImportFileFragmentImportImmediateEmitter(
    private val file: File,
    private val targetBlock: BlockDTO
) : suspend (FlowCollector<BlockDTO>) -> Unit
{
    override suspend fun invoke(collector: FlowCollector<BlockDTO>) {
        // This suspends inside the collector's coroutine. If the import throws, the exception
        // reaches the flow's collector and nothing is emitted.
        val importFileContent = CloudRepository.importFileContent(file, targetBlock, false)
        collector.emit(importFileContent)
    }
}
