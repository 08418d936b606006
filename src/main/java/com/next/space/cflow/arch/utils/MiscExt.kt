@file:JvmName("MiscExt")

package com.next.space.cflow.arch.utils

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * What an image that fails to load shows, for this context.
 */
fun Context.imageErrorPlaceHolder(): Drawable? = imageErrorPlaceHolder(this)
