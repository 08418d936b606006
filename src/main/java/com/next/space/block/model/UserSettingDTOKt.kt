/*
 * Picks an AI model name: the setting's aiModel if it is not blank, else the default if that is
 * not blank, else null.
 */
@file:JvmName("UserSettingDTOKt")

package com.next.space.block.model

fun UserSettingDTO?.resolveAiModel(defaultModel: String?): String? {
    return this?.aiModel?.takeIf { it.isNotBlank() }
        ?: defaultModel?.takeIf { it.isNotBlank() }
}
