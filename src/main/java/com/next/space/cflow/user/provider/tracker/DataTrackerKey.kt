/*
 * Property keys sent alongside DataTrackerEvent names, for example CHANGE_TO with
 * CHANGE_AUTHORITY.
 */
package com.next.space.cflow.user.provider.tracker

object DataTrackerKey {
    //模版类型
    const val TYPE_SELECT = "type_select"

    //分享次数
    const val IS_SHARE = "is_share"

    //是否为模版
    const val IS_FROM = "is_from"
    //是否为打开
    const val IS_OPEN = "is_open"

    const val FILE_ID = "file_id"

    //修改成的权限
    const val CHANGE_TO = "change_to"

    const val BLOCK_NAME = "block_name"

    //模版id
    const val TEMPLATE_ID= "template_id"
}
