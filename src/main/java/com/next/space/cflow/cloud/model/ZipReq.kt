/*
 * Pairs a user id with BatchFileItem entries and a checksum, the same item and checksum types that
 * BatchResp carries.
 */
package com.next.space.cflow.cloud.model

class ZipReq(
    val userId: String,
    val blocks: MutableList<BatchFileItem>,
    val checksum: String
) {

}
