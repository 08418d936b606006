/*
 * Holds one upload's inputs and its mutable progress and state, which the uploader updates.
 */
package com.next.space.cflow.cloud.upload

import androidx.documentfile.provider.DocumentFile

data class UploadTask(
    val file: DocumentFile,
    val uuid: String,
    val userId: String,
    val spaceId: String
) {
    internal var canceled: Boolean = false

    var current: Long = 0
        internal set
    var total: Long = 0
        internal set

    /**
     * True after failure (2) or success (3).
     */
    val isDone: Boolean
        get() = status == 2 || status == 3

    var status = 1
        internal set
}
