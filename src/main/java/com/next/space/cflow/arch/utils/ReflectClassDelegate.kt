package com.next.space.cflow.arch.utils

import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Implementers expose the object that reflective calls act on through getRefObj(); the
 * [DelegateField] and [DelegateMethod1] properties declared in the implementer read it.
 */
abstract class ReflectClassDelegate {
    abstract fun getRefObj(): Any
}

/**
 * Reads a (usually private) field of the delegate's object each time the property is read.
 */
class DelegateField<T>(private val field: Field) : ReadOnlyProperty<ReflectClassDelegate, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: ReflectClassDelegate, property: KProperty<*>): T {
        return field.get(thisRef.getRefObj()) as T
    }
}

/**
 * A one-argument (usually private) method of the delegate's object, as a function.
 */
class DelegateMethod1<A, R>(private val method: Method) : ReadOnlyProperty<ReflectClassDelegate, (A) -> R> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: ReflectClassDelegate, property: KProperty<*>): (A) -> R {
        val target = thisRef.getRefObj()
        return { arg -> method.invoke(target, arg) as R }
    }
}
