/*
 * Holds one clipped item (its optional title, author, tags, timestamp, content and attached URIs)
 * and carries it across a Parcel. writeToParcel and createFromParcel share a strict field order:
 * title, tag count and tag names, author, time, content, then a null marker, a count and each URI.
 * The content goes through writeParcelable, so the concrete ClipContent subclass and its CREATOR
 * are found again on read.
 */
package com.next.space.cflow.clipper.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * time defaults to the construction moment in milliseconds, and because equals compares it, two
 * otherwise identical items built at different moments usually differ.
 */
data class ClipItem(
    val title: String? = null,
    val tags: List<ClipperTag> = emptyList(),
    val author: String? = null,
    val time: Long = System.currentTimeMillis(),
    val content: ClipContent,
    val uriList: Array<Uri>? = null
) : Parcelable {

    // uriList is compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClipItem

        if (title != other.title) return false
        if (tags != other.tags) return false
        if (author != other.author) return false
        if (time != other.time) return false
        if (content != other.content) return false
        if (!uriList.contentEquals(other.uriList)) return false

        return true
    }

    /**
     * Mirrors equals field by field with the usual 31 multiplier, using contentHashCode so equal
     * arrays hash alike; a null uriList contributes 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + tags.hashCode()
        result = 31 * result + (author?.hashCode() ?: 0)
        result = 31 * result + time.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + uriList.contentHashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(tags.size)
        tags.forEach {
            // Tags are stored by enum constant name, not by the display tagName, and restored with
            // valueOf, which throws on a name that no constant has.
            dest.writeString(it.name)
        }
        dest.writeString(author)
        dest.writeLong(time)
        dest.writeParcelable(content, flags)
        if (uriList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(uriList.size)
            uriList.forEach {
                dest.writeParcelable(it, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ClipItem> {
        override fun createFromParcel(parcel: Parcel): ClipItem {

            val title = parcel.readString()

            val tagSize = parcel.readInt()
            val tags = ArrayList<ClipperTag>(tagSize)
            repeat(tagSize) {
                tags.add(ClipperTag.valueOf(parcel.readString()!!))
            }

            val author = parcel.readString()
            val time = parcel.readLong()
            val content = parcel.readParcelable<ClipContent>(this::class.java.classLoader)!!

            val uriList: Array<Uri>?
            if (parcel.readInt() == 0) {
                uriList = null
            } else {
                val uriSize = parcel.readInt()
                uriList = Array<Uri>(uriSize) {
                    parcel.readParcelable<Uri>(this::class.java.classLoader)!!
                }
            }

            return ClipItem(title, tags, author, time, content, uriList)
        }

        override fun newArray(size: Int): Array<ClipItem?> {
            return arrayOfNulls(size)
        }
    }

}
