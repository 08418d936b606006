package com.zenrorel.arch.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenrorel.arch.json.datastructure.ListOrEmptyTypeAdapterFactory

/**
 * Makes the app's Gson instances. Every one reads a null or missing ListOrEmpty as an empty list.
 */
object GsonFactory {

    private val cache = arrayOfNulls<Gson>(4)

    /**
     * @param withNull   null fields are written out (serializeNulls)
     * @param serializer the Gson writes JSON to be sent on as is: HTML characters are not escaped and
     *                   NaN/Infinity are allowed
     */
    @JvmStatic
    @JvmOverloads
    fun createGson(withNull: Boolean = false, serializer: Boolean = false): Gson {
        val index = (if (withNull) 1 else 0) + (if (serializer) 2 else 0)
        cache[index]?.let { return it }
        val builder = GsonBuilder()
            .registerTypeAdapterFactory(ListOrEmptyTypeAdapterFactory())
        if (withNull) {
            builder.serializeNulls()
        }
        if (serializer) {
            builder.disableHtmlEscaping()
            builder.serializeSpecialFloatingPointValues()
        }
        val gson = builder.create()
        cache[index] = gson
        return gson
    }
}
