/*
 * Extension functions on UserDTO that choose a user's shown name and test the user against a
 * search keyword. getDisplayName(space) picks, in order, workspace remark, nickname, masked phone
 * and email, and the other forms pass it the workspace UserProvider has selected at the time of
 * the call.
 */
package com.next.space.cflow.user.provider

import android.app.Application

import com.next.space.block.model.UserDTO
import com.next.space.block.model.space.ISpaceDTO
import com.zenrorel.application.ApplicationInitializer

fun <T : UserDTO> T.matchByKeywords(keywords:String,
                                    ignoreCase:Boolean = false,
                                    space: ISpaceDTO? = UserProvider.getInstance().getSelectedWorkspaceSync()):Boolean{
    // Trimming turns a blank query into an empty one, and contains("") is true, so any user with a
    // non-null nickname matches.
    val keyword = keywords.trim()
    if(nickname?.contains(keyword, ignoreCase) == true){
        return true
    }
    space?.userRemark?.get(uuid)?.let {
        if(it.contains(keyword, ignoreCase)){
            return true
        }
    }
    if(phone == keyword){
        return true
    }
    return false
}

fun <T : UserDTO> T.getWorkspaceRemark(space: ISpaceDTO? = UserProvider.getInstance().getSelectedWorkspaceSync()): String? {
    return space?.userRemark?.get(uuid)
}

fun <T : UserDTO> T.getGeneralDisplayName(): String? {
    return getDisplayName().generalName
}

/**
 * The name to show for this user (see getDisplayName), looked up in the selected workspace.
 */
val <T : UserDTO> T.displayName: UserDisplayName
    @JvmName("displayNameOf") get() = getDisplayName()

fun <T : UserDTO> T.getDisplayName(): UserDisplayName {
    // Without an Application context the workspace lookup is skipped, and only the nickname or a
    // fixed fallback text is shown.
    return if (ApplicationInitializer.applicationContext !is Application) {
        UserDisplayName.NickName(nickname ?: "未命名")
    } else {
        val space = UserProvider.getInstance().getSelectedWorkspaceSync()
        getDisplayName(space)
    }
}

/**
 *
 * 获取显示名称
 * 1. 如果有空间备注，显示空间备注
 * 2. 如果有用户昵称，显示用户昵称
 * 3. 如果 isMemberSync 为 true，返回 EMPTY
 * 4. 如果有手机号，显示脱敏后的手机号
 * 5. 如果有邮箱，显示邮箱
 * 6. 返回 EMPTY
 * */
fun <T : UserDTO> T.getDisplayName(space: ISpaceDTO?): UserDisplayName {
    val workspaceRemark = getWorkspaceRemark(space)
    if(!workspaceRemark.isNullOrEmpty()){
        return UserDisplayName.SpaceRemark(workspaceRemark)
    }
    val nickname = this.nickname
    if(!nickname.isNullOrEmpty()) {
        return UserDisplayName.NickName(nickname)
    }
    // When isMemberSync reports true, phone and email are never shown. A null uuid is checked as
    // the empty string.
    if(UserProvider.getInstance().isMemberSync(uuid ?: "")){
        return UserDisplayName.EMPTY
    }
    maskPhoneNumber(phone).apply {
        if(isNotEmpty()) {
            return UserDisplayName.PhoneNumber(this)
        }
    }
    val email = this.email
    if(!email.isNullOrEmpty()){
        return UserDisplayName.Email(email)
    }
    return UserDisplayName.EMPTY
}

/**
 * The lookbehind skips the first three characters, and replaceFirst swaps up to the next four for
 * stars, so 13812345678 becomes 138****5678. A two-character phone has no match and stays as it
 * is. Null becomes empty, so the phone step is skipped.
 */
private val regex = Regex("(?<=.{3})(.{0,4})")

private fun maskPhoneNumber(phone: String?): String {
    return regex.replaceFirst(phone ?: "", "****")
}
