/*
 * Enumerates plan tiers, each carrying a string value equal to its Gson serialized name. The
 * companion offers a lazily built map from that string back to the constant.
 */
package com.next.space.block.model.space

import com.google.gson.annotations.SerializedName
import com.zenrorel.speed.collections.mutableMapOfExpectedSize

import java.io.Serializable

enum class PlanType(val value: String) : Serializable {
    @SerializedName("freePersonal")
    FREE_PERSONAL("freePersonal"),

    @SerializedName("personal")
    PERSONAL("personal"),

    @SerializedName("freeTeam")
    FREE_TEAM("freeTeam"),

    @SerializedName("smallTeam")
    SMALL_TEAM("smallTeam"),

    @SerializedName("team")
    TEAM("team"),

    @SerializedName("appsumoTier1")
    APPSUMO_TIER1("appsumoTier1"),

    @SerializedName("appsumoTier2")
    APPSUMO_TIER2("appsumoTier2"),

    @SerializedName("appsumoTier3")
    APPSUMO_TIER3("appsumoTier3"),

    @SerializedName("appsumoTier4")
    APPSUMO_TIER4("appsumoTier4")
    ;

    companion object {
        /**
         * value 到枚举的查找表
         */
        val cacheEnums: Map<String, PlanType> by lazy {
            // Runs once, on the first access to cacheEnums, and later reads reuse the same map.
            val enums = values()
            val map = mutableMapOfExpectedSize<String, PlanType>(enums.size)
            for (enumValue in enums) {
                // Each constant has a distinct value, so no entry overwrites another; for example
                // "team" maps to TEAM, and an unknown string gets null from the map.
                map[enumValue.value] = enumValue
            }
            map
        }
    }
}
