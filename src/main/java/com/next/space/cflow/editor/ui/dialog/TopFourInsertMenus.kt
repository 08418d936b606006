/*
 * A stateless RxJava mapping step held in one object, so every stream shares it.
 */
package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.editor.db.InsertMenu

import io.reactivex.rxjava3.functions.Function

/** 取前 4 条插入菜单（不足 4 条时即全部） */
internal object TopFourInsertMenus : Function<List<InsertMenu>, List<InsertMenu>> {
    override fun apply(it: List<InsertMenu>): List<InsertMenu> = it.take(4)
}
