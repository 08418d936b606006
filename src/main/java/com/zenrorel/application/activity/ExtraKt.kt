@file:JvmName("ExtraKt")

package com.zenrorel.application.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Puts a value of any type a Bundle can hold into the fragment's arguments.
 */
fun <F : Fragment> F.putExtra(key: String, value: Any?): F {
    val args = arguments ?: Bundle()
    args.putValue(key, value)
    arguments = args
    return this
}

fun <F : Fragment> F.putExtras(vararg pairs: Pair<String, Any?>): F {
    val args = arguments ?: Bundle()
    pairs.forEach { (key, value) -> args.putValue(key, value) }
    arguments = args
    return this
}

fun <F : Fragment> F.putExtras(extras: Bundle): F {
    val args = arguments ?: Bundle()
    args.putAll(extras)
    arguments = args
    return this
}

/**
 * Reads an extra of the activity's intent; a value set through the delegate is written back into
 * the intent.
 */
fun <T> Activity.bindExtra(key: String): ReadWriteProperty<Activity, T?> {
    return NullableExtraProperty(ExtraDelegate(key, null) { intent?.extras })
}

fun <T> Activity.bindExtra(key: String, defaultValue: T): ReadWriteProperty<Activity, T> {
    return ExtraProperty(ExtraDelegate(key, defaultValue) { intent?.extras })
}

/**
 * Reads an argument of the fragment; a value set through the delegate is written into its arguments.
 */
fun <T> Fragment.bindExtra(key: String): ReadWriteProperty<Fragment, T?> {
    return NullableExtraProperty(ExtraDelegate(key, null) { arguments })
}

fun <T> Fragment.bindExtra(key: String, defaultValue: T): ReadWriteProperty<Fragment, T> {
    return ExtraProperty(ExtraDelegate(key, defaultValue) { arguments })
}

private class ExtraDelegate<T>(
    val key: String,
    val defaultValue: T,
    val bundle: () -> Bundle?
) {
    var written = false
    var value: T? = null

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun read(): T {
        if (written) {
            return value as T
        }
        val extras = bundle()
        if (extras == null || !extras.containsKey(key)) {
            return defaultValue
        }
        return (extras.get(key) as? T) ?: defaultValue
    }

    fun write(thisRef: Any, newValue: T) {
        written = true
        value = newValue
        when (thisRef) {
            is Fragment -> thisRef.putExtra(key, newValue)
            is Activity -> {
                val intent = thisRef.intent ?: Intent().also { thisRef.intent = it }
                intent.putExtras(Bundle().apply { putValue(key, newValue) })
            }
        }
    }
}

private class ExtraProperty<R : Any, T>(private val delegate: ExtraDelegate<T>) : ReadWriteProperty<R, T> {
    override fun getValue(thisRef: R, property: KProperty<*>): T = delegate.read()

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        delegate.write(thisRef, value)
    }
}

private class NullableExtraProperty<R : Any, T>(private val delegate: ExtraDelegate<T?>) : ReadWriteProperty<R, T?> {
    override fun getValue(thisRef: R, property: KProperty<*>): T? = delegate.read()

    override fun setValue(thisRef: R, property: KProperty<*>, value: T?) {
        delegate.write(thisRef, value)
    }
}

/**
 * Puts a value of any type a Bundle can hold under the key; null removes the key's value.
 */
@Suppress("UNCHECKED_CAST")
internal fun Bundle.putValue(key: String, value: Any?) {
    when (value) {
        null -> putString(key, null)
        is Boolean -> putBoolean(key, value)
        is Byte -> putByte(key, value)
        is Char -> putChar(key, value)
        is Double -> putDouble(key, value)
        is Float -> putFloat(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Short -> putShort(key, value)
        is Bundle -> putBundle(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Parcelable -> putParcelable(key, value)
        is BooleanArray -> putBooleanArray(key, value)
        is ByteArray -> putByteArray(key, value)
        is CharArray -> putCharArray(key, value)
        is DoubleArray -> putDoubleArray(key, value)
        is FloatArray -> putFloatArray(key, value)
        is IntArray -> putIntArray(key, value)
        is LongArray -> putLongArray(key, value)
        is ShortArray -> putShortArray(key, value)
        is Array<*> -> {
            val componentType = value.javaClass.componentType!!
            when {
                Parcelable::class.java.isAssignableFrom(componentType) -> putParcelableArray(key, value as Array<Parcelable>)
                String::class.java.isAssignableFrom(componentType) -> putStringArray(key, value as Array<String>)
                CharSequence::class.java.isAssignableFrom(componentType) -> putCharSequenceArray(key, value as Array<CharSequence>)
                else -> putSerializable(key, value)
            }
        }
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
    }
}
