@file:JvmName("SkinFunctions")

package com.next.space.cflow.arch.skin

import android.content.Context
import android.content.res.Configuration

/**
 * The context skin colors are resolved against: the top activity, or the application.
 */
val defaultSkinContext: Context
    get() = getDefaultSkinContext()

/**
 * Whether the dark skin is in use, judged on the default skin context.
 */
fun isDarkSkin(): Boolean = getDefaultSkinContext().isDarkSkin

fun isDarkSkin(context: Context): Boolean = context.isDarkSkin

fun isDarkSkin(configuration: Configuration): Boolean = configuration.isDarkSkin

/**
 * The skin mode the user chose (light, dark or following the system).
 */
val SkinMode.Companion.skinMode: SkinMode
    get() = getSkinMode()
