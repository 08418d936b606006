/*
 * Classifies a space's plan tier. Each constant carries its serialized string `value`. The members
 * map a tier to a display string and to free, AppSumo and team groupings, which overlap: FreeTeam
 * is both free and team.
 */
package com.next.space.kmm.entity

import dev.icerock.moko.resources.StringResource
import kotlinx.serialization.Serializable
import next.space.kmm.resource.SharedRes

@Serializable
enum class SpaceType(val value: String) {
    FreePersonal("freePersonal"),
    Personal("personal"),
    FreeTeam("freeTeam"),
    SmallTeam("smallTeam"),
    Team("team"),
    AppSumoTier1("appsumoTier1"),
    AppSumoTier2("appsumoTier2"),
    AppSumoTier3("appsumoTier3"),
    AppSumoTier4("appsumoTier4"),
    All("all");

    /**
     * Several tiers share one label: FreePersonal and FreeTeam both show the free string, and
     * SmallTeam and Team both show the team string; All reaches the `else` branch.
     */
    val displayName: StringResource
        get() =
            when (this) {
                FreePersonal, FreeTeam -> SharedRes.strings.space_type_free
                Personal -> SharedRes.strings.space_type_plus
                SmallTeam, Team -> SharedRes.strings.space_type_team
                AppSumoTier1 -> SharedRes.strings.space_type_appsumo_tier1
                AppSumoTier2 -> SharedRes.strings.space_type_appsumo_tier2
                AppSumoTier3 -> SharedRes.strings.space_type_appsumo_tier3
                AppSumoTier4 -> SharedRes.strings.space_type_appsumo_tier4
                else -> SharedRes.strings.spacetype_1697810432198_3
            }

    fun isFree(): Boolean {
        return this == FreePersonal || this == FreeTeam
    }

    fun isAppSumo(): Boolean {
        return this == AppSumoTier1 || this == AppSumoTier2 || this == AppSumoTier3 || this == AppSumoTier4
    }

    /**
     * AppSumoTier1 is the only AppSumo tier left out, so it counts as non-team while tiers 2 to 4
     * count as team.
     */
    fun isTeam(): Boolean {
        return when (this) {
            FreeTeam,
            SmallTeam,
            Team,
            AppSumoTier2,
            AppSumoTier3,
            AppSumoTier4,
            -> true
            else -> false
        }
    }
}
