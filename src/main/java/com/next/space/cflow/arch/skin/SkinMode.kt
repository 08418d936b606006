/*
 * Lists the three skin choices, each tying a stored preference value to an AppCompatDelegate night
 * mode and a display-name string.
 */
package com.next.space.cflow.arch.skin

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate

import com.next.space.cflow.resources.R

/**
 * 皮肤模式
 * @property delegateMode Int 深色皮肤模式
 */
enum class SkinMode(
    val spValue:Int,
    val delegateMode: Int,
    @param:StringRes val  nameResId:Int
) {
    //跟随系统
    FOLLOW_SYSTEM( 0, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, R.string.user_skin_follow_system),
    //浅色模式
    LIGHT(1, AppCompatDelegate.MODE_NIGHT_NO, R.string.user_skin_light),
    //深色模式
    DARK(2, AppCompatDelegate.MODE_NIGHT_YES, R.string.user_skin_dark);

    /**
     * Left empty so companion extensions such as getSkinMode and setSkinMode can be attached.
     */
    companion object{}
}
