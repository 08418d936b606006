@file:JvmName("OpListResultKt")

package com.next.space.cflow.block.model

import com.next.space.block.request.OperationDTO

/**
 * 辅助函数：将 List<OperationDTO> 转为 OpListResult<Unit>（仅需要操作列表）
 */
fun List<OperationDTO>.toOpListResult(): OpListResult<Unit> =
    OpListResult(operations = this, t = Unit)

/**
 * 泛型辅助函数：将 List<OperationDTO> + 任意 t 值转为 OpListResult<T>
 *
 * 用法示例：
 *   operations.toOpListResult(t = blockDTO)           → OpListResult<BlockDTO?>
 *   operations.toOpListResult(t = pageId)              → OpListResult<String>
 *   operations.toOpListResult()                        → OpListResult<Unit>
 */
fun <T> List<OperationDTO>.toOpListResult(t: T): OpListResult<T> =
    OpListResult(operations = this, t = t)

/**
 * 单个操作的辅助函数：将 OperationDTO 转为 OpListResult<Unit>（单独操作）
 */
fun OperationDTO.toOpListResult(): OpListResult<Unit> =
    mutableListOf(this).toOpListResult()


/**
 * 构建空的 OpListResult
 */
fun emptyOpListResult(): OpListResult<Unit> =
        arrayListOf<OperationDTO>().toOpListResult()
