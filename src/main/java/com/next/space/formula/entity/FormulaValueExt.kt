/*
 * Adds Kotlin extension helpers over the formula engine's Haxe-backed values. Typed accessors pass
 * through to ValueTool, and sequence views cover ListValue and haxe Array. valueEquals and
 * valueHash compare values by type-specific content instead of object identity. For list types
 * they recurse element by element through equalTo and sequenceHashCode.
 */
package com.next.space.formula.entity

import formula.ListValue
import formula.Value
import formula.ValueTool
import formula.ValueType

import haxe.root.Array
import haxe.root.Date

import java.util.Objects

val ListValue.size: Int
    get() = elements.length

/**
 * Elements are converted lazily through fromDynamic. Because generateSequence is given no seed,
 * the result can be iterated only once, and the shared index would not reset anyway. If
 * fromDynamic returns null for an element, the sequence ends at that element.
 */
fun ListValue.asSequence(): Sequence<Value> {
    var index = 0
    return generateSequence {
        if (index < elements.length) {
            ValueTool.fromDynamic(elements.__get(index++))
        } else {
            null
        }
    }
}

/**
 * For example, with a backing capacity of 8 and a length of 3, only the first 3 slots are yielded.
 */
fun <T> Array<T>.asSequence(): Sequence<T> {
    // The backing array may be larger than the logical length
    return __a.asSequence().take(length)
}

fun <T> Array<T>.asList(): List<T> = asSequence().toList()

val Value.type get() = ValueTool.typeOf(this)

fun Value.isList() = type.isList()

fun ValueType?.isList(): Boolean {
    return if (this == null) {
        false
    } else {
        ValueTool.isListType(this)
    }
}

/**
 * Yields null when the converted number is not a Double.
 */
fun Value.asNumber() = ValueTool.asNumber(this) as? Double

/**
 * A null receiver counts as false instead of reaching ValueTool.
 */
fun Value?.asBoolean() = if (this == null) {
    false
} else {
    ValueTool.asBoolean(this)
}

fun Value.asString() = ValueTool.asString(this)

fun Value.asDate() = ValueTool.asDate(this)

fun Value.asDateRange() = ValueTool.asDateRange(this)

fun Value.asListValue() = ValueTool.asList(this)

fun Value.asUser() = ValueTool.asUser(this)

fun Value.asFile() = ValueTool.asFile(this)

fun Value.asSelect() = ValueTool.asSelect(this)

fun Value.asRichText() = ValueTool.asText(this)

fun Value.asPage() = ValueTool.asPage(this)

/**
 * Values with a different index never match, so the later branches only compare values of the same
 * kind. Kinds without a branch fall back to plain equality.
 */
fun valueEquals(value1: Value, value2: Value): Boolean {
    if (value1.index != value2.index) return false
    val type = value1.type
    if (ValueTool.isListType(type)) {
        val data1 = value1.asListValue()
        val data2 = value2.asListValue()
        // Two missing lists are equal, but one missing list never equals a present one.
        if (data1 == null || data2 == null) {
            return data1 == null && data2 == null
        }
        // The size check rejects [1,2] against [1,2,3] before any element is converted.
        if (data1.size != data2.size) return false
        return data1.asSequence().equalTo(data2.asSequence(), ::valueEquals)
    }
    if (type == ValueType.TNumber) {
        return value1.asNumber() == value2.asNumber()
    }
    if (type == ValueType.TBoolean) {
        return value1.asBoolean() == value2.asBoolean()
    }
    if (type == ValueType.TDate) {
        // Both dates missing counts as equal, because null == null.
        return value1.asDate()?.timeInMillis == value2.asDate()?.timeInMillis
    }
    if (type == ValueType.TDateRange) {
        val value11 = value1.asDateRange()
        val value12 = value2.asDateRange()
        // Both the start and the end must match; a missing range or bound compares as null.
        return value11?.start?.timeInMillis == value12?.start?.timeInMillis
                && value11?.end?.timeInMillis == value12?.end?.timeInMillis
    }
    if (type == ValueType.TText) {
        return value1.asRichText() == value2.asRichText()
    }
    if (type == ValueType.TUser) {
        val user1 = value1.asUser()
        val user2 = value2.asUser()
        return user1?.uuid == user2?.uuid
                && user1?.name == user2?.name
                && user1?.email == user2?.email
    }
    if (type == ValueType.TSelect) {
        val select1 = value1.asSelect()
        val select2 = value2.asSelect()
        return select1?.name == select2?.name
                && select1?.color == select2?.color
    }
    if (type == ValueType.TFile) {
        val file1 = value1.asFile()
        val file2 = value2.asFile()
        return file1?.name == file2?.name
                && file1?.ossName == file2?.ossName
    }
    // Any kind without its own branch falls back to the Value's own equality.
    return value1 == value2
}

