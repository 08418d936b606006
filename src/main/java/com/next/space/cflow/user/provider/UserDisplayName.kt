/*
 * Wraps the text shown for a user, tagged by where it came from. Only nickname and space remark
 * count as general names. Equality and hash use only the text, so Email("a") equals NickName("a").
 */
package com.next.space.cflow.user.provider

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

sealed class UserDisplayName private constructor(val name:String){

    /**
     * true显示的是用户的nickName或者team remark（这种显示的一般就是大家都会认识的名字），false:email/手机号
     */
    open val isGeneralName:Boolean
        get() = true
    /**
     * Null for email, phone and EMPTY, so callers can tell a recognisable name from a raw contact
     * value.
     */
    val generalName:String?
        get() = if (isGeneralName){
            name
        }else{
            null
        }
    class Email(email:String):UserDisplayName(email){
        override val isGeneralName: Boolean
            get() = false
    }
    class PhoneNumber(phone:String):UserDisplayName(phone){
        override val isGeneralName: Boolean
            get() = false
    }
    class NickName(nickname:String):UserDisplayName(nickname)
    class SpaceRemark(remark:String):UserDisplayName(remark)
    /**
     * Its text is read from string resources the first time the object is used, so the application
     * context must exist by then.
     */
    object EMPTY:UserDisplayName(applicationContext.getString(R.string.workspacememberslistadapter_kt_str_0)){
        override val isGeneralName: Boolean
            get() = false
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDisplayName) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
