package com.next.space.block.model

/**
 * 同一块上权限的唯一键：用户、成员组、机器人权限按各自 id 区分，其余类型（公开、空间、受限）每块只有一条
 */
fun PermissionDTO.getUniqueKey(): String = when (type) {
        PermissionDTO.PermissionType.USER -> "${type?.value}:${userId.orEmpty()}"
        PermissionDTO.PermissionType.GROUP -> "${type?.value}:${groupId.orEmpty()}"
        PermissionDTO.PermissionType.BOT -> "${type?.value}:${botId.orEmpty()}"
        else -> type?.value.orEmpty()
    }

/**
 * 链接有效期为空或小于 0 时表示永久有效
 */
fun Long?.isNullOrLessThan0(): Boolean = this == null || this < 0
