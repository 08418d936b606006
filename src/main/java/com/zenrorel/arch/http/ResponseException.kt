package com.zenrorel.arch.http

import okhttp3.Request

/**
 * A business error the server answered with: its code and message, the body it came in and the
 * request.
 */
open class ResponseException(
    val code: Int,
    message: String?,
    val body: Any?,
    val request: Request?
) : RuntimeException(message) {

    override fun toString(): String {
        return "ResponseException(code=$code, message=$message, url=${request?.url})"
    }
}