/**
 * Builds a hash from the same per-kind content that valueEquals inspects. Any kind whose
 * conversion yields null hashes to 0.
 */
fun valueHash(value: Value): Int {
    val type = value.type
    if (ValueTool.isListType(type)) {
        val data = value.asListValue()
        return if (data != null) {
            data.asSequence().sequenceHashCode(::valueHash)
        } else 0
    }
    if (type == ValueType.TNumber) {
        return value.asNumber()?.hashCode() ?: 0
    }
    if (type == ValueType.TBoolean) {
        return value.asBoolean().hashCode()
    }
    if (type == ValueType.TDate) {
        return value.asDate()?.timeInMillis?.hashCode() ?: 0
    }
    if (type == ValueType.TDateRange) {
        val dateRange = value.asDateRange()
        return if (dateRange != null) {
            Objects.hash(
                dateRange.start?.timeInMillis,
                dateRange.end?.timeInMillis,
            )
        } else 0
    }
    if (type == ValueType.TText) {
        val text = value.asRichText()
        return if (text != null) {
            // Each segment is hashed from its text together with every formatting flag, so the
            // same text with different styling gives a different hash.
            text.toSegments().asSequence().sequenceHashCode {
                Objects.hash(
                    it.text,
                    it.enhancer.bold,
                    it.enhancer.backgroundColor,
                    it.enhancer.italic,
                    it.enhancer.lineThrough,
                    it.enhancer.textColor,
                    it.enhancer.code,
                    it.enhancer.underline,
                )
            }
        } else 0
    }
    if (type == ValueType.TUser) {
        val user = value.asUser()
        return if (user != null) {
            Objects.hash(user.name, user.uuid, user.email)
        } else 0
    }
    if (type == ValueType.TSelect) {
        val select = value.asSelect()
        return if (select != null) {
            Objects.hash(select.name, select.color)
        } else 0
    }
    if (type == ValueType.TFile) {
        val file1 = value.asFile()
        return if (file1 != null) {
            Objects.hash(file1.name, file1.ossName)
        } else 0
    }
    return value.hashCode()
}

/**
 * Walks both sequences in step and stops at the first pair that differs. A null other returns
 * false.
 */
fun <T> Sequence<T>.equalTo(
    other: Sequence<T>?,
    areElementsEqual: (T, T) -> Boolean = { a, b -> a == b }
): Boolean {
    val iterator = iterator()
    val otherIterator = other?.iterator() ?: return false
    while (iterator.hasNext() && otherIterator.hasNext()) {
        if (!areElementsEqual(iterator.next(), otherIterator.next())) {
            return false
        }
    }
    // If one sequence still has items left, the lengths differ and the result is false. For
    // example, [1] against [1,2] leaves the other iterator non-empty.
    return !iterator.hasNext() && !otherIterator.hasNext()
}

fun <T> Sequence<T>.sequenceHashCode(calculateElementHash: (T) -> Int = {
    it?.hashCode() ?: 0
}): Int {
    // Starts at 1 and multiplies by 31 at each step. For example, element hashes 2 and 3 give
    // (1*31+2)*31+3 = 1026. Int overflow wraps silently.
    return fold(1) { acc, element -> acc * 31 + calculateElementHash(element) }
}

/**
 * Reads the milliseconds from the wrapped date object.
 */
val Date.timeInMillis: Long get() = date.timeInMillis
