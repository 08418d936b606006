/*
 * Pairs a school's id with its name; both may be null.
 */
package com.next.space.block.model.user.auth

import java.io.Serializable

data class SchoolDTO(
    var id:Long? = null,
    var name:String? = null
) : Serializable
