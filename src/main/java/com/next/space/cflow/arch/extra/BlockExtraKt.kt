package com.next.space.cflow.arch.extra

import com.next.space.block.model.BlockDataDTO
import com.next.space.cflow.arch.utils.FileTypeUtils

/**
 * Null whenever FileTypeUtils throws, so callers must handle an unknown type.
 */
val BlockDataDTO.fileTypeLocal:Int?
    get() {
        return try {
            FileTypeUtils.getFileType(extName,display)
        } catch (e: Exception) {
            null
        }
    }
