/*
 * Holds fixed color tables for a light and a dark theme, and resolves an integer color hash to one
 * theme's palette. A lookup takes two steps: hashCodeKey turns the int into a palette name, then
 * lightColor or darkColor turns that name into a map from role key to an IntArray. That array
 * holds one color, or two for the gradient palettes. The role keys are the string constants at the
 * top, and each constant equals the literal key used inside the palettes. All three tables are
 * read-only maps built when the object is first accessed, so callers need no set-up or call order.
 */
package com.next.space.block.common.color

/**
 * Has no mutable fields of its own. Its maps are shared by every caller, so getColor hands out the
 * same IntArray instances each time, and writing into one alters that entry for every later
 * lookup.
 */
object ColorMap {
    /**
     * Present in the nine full palettes and in black. Black sets only this key and
     * iconLibraryColor, giving -16777216 in light mode and -526345 in dark mode.
     */
    const val textForegroundColor = "textForegroundColor"
    /**
     * The most widely present key: every palette except black has it. In the five two-part
     * palettes such as yellow_green it is the only key and holds two colors, so a reader that
     * takes only index 0 drops the second color.
     */
    const val textBackgroundColor = "textBackgroundColor"
    /**
     * Present in the nine full palettes and the five light_ palettes. It is missing from black and
     * the gradient palettes, where reading it yields null.
     */
    const val emphasizeBackground = "emphasizeBackground"
    /**
     * Like the other tag, table, board and calendar keys, it is found only in the nine full
     * palettes, grey through red. Callers reading it from a light_, black or gradient palette get
     * null and need a fallback.
     */
    const val tagBackground = "tagBackground"
    /**
     * In darkColor all nine full palettes share one value, -2130706433, while lightColor gives
     * each palette its own value.
     */
    const val tagCloseColor = "tagCloseColor"
    /**
     * Uniform across darkColor, at -855638017 in every full palette, but different per palette in
     * lightColor; for example, orange gives -9945818 in light mode.
     */
    const val tagTextColor = "tagTextColor"
    /**
     * Every darkColor entry for this key is written as a positive int, so its top alpha byte is
     * below 0x80. Every lightColor entry is negative.
     */
    const val emphasizeBorderColor = "emphasizeBorderColor"
    /**
     * Equals textBackgroundColor in every darkColor full palette, and in every lightColor full
     * palette except green, where the two differ (-2165792 against -2493714).
     */
    const val calendarBackground = "calendarBackground"
    /**
     * Within each full palette this key shares its value with iconLibraryColor and
     * tableProgressBlockColor in both modes. In darkColor, textForegroundColor has that same value
     * too, so editing one of these roles alone makes it diverge from the others.
     */
    const val tableLineColor = "tableLineColor"
    /**
     * Holds one value per mode across all full palettes: 436207616 in lightColor and 452984831 in
     * darkColor. Both are positive, so each has an alpha byte below 0x80.
     */
    const val tableProgressBackground = "tableProgressBackground"
    /**
     * Same value as tableLineColor in each full palette. In lightColor it differs from
     * textForegroundColor; grey, for example, has -6118234 here and -7170923 as text foreground.
     */
    const val tableProgressBlockColor = "tableProgressBlockColor"
    /**
     * Present in the nine full palettes and black. Black's light value, -16777216, matches its
     * textForegroundColor, while in dark mode the two differ (-4671304 and -526345).
     */
    const val iconLibraryColor = "iconLibraryColor"
    /**
     * The three board keys exist only in the nine full palettes. In lightColor, pink's
     * boardTextColor equals its tagTextColor (-7656599).
     */
    const val boardBackground = "boardBackground"
    const val boardNumberColor = "boardNumberColor"
    /**
     * Never equal to textForegroundColor in any full palette of either map, so the two roles
     * cannot be read interchangeably.
     */
    const val boardTextColor = "boardTextColor"

