/*
 * A pair of nullable code and message, both defaulting to null.
 */
package com.next.space.cflow.cloud.repo

data class UploadServerCallback(
    var code:Int? = null,
    var msg:String? = null,
)
