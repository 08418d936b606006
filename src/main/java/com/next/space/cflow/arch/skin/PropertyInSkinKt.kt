package com.next.space.cflow.arch.skin

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import skin.support.content.res.SkinCompatResources

// 支持换肤的 Color 属性委托
fun colorInSkin(@ColorRes resId: Int, context: Context): PropertyInSkin<Int> =
    colorInSkin(resId, { if (context is Application) getDefaultSkinContext() else context })

// 支持动态切换平台皮肤的颜色
fun colorInSkin(@ColorRes resId: Int, contextProvider: () -> Context = { getDefaultSkinContext() }): PropertyInSkin<Int> =
    PropertyInSkin(contextProvider) { SkinCompatResources.getColor(contextProvider(), resId) }

// 支持动态切换平台皮肤的颜色列表
fun colorStateListInSkin(@ColorRes resId: Int, context: Context): PropertyInSkin<ColorStateList> =
    PropertyInSkin(context) { SkinCompatResources.getColorStateList(context, resId) }

// 支持动态切换平台皮肤的 Drawable
fun drawableInSkin(@DrawableRes resId: Int, context: Context): PropertyInSkin<Drawable> =
    PropertyInSkin(context) { SkinCompatResources.getDrawable(context, resId) }
