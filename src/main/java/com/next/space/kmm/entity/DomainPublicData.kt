/*
 * Immutable serializable record holding a uuid, title, SpaceType plan, domain and public home
 * page.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

@Serializable
data class DomainPublicData(
    val uuid: String,
    val title: String,
    val planType: SpaceType,
    val domain: String,
    val publicHomePage: String,
)
