@file:JvmName("FormLogicCommonsKt")

package com.next.space.cflow.table.model

// ID 00000000-0000-0000-0000-000000000000 代表逻辑文件流程走到结束
const val FORM_LOGIC_END_PAGE_ID = "00000000-0000-0000-0000-000000000000"
