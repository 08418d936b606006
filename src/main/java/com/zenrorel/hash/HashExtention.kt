/*
 * Two String extensions return Long hashes: Murmur3A via PrimitiveDataChecksum over UTF-8 text,
 * and CityHash.cityHash64 over the string's bytes.
 */
package com.zenrorel.hash

fun String.toMurmurHash(): Long {
    return PrimitiveDataChecksum(Murmur3A()).apply { updateUtf8(this@toMurmurHash) }.value
}

fun String.toCityHash(): Long {
    val byteArray = this.toByteArray()
    return CityHash.cityHash64(byteArray,0, byteArray.size)
}
