package com.next.space.kmm.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 块类型（kmm 侧）。常量名与 com.next.space.block.model.BlockType 一一对应（两边以 name 互转），
 * 传输时用同一数字编码。
 */
@Serializable
enum class BlockType {
    @SerialName("0")
    TEXT,

    @SerialName("1")
    Page,

    @SerialName("2")
    Folder,

    @SerialName("3")
    WorkSpace,

    @SerialName("4")
    CheckBox,

    @SerialName("5")
    BulletList,

    @SerialName("6")
    NumList,

    @SerialName("7")
    ToggleList,

    @SerialName("8")
    Title,

    @SerialName("9")
    Line,

    @SerialName("10")
    Ref,

    @SerialName("11")
    FILE,

    @SerialName("12")
    Divider,

    @SerialName("13")
    QuoteText,

    @SerialName("14")
    ColorBgText,

    @SerialName("15")
    ToggleTitle,

    @SerialName("16")
    Column,

    @SerialName("17")
    ColumnItem,

    @SerialName("18")
    COLLECTION_VIEW_PAGE,

    @SerialName("19")
    COLLECTION_VIEW,

    @SerialName("20")
    REFERENCE_COLLECTION,

    @SerialName("21")
    REFERENCE_COLLECTION_PAGE,

    @SerialName("22")
    EMBED,

    @SerialName("23")
    BOOKMARK,

    @SerialName("24")
    CODE,

    @SerialName("25")
    EQUATION,

    @SerialName("26")
    TEMPLATE,

    @SerialName("27")
    TABLE,

    @SerialName("28")
    TABLE_ROW,

    @SerialName("29")
    EXTERNAL_FILE,

    @SerialName("30")
    SYNC_CONTAINER,

    @SerialName("31")
    SYNC_REFERENCE,

    @SerialName("32")
    MIND_MAP_PAGE,

    @SerialName("33")
    MIND_MAP,

    @SerialName("34")
    PDF_ANNOTATION,

    @SerialName("35")
    LinkToPage,

    @SerialName("36")
    AIAssist,

    @SerialName("37")
    Chart,

    @SerialName("38")
    HeaderTitle,

    @SerialName("39")
    FolderPreview,

    @SerialName("-1")
    Undef;

}
