/*
 * Integer codes for EntityOperation.type: 1 means update, -1 means delete.
 */
@file:JvmName("EntityOperationKt")

package com.next.space.cflow.table.bean

const val OPERATION_TYPE_UPDATE = 1
const val OPERATION_TYPE_DELETE = -1
