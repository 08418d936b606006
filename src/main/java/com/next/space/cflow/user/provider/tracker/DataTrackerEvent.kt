/*
 * Event names used as titles for DataTrackerUtils.trackEvent and AppLogBuilder. The string values,
 * not the constant names, are what gets recorded.
 */
package com.next.space.cflow.user.provider.tracker

object DataTrackerEvent {
    //新建模板
    const val COPY_TEMPLATE = "copy_template"
    //使用模板数
    const val TEMPLATE_USE = "template_use"
    //模板预览
    const val TEMPLATE_VIEW = "template_view"


    /**
     * Changing a string here changes the recorded event name, while renaming a constant does not.
     */
    const val PAGETYPE_SELECT = "pagetype_select"
    const val COLLECT_SHOW = "collect_show"
    const val SAVE_CLICK = "save_click"

    const val TEMPLATE_PAGE = "template_page"


    const val SHARE_COPYLINK = "share_copylink"
    //分享次数?
    const val SHARE = "share"
    //邀请成员
    const val INVITE_SPACE_MEMBER = "invite_space_member"

    // 切换权限，权限 参数change_to
    const val CHANGE_AUTHORITY = "change_authority"

    const val HELP_CENTER = "help_center"
    const val DELETE_PAGECLICK = "delete_pageclick"
    const val RESTORE_TO_INHERIT = "restore_to_inherit"
    const val PAGE_LOCK = "page_lock"

    //批量下载: bulk_download
    //批量复制: bulk_copy
    //批量删除: bulk_delete

    const val BULK_COPY="bulk_copy"
    const val BULK_DELETE="bulk_delete"
    const val BULK_DOWNLOAD="bulk_download"
    
    //files文件列表里面的排序
    const val SORT_FILE_NAME="sort_file_name"
    const val SORT_FILE_SIZE="sort_file_size"
    const val SORT_UPDATE_TIME="sort_update_time"


    //广告相关
    const val AD_SWITCH_SET="ad_switch_set"
    /**
     * Sits under the ad comment but has its own separate event name.
     */
    const val BULK_REMOVE="bulk_remove"
    const val PDF_SEARCH="pdf_search"

    const val BLOCK_FOLD="block_fold"

    /**
     * The constant names start with PDF_, but the values sent differ, for example
     * "export_pdf_highlight".
     */
    const val PDF_EXPORT="export_pdf_highlight"
    const val PDF_CONTENT="copy_highlight_content"
    const val PDF_TEXT="highlight_text"
    const val PDF_SHAPE="highlight_shape"
    const val PDF_LINK="copy_highlight_link"
    const val PDF_QUOTE="copy_pdf_quote"
    const val PDF_EDIT_DOWNLOAD="pdf_edited_download"
}
