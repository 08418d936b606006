/*
 * Lists the share channels, each pairing a title with an icon drawable. Most titles are read from
 * string resources through the application context when the enum is first loaded; PosterShare and
 * SHARE_QQ use literal text.
 */
package com.next.space.cflow.editor.permission

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

/**
 * title is a var because ShareItemFragment.updateData rewrites LONG_PIC's title for each page
 * type; declaration order is the order in which the filtered channels are bound.
 */
enum class ShareEnum(var title: String, val icon: Int) {


    COPY_URL(
        getApplicationContext().getString(R.string.user_copy_workspace_invitation),
        R.drawable.ic_line_share_url
    ),
    PosterShare("生成海报", R.drawable.ic_line_share_img),
    LONG_PIC(
        getApplicationContext().getString(R.string.generate_long_image),
        R.drawable.ic_line_share_img
    ),
    SEND_FILE(
        getApplicationContext().getString(R.string.send_file),
        R.drawable.ic_line_share_files
    ),

    SHARE_WECHAT_PROGRAM(
        getApplicationContext().getString(R.string.wechat_program),
        com.next.space.cflow.editor.R.drawable.ic_line_share_wexin_program
    ),

    SHARE_WECHAT(
        getApplicationContext().getString(R.string.wechat),
        R.drawable.ic_line_share_wexin
    ),
    SHARE_WECHAT_CIRCLE(
        getApplicationContext().getString(R.string.wechat_moments),
        R.drawable.ic_line_share_circle
    ),
    SHARE_SINA(
        getApplicationContext().getString(R.string.weibo),
        R.drawable.ic_line_share_sina
    ),
    SHARE_QQ("QQ", R.drawable.ic_line_share_qq),
    SHARE_MORE(
        getApplicationContext().getString(R.string.more),
        R.drawable.ic_line_share_more
    );
}
