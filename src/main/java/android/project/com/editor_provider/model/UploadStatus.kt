/*
 * Integer codes for an upload's state: in progress, failed, succeeded.
 */
package android.project.com.editor_provider.model

object UploadStatus {

    //上传中
    const val uploading: Int = 1

    //上传失败
    const val failed: Int = 2

    //上传成功
    const val success: Int = 3

}
