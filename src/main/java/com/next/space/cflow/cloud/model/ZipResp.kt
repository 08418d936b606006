package com.next.space.cflow.cloud.model

/**
 * The server's answer to a zip request: where the packed archive can be downloaded.
 */
class ZipResp(
    val url: String?,
) {

}
