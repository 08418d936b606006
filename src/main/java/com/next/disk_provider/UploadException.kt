/*
 * Wraps an upload error in a RuntimeException whose message defaults to a localized upload-failed
 * string, with an optional numeric code that is set after construction.
 */
package com.next.disk_provider

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

class UploadException(
    message: String? = getApplicationContext().getString(R.string.upload_failed),
    cause: Throwable? = null
) : RuntimeException(message, cause) {
    var code: Int? = null

    companion object {
        fun fromOssException(clientException: Exception?, serviceException: Exception?): UploadException {
            // Both messages are joined with no separator, so if both exceptions are null the
            // message is empty rather than the default string.
            val message = StringBuilder()
            clientException?.let {
                message.append(it.message)

            }
            serviceException?.let {
                message.append(it.message)
            }
            return UploadException(message.toString())
        }
    }
}
