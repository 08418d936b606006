/*
 * Carries a user's account profile, sign-in ids and password, plus nested extension and setting
 * objects, as mutable nullable fields that Gson fills. copy, equals and hashCode all cover the
 * same seventeen fields, so a copy is equal to its source and hashes alike, while toString prints
 * only a subset. Because equals tests only for UserDTO, a UserPO, which delegates to these
 * methods, and a UserDTO with the same fields compare equal in both directions.
 */
package com.next.space.block.model

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.RGBAColorTypeAdapter
import com.next.space.block.model.user.UserExtDTO

import java.io.Serializable

open class UserDTO : Serializable {

    /**
     * 唯一id
     */
    var uuid: String? = null


    /**
     * 用户手机号
     */
    var phone: String? = null


    var email: String? = null


    /**
     * 用户昵称
     */
    var nickname: String? = null


    /**
     * Gson reads and writes this field through RGBAColorTypeAdapter instead of as a plain number;
     * in memory it is a single Int.
     */
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var backgroundColor: Int? = null


    var spaceViews: List<String>? = null

    /**
     * 用户头像
     */
    var avatar: String? = null


    /**
     * 邀请码
     */
    var inviteCode: String? = null


    var clipperLocation: String? = null

    var occupation: Long? = null


    /**
     *推广渠道
     */
    var promotionChannel: String? = null

    var appleId: String? = null

    var wechatId: String? = null

    var qqId: String? = null

    var password: String? = null

    /**
     * 获取用户扩展字段
     */
    var ext: UserExtDTO? = null

    /**
     * 获取用户设置
     */
    var setting: UserSettingDTO? = null

    /**
     * Shallow copy: lists, ext and setting stay shared with the source. Every field is copied,
     * so a copy is equal to its source.
     */
    open fun copy(): UserDTO {
        val userDTO = UserDTO()
        userDTO.uuid = uuid
        userDTO.phone = phone
        userDTO.email = email
        userDTO.nickname = nickname
        userDTO.backgroundColor = backgroundColor
        userDTO.spaceViews = spaceViews
        userDTO.avatar = avatar
        userDTO.inviteCode = inviteCode
        userDTO.clipperLocation = clipperLocation
        userDTO.occupation = occupation
        userDTO.promotionChannel = promotionChannel
        userDTO.appleId = appleId
        userDTO.wechatId = wechatId
        userDTO.qqId = qqId
        userDTO.password = password
        userDTO.ext = ext
        userDTO.setting = setting
        return userDTO
    }

    override fun toString(): String {
        // Omits email, appleId, wechatId, qqId, password, clipperLocation, ext and setting, so two
        // unequal users can print the same text.
        return "UserDTO(uuid=$uuid, phone=$phone, nickname=$nickname, backgroundColor=$backgroundColor, spaceViews=$spaceViews, avatar=$avatar, inviteCode=$inviteCode, occupation=$occupation, promotionChannel=$promotionChannel)"
    }

    /**
     * Compares all seventeen fields with ==, so spaceViews matches by list contents and ext and
     * setting by their own equals; any differing field, including null against a value, makes the
     * users unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDTO) return false

        if (uuid != other.uuid) return false
        if (phone != other.phone) return false
        if (email != other.email) return false
        if (nickname != other.nickname) return false
        if (backgroundColor != other.backgroundColor) return false
        if (spaceViews != other.spaceViews) return false
        if (avatar != other.avatar) return false
        if (inviteCode != other.inviteCode) return false
        if (occupation != other.occupation) return false
        if (promotionChannel != other.promotionChannel) return false
        if (appleId != other.appleId) return false
        if (wechatId != other.wechatId) return false
        if (qqId != other.qqId) return false
        if (password != other.password) return false
        if (clipperLocation != other.clipperLocation) return false
        if (ext != other.ext) return false
        if (setting != other.setting) return false

        return true
    }

    /**
     * Folds the same seventeen fields as equals, in the same order, multiplying by 31 at each step
     * and counting null as 0, so users that are equal always hash alike; with every field null the
     * result is 0, and backgroundColor adds its Int value directly.
     */
    override fun hashCode(): Int {
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + (backgroundColor ?: 0)
        result = 31 * result + (spaceViews?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (inviteCode?.hashCode() ?: 0)
        result = 31 * result + (occupation?.hashCode() ?: 0)
        result = 31 * result + (promotionChannel?.hashCode() ?: 0)
        result = 31 * result + (appleId?.hashCode() ?: 0)
        result = 31 * result + (wechatId?.hashCode() ?: 0)
        result = 31 * result + (qqId?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (clipperLocation?.hashCode() ?: 0)
        result = 31 * result + (ext?.hashCode() ?: 0)
        result = 31 * result + (setting?.hashCode() ?: 0)
        return result
    }

}
