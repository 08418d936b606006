/*
 * Parcelable enum of left-button styles, written to and read from a parcel by constant name.
 */
package com.next.space.cflow.arch.widget

import android.os.Parcel
import android.os.Parcelable

enum class LeftButtonStyle : Parcelable {
	CANCEL, BACK, NONE;


	override fun describeContents(): Int = 0


	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(name)
	}

	companion object CREATOR : Parcelable.Creator<LeftButtonStyle> {
		override fun createFromParcel(source: Parcel): LeftButtonStyle {
			// Throws if the string read is null or is not a constant name.
			return valueOf(source.readString()!!)
		}

		override fun newArray(size: Int): Array<LeftButtonStyle?> {
			return arrayOfNulls(size)
		}
	}
}
