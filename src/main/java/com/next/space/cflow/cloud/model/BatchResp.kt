/*
 * Returns a nullable list of BatchFileItem entries together with a nullable checksum string.
 */
package com.next.space.cflow.cloud.model

class BatchResp(
    val blocks: List<BatchFileItem>?,
    val checksum: String?,
) {

}
