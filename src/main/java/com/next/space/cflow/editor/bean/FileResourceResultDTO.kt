package com.next.space.cflow.editor.bean

import com.next.space.block.model.RecordInfoDTO
import com.next.space.cflow.arch.http.model.PageResultDto

/**
 * Paged FileManagerItem list plus an optional recordMap.
 */
class FileResourceResultDTO(
    val recordMap: RecordInfoDTO? = null
) : PageResultDto<FileManagerItem>()
