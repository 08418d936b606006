/*
 * Models the four kinds of clipped content (text, a URL with optional raw text, a single file, and
 * a list of upload tasks) as a sealed Parcelable hierarchy, so a clip can pass through a Parcel
 * and later be matched exhaustively with when. Each subclass writes its fields in a fixed order,
 * and its CREATOR reads them back in that same order, so the two sides must change together.
 */
package com.next.space.cflow.clipper.model

import android.os.Parcel
import android.os.Parcelable
import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.zenrorel.utils.FileUtils

sealed class ClipContent : Parcelable {

    data class Text(val text: String) : ClipContent() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(text)
        }

        companion object CREATOR : Parcelable.Creator<Text> {
            override fun createFromParcel(parcel: Parcel): Text {
                // The text is never null when written, so the non-null assertion holds for parcels
                // produced by writeToParcel above.
                return Text(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Text?> {
                return arrayOfNulls(size)
            }
        }

    }

    data class URL(val url: String, val rawText: String? = null) : ClipContent() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
            // rawText may be null, and writeString and readString carry that null through, while
            // url must be non-null or reading it back fails.
            dest.writeString(rawText)
        }

        companion object CREATOR : Parcelable.Creator<URL> {
            override fun createFromParcel(parcel: Parcel): URL {
                return URL(parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<URL?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Because type is declared in the body rather than the constructor, it is left out of equals,
     * hashCode, copy and the parcel, and it is recomputed lazily after unparcelling.
     */
    data class File(val path: String, val ossName: String? = null) : ClipContent(){
        // File type derived from the path's extension, computed on first access
        val type: Int by lazy {
            FileTypeUtils.getFileType(FileUtils.getFileExtension(path), null)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(path)
            dest.writeString(ossName)
        }

        companion object CREATOR : Parcelable.Creator<File> {
            override fun createFromParcel(parcel: Parcel): File {
                return File(parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<File?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class FileList(val uploadList: List<UploadProgressTask>? = null) : ClipContent(){

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A leading 0 or 1 marks null versus present, so an empty list (written as 1, then 0)
            // reads back as empty rather than null, while two tasks write 1, then 2, then each
            // task.
            if(uploadList == null){
                dest.writeInt(0)
            }else{
                dest.writeInt(1)
                dest.writeInt(uploadList.size)
                uploadList.forEach {
                    dest.writeParcelable(it,flags)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<FileList> {
            override fun createFromParcel(parcel: Parcel): FileList {
                var uploadList : List<UploadProgressTask>? = null
                if(parcel.readInt() != 0){
                    val size = parcel.readInt()
                    uploadList = ArrayList<UploadProgressTask>(size)
                    repeat(size){
                        uploadList.add(parcel.readParcelable(this::class.java.classLoader)!!)
                    }
                }
                return FileList(uploadList)
            }

            override fun newArray(size: Int): Array<FileList?> {
                return arrayOfNulls(size)
            }
        }

    }

}
