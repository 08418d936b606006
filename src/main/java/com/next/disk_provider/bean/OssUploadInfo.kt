/*
 * Describes one file to upload: assigning file fills fileName, size and mimeType, and those plain
 * fields are what Gson serializes, while the DocumentFile itself is kept out of JSON. Parcelable
 * support copies the non-file fields so the description can travel in an Intent or Bundle.
 */
package com.next.disk_provider.bean

import android.os.Parcel
import android.os.Parcelable
import android.webkit.MimeTypeMap

import androidx.documentfile.provider.DocumentFile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.next.disk_provider.DiskProvider

import java.io.File

class OssUploadInfo() : Parcelable {
    @SerializedName("type")
    var type: DiskProvider.Destination? = null

    @SerializedName("spaceId")
    var spaceId: String? = null

    @SerializedName("fileName")
    var fileName: String = ""

    @SerializedName("size")
    var size: Long = 0

    @SerializedName("mimeType")
    var mimeType: String? = null


    @SerializedName("dataBaseSingleFileMaxSize")
    var dataBaseSingleFileMaxSize : Boolean = false

    @SerializedName("recentlyImgType")
    var recentlyImgType: String? = null

    @Expose(serialize = false, deserialize = false)
    @Transient
    var file: DocumentFile? = null
        set(value) {
            field = value
            // Newlines are removed from the name, and a null file or name gives an empty string.
            fileName = (file?.name ?: "").replace("\n", "")
            size = file?.length() ?: 0
            // The provider's type wins; otherwise the MIME type is looked up from the extension of
            // the fileName set two lines up, so "report.pdf" is looked up as "pdf".
            mimeType = file?.type?: (MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(File(fileName).extension))
        }

    /**
     * Reads run in exactly the order writeToParcel writes; type and file are never parceled, so a
     * copy made from a Parcel has both null.
     */
    constructor(parcel: Parcel) : this() {
        spaceId = parcel.readString()
        fileName = parcel.readString() ?: ""
        size = parcel.readLong()
        mimeType = parcel.readString()
        dataBaseSingleFileMaxSize = parcel.readByte() != 0.toByte()
        recentlyImgType = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(spaceId)
        parcel.writeString(fileName)
        parcel.writeLong(size)
        parcel.writeString(mimeType)
        parcel.writeByte((if (dataBaseSingleFileMaxSize) 1 else 0).toByte())
        parcel.writeString(recentlyImgType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OssUploadInfo> {
        override fun createFromParcel(parcel: Parcel): OssUploadInfo {
            return OssUploadInfo(parcel)
        }

        override fun newArray(size: Int): Array<OssUploadInfo?> {
            return arrayOfNulls(size)
        }
    }
}
