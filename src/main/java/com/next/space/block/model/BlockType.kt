package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 块类型。服务端以数字 value 传输（Gson 用 SerializedName，本地库用 BlockTypeDbPropertyConverter）。
 * 有代码按 ordinal 判断类型（BlockTreeViewAdapter.isMergeBlock / isConversion），
 * 所以常量的先后顺序不能改动，新类型只能加在 Undef 之前的末尾。
 */
enum class BlockType(val value: Long) : Serializable {
    /**
     * 文本
     */
    @SerializedName("0")
    TEXT(0),

    /**
     * 页面
     */
    @SerializedName("1")
    Page(1),

    /**
     * 文件夹
     */
    @SerializedName("2")
    Folder(2),

    /**
     * 空间
     */
    @SerializedName("3")
    WorkSpace(3),

    /**
     * 待办
     */
    @SerializedName("4")
    CheckBox(4),

    /**
     * 无序列表
     */
    @SerializedName("5")
    BulletList(5),

    /**
     * 有序列表
     */
    @SerializedName("6")
    NumList(6),

    /**
     * 折叠列表
     */
    @SerializedName("7")
    ToggleList(7),

    /**
     * 标题
     */
    @SerializedName("8")
    Title(8),

    /**
     * 分割线
     */
    @SerializedName("9")
    Line(9),

    /**
     * 引用页面
     */
    @SerializedName("10")
    Ref(10),

    /**
     * 文件/图片/音视频
     */
    @SerializedName("11")
    FILE(11),

    /**
     * 分栏分隔
     */
    @SerializedName("12")
    Divider(12),

    /**
     * 引用文本
     */
    @SerializedName("13")
    QuoteText(13),

    /**
     * 着重文字（彩色背景）
     */
    @SerializedName("14")
    ColorBgText(14),

    /**
     * 折叠标题
     */
    @SerializedName("15")
    ToggleTitle(15),

    /**
     * 分栏容器
     */
    @SerializedName("16")
    Column(16),

    /**
     * 分栏中的一栏
     */
    @SerializedName("17")
    ColumnItem(17),

    /**
     * 多维表页面
     */
    @SerializedName("18")
    COLLECTION_VIEW_PAGE(18),

    /**
     * 内嵌多维表
     */
    @SerializedName("19")
    COLLECTION_VIEW(19),

    /**
     * 引用多维表（内嵌）
     */
    @SerializedName("20")
    REFERENCE_COLLECTION(20),

    /**
     * 引用多维表页面
     */
    @SerializedName("21")
    REFERENCE_COLLECTION_PAGE(21),

    /**
     * 嵌入网页
     */
    @SerializedName("22")
    EMBED(22),

    /**
     * 网页书签
     */
    @SerializedName("23")
    BOOKMARK(23),

    /**
     * 代码
     */
    @SerializedName("24")
    CODE(24),

    /**
     * 公式
     */
    @SerializedName("25")
    EQUATION(25),

    /**
     * 模板按钮
     */
    @SerializedName("26")
    TEMPLATE(26),

    /**
     * 简单表格
     */
    @SerializedName("27")
    TABLE(27),

    /**
     * 简单表格的行
     */
    @SerializedName("28")
    TABLE_ROW(28),

    /**
     * 外部文件（链接）
     */
    @SerializedName("29")
    EXTERNAL_FILE(29),

    /**
     * 同步块（源）
     */
    @SerializedName("30")
    SYNC_CONTAINER(30),

    /**
     * 同步块（引用）
     */
    @SerializedName("31")
    SYNC_REFERENCE(31),

    /**
     * 思维导图页面
     */
    @SerializedName("32")
    MIND_MAP_PAGE(32),

    /**
     * 内嵌思维导图
     */
    @SerializedName("33")
    MIND_MAP(33),

    /**
     * PDF 标注
     */
    @SerializedName("34")
    PDF_ANNOTATION(34),

    /**
     * 链接到页面
     */
    @SerializedName("35")
    LinkToPage(35),

    /**
     * AI 助手
     */
    @SerializedName("36")
    AIAssist(36),

    /**
     * 图表
     */
    @SerializedName("37")
    Chart(37),

    /**
     * 插入菜单的分组标题（仅本地）
     */
    @SerializedName("38")
    HeaderTitle(38),

    /**
     * 文件夹预览
     */
    @SerializedName("39")
    FolderPreview(39),

    /**
     * 未知类型
     */
    @SerializedName("-1")
    Undef(-1);

    companion object {
        /**
         * value -> BlockType
         */
        val cacheEnums: Map<Long, BlockType> by lazy {
            val types = values()
            val map = HashMap<Long, BlockType>(types.size * 2)
            types.forEach { map[it.value] = it }
            map
        }
    }
}
