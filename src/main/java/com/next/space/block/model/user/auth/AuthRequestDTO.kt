/*
 * Holds an authentication request: personal details, school and major ids, an AuthType, identity
 * card picture strings and an email verification code. Every field defaults to null.
 */
package com.next.space.block.model.user.auth

import java.io.Serializable

data class AuthRequestDTO(
    var name:String? = null,
    var identityCard:String? = null,
    var school:Long? = null,
    var major:Long? = null,
    var entranceTime:String? = null,
    var graduationTime:String? = null,
    var type:AuthType? = null,
    var identityCardPicList:List<String>? = null,
    var email:String? = null,
    var emailVerificationCode:String? = null,
):Serializable
