/*
 * Parcelable snapshot of upload progress: bytes sent so far against a total, with tag, object key
 * and file name, plus an optional OssUploadInfo set after construction.
 */
package com.next.disk_provider.bean

import android.os.Parcel
import android.os.Parcelable

data class UploadProgressTask(
    val tag: String?,
    val current: Long,
    val total: Long,
    val objectKey: String?,
    val fileName: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    ) {
        // Read last, matching writeToParcel, where it follows the five constructor values;
        // OssUploadInfo's class loader lets its CREATOR be found.
        ossUploadInfo = parcel.readParcelable(OssUploadInfo::class.java.classLoader)
    }

    /**
     * Declared outside the primary constructor, so equals, hashCode, toString and copy ignore it,
     * and a copy starts with null.
     */
    var ossUploadInfo : OssUploadInfo? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
        parcel.writeLong(current)
        parcel.writeLong(total)
        parcel.writeString(objectKey)
        parcel.writeString(fileName)
        parcel.writeParcelable(ossUploadInfo,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadProgressTask> {
        override fun createFromParcel(parcel: Parcel): UploadProgressTask {
            return UploadProgressTask(parcel)
        }

        override fun newArray(size: Int): Array<UploadProgressTask?> {
            return arrayOfNulls(size)
        }
    }
}
