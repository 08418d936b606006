/*
 * Integer error-code constants; two reuse HTTP status numbers (401, 412), the others lie above the
 * HTTP status range.
 */
package com.next.space.cflow.arch.http

object ErrorCodes {
    /**
     * 无效或过期的token.
     */
    const val TOKEN_EXPIRED = 401

    /**
     * 版本过低
     */
    const val FORCE_UPDATE_NEEDED = 1700

    /**
     * 空间已满
     */
    const val NO_SPACE_LEFT = 2103

    const val NO_SPACE_LEFT_LEGACY = 412

    const val FILE_SIZE_MAX_LIMIT = 2104
}
