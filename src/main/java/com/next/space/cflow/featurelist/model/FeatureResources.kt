/*
 * Holds one block of feature content, made of optional rich-text segments and a list of attachment
 * pairs, and parcels it by hand. The description is preceded by a presence flag (0 for null, 1
 * otherwise) and a size, so a null description and an empty one stay distinct after a round trip.
 * Attachments are always written as a size followed by the elements. Every element goes through
 * writeSerializable, and Creator reads everything back in the same order.
 */
package com.next.space.cflow.featurelist.model

import android.os.Parcel
import android.os.Parcelable
import com.next.space.block.model.SegmentDTO
import java.io.Serializable

// 功能资源
data class FeatureResources(
    // 描述
    val description: List<SegmentDTO>?,
    // 附件
    val attachments: List<Pair<String, Int>>
) :Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (description == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(description.size)
            description.forEach { dest.writeSerializable(it) }
        }

        dest.writeInt(attachments.size)
        // kotlin.Pair implements Serializable, so this cast succeeds; the reader casts each value
        // back to Pair<String, Int> unchecked.
        attachments.forEach { dest.writeSerializable(it as Serializable) }
    }

    class Creator : Parcelable.Creator<FeatureResources> {
        override fun createFromParcel(p: Parcel): FeatureResources {
            val hasDescription = p.readInt()
            // Flag 0 restores null; any other value is followed by a size and that many SegmentDTO
            // objects.
            val description = if (hasDescription == 0) {
                null
            } else {
                val size = p.readInt()
                val description = ArrayList<SegmentDTO>(size)
                for (i in 0 until size) {
                    description.add(p.readSerializable() as SegmentDTO)
                }
                description
            }
            val size = p.readInt()
            val attachments = ArrayList<Pair<String, Int>>(size)
            for (i in 0 until size) {
                // The generic cast is unchecked, so a wrongly typed element would only fail when
                // its fields are later used.
                attachments.add(p.readSerializable() as Pair<String, Int>)
            }
            return FeatureResources(
                description = description,
                attachments = attachments
            )
        }

        override fun newArray(size: Int): Array<FeatureResources?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureResources> = Creator()
    }
}
