@file:JvmName("CollectionsKt")

package com.zenrorel.speed.collections

private fun isReadOnlyJdkCollection(value: Any): Boolean {
    val name = value.javaClass.name
    return name == "java.util.Arrays\$ArrayList" ||
        name.startsWith("java.util.ImmutableCollections\$") ||
        (name.startsWith("java.util.Collections\$") &&
            !name.startsWith("java.util.Collections\$Synchronized") &&
            !name.startsWith("java.util.Collections\$Checked"))
}

/**
 * Capacity of a hash map that holds expectedSize entries without resizing (load factor 0.75).
 */
private fun mapCapacity(expectedSize: Int): Int {
    if (expectedSize < 3) {
        return expectedSize + 1
    }
    return ((expectedSize / 0.75f) + 1f).toInt()
}

fun <T> mutableListOfExpectedSize(expectedSize: Int): MutableList<T> = ArrayList(expectedSize.coerceAtLeast(0))

fun <T> arrayListOfExpectedSize(expectedSize: Int): ArrayList<T> = ArrayList(expectedSize.coerceAtLeast(0))

fun <K, V> mutableMapOfExpectedSize(expectedSize: Int): MutableMap<K, V> = HashMap(mapCapacity(expectedSize.coerceAtLeast(0)))

fun <K, V> linkedMapOfExpectedSize(expectedSize: Int): LinkedHashMap<K, V> = LinkedHashMap(mapCapacity(expectedSize.coerceAtLeast(0)))

fun <V> longMapOfExpectedSize(expectedSize: Int): LongHashMap<V> = LongHashMap(mapCapacity(expectedSize.coerceAtLeast(0)))

/**
 * This collection as a MutableList: the same object when it already is one (unless forceCreate,
 * or a read-only JDK list such as listOf's), otherwise a new list with its items; null gives an empty list.
 */
fun <T> Iterable<T>?.toMutableListOrCast(forceCreate: Boolean = false): MutableList<T> {
    if (this == null) {
        return ArrayList()
    }
    if (!forceCreate && this is MutableList<T> && !isReadOnlyJdkCollection(this)) {
        return this
    }
    return if (this is Collection<T>) ArrayList(this) else this.toMutableList()
}

fun <T> Array<out T>?.toMutableListOrCast(): MutableList<T> {
    if (this == null) {
        return ArrayList()
    }
    return ArrayList<T>(this.size).also { list -> this.forEach { list.add(it) } }
}

/**
 * This map as a MutableMap: the same object when it already is one (unless forceCreate, or a
 * read-only JDK map such as mapOf's), otherwise a new map with its entries; null gives an empty map.
 */
fun <K, V> Map<K, V>?.toMutableMapOrCast(forceCreate: Boolean = false): MutableMap<K, V> {
    if (this == null) {
        return LinkedHashMap()
    }
    if (!forceCreate && this is MutableMap<K, V> && !isReadOnlyJdkCollection(this)) {
        return this
    }
    return LinkedHashMap(this)
}
