/*
 * Defines a fixed set of string-keyed options, each constant holding a string value and a Gson
 * JSON name given by its annotation. Gson maps JSON strings to constants through those annotation
 * names, while code that reads value gets the constructor argument instead, so the two lookups
 * only agree where the strings match.
 */
package android.project.com.editor_provider.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class BlockSheetOption(val value: String): Serializable {
    /**
     * Undef is the only constant not named in upper case, so valueOf("UNDEF") throws. Gson does
     * not fall back to it: a JSON string that matches no annotation name deserializes to null.
     */
    @SerializedName("undef")
    Undef("undef"),

    @SerializedName("cut")
    CUT("cut"),

    @SerializedName("copy")
    COPY("copy"),

    @SerializedName("paste")
    PASTE("paste"),

    @SerializedName("duplicate_to_page")
    DUPLICATE_TO_PAGE("duplicate_to_page"),

    @SerializedName("duplicate")
    DUPLICATE("duplicate"),

    @SerializedName("delete")
    DELETE("delete"),

    @SerializedName("move")
    MOVE("move"),

    @SerializedName("select_all")
    SELECT_ALL("select_all"),

    @SerializedName("insert_before")
    INSERT_BEFORE("insert_before"),

    @SerializedName("insert")
    INSERT("insert"),

    //转换为
    @SerializedName("conversion")
    CONVERSION("conversion"),

    @SerializedName("background")
    BACKGROUND("background"),

    @SerializedName("download")
    DOWNLOAD("download"),

    @SerializedName("img_detail")
    IMG_DETAIL("img_detail"),

    @SerializedName("re_name")
    RE_NAME("re_name"),

    @SerializedName("restore")
    RESTORE("restore"),

    @SerializedName("copy_link")
    COPY_LINK("copy_link"),

    @SerializedName("datetime")
    DATETIME("datetime"),

    @SerializedName("property")
    PROPERTY("property"),

    @SerializedName("group")
    GROUP("group"),

    @SerializedName("sub_group")
    SUB_GROUP("sub_group"),

    @SerializedName("load_limit")
    LOAD_LIMIT("load_limit"),

    @SerializedName("filter")
    FILTER("filter"),

    @SerializedName("sort")
    SORT("sort"),

    @SerializedName("subitem")
    SUBITEM("subitem"),

    @SerializedName("convert_to_table_page")
    CONVERT_TO_TABLE_PAGE("convert_to_table_page"),

    @SerializedName("open_table_as_page")
    OPEN_TABLE_AS_PAGE("open_table_as_page"),

    @SerializedName("adapt_table_row_height")
    ADAPT_TABLE_ROW_HEIGHT("adapt_table_row_height"),

    @SerializedName("convert_to_embed_table")
    CONVERT_TO_EMBED_TABLE("convert_to_embed_table"),

    @SerializedName("list_format")
    LIST_FORMAT("list_format"),
    //添加说明
    @SerializedName("add_caption")
    ADD_CAPTION("add_caption"),

    @SerializedName("soft_wrap")
    SOFT_WRAP("soft_wrap"),

    //按钮设置
    @SerializedName("template_button_settings")
    TEMPLATE_BUTTON_SETTINGS("template_button_settings"),

    //同步页面
    @SerializedName("sync_page")
    SYNC_PAGES("sync_pages"),

    @SerializedName("un_sync")
    UN_SYNC("un_sync"),

    //评论
    @SerializedName("comment")
    COMMENT("comment"),

    //打开
    @SerializedName("open")
    OPEN("open"),

    @SerializedName("form_logic")
    FORM_LOGIC("form_logic"),

    @SerializedName("form_preview")
    FORM_PREVIEW("form_preview"),

    @SerializedName("form_share")
    FORM_SHARE("form_share"),

    @SerializedName("form_data")
    FORM_DATA("form_data"),

    @SerializedName("no_date_records")
    NO_DATE_RECORDS("no_date_records"),

    @SerializedName("lock_collection_view")
    LOCK_COLLECTION_VIEW("lock_collection_view"),

    @SerializedName("convert_to_simple_table")
    CONVERT_TO_SIMPLE_TABLE("convert_to_simple_table"),

    /**
     * Constant name and JSON string differ here: JSON "copy_block_link" maps to COPY_BLOCK_URL, so
     * a search by name() for "COPY_BLOCK_LINK" finds nothing.
     */
    @SerializedName("copy_block_link")
    COPY_BLOCK_URL("copy_block_link"),

    /**
     * Same split as above: JSON "copy_page_link" maps to COPY_PAGE_URL.
     */
    @SerializedName("copy_page_link")
    COPY_PAGE_URL("copy_page_link"),

    /**
     * 对齐
     */
    @SerializedName("content_gravity")
    CONTENT_GRAVITY("content_gravity"),

    /**
     * 说明对齐
     */
    @SerializedName("caption_gravity")
    CAPTION_GRAVITY("caption_gravity"),

    @SerializedName("calendar_format")
    CALENDAR_FORMAT("calendar_format"),

    @SerializedName("reference_source")
    REFERENCE_SOURCE("reference_source"),

    @SerializedName("convert_mind_map_to_page")
    CONVERT_MIND_MAP_TO_PAGE("convert_mind_map_to_page"),

    @SerializedName("convert_mind_map_to_block")
    CONVERT_MIND_MAP_TO_BLOCK("convert_mind_map_to_block"),

    @SerializedName("convert_to_mind_map")
    CONVERT_TO_MIND_MAP("convert_to_mind_map"),

    @SerializedName("color_setting")
    COLOR_SETTING("color_setting"),

    @SerializedName("show_collection_title")
    SHOW_COLLECTION_TITLE("show_collection_title"),

    @SerializedName("page_style_setting")
    PAGE_STYLE_SETTING("page_style_setting"),

    //插入右侧列
    @SerializedName("insert_column_right")
    INSERT_COLUMN_RIGHT("insert_column_right"),

    //上移
    @SerializedName("move_up")
    MOVE_UP("move_up"),

    //下移
    @SerializedName("move_down")
    MOVE_DOWN("move_down"),

    //AI
    @SerializedName("ai_assist")
    AI_ADJUNCT("ai_assist"),

    //农历
    @SerializedName("show_lunar")
    SHOW_LUNAR("SHOW_LUNAR"),

    @SerializedName("page_export")
    PAGE_EXPORT("page_export"),

    /**
     * EDIT_ICON ends the constant list; declaration order fixes ordinal(), so inserting a constant
     * anywhere but the end shifts the ordinals of every constant after it.
     */
    @SerializedName("edit_icon")
    EDIT_ICON("edit_icon")
}
