/*
 * Converts ARGB color Ints to and from JSON strings. Writing emits an empty string for null,
 * DEFAULT_NULL, zero alpha or black; otherwise it emits a BaseColorList key when one matches, or
 * else "#RRGGBBAA". Reading accepts "#RRGGBB" as opaque, "#RRGGBBAA", or a key. It returns null
 * for empty, zero-alpha, unknown, malformed or non-string input.
 */
package com.next.space.block.common

import android.graphics.Color
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.next.space.block.common.color.BaseColorList

class RGBAColorTypeAdapter : TypeAdapter<Int?>() {

    companion object {
        const val DEFAULT_NULL = 39534637
    }

    override fun write(out: JsonWriter?, value: Int?) {
        if (value == null || value == DEFAULT_NULL) {
            out?.value("")
        } else if (value.and(0xff shl 24) == 0) {
            out?.value("")
        } else if (value == Color.BLACK) {
            out?.value("")
        } else {
            val colorToKey = BaseColorList.colorToKey(value)
            if (colorToKey != null) {
                out?.value(colorToKey)
            } else {
                // ARGB -> "#RRGGBBAA"
                val hexString =
                    java.lang.Long.toHexString(0x2_00000000L.plus(value))
                // Adding 0x200000000 always yields exactly nine hex digits: 0xFF112233, a negative
                // Int, gives "1ff112233", so the output is "#112233ff".
                out?.value("#${hexString.substring(3)}${hexString.substring(1, 3)}")
            }
        }
    }

    override fun read(ins: JsonReader?): Int? {
        // Non-string tokens are skipped and yield null.
        if (ins != null && ins.peek() != JsonToken.STRING) {
            ins.skipValue()
            return null
        }
        if (ins != null && ins.peek() == JsonToken.STRING) {
            val result = ins.nextString()
            if (result.isEmpty()) {
                return null
            }
            if (result.startsWith("#")) {
                try {
                    // Only a nine-character string carries alpha, in its last two digits, so
                    // "#11223380" yields 0x80112233. Any other length is treated as opaque, and a
                    // string too short for substring(1, 7) throws and returns null.
                    val alpha = if (result.length == 9) {
                        result.substring(7, 9).toInt(16).shl(24)
                    } else {
                        255.shl(24)
                    }

                    if (alpha == 0) {
                        return null
                    }
                    return alpha.plus(result.substring(1, 7).toInt(16))
                } catch (e: Exception) {
                    return null
                }
            }
            else{
                var color = BaseColorList.baseColor(result)
                if (color != Color.TRANSPARENT) {
                    return color
                }
            }
        }
        return null
    }
}
