/*
 * Holds one feature-list entry and makes it Parcelable by hand. writeToParcel writes the fields in
 * a fixed order, with the resource list stored as a count followed by each element's own encoding.
 * Creator reads the fields back in exactly that order. Android rebuilds instances through the
 * static CREATOR field.
 */
package com.next.space.cflow.featurelist.model

import android.os.Parcel
import android.os.Parcelable

data class FeatureList(
    val title: String,
    val client: List<String>,
    val version: String,
    val resourcesList: List<FeatureResources>,
    val released: Boolean,
    val comment: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeStringList(client)
        dest.writeString(version)
        // The count goes before the elements so that createFromParcel knows how many
        // FeatureResources to read back through FeatureResources.CREATOR.
        val count: Int = resourcesList.size
        dest.writeInt(count)
        for (resources in resourcesList) {
            resources.writeToParcel(dest, flags)
        }
        // Booleans travel as an int, 1 or 0; the reader treats any nonzero value as true.
        dest.writeInt(if (released) 1 else 0)
        dest.writeString(comment)
    }

    class Creator : Parcelable.Creator<FeatureList> {
        override fun createFromParcel(p: Parcel): FeatureList {
            // Reads must mirror the write order field for field; each !! throws if the parcel
            // holds null where a string is expected.
            val title = p.readString()!!
            val client = p.createStringArrayList()!!
            val version = p.readString()!!
            val count = p.readInt()
            val resourcesList = ArrayList<FeatureResources>(count)
            for (i in 0 until count) {
                resourcesList.add(FeatureResources.CREATOR.createFromParcel(p))
            }
            val released = p.readInt() != 0
            val comment = p.readString()!!

            return FeatureList(
                title, client, version, resourcesList,
                released, comment
            )
        }

        override fun newArray(size: Int): Array<FeatureList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureList> = Creator()
    }
}
