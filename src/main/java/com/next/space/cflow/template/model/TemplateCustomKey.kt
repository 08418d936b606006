/*
 * Enumerates three keys, each with a string resource for its label. The enum is made Parcelable by
 * writing the constant's name and reading it back with valueOf.
 */
package com.next.space.cflow.template.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.next.space.cflow.resources.R

enum class TemplateCustomKey(@param:StringRes val nameResId: Int) : Parcelable {
    ALL(R.string.editor_custom_template_all),
    MINE(R.string.editor_custom_template_mine),
    OTHERS(R.string.editor_custom_template_others);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    class Creator : Parcelable.Creator<TemplateCustomKey> {
        override fun createFromParcel(parcel: Parcel): TemplateCustomKey {
            // valueOf throws on a name that matches no constant, and !! throws if the parcel holds
            // null.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TemplateCustomKey?> {
            return arrayOfNulls<TemplateCustomKey?>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateCustomKey> = Creator()
    }
}
