/*
 * Provides the text-match test used as the adapter's filter predicate, and builds such predicates
 * from a property getter.
 */
package com.next.space.cflow.editor.ui.adapter

import kotlin.reflect.KProperty1

// 关键字为空时全部匹配，否则忽略大小写包含匹配
fun filter(source: CharSequence?, keyword: String?): Boolean {
    if (keyword.isNullOrBlank()) {
        return true
    }
    return (source?.indexOf(keyword, ignoreCase = true) ?: -1) >= 0
}


fun <T, S : CharSequence?> getPropertyFilter(property: KProperty1<T, S>): (T, String) -> Boolean =
    { item, keyword -> filter(property.get(item), keyword) }
