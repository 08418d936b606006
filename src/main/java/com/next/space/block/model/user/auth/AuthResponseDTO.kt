/*
 * Reports an authentication record's name, school and major ids, AuthType and AuthStatus. Every
 * field is nullable.
 */
package com.next.space.block.model.user.auth

import java.io.Serializable

data class AuthResponseDTO(
    var name:String? = null,
    var school:Long? = null,
    var major:Long? = null,
    var type:AuthType? = null,
    var status:AuthStatus? = null,
):Serializable
