/*
 * Adds a check on UserDTO that nickname and occupation both hold real values.
 */
package com.next.space.cflow.user.provider.common

import com.next.space.block.model.UserDTO

/**
 * 判断用户是否已经完全注册了，条件包括：昵称、职业是否已设置.
 */
fun UserDTO.isRegisterCompleted(): Boolean {
    if (nickname.isNullOrEmpty() || occupation == null) return false
    // Zero counts as unset, the same as null.
    if (occupation == 0L) return false
    return true
}
