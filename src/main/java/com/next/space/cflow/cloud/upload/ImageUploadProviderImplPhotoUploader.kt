/*
 * Uploads one local image file for a (userId, block) pair, shaped as an RxJava Function so it can
 * feed operators such as flatMap. It checks the file, fills an OssUploadInfo and returns
 * DiskProvider's upload stream of strings.
 */
package com.next.space.cflow.cloud.upload

import android.project.com.editor_provider.ImageType
import androidx.documentfile.provider.DocumentFile
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File

class ImageUploadProviderImplPhotoUploader(
    private val filePath: String,
    private val imageType: ImageType
) : Function<Pair<String, BlockDTO>, ObservableSource<out String>> {

    override fun apply(pair: Pair<String, BlockDTO>): ObservableSource<out String> {
        val userId = pair.first
        val blockDTO = pair.second
        val file = File(filePath)
        // File.length() also returns 0 for a missing file, so an absent or empty file ends here.
        // The failure is returned as an error Observable rather than thrown, so subscribers
        // receive it through onError.
        if (file.name.isNullOrEmpty()
            || file.length() == 0L
        ) {
            return Observable.error(RuntimeException(applicationContext.getString(R.string.imageuploadproviderimpl_kt_str_0)))
        }
        val uploadInfo = OssUploadInfo()
        uploadInfo.file = DocumentFile.fromFile(file)
        // The block's uuid fills spaceId; the userId goes only into the map below.
        uploadInfo.spaceId = blockDTO.uuid
        uploadInfo.type = imageType.ossDestination

        return DiskProvider.instance.uploadObservable(
            filePath,
            mutableMapOf<String, String>().apply {
                this["userId"] = userId
                this["recentlyImgType"] = imageType.serverType
            },
            uploadInfo, null
        )
    }
}
