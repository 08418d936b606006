package com.zenrorel.utils

import android.os.Build

/**
 * Tells which maker's ROM the device runs, from Build.MANUFACTURER and Build.BRAND.
 */
object RomUtils {

    private val HUAWEI = arrayOf("huawei")
    private val HONOR = arrayOf("honor")
    private val XIAOMI = arrayOf("xiaomi", "redmi", "poco")
    private val OPPO = arrayOf("oppo", "realme", "oneplus")
    private val VIVO = arrayOf("vivo", "iqoo")
    private val MEIZU = arrayOf("meizu")
    private val SAMSUNG = arrayOf("samsung")

    private fun matches(names: Array<String>): Boolean {
        val manufacturer = Build.MANUFACTURER.orEmpty().lowercase()
        val brand = Build.BRAND.orEmpty().lowercase()
        return names.any { it == manufacturer || it == brand }
    }

    @JvmStatic
    fun isHuawei(): Boolean = matches(HUAWEI)

    @JvmStatic
    fun isHonor(): Boolean = matches(HONOR)

    @JvmStatic
    fun isXiaomi(): Boolean = matches(XIAOMI)

    @JvmStatic
    fun isOppo(): Boolean = matches(OPPO)

    @JvmStatic
    fun isVivo(): Boolean = matches(VIVO)

    @JvmStatic
    fun isMeizu(): Boolean = matches(MEIZU)

    @JvmStatic
    fun isSamsung(): Boolean = matches(SAMSUNG)
}
