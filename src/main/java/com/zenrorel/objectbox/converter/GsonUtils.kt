/*
 * Holds one Gson instance, built once at initialization and shared by these converters.
 */
package com.zenrorel.objectbox.converter

import com.google.gson.Gson

internal object GsonUtils {
    val gson: Gson

    init {
        gson = Gson()
    }
}
