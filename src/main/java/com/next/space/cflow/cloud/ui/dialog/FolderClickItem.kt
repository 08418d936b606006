/*
 * Lists the kinds of item the add menu can create.
 */
package com.next.space.cflow.cloud.ui.dialog

// 添加菜单项类型
enum class FolderClickItem {
    CREATE_FOLDER,
    CREATE_PAGE,
    CREATE_MIND_MAP,
    CREATE_TABLE_PAGE
}
