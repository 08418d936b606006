package com.zenrorel.utils

/**
 * dp and px conversions with the application's display density.
 */
object DensityUtil {

    @JvmStatic
    fun dip2px(dpValue: Float): Int = (dpValue * density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(dpValue: Int): Int = dip2px(dpValue.toFloat())

    @JvmStatic
    fun px2dip(pxValue: Float): Int = (pxValue / density + 0.5f).toInt()

    @JvmStatic
    fun px2dip(pxValue: Int): Int = px2dip(pxValue.toFloat())
}
