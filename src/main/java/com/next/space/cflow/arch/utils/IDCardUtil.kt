package com.next.space.cflow.arch.utils

import com.next.space.cflow.arch.regex.RegexUtils

/**
 * Checks of mainland China resident id numbers.
 */
object IDCardUtil {
    /**
     * True for a well-formed 15-digit id, or an 18-digit id whose check digit matches.
     */
    fun idCardValidate(id: String?): Boolean {
        val value = id?.trim().orEmpty()
        return when (value.length) {
            18 -> RegexUtils.isIDCard18(value)
            15 -> RegexUtils.isIDCard15(value)
            else -> false
        }
    }
}
