package com.next.space.cflow.editor.bean

import android.net.Uri
import java.io.File

/**
 * A file picked for upload: where it is (a local file, a content uri or a path), its type, name
 * and size; sourceUrl and uploadTag are filled in on the way to the upload.
 */
class UploadFile(
    var file: File?,
    var uri: Uri?,
    var path: String?,
    val mimeType: String?,
    val name: String?,
    val size: Long,
) {
    // Address the file is uploaded from once it has been prepared (compressed / copied).
    var sourceUrl: String? = null

    // Tag that groups the upload with its workspace and start time.
    var uploadTag: String? = null
}
