/*
 * Carries a single nullable, reassignable task id for an export result.
 */
package com.next.space.cflow.cloud.model

class ExportTaskResultDTO {
    // 导出
    var taskId: String? = null
}