    // Colors are packed ARGB ints; gradient entries hold two colors
    val lightColor: Map<String, Map<String, IntArray>> = mapOf(
        "grey" to mapOf(
            "tagTextColor" to intArrayOf(-12104360),
            "emphasizeBackground" to intArrayOf(-592138),
            "tagBackground" to intArrayOf(-1249811),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-6118234),
            "boardBackground" to intArrayOf(-525831),
            "boardNumberColor" to intArrayOf(-868203185),
            "calendarBackground" to intArrayOf(-855310),
            "emphasizeBorderColor" to intArrayOf(-1710362),
            "iconLibraryColor" to intArrayOf(-6118234),
            "tagCloseColor" to intArrayOf(-2142810792),
            "tableLineColor" to intArrayOf(-6118234),
            "textForegroundColor" to intArrayOf(-7170923),
            "boardTextColor" to intArrayOf(-12565169),
            "textBackgroundColor" to intArrayOf(-855310),
        ),
        "brown" to mapOf(
            "tagTextColor" to intArrayOf(-11450325),
            "emphasizeBackground" to intArrayOf(-723987),
            "tagBackground" to intArrayOf(-1514025),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-5668022),
            "boardBackground" to intArrayOf(-460811),
            "boardNumberColor" to intArrayOf(-867614425),
            "calendarBackground" to intArrayOf(-987680),
            "emphasizeBorderColor" to intArrayOf(-1974836),
            "iconLibraryColor" to intArrayOf(-5668022),
            "tagCloseColor" to intArrayOf(-2142156757),
            "tableLineColor" to intArrayOf(-5668022),
            "textForegroundColor" to intArrayOf(-8102879),
            "boardTextColor" to intArrayOf(-11976409),
            "textBackgroundColor" to intArrayOf(-987680),
        ),
        "orange" to mapOf(
            "tagTextColor" to intArrayOf(-9945818),
            "emphasizeBackground" to intArrayOf(-3354),
            "tagBackground" to intArrayOf(-467259),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-298683),
            "boardBackground" to intArrayOf(-1548),
            "boardNumberColor" to intArrayOf(-866240734),
            "calendarBackground" to intArrayOf(-5676),
            "emphasizeBorderColor" to intArrayOf(-140874),
            "iconLibraryColor" to intArrayOf(-298683),
            "tagCloseColor" to intArrayOf(-2140652250),
            "tableLineColor" to intArrayOf(-298683),
            "textForegroundColor" to intArrayOf(-1480448),
            "boardTextColor" to intArrayOf(-10602718),
            "textBackgroundColor" to intArrayOf(-5676),
        ),
        "yellow" to mapOf(
            "tagTextColor" to intArrayOf(-7576273),
            "emphasizeBackground" to intArrayOf(-66844),
            "tagBackground" to intArrayOf(-3387),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-15352),
            "boardBackground" to intArrayOf(-781),
            "boardNumberColor" to intArrayOf(-866237406),
            "calendarBackground" to intArrayOf(-67630),
            "emphasizeBorderColor" to intArrayOf(-398404),
            "iconLibraryColor" to intArrayOf(-15352),
            "tagCloseColor" to intArrayOf(-2138282705),
            "tableLineColor" to intArrayOf(-15352),
            "textForegroundColor" to intArrayOf(-1724409),
            "boardTextColor" to intArrayOf(-10599390),
            "textBackgroundColor" to intArrayOf(-67630),
        ),
        "green" to mapOf(
            "tagTextColor" to intArrayOf(-12887226),
            "emphasizeBackground" to intArrayOf(-1771789),
            "tagBackground" to intArrayOf(-2954027),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-13453231),
            "boardBackground" to intArrayOf(-722443),
            "boardNumberColor" to intArrayOf(-868920769),
            "calendarBackground" to intArrayOf(-2165792),
            "emphasizeBorderColor" to intArrayOf(-4004922),
            "iconLibraryColor" to intArrayOf(-13453231),
            "tagCloseColor" to intArrayOf(-2143593658),
            "tableLineColor" to intArrayOf(-13453231),
            "textForegroundColor" to intArrayOf(-16738264),
            "boardTextColor" to intArrayOf(-13282753),
            "textBackgroundColor" to intArrayOf(-2493714),
        ),
        "blue" to mapOf(
            "tagTextColor" to intArrayOf(-14271384),
            "emphasizeBackground" to intArrayOf(-1444097),
            "tagBackground" to intArrayOf(-2956807),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-11496211),
            "boardBackground" to intArrayOf(-854021),
            "boardNumberColor" to intArrayOf(-870173090),
            "calendarBackground" to intArrayOf(-2298113),
            "emphasizeBorderColor" to intArrayOf(-3351822),
            "iconLibraryColor" to intArrayOf(-11496211),
            "tagCloseColor" to intArrayOf(-2144977816),
            "tableLineColor" to intArrayOf(-11496211),
            "textForegroundColor" to intArrayOf(-14652209),
            "boardTextColor" to intArrayOf(-14535074),
            "textBackgroundColor" to intArrayOf(-2298113),
        ),
        "purple" to mapOf(
            "tagTextColor" to intArrayOf(-12113020),
            "emphasizeBackground" to intArrayOf(-1052673),
            "tagBackground" to intArrayOf(-2302728),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-8951835),
            "boardBackground" to intArrayOf(-657922),
            "boardNumberColor" to intArrayOf(-868210825),
            "calendarBackground" to intArrayOf(-1447425),
            "emphasizeBorderColor" to intArrayOf(-2697484),
            "iconLibraryColor" to intArrayOf(-8951835),
            "tagCloseColor" to intArrayOf(-2142819452),
            "tableLineColor" to intArrayOf(-8951835),
            "textForegroundColor" to intArrayOf(-11189293),
            "boardTextColor" to intArrayOf(-12572809),
            "textBackgroundColor" to intArrayOf(-1447425),
        ),
        "pink" to mapOf(
            "tagTextColor" to intArrayOf(-7656599),
            "emphasizeBackground" to intArrayOf(-69386),
            "tagBackground" to intArrayOf(-468250),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-1353554),
            "boardBackground" to intArrayOf(-133384),
            "boardNumberColor" to intArrayOf(-863294615),
            "calendarBackground" to intArrayOf(-70926),
            "emphasizeBorderColor" to intArrayOf(-664601),
            "iconLibraryColor" to intArrayOf(-1353554),
            "tagCloseColor" to intArrayOf(-2138363031),
            "tableLineColor" to intArrayOf(-1353554),
            "textForegroundColor" to intArrayOf(-3465597),
            "boardTextColor" to intArrayOf(-7656599),
            "textBackgroundColor" to intArrayOf(-70926),
        ),
        "red" to mapOf(
            "tagTextColor" to intArrayOf(-7657680),
            "emphasizeBackground" to intArrayOf(-69652),
            "tagBackground" to intArrayOf(-10025),
            "tableProgressBackground" to intArrayOf(436207616),
            "tableProgressBlockColor" to intArrayOf(-435879),
            "boardBackground" to intArrayOf(-133386),
            "boardNumberColor" to intArrayOf(-864214229),
            "calendarBackground" to intArrayOf(-71966),
            "emphasizeBorderColor" to intArrayOf(-535855),
            "iconLibraryColor" to intArrayOf(-435879),
            "tagCloseColor" to intArrayOf(-2138364112),
            "tableLineColor" to intArrayOf(-435879),
            "textForegroundColor" to intArrayOf(-3463379),
            "boardTextColor" to intArrayOf(-8576213),
            "textBackgroundColor" to intArrayOf(-71966),
        ),
        "light_yellow" to mapOf(
            "emphasizeBackground" to intArrayOf(-555),
            "textBackgroundColor" to intArrayOf(-833),
        ),
        "light_green" to mapOf(
            "emphasizeBackground" to intArrayOf(-1966091),
            "textBackgroundColor" to intArrayOf(-3014672),
        ),
        "light_purple" to mapOf(
            "emphasizeBackground" to intArrayOf(-1120257),
            "textBackgroundColor" to intArrayOf(-1713409),
        ),
        "light_blue" to mapOf(
            "emphasizeBackground" to intArrayOf(-2493185),
            "textBackgroundColor" to intArrayOf(-3346177),
        ),
        "light_red" to mapOf(
            "emphasizeBackground" to intArrayOf(-7197),
            "textBackgroundColor" to intArrayOf(-11309),
        ),
        "black" to mapOf(
            "iconLibraryColor" to intArrayOf(-16777216),
            "textForegroundColor" to intArrayOf(-16777216),
        ),
        "yellow_green" to mapOf(
            "textBackgroundColor" to intArrayOf(-395886, -6882364),
        ),
        "green_blue" to mapOf(
            "textBackgroundColor" to intArrayOf(-8062288, -8793089),
        ),
        "blue_purple" to mapOf(
            "textBackgroundColor" to intArrayOf(-9706241, -7172097),
        ),
        "purple_red" to mapOf(
            "textBackgroundColor" to intArrayOf(-2841089, -35177),
        ),
        "red_orange" to mapOf(
            "textBackgroundColor" to intArrayOf(-428913, -14675),
        ),
    )

    /**
     * Mirrors lightColor name for name and key for key: the same 20 palettes, each with the same
     * role keys and array lengths. Switching isDark therefore changes only the values returned,
     * never whether a key is present. The inner maps list keys in a different order than
     * lightColor, which matters only when iterating, since mapOf keeps entries in the order
     * written.
     */
    val darkColor: Map<String, Map<String, IntArray>> = mapOf(
        "grey" to mapOf(
            "tableLineColor" to intArrayOf(-8618884),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-9145228),
            "tagBackground" to intArrayOf(-11842741),
            "iconLibraryColor" to intArrayOf(-8618884),
            "emphasizeBackground" to intArrayOf(-13487309),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14342875),
            "calendarBackground" to intArrayOf(-12500414),
            "tableProgressBlockColor" to intArrayOf(-8618884),
            "emphasizeBorderColor" to intArrayOf(1300003964),
            "textForegroundColor" to intArrayOf(-8618884),
            "boardTextColor" to intArrayOf(-5592406),
            "textBackgroundColor" to intArrayOf(-12500414),
        ),
        "brown" to mapOf(
            "tableLineColor" to intArrayOf(-6978228),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-9478589),
            "tagBackground" to intArrayOf(-12436181),
            "iconLibraryColor" to intArrayOf(-6978228),
            "emphasizeBackground" to intArrayOf(-14014432),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14212322),
            "calendarBackground" to intArrayOf(-13159384),
            "tableProgressBlockColor" to intArrayOf(-6978228),
            "emphasizeBorderColor" to intArrayOf(1301644620),
            "textForegroundColor" to intArrayOf(-6978228),
            "boardTextColor" to intArrayOf(-6192815),
            "textBackgroundColor" to intArrayOf(-13159384),
        ),
        "orange" to mapOf(
            "tableLineColor" to intArrayOf(-1409494),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-8820169),
            "tagBackground" to intArrayOf(-10339558),
            "iconLibraryColor" to intArrayOf(-1409494),
            "emphasizeBackground" to intArrayOf(-12636385),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14015715),
            "calendarBackground" to intArrayOf(-11522031),
            "tableProgressBlockColor" to intArrayOf(-1409494),
            "emphasizeBorderColor" to intArrayOf(1307213354),
            "textForegroundColor" to intArrayOf(-1409494),
            "boardTextColor" to intArrayOf(-4423345),
            "textBackgroundColor" to intArrayOf(-11522031),
        ),
        "yellow" to mapOf(
            "tableLineColor" to intArrayOf(-4417759),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-8561086),
            "tagBackground" to intArrayOf(-9545968),
            "iconLibraryColor" to intArrayOf(-4417759),
            "emphasizeBackground" to intArrayOf(-12503013),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14080741),
            "calendarBackground" to intArrayOf(-10728167),
            "tableProgressBlockColor" to intArrayOf(-4417759),
            "emphasizeBorderColor" to intArrayOf(1304205089),
            "textForegroundColor" to intArrayOf(-4417759),
            "boardTextColor" to intArrayOf(-5007556),
            "textBackgroundColor" to intArrayOf(-10728167),
        ),
        "green" to mapOf(
            "tableLineColor" to intArrayOf(-11683470),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-12751030),
            "tagBackground" to intArrayOf(-14268626),
            "iconLibraryColor" to intArrayOf(-11683470),
            "emphasizeBackground" to intArrayOf(-14731479),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14932449),
            "calendarBackground" to intArrayOf(-14467799),
            "tableProgressBlockColor" to intArrayOf(-11683470),
            "emphasizeBorderColor" to intArrayOf(1296939378),
            "textForegroundColor" to intArrayOf(-11683470),
            "boardTextColor" to intArrayOf(-12148642),
            "textBackgroundColor" to intArrayOf(-14467799),
        ),
        "blue" to mapOf(
            "tableLineColor" to intArrayOf(-12935222),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-11771008),
            "tagBackground" to intArrayOf(-14268822),
            "iconLibraryColor" to intArrayOf(-12935222),
            "emphasizeBackground" to intArrayOf(-14667194),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14736342),
            "calendarBackground" to intArrayOf(-14336422),
            "tableProgressBlockColor" to intArrayOf(-12935222),
            "emphasizeBorderColor" to intArrayOf(1295687626),
            "textForegroundColor" to intArrayOf(-12935222),
            "boardTextColor" to intArrayOf(-11244145),
            "textBackgroundColor" to intArrayOf(-14336422),
        ),
        "purple" to mapOf(
            "tableLineColor" to intArrayOf(-9412876),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-10593910),
            "tagBackground" to intArrayOf(-12963717),
            "iconLibraryColor" to intArrayOf(-9412876),
            "emphasizeBackground" to intArrayOf(-14212560),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14474708),
            "calendarBackground" to intArrayOf(-13489310),
            "tableProgressBlockColor" to intArrayOf(-9412876),
            "emphasizeBorderColor" to intArrayOf(1299209972),
            "textForegroundColor" to intArrayOf(-9412876),
            "boardTextColor" to intArrayOf(-9870694),
            "textBackgroundColor" to intArrayOf(-13489310),
        ),
        "pink" to mapOf(
            "tableLineColor" to intArrayOf(-4504949),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-8105361),
            "tagBackground" to intArrayOf(-11460031),
            "iconLibraryColor" to intArrayOf(-4504949),
            "emphasizeBackground" to intArrayOf(-13361363),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14016473),
            "calendarBackground" to intArrayOf(-12443080),
            "tableProgressBlockColor" to intArrayOf(-4504949),
            "emphasizeBorderColor" to intArrayOf(1304117899),
            "textForegroundColor" to intArrayOf(-4504949),
            "boardTextColor" to intArrayOf(-7054724),
            "textBackgroundColor" to intArrayOf(-12443080),
        ),
        "red" to mapOf(
            "tableLineColor" to intArrayOf(-3126453),
            "tableProgressBackground" to intArrayOf(452984831),
            "tagTextColor" to intArrayOf(-855638017),
            "boardNumberColor" to intArrayOf(-8304823),
            "tagBackground" to intArrayOf(-10277330),
            "iconLibraryColor" to intArrayOf(-3126453),
            "emphasizeBackground" to intArrayOf(-13229791),
            "tagCloseColor" to intArrayOf(-2130706433),
            "boardBackground" to intArrayOf(-14016993),
            "calendarBackground" to intArrayOf(-11589592),
            "tableProgressBlockColor" to intArrayOf(-3126453),
            "emphasizeBorderColor" to intArrayOf(1305496395),
            "textForegroundColor" to intArrayOf(-3126453),
            "boardTextColor" to intArrayOf(-4106148),
            "textBackgroundColor" to intArrayOf(-11589592),
        ),
        "light_yellow" to mapOf(
            "emphasizeBackground" to intArrayOf(-11582457),
            "textBackgroundColor" to intArrayOf(-10004736),
        ),
        "light_green" to mapOf(
            "emphasizeBackground" to intArrayOf(-16299719),
            "textBackgroundColor" to intArrayOf(-16753081),
        ),
        "light_purple" to mapOf(
            "emphasizeBackground" to intArrayOf(-13625745),
            "textBackgroundColor" to intArrayOf(-12904811),
        ),
        "light_blue" to mapOf(
            "emphasizeBackground" to intArrayOf(-16300705),
            "textBackgroundColor" to intArrayOf(-16754306),
        ),
        "light_red" to mapOf(
            "emphasizeBackground" to intArrayOf(-10146517),
            "textBackgroundColor" to intArrayOf(-7915980),
        ),
        "black" to mapOf(
            "iconLibraryColor" to intArrayOf(-4671304),
            "textForegroundColor" to intArrayOf(-526345),
        ),
        "yellow_green" to mapOf(
            "textBackgroundColor" to intArrayOf(-11843284, -13808837),
        ),
        "green_blue" to mapOf(
            "textBackgroundColor" to intArrayOf(-14136523, -14401716),
        ),
        "blue_purple" to mapOf(
            "textBackgroundColor" to intArrayOf(-14662580, -13882548),
        ),
        "purple_red" to mapOf(
            "textBackgroundColor" to intArrayOf(-12570292, -11787475),
        ),
        "red_orange" to mapOf(
            "textBackgroundColor" to intArrayOf(-11853013, -11781324),
        ),
    )

    /**
     * Maps an int to one of the 20 palette names used by both color maps. It has 22 entries: pink
     * is reached from -13336202 and -1568091, blue from -13750182 and -11563016, and every other
     * name from exactly one int. Every name here exists in lightColor and darkColor, so a listed
     * int always yields a palette, while an unlisted int yields no name.
     */
    val hashCodeKey: Map<Int, String> = mapOf(
        -13595937 to "grey",
        -6651594 to "brown",
        -2218450 to "orange",
        -12819340 to "yellow",
        -2044157 to "green",
        -13750182 to "blue",
        -3864644 to "purple",
        -13336202 to "pink",
        -16664431 to "red",
        -3315779 to "light_yellow",
        -1196390 to "light_green",
        -11138299 to "light_purple",
        -7769629 to "light_blue",
        -1859096 to "light_red",
        -6844417 to "black",
        -5148808 to "yellow_green",
        -3144682 to "green_blue",
        -2450623 to "blue_purple",
        -9457266 to "purple_red",
        -535140 to "red_orange",
        -1568091 to "pink",
        -11563016 to "blue",
    )

    /**
     * Resolves in two lookups: the int to a name through hashCodeKey, then the name to a palette
     * in the map chosen by isDark, which defaults to light. Example: getColor(-2218450) finds
     * "orange", whose tagTextColor entry is intArrayOf(-9945818); with isDark = true the same key
     * gives -855638017. The returned map may lack keys; a light_yellow palette, for example, holds
     * only emphasizeBackground and textBackgroundColor.
     */
    fun getColor(colorHash: Int, isDark: Boolean = false): Map<String, IntArray>? {
        return if (isDark) {
            // An unknown colorHash gives a null name, and indexing the map with null finds no
            // entry. The method then returns null rather than throwing.
            darkColor[hashCodeKey[colorHash]]
        } else {
            // The default path. Any name hashCodeKey produces is also a key here, so null comes
            // back only for an unlisted colorHash.
            lightColor[hashCodeKey[colorHash]]
        }
    }

    /**
     * Gives just the palette name, independent of theme, so it needs no isDark flag. Both ints
     * mapped to pink, -13336202 and -1568091, return "pink", and any int missing from hashCodeKey
     * returns null. The name can then index lightColor or darkColor directly.
     */
    fun getColorKey(colorHash: Int): String? {
        return hashCodeKey[colorHash]
    }
}
