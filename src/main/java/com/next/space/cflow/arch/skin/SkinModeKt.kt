/*
 * Reads the stored skin choice and pushes it into AppCompatDelegate's default night mode.
 * getSkinMode maps the stored int to a SkinMode, setSkinMode persists it and applies the night
 * mode, and refresh reapplies it. isDarkSkin answers dark or light, and for a fixed choice it also
 * re-syncs the delegate without saving. skinChanged becomes true whenever a different value is
 * saved.
 */
@file:JvmName("SkinModeKt")

package com.next.space.cflow.arch.skin

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate

import com.next.space.cflow.arch.utils.UserSpService
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.XXF

/**
 * 是否是深色皮肤
 */
val Context.isDarkSkin:Boolean
    get() = this.resources.configuration.isDarkSkin

private val userSp by lazy { UserSpService }
/**
 * 是否是深色皮肤
 */
val Configuration.isDarkSkin:Boolean
    get() = when(SkinMode.getSkinMode()){
        SkinMode.LIGHT->{
            SkinMode.setSkinMode(SkinMode.LIGHT, save = false, forceInvalidate = false)
            false
        }
        SkinMode.DARK->{
            SkinMode.setSkinMode(SkinMode.DARK, save = false, forceInvalidate = false)
            true
        }
        SkinMode.FOLLOW_SYSTEM->{
            // With FOLLOW_SYSTEM, an explicit delegate mode wins; otherwise the night bits of
            // uiMode decide, e.g. UI_MODE_NIGHT_YES gives true.
            when(AppCompatDelegate.getDefaultNightMode()){
                AppCompatDelegate.MODE_NIGHT_YES -> true
                AppCompatDelegate.MODE_NIGHT_NO -> false
                else -> (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES//跟随系统
            }
        }
    }

/**
 * 设置用户皮肤
 * @receiver SkinMode
 * @param save Boolean 是否保存本地
 */
fun SkinMode.Companion.setSkinMode(mode: SkinMode, save:Boolean = true, forceInvalidate:Boolean = false){
    // Writing only on a real change keeps skinChanged false when the same mode is chosen again.
    if(save && userSp.skinMode!=mode.spValue) {
        userSp.skinMode = mode.spValue
        skinChanged = true
    }
    // Skip the call when the delegate already has this mode, unless the caller forces a reapply.
    if(!forceInvalidate && AppCompatDelegate.getDefaultNightMode() == mode.delegateMode){
        return
    }
    AppCompatDelegate.setDefaultNightMode(mode.delegateMode)
}


/**
 * 是否发生了皮肤变化
 */
var skinChanged = false

/**
 * 刷新当前皮肤
 */
fun SkinMode.Companion.refresh(){
    when(SkinMode.getSkinMode()){
        SkinMode.LIGHT ->{
            // Switching to the opposite mode first makes the final call a real change, so the
            // delegate reapplies the mode; FOLLOW_SYSTEM is left alone.
            AppCompatDelegate.setDefaultNightMode(SkinMode.DARK.delegateMode)
            AppCompatDelegate.setDefaultNightMode(SkinMode.LIGHT.delegateMode)
        }
        SkinMode.DARK ->{
            AppCompatDelegate.setDefaultNightMode(SkinMode.LIGHT.delegateMode)
            AppCompatDelegate.setDefaultNightMode(SkinMode.DARK.delegateMode)
        }
        else->{
            //无需刷新
        }
    }
}

/**
 * 获取保存的业务上皮肤配置
 */
fun SkinMode.Companion.getSkinMode():SkinMode{
    val sp = userSp.skinMode
    // Any stored value other than 1 or 2, including 0, falls back to FOLLOW_SYSTEM.
    return if(sp==SkinMode.LIGHT.spValue){
        SkinMode.LIGHT
    }else if(sp==SkinMode.DARK.spValue){
        SkinMode.DARK
    }else{
        SkinMode.FOLLOW_SYSTEM
    }
}

fun getDefaultSkinContext():Context{
    // Prefers the top activity and falls back to the application context when there is none.
    return getTopActivity()?:XXF.getApplication()
}
