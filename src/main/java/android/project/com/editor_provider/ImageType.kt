/*
 * Maps each image kind to a server type string and a DiskProvider destination. It makes the enum
 * Parcelable by writing only the constant name.
 */
package android.project.com.editor_provider

import android.os.Parcel
import android.os.Parcelable

import com.next.disk_provider.DiskProvider

enum class ImageType(val serverType: String, val ossDestination: DiskProvider.Destination): Parcelable {
    ICON("icon", DiskProvider.Destination.FILE),
    COVER("cover", DiskProvider.Destination.FILE),
    PUBLIC("public",DiskProvider.Destination.PUBLIC),
    PRIVATE("avatar", DiskProvider.Destination.PRIVATE),
    FILE("file",DiskProvider.Destination.FILE);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    companion object CREATOR: Parcelable.Creator<ImageType> {
        override fun createFromParcel(parcel: Parcel): ImageType {
            // Reads back the name that writeToParcel wrote; valueOf throws on an unknown name, and
            // !! throws on a null string.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ImageType?> {
            return arrayOfNulls(size)
        }

    }
}
