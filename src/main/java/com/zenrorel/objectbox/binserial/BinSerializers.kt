/*
 * Builds Twitter Serial serializers for lists and maps from serializers for their elements. The
 * public get methods return anonymous ObjectSerializer subclasses that delegate to the internal
 * helpers, and those helpers also accept nullable collections from callers in the same module.
 * Each writer puts down a null indicator, then an int count, then the elements in iteration order.
 * Each reader consumes that same sequence, so the writer and reader for a collection must change
 * together.
 */
package com.zenrorel.objectbox.binserial

import com.twitter.serial.serializer.ObjectSerializer
import com.twitter.serial.serializer.SerializationContext
import com.twitter.serial.serializer.Serializer
import com.twitter.serial.stream.SerializerInput
import com.twitter.serial.stream.SerializerOutput
import com.twitter.serial.util.InternalSerialUtils
import com.twitter.serial.util.SerializationUtils
import java.io.IOException

object BinSerializers {

    /**
     * 生成一个列表的序列化器
     *
     * @param itemSerializer 列表中对象的序列化器
     *
     * @return List<T>的序列化器
     */
    fun <T> getListSerializer(itemSerializer: Serializer<T>): Serializer<List<T>> {
        // Each call returns a new serializer that captures the given itemSerializer.
        return object : ObjectSerializer<List<T>>() {
            @Throws(IOException::class)
            override fun serializeObject(context: SerializationContext, output: SerializerOutput<*>,
                                         list: List<T>) {
                serializeList(context, output, list, itemSerializer)
            }

            @Throws(IOException::class)
            override fun deserializeObject(context: SerializationContext, input: SerializerInput,
                                           versionNumber: Int): List<T> {
                // The declared result is a non-null List, so a null read from a null indicator is
                // passed through checkIsNotNull.
                return InternalSerialUtils.checkIsNotNull(deserializeList(context, input, itemSerializer))
            }
        }
    }

    @Throws(IOException::class)
    internal fun <T> serializeList(context: SerializationContext, output: SerializerOutput<*>,
                                                 list: List<T>?, serializer: Serializer<T>) {
        // writeNullIndicator returns true after writing a null marker for a null list, and then
        // nothing more is written for it.
        if (!SerializationUtils.writeNullIndicator(output, list)) {
            // The count comes before the items so that deserializeList knows how many to read. An
            // empty list writes a count of 0 and no items.
            output.writeInt(list!!.size)
            for (item in list) {
                serializer.serialize(context, output, item)
            }
        }
    }

    @Throws(IOException::class)
    internal fun <T> deserializeList(context: SerializationContext, input: SerializerInput,
                                     serializer: Serializer<T>): List<T>? {

        // This consumes the null indicator that serializeList wrote first.
        if (SerializationUtils.readNullIndicator(input)) {
            return null
        } else {
            // Exactly the written number of items is read back. A count of 0 gives an empty
            // ArrayList, not null.
            val size = input.readInt()
            val list = ArrayList<T>()
            for (i in 0 until size) {
                val item = serializer.deserialize(context, input)
                list.add(item as T)
            }
            return list
        }
    }

    /**
     * 生成一个Map的序列化器
     *
     * @param keySerializer Map中Key对象的序列化器
     * @param valueSerializer Map中Value对象的序列化器
     *
     * @return Map<K,V>的序列化器
     */
    fun <K, V> getMapSerializer(keySerializer: Serializer<K>, valueSerializer: Serializer<V>): Serializer<Map<K, V>> {
        return object : ObjectSerializer<Map<K, V>>() {
            @Throws(IOException::class)
            override fun serializeObject(context: SerializationContext, output: SerializerOutput<*>,
                                         map: Map<K, V>) {
                serializeMap(context, output, map, keySerializer, valueSerializer)
            }

            @Throws(IOException::class)
            override fun deserializeObject(context: SerializationContext, input: SerializerInput,
                                           versionNumber: Int): Map<K, V> {
                return InternalSerialUtils.checkIsNotNull(deserializeMap(context, input, keySerializer, valueSerializer))
            }
        }
    }

    @Throws(IOException::class)
    internal fun <K, V> serializeMap(context: SerializationContext, output: SerializerOutput<*>,
                                     map: Map<K, V>?, keySerializer: Serializer<K>, valueSerializer: Serializer<V>) {
        if (!SerializationUtils.writeNullIndicator(output, map)) {
            output.writeInt(map!!.size)
            // Each entry is written as its key and then its value, in the map's iteration order,
            // which is the pairing deserializeMap expects.
            for ((key, value) in map) {
                keySerializer.serialize(context, output, key)
                valueSerializer.serialize(context, output, value)
            }
        }
    }

    @Throws(IOException::class)
    internal fun <K, V> deserializeMap(context: SerializationContext, input: SerializerInput,
                                       keySerializer: Serializer<K>, valueSerializer: Serializer<V>): Map<K, V>? {
        if (SerializationUtils.readNullIndicator(input)) {
            return null
        } else {
            val size = input.readInt()
            // The capacity lets size entries fit under the 0.75 load factor without rehashing. For
            // example, 6 entries give 6 / 0.75 = 8.0, so the capacity is 9. LinkedHashMap keeps
            // the entries in the order they were read.
            val map = LinkedHashMap<K, V>((size / 0.75).toInt() + 1)
            for (i in 0 until size) {
                // A null indicator is consumed before readObject for each key and for each value,
                // the key first and then the value.
                val key = if (SerializationUtils.readNullIndicator(input)) null else input.readObject(context, keySerializer)
                val value = if (SerializationUtils.readNullIndicator(input)) null else input.readObject(context, valueSerializer)

                map[key!!] = value!!
            }
            return map
        }
    }
}
