/*
 * Holds a space's storage and block quota as parsed by Gson, with @SerializedName tying each JSON
 * key to the property of the same name; base and bought capacity are Long, the other five values
 * Int.
 */
package com.next.space.block.model.space

import com.google.gson.annotations.SerializedName

data class SpaceQuota(
    @SerializedName("baseCapacity")
    val baseCapacity: Long,
    @SerializedName("buyCapacity")
    val buyCapacity: Long,
    @SerializedName("currentBlocks")
    val currentBlocks: Int,
    @SerializedName("expirationCapacity")
    val expirationCapacity: Int,
    @SerializedName("giveCapacity")
    val giveCapacity: Int,
    @SerializedName("maxBlocks")
    val maxBlocks: Int,
    @SerializedName("peopleCapacity")
    val peopleCapacity: Int
) {
    /**
     * Prints all seven fields in declaration order after a fixed prefix.
     */
    override fun toString(): String =
        "111(baseCapacity=$baseCapacity, buyCapacity=$buyCapacity, currentBlocks=$currentBlocks" +
            ", expirationCapacity=$expirationCapacity, giveCapacity=$giveCapacity, maxBlocks=" +
            "$maxBlocks, peopleCapacity=$peopleCapacity)"
}
