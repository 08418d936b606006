/*
 * Pairs a major's id with its name; both may be null.
 */
package com.next.space.block.model.user.auth

import java.io.Serializable

data class MajorDTO(
    var id:Long? = null,
    var name:String? = null
) : Serializable
