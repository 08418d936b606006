/*
 * Wraps importing a file's content into a target block as a cold flow; the repository import runs
 * on each collection and emits its returned block once.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.repo.CloudRepository
import kotlinx.coroutines.flow.flow
import java.io.File

private fun ImportFileSelectTargetFragment.importFileFlow(
    file: File,
    targetBlock: BlockDTO
) = flow<BlockDTO> {
    emit(CloudRepository.importFileContent(file, targetBlock))
}
