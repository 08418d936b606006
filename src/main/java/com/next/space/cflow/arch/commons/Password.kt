/*
 * Appends a fixed text suffix to the receiver string and returns the result.
 */
package com.next.space.cflow.arch.commons

/**
 * 密码加上一段固定字符
 */
fun String.withSalt(): String {
    return "${this}SALT_PLACEHOLDER"
}
