package com.zenrorel.speed.collections

/**
 * A map keyed by long values.
 */
class LongHashMap<V>(initialCapacity: Int = 16) {

    private val map = HashMap<Long, V>(initialCapacity)

    val size: Int
        get() = map.size

    fun isEmpty(): Boolean = map.isEmpty()

    operator fun get(key: Long): V? = map[key]

    fun put(key: Long, value: V): V? = map.put(key, value)

    operator fun set(key: Long, value: V) {
        map[key] = value
    }

    fun containsKey(key: Long): Boolean = map.containsKey(key)

    fun remove(key: Long): V? = map.remove(key)

    fun clear() {
        map.clear()
    }

    val keys: Set<Long>
        get() = map.keys

    val values: Collection<V>
        get() = map.values

    override fun toString(): String = map.toString()
}
