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

/**
 * The same file type as [fileTypeLocal], for callers that ask for it as a function.
 */
@JvmName("fileTypeLocalOf")
fun BlockDataDTO.getFileTypeLocal(): Int? = fileTypeLocal
