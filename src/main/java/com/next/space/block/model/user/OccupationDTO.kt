package com.next.space.block.model.user

import java.io.Serializable

/**
 * 职业
 */
data class OccupationDTO(
    var id: Long? = null,
    var name: String? = null,
) : Serializable
