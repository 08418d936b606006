@file:JvmName("SkinCallbackFunctions")

package com.next.space.cflow.arch.skin

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import kotlin.reflect.KMutableProperty1

/**
 * Function forms of the skin setters in SkinCallbacks, taking the target as the first argument:
 * each sets the value now and again on every skin change.
 */
fun <T : Any, R> setColorIdInSkin(target: T, setter: T.(value: Int) -> R, @ColorRes resId: Int): R =
    target.setColorIdInSkin(setter, resId)

fun <T : Any> setColorIdInSkin(target: T, prop: KMutableProperty1<T, Int>, @ColorRes resId: Int) =
    target.setColorIdInSkin(prop, resId)

fun <T : Any, R> setThemeAttrColorIdInSkin(target: T, setter: T.(value: Int) -> R, @AttrRes resId: Int): R =
    target.setThemeAttrColorIdInSkin(setter, resId)

fun <T : Any, R> setDrawableIdInSkin(target: T, setter: T.(value: Drawable) -> R, @DrawableRes resId: Int): R =
    target.setDrawableIdInSkin(setter, resId)

fun <T : Any, R> setColorStateListIdInSkin(target: T, setter: T.(value: ColorStateList) -> R, @ColorRes resId: Int): R =
    target.setColorStateListIdInSkin(setter, resId)

fun <T : Any, V, R> setValueInSkin(target: T, setter: T.(value: V) -> R, value: V): R =
    target.setValueInSkin(setter, value)

fun <T : Any, V, R> setProviderInSkin(target: T, setter: T.(value: V) -> R, provider: (T) -> V): R =
    target.setProviderInSkin(setter, provider)
