/*
 * Pairs an optional permission role with an optional value of any type, and compares and hashes by
 * both fields.
 */
package com.next.space.block.model

class RoleValueDTO<T> (
    var role: PermissionDTO.PermissionRole?,
    var value: T?
) {

    override fun hashCode(): Int {
        var result = role?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RoleValueDTO(role=$role, value=$value)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Generics are erased at runtime, so the value's type is not compared. A String value and
        // an Int value differ only because the values themselves differ.
        if (other == null || other !is RoleValueDTO<*>) return false

        other as RoleValueDTO<*>

        // Two null roles or two null values count as equal here.
        if (role != other.role) return false
        if (value != other.value) return false

        return true
    }

}
