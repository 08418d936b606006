/*
 * Maps each block sheet option to the string resource used as its title and the drawable used as
 * its icon, so a menu entry can be built from one constant. Every entry carries the
 * BlockSheetOption of the same name except COPY_TO_PAGE, which carries DUPLICATE_TO_PAGE, so code
 * matching on the option must not assume the names agree.
 */
package com.next.space.cflow.editor.ui.dialog.info

import android.project.com.editor_provider.model.BlockSheetOption

import com.next.space.cflow.resources.R

/**
 * The resource fields hold Android resource ids, not text or drawables; they are resolved only
 * when something such as toOptionEntry reads them. Declaration order fixes ordinal and values(),
 * so inserting or moving an entry shifts both.
 */
enum class SheetList(val option: BlockSheetOption, val titleRes: Int, val iconRes: Int) {
    MOVE(BlockSheetOption.MOVE, R.string.move_to, R.drawable.ic_menu_move_24px),
    SELECT_ALL(BlockSheetOption.SELECT_ALL, R.string.editor_block_option_select_all, R.drawable.ic_table_muti_select_20),
    CUT(BlockSheetOption.CUT, R.string.editor_block_option_cut, R.drawable.ic_line_block_cut),
    /**
     * PASTE reuses the copy icon, so the two rows look alike and differ only by title.
     */
    PASTE(BlockSheetOption.PASTE, R.string.paste, R.drawable.ic_line_block_copy),
    COPY(BlockSheetOption.COPY, R.string.copy, R.drawable.ic_line_block_copy),
    DOWNLOAD(BlockSheetOption.DOWNLOAD, R.string.save_locally, R.drawable.ic_line_block_download),
    OPEN(BlockSheetOption.OPEN, R.string.open_with_other_app, R.drawable.ic_line_block_way_open),
    IMG_DETAIL(BlockSheetOption.IMG_DETAIL, R.string.editor_block_option_img_detail, R.drawable.ic_line_block_open),
    COPY_LINK(BlockSheetOption.COPY_LINK, R.string.user_copy_workspace_invitation, R.drawable.ic_more_option_link),
    BACKGROUND(BlockSheetOption.BACKGROUND, R.string.editor_block_option_background, R.drawable.ic_line_block_color),
    RE_NAME(BlockSheetOption.RE_NAME, R.string.rename, R.drawable.ic_menu_rename_24px),
    /**
     * The constant is named COPY_TO_PAGE but carries DUPLICATE_TO_PAGE, so code that compares
     * constant names with option names must handle this pair.
     */
    COPY_TO_PAGE(BlockSheetOption.DUPLICATE_TO_PAGE, R.string.editor_block_option_duplicate_to_page, R.drawable.ic_menu_copy_text_24),
    CONVERSION(BlockSheetOption.CONVERSION, R.string.editor_block_option_conversion, R.drawable.ic_menu_turn_into),
    INSERT_BEFORE(BlockSheetOption.INSERT_BEFORE, R.string.editor_block_option_insert_before, R.drawable.ic_menu_insert_up_24),
    INSERT(BlockSheetOption.INSERT, R.string.editor_block_option_insert, R.drawable.ic_menu_insert_down_24),
    LIST_FORMAT(BlockSheetOption.LIST_FORMAT, R.string.editor_block_option_list_format, R.drawable.ic_line_block_format),
    ADD_CAPTION(BlockSheetOption.ADD_CAPTION, R.string.editor_str_add_caption, R.drawable.ic_menu_description_24),
    TEMPLATE_BUTTON_SETTINGS(
        BlockSheetOption.TEMPLATE_BUTTON_SETTINGS,
        R.string.editor_block_option_template_settings,
        R.drawable.ic_line_settings
    ),
    SYNC_PAGES(BlockSheetOption.SYNC_PAGES, R.string.editor_block_option_sync_pages, R.drawable.ic_line_block_page_sync),
    UN_SYNC(BlockSheetOption.UN_SYNC, R.string.editor_block_option_un_sync, R.drawable.ic_line_block_unsync),
    COMMENT(BlockSheetOption.COMMENT, R.string.editor_block_option_comment, R.drawable.ic_line_toolbar_comment),
    /**
     * COPY_BLOCK_URL and COPY_PAGE_URL share one icon and are told apart only by their title
     * strings.
     */
    COPY_BLOCK_URL(BlockSheetOption.COPY_BLOCK_URL, R.string.editor_block_option_copy_block_link, R.drawable.ic_line_block_url),
    COPY_PAGE_URL(BlockSheetOption.COPY_PAGE_URL, R.string.copy_page_access_link, R.drawable.ic_line_block_url),
    CONTENT_GRAVITY(BlockSheetOption.CONTENT_GRAVITY, R.string.editor_block_option_content_gravity, R.drawable.ic_menu_align_left_24),
    CAPTION_GRAVITY(BlockSheetOption.CAPTION_GRAVITY, R.string.editor_block_option_caption_setting, R.drawable.ic_menu_list_description_setting),
    INSERT_COLUMN_RIGHT(
        BlockSheetOption.INSERT_COLUMN_RIGHT,
        R.string.editor_block_option_insert_column_right,
        R.drawable.ic_menu_block_right_columns
    ),
    MOVE_UP(BlockSheetOption.MOVE_UP, R.string.editor_block_option_move_up, R.drawable.ic_line_toolbar_up),
    MOVE_DOWN(BlockSheetOption.MOVE_DOWN, R.string.editor_block_option_move_down, R.drawable.ic_line_toolbar_down),
    /**
     * The icon id comes from the kmm_resources module's R class, not the resources R imported
     * above, so it belongs to that module.
     */
    AI_ADJUNCT(BlockSheetOption.AI_ADJUNCT, R.string.editor_block_option_ai_assist, com.next.space.kmm_resources.R.drawable.ic_ai_24),
    EDIT_ICON(BlockSheetOption.EDIT_ICON, R.string.edit_icon, R.drawable.ic_line_toolbar_emoji),
}
