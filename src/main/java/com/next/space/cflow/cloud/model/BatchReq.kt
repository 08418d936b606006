/*
 * Sends a non-null user id and space id together with a list of file ids as one batch.
 */
package com.next.space.cflow.cloud.model

class BatchReq(
    val userId: String,
    val spaceId: String,
    val fileIds: List<String>,
) {
}
