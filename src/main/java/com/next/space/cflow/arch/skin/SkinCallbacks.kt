/*
 * Keeps skin-dependent setup code per object and reruns it whenever the skin library reports a
 * change, so colors, drawables and values follow the active skin. Extension helpers turn a
 * resource id or value into a provider and a setter, apply it at once through runInSkin and store
 * it in skinCallbacks under a tag. The observer registered by initSkinCallbacks must be installed
 * for stored callbacks to rerun. Callbacks stored under a setter tag can be dropped with
 * removeCallbackInSkin.
 */
package com.next.space.cflow.arch.skin

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.ArrayMap
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import kotlin.reflect.KMutableProperty1
import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils
import java.util.UUID
import java.util.WeakHashMap

/**
 * Weak keys let an entry disappear once its owning object is no longer strongly reachable; each
 * inner map holds that object's callbacks keyed by tag.
 */
val skinCallbacks = WeakHashMap<Any, MutableMap<Any, (Any) -> Any>>()

fun initSkinCallbacks() {
    val skinChanged by LazySkinChangeState()
    SkinCompatManager.getInstance().addObserver { o, arg ->
        if (!skinChanged) {
            return@addObserver
        }

        // The log tag is built from the file and method names of a stack frame of the current
        // thread.
        val thisElement = Thread.currentThread().stackTrace[2]
        val tag = "${thisElement.fileName}-${thisElement.methodName}"
        if (tag.saveLogForTag()) {
            val darkMode = getDefaultSkinContext().isDarkSkin
            enqueueLog(LogLevel.D, tag, "callbacks run in darkMode? $darkMode")
        }
        val onlyOne = Thread.currentThread().stackTrace[2]
        val tag2 = "${onlyOne.fileName}-${onlyOne.methodName}"
        if (tag2.saveLogForTag()) {
            val size = skinCallbacks.size
            enqueueLog(LogLevel.D, tag2, "callbacks size: $size")
        }
        // Every stored callback is invoked with the object it was saved under; return values are
        // discarded.
        skinCallbacks.forEach { (component, tagToCallback) ->
            tagToCallback.forEach { (_, runUntilSuccess) ->
                runUntilSuccess(component)
            }
        }
    }
}

fun saveCallback(obj: Any, tag: Any, callback: (Any) -> Any) {
    // A repeated tag for the same object overwrites the earlier callback instead of adding a
    // second one.
    val thisContextCallbacks = skinCallbacks.getOrPut(obj) { ArrayMap() }
    thisContextCallbacks[tag] = callback
}

fun <T: Any> T.setColorIdInSkin(
    prop: KMutableProperty1<T, Int>,
    @ColorRes resId: Int,
) = setProviderInSkin(prop::set) { t ->
    SkinCompatResources.getColor(getContext(t), resId)
}

/**
 * Color id needs to be converted to real color according to current resource package context
 * */
fun <T : Any, R> T.setColorIdInSkin(
    setter: T.(value: Int) -> R,
    @ColorRes resId: Int,
) = setProviderInSkin(setter) { t ->
    SkinCompatResources.getColor(getContext(t), resId)
}

fun <T : Any, R> T.setThemeAttrColorIdInSkin(
    setter: T.(value: Int) -> R,
    @AttrRes resId: Int,
) = setProviderInSkin(setter) { t ->
    SkinCompatThemeUtils.getThemeAttrColor(getContext(t), resId)
}

fun <T : Any> T.setColorStateListIdInSkin(
    prop: KMutableProperty1<T, ColorStateList>,
    @ColorRes resId: Int,
) = setProviderInSkin(prop::set) { t ->
    val colorStateList = SkinCompatResources.getColorStateList(getContext(t), resId)
    colorStateList
}

fun <T : Any, R> T.setDrawableIdInSkin(
    setter: T.(value: Drawable) -> R,
    @DrawableRes resId: Int,
) = setProviderInSkin(setter) { t ->
    SkinCompatResources.getDrawable(getContext(t), resId)
}

fun <T : Any, R> T.setColorStateListIdInSkin(
    setter: T.(value: ColorStateList) -> R,
    @ColorRes resId: Int,
) = setProviderInSkin(setter) { t ->
    val colorStateList = SkinCompatResources.getColorStateList(getContext(t), resId)
    colorStateList
}

fun <T : Any, V, R> T.setValueInSkin(
    setter: T.(value: V) -> R,
    value: V,
) = setProviderInSkin(setter) { value }

/**
 * The setter itself is used as the tag, so a later call with the same setter replaces the earlier callback.
 */
fun <T : Any, V, R> T.setProviderInSkin(
    setter: T.(value: V) -> R,
    provider: (T) -> V,
) = runInSkin(setter) { t ->
    setter(t, provider(t))
}

/**
 * A call with only a block resolves to this overload, so each call gets a fresh tag and adds
 * another callback rather than replacing one.
 */
fun <T : Any, R> T.runInSkin(
    block: (T) -> R,
): R = runInSkin(UUID.randomUUID(), block)

/**
 * Runs the block once now and stores it so it runs again on every skin change.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any, R> T.runInSkin(
    tag: Any = UUID.randomUUID(),
    block: (T) -> R,
): R {
    val result = block(this)
    // The unchecked cast holds because the observer only passes back this same object, the key it
    // is stored under.
    saveCallback(this, tag, block as (Any) -> Any)
    return result
}

fun <T> getContext(t: T): Context {
    // Views resolve resources through their own context; other objects use the default skin
    // context.
    if (t is View) {
        return t.context
    }
    return getDefaultSkinContext()
}

fun <T : Any, V> T.removeCallbackInSkin(
    setter: T.(value: V) -> Any?,
): Boolean {
    // Only works for callbacks whose tag is the setter, as stored by setProviderInSkin; true means
    // one was removed.
    val t = skinCallbacks[this]?.remove(setter)
    return t != null
}
