/*
 * A width and height pair that can be passed in a Parcel as two ints.
 */
package com.next.space.cflow.arch.commons

import android.os.Parcel
import android.os.Parcelable

class CropConfig(val width: Int, val height: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<CropConfig> {
        override fun createFromParcel(parcel: Parcel): CropConfig {
            // Kotlin evaluates arguments left to right, so the reads match the width-then-height
            // write order.
            return CropConfig(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CropConfig?> {
            return arrayOfNulls(size)
        }
    }

}
