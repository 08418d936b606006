package com.zenrorel.arch.json.datastructure

/**
 * An enum whose constants stand for long values (as sent by the server).
 */
interface LongEnum {
    val value: Long
}
