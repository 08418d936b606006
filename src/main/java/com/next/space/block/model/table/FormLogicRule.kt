/*
 * Holds a form page jump rule, made of a condition and the property to go to, and passes it
 * between Android components as a Parcelable. writeToParcel writes the condition as a Serializable
 * and then the property string. Creator reads them back in that same order. CREATOR is a JvmField,
 * so Android finds it as a static field.
 */
package com.next.space.block.model.table

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 表单收集页面跳转逻辑
 */
data class FormLogicRule(
    var condition: CollectionFilterDTO? = null,
    var gotoProperty: String? = null,
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(condition)
        dest.writeString(gotoProperty)
    }

    class Creator : Parcelable.Creator<FormLogicRule> {
        override fun createFromParcel(parcel: Parcel): FormLogicRule {
            return FormLogicRule(
                parcel.readSerializable() as CollectionFilterDTO?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FormLogicRule?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormLogicRule> = Creator()
    }
}
