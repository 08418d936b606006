/*
 * Maps a base colour to the concrete colour for one use, such as text, background, border, tag or
 * board. A base colour is an opaque int made from a string key by baseColor. Each Int? extension
 * property passes it, with a fixed key name, to getColor or getColorList. These look the colour up
 * in ColorMap for the current darkMode and fall back to the base colour itself when there is no
 * entry. darkMode is shared mutable state read on every lookup, so switching it changes all later
 * results. Member extensions need this object in scope, so the functions at the end expose a few
 * of them as plain calls.
 */
package com.next.space.block.common.color

object BaseColorList {

    //暗黑模式
    var darkMode: Boolean = false

    //基础色值
    const val red = -16664431
    const val red_orange = -535140
    const val light_red = -1859096
    const val orange = -2218450
    const val brown = -6651594
    const val yellow = -12819340
    const val light_yellow = -3315779
    const val yellow_green = -5148808
    const val light_green = -1196390
    const val green_blue = -3144682
    const val light_blue = -7769629
    const val green = -2044157
    const val blue = -13750182
    const val purple = -3864644
    const val light_purple = -11138299
    const val pink = -13336202
    const val blue_purple = -2450623
    const val purple_red = -9457266
    const val grey = -13595937
    const val black = -6844417//由此色代表黑色

    //可选的基础色列表
    var colorList = listOf(
        grey,//灰色,
        brown,//棕色,
        orange,//橙色,
        yellow,//黄色,
        green,//绿色,
        blue,//蓝色,
        purple,//紫色,
        pink,//粉色,
        red,//红色
    )

    //通过key的hashCode获取基础色值,如果ColorMap中没有则返回0
    fun baseColor(key: String): Int {
        // An empty key returns 0 without hashing.
        if (key.isEmpty()) {
            return 0
        }
        // Setting the top byte forces full opacity: a key whose hashCode is 5 gives 0xff000005,
        // which as an Int is -16777211. Keys that share a hashCode therefore share a base colour.
        val hashColor = key.hashCode() or 0xff000000.toInt()
        if (!ColorMap.hashCodeKey.containsKey(hashColor)) {
            return 0
        }
        return hashColor
    }

    fun colorToKey(color: Int): String? {
        return ColorMap.getColorKey(color)
    }

    /**
     * Resolution order is the first entry under key, then the first entry under candidateKey, then
     * baseColorHash unchanged. A missing table, a missing key and an empty array all count as not
     * found.
     */
    private fun getColor(
        baseColorHash: Int?,
        key: String,
        candidateKey: String? = null //备选的key，优先级低于key，用于个别情况配置的key存在不通用。
    ): Int {
        //如果是空，则当作透明色
        if (baseColorHash == null) {
            return 0
        }
        // darkMode is read on each call, so the same base colour can resolve differently after it
        // changes.
        val array = ColorMap.getColor(baseColorHash, darkMode)?.get(key)?.firstOrNull()
        if (array != null) {
            return array
        } else {
            val backgroundNone = candidateKey?.let {
                ColorMap.getColor(baseColorHash, darkMode)?.get(it)?.firstOrNull()
            }
            if (backgroundNone != null) {
                return backgroundNone
            }
        }
        //如果全取不到色值则直接返回当前色值
        return baseColorHash
    }

    /**
     * Returns the whole stored array rather than its first entry. Null gives [0], and a missing
     * table or key gives [baseColorHash]. An empty stored array is returned as is.
     */
    private fun getColorList(baseColorHash: Int?, key: String): IntArray {
        //如果是空，则当作透明色
        if (baseColorHash == null) {
            return intArrayOf(0)
        }
        return ColorMap.getColor(baseColorHash, darkMode)?.get(key)
            ?: return intArrayOf(baseColorHash)
    }

    val Int?.textColor: Int
        get() = getColor(this, "textForegroundColor")
    /**
     * Uses the same key as textColor, so both properties always give the same value.
     */
    val Int?.strikethroughTextColor: Int
        get() = getColor(this, "textForegroundColor")
    val Int?.backgroundColor: Int
        get() = getColor(this, "textBackgroundColor")
    val Int?.backgroundColors: IntArray
        get() = getColorList(this, "textBackgroundColor")
    /**
     * When neither key has an entry, the border is the base colour itself.
     */
    val Int?.strokeColor: Int
        get() = getColor(
            this, "emphasizeBorderColor",
            candidateKey = "textForegroundColor"
        )//获取边框色值，取不到时使用文字颜色
    val Int?.focusBackgroundColor: Int
        get() = getColor(this, "emphasizeBackground")
    val Int?.tagIconColor: Int //获得标签关闭图标颜色
        get() = getColor(this, "tagCloseColor")
    val Int?.tagTextColor: Int //获得标签文字颜色
        get() = getColor(this, "tagTextColor")
    val Int?.tagBackgroundColor: Int //获得标签背景颜色
        get() = getColor(this, "tagBackground")
    val Int?.boardForegroundColor: Int //获得看板文字颜色
        get() = getColor(this, "boardTextColor")
    val Int?.boardBackgroundColor: Int //获得看板背景色
        get() = getColor(this, "boardBackground")
    val Int?.tableProgressBackground: Int //获得进度条背景色
        get() = getColor(this, "tableProgressBackground")
    val Int?.tableProgressBlockColor: Int //获得进度条进度色
        get() = getColor(this, "tableProgressBlockColor")

    //日历相关
    val Int?.calendarBackground: Int
        get() = getColor(this, "calendarBackground")

    //看板分组序号
    val Int?.boardNumberColor: Int
        get() = getColor(this, "boardNumberColor")

    //表格线颜色
    val Int?.tableLineColor: Int
        get() = getColor(this, "tableLineColor")

    //图标库颜色
    val Int?.iconLibraryColor: Int
        get() = getColor(this, "iconLibraryColor")

    /** textColor of a base colour, for callers outside this object. */
    @JvmName("textColorOf")
    fun getTextColor(color: Int?): Int = color.textColor

    // The same lookups as the Int?.xxx properties above, as plain calls for callers outside this
    // object (BaseColorList.getTagTextColor(color)).

    @JvmName("backgroundColorOf")
    fun getBackgroundColor(color: Int?): Int = color.backgroundColor

    @JvmName("tagTextColorOf")
    fun getTagTextColor(color: Int?): Int = color.tagTextColor

    @JvmName("tagBackgroundColorOf")
    fun getTagBackgroundColor(color: Int?): Int = color.tagBackgroundColor

    @JvmName("tableProgressBackgroundOf")
    fun getTableProgressBackground(color: Int?): Int = color.tableProgressBackground

    @JvmName("tableProgressBlockColorOf")
    fun getTableProgressBlockColor(color: Int?): Int = color.tableProgressBlockColor
}
