package com.next.space.cflow.editor.permission

import android.content.ComponentName
import com.zenrorel.view.utils.SystemUtils

/**
 * Only WeChat friend, Weibo and QQ map to a target activity; every other item returns null.
 */
fun ShareEnum.convertActivityComponent(): ComponentName? {
    return when (this) {
        ShareEnum.SHARE_WECHAT -> {
            SystemUtils.SHARE_WECHAT_FRIEND_COMPONENT
        }

        ShareEnum.SHARE_SINA -> {
            SystemUtils.SHARE_WEIBO_CIRCLE_COMPONENT
        }

        ShareEnum.SHARE_QQ -> {
            SystemUtils.SHARE_QQ_FRIEND_COMPONENT
        }
        else -> null
    }
}
