package com.next.space.cflow.comment.entity

/**
 * A local file picked to be sent with a comment.
 */
class Attachment {
    /** absolute path of the file; identifies the attachment in the list */
    var path: String? = null
    var fileName: String? = null
    /** size in bytes when picked */
    var size: Long? = null
    /** shown as an image thumbnail rather than a file row */
    var isImage: Boolean = false
}
