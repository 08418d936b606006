package android.project.com.editor_provider.model

/**
 * Each entry names the kind of edit operation that was performed on the editor content.
 */
enum class OperateType {
    /**创建块操作*/
    CREATE_BLOCK,
    /**插入日期操作*/
    INSERT_DATE,

    /**插入引用已有页面*/
    INSERT_BLOCK_PAGE,

    /**插入行内页面*/
    INSERT_INLINE_LINK_PAGE,

    /**插入公式*/
    INSERT_EQUATION,

    /**插入用户*/
    INSERT_USER,

    /**
     * 插入表情
     */
    INSERT_EMOJI
}
