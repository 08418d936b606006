/*
 * An email with an optional captcha and CaptchaType, both defaulting to null.
 */
package com.next.space.cflow.user.model

data class EmailEntity(val email: String,val captcha:String?=null,val type: CaptchaType?=null)
