/*
 * Holds a nullable, mutable list of task ids used to query export state.
 */
package com.next.space.cflow.cloud.model

class QueryExportTaskState {
    // 查询导出
    var taskIds: MutableList<String>? = null
}
