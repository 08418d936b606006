package com.next.space.cflow.table.bean

/**
 * 操作类型: 更新或删除
 * 方便集合进行更新或删除后的精准定位
 */
data class EntityOperation<T : Any>(val t: T, val type: Int, val oldKey:String?)
