@file:JvmName("CollectionsExtKt")

package com.zenrorel.speed.collections

// Receiver forms of the expected-size builders in CollectionsKt.kt (`n.mutableListOfExpectedSize<T>()`);
// a separate file class, as they have the same static JVM signatures as the argument forms.

fun <T> Int.mutableListOfExpectedSize(): MutableList<T> = mutableListOfExpectedSize(this)

fun <T> Int.arrayListOfExpectedSize(): ArrayList<T> = arrayListOfExpectedSize(this)

fun <K, V> Int.mutableMapOfExpectedSize(): MutableMap<K, V> = mutableMapOfExpectedSize(this)

fun <K, V> Int.linkedMapOfExpectedSize(): LinkedHashMap<K, V> = linkedMapOfExpectedSize(this)

fun <V> Int.longMapOfExpectedSize(): LongHashMap<V> = longMapOfExpectedSize(this)
