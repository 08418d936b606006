package com.zenrorel.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zenrorel.application.ApplicationInitializer

/**
 * Resources of the application (or of the given context).
 */
object ResourcesUtil {

    private val context: Context
        get() = ApplicationInitializer.applicationContext

    @JvmStatic
    fun getString(@StringRes id: Int): String = context.getString(id)

    @JvmStatic
    @JvmOverloads
    fun getDrawable(@DrawableRes id: Int, context: Context = this.context): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }

    @JvmStatic
    @JvmOverloads
    fun getColor(@ColorRes id: Int, context: Context = this.context): Int {
        return ContextCompat.getColor(context, id)
    }

    /**
     * The asset file's text (UTF-8).
     */
    @JvmStatic
    fun readAssets2String(fileName: String): String {
        return context.assets.open(fileName).use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
