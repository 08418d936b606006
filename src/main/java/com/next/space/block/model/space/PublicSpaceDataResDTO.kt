/*
 * Response wrapping a nullable map of possibly null spaces.
 */
package com.next.space.block.model.space

import java.io.Serializable

data class PublicSpaceDataResDTO(
    var spaces:Map<String,PublicSpaceDTO?>? = null,
) : Serializable
