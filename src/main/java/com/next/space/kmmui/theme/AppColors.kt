/*
 * Holds one theme's palette as a map from color name to Compose Color, and exposes each entry as a
 * property whose name is its lookup key. The companion's buildColors puts a full set of default
 * entries and then runs an optional builder last, so the builder can overwrite any of them.
 * AppColors.light uses the defaults unchanged. AppColors.dark overwrites the unprefixed keys.
 * Every delegated property read goes through ColorDelegate into getColorByName, so a property with
 * no matching key compiles but throws when read. Both instances carry the same light_ and dark_
 * entries, because the dark builder only replaces unprefixed names.
 */
package com.next.space.kmmui.theme

import androidx.compose.ui.graphics.Color
import kotlin.reflect.KProperty

/**
 * colorMap is the only state, and it is the only thing the generated equals, hashCode and copy
 * work with. It is private, so reads go through getColorByName or the delegated properties.
 */
data class AppColors(
    private val colorMap: Map<String, Color>
) {
    companion object {
        /**
         * Turns a literal written as either 0xRRGGBB or 0xAARRGGBB into a Color by checking
         * whether anything sits above the low 24 bits. For 0xF7F7F7 the shift gives 0, so the
         * result is 0xFFF7F7F7. For 0x80F7F7F7 the shift gives 0x80, so the value passes through
         * with alpha 0x80. An alpha byte of 00 cannot be expressed this way.
         */
        private fun compatColor(color: Long): Color {
            // No alpha byte given: treat the color as fully opaque
            if (color.ushr(24) == 0L) {
                // OR-ing 0xFF000000 fills the top byte of the 32-bit ARGB value, so 0x000000
                // becomes 0xFF000000, opaque black.
                return Color(color or 0xFF000000L)
            } else {
                // Color(Long) reads the low 32 bits as ARGB, so the literal's own top byte becomes
                // the alpha. For example, 0x33000000 is black at alpha 0x33.
                return Color(color)
            }
        }

        /**
         * Builds the palette in this order: the unprefixed defaults, then the light_ set, then the
         * dark_ set, then the test entry, and finally builderAction on the same mutable map.
         * Because the action runs last, any put there replaces a default with the same key, and
         * new keys are simply added. The default action leaves the map as built. The key set
         * produced here decides which delegated properties can be read without throwing.
         */
        fun buildColors(builderAction: (MutableMap<String, Color>.() -> Unit) = {}): Map<String, Color> {
            return buildMap {
                // The plain properties such as bg_color_1 read these unprefixed keys. Their
                // defaults equal the light_ entries with the same suffix, where such an entry
                // exists, and the dark builder replaces all of them.
                put("bg_color_1_alpha_05", compatColor(0x80F7F7F7))
                put("bg_color_1", compatColor(0xF7F7F7))
                put("bg_color_1_1", compatColor(0xF7F7F7))
                put("bg_color_2", compatColor(0xE5E5E5))
                put("bg_color_6", compatColor(0xFFFFFF))
                put("bg_upload_color_8", compatColor(0xF5F5F5))
                put("bg_color_9", compatColor(0x33000000))
                put("divider_color_1", compatColor(0xE4E4E5))
                put("divider_color_2", compatColor(0x0F000000))
                put("divider_color_3", compatColor(0x80E4E4E5))
                put("btn_color_disable1", compatColor(0x4D000000))
                put("btn_color_1", compatColor(0x000000))
                put("btn_color_2", compatColor(0xF7F7F7))
                put("btn_color_3", compatColor(0xF0F0F0))
                put("text_color_1", compatColor(0x000000))
                put("text_color_2", compatColor(0x171717))
                put("text_color_4", compatColor(0x828282))
                put("text_color_5", compatColor(0xBDBDBD))
                put("text_color_6", compatColor(0xFFFFFF))
                put("text_color_disable6", compatColor(0xFFFFFF))
                put("tips_color_1", compatColor(0xE64F4F4F))
                put("mask_color", compatColor(0x4D000000))
                put("main_color_R1_01", compatColor(0x1ACB4042))
                put("main_color_R1_02", compatColor(0x33CB4042))
                put("main_color_R1_03", compatColor(0x4DCB4042))
                put("main_color_R1", compatColor(0xCB4042))
                put("main_color_B1_006", compatColor(0x0F18A0FB))
                put("main_color_B1_01", compatColor(0x1A18A0FB))
                put("main_color_B1_02", compatColor(0x3318A0FB))
                put("main_color_B1_03", compatColor(0x4D18A0FB))
                put("main_color_4_1", compatColor(0x000000))
                put("main_color_4_2", compatColor(0x000000))
                put("main_color_4_3", compatColor(0x000000))
                put("main_color_w1", compatColor(0xFFFFFF))
                put("main_color_w2", compatColor(0xFFFFFF))
                put("main_color_w3", compatColor(0xFFFFFF))
                put("main_color_w4", compatColor(0xFFFFFF))
                put("main_color_w5", compatColor(0xFFFFFF))
                put("main_color_w6", compatColor(0xFFFFFF))
                put("main_color_w7", compatColor(0xFFFFFF))
                put("main_color_B1", compatColor(0x18A0FB))
                // Color.Transparent is put directly because compatColor would turn a zero value
                // into opaque black.
                put("clear_color", Color.Transparent)
                put("yellow_1", compatColor(0xFFD039))
                put("yellow_2", compatColor(0xFFE79C))
                put("yellow_3", compatColor(0xFFF3CE))
                put("top_bar", compatColor(0xE5E5E5))
                put("green", compatColor(0x5AE8C6))
                put("light_bg_color_1_alpha_05", compatColor(0x80F7F7F7))
                put("light_bg_color_1", compatColor(0xF7F7F7))
                put("light_bg_color_1_1", compatColor(0xF7F7F7))
                put("light_bg_color_2", compatColor(0xE5E5E5))
                put("light_bg_color_6", compatColor(0xFFFFFF))
                put("light_bg_upload_color_8", compatColor(0xF5F5F5))
                put("light_bg_color_9", compatColor(0x33000000))
                put("light_divider_color_1", compatColor(0xE4E4E5))
                put("light_divider_color_2", compatColor(0x0F000000))
                put("light_divider_color_3", compatColor(0x80E4E4E5))
                put("light_btn_color_disable1", compatColor(0x4D000000))
                put("light_btn_color_1", compatColor(0x000000))
                put("light_btn_color_2", compatColor(0xF7F7F7))
                put("light_btn_color_3", compatColor(0xF0F0F0))
                put("light_text_color_1", compatColor(0x000000))
                put("light_text_color_4", compatColor(0x828282))
                put("light_text_color_5", compatColor(0xBDBDBD))
                put("light_text_color_6", compatColor(0xFFFFFF))
                put("light_text_color_disable6", compatColor(0xFFFFFF))
                put("light_tips_color_1", compatColor(0xE64F4F4F))
                put("light_mask_color", compatColor(0x4D000000))
                put("light_main_color_R1_01", compatColor(0x1ACB4042))
                put("light_main_color_R1_02", compatColor(0x33CB4042))
                put("light_main_color_R1_03", compatColor(0x4DCB4042))
                put("light_main_color_R1", compatColor(0xCB4042))
                put("light_main_color_B1_006", compatColor(0x0F18A0FB))
                put("light_main_color_B1_01", compatColor(0x1A18A0FB))
                put("light_main_color_B1_02", compatColor(0x3318A0FB))
                put("light_main_color_B1_03", compatColor(0x4D18A0FB))
                put("light_main_color_4_1", compatColor(0x000000))
                put("light_main_color_4_2", compatColor(0x000000))
                put("light_main_color_4_3", compatColor(0x000000))
                put("light_main_color_w1", compatColor(0xFFFFFF))
                put("light_main_color_w2", compatColor(0xFFFFFF))
                put("light_main_color_w3", compatColor(0xFFFFFF))
                put("light_main_color_w4", compatColor(0xFFFFFF))
                put("light_main_color_w5", compatColor(0xFFFFFF))
                put("light_main_color_w6", compatColor(0xFFFFFF))
                put("light_main_color_w7", compatColor(0xFFFFFF))
                put("light_main_color_B1", compatColor(0x18A0FB))
                put("light_clear_color", Color.Transparent)
                put("light_yellow_1", compatColor(0xFFD039))
                put("light_yellow_2", compatColor(0xFFE79C))
                put("light_yellow_3", compatColor(0xFFF3CE))
                put("light_top_bar", compatColor(0xE5E5E5))
                put("light_green", compatColor(0x5AE8C6))
                // The dark_ entries live in the same map as everything else, and no builder
                // touches them. So dark_ properties resolve to these values from both the light
                // and the dark instance.
                put("dark_bg_color_1_alpha_05", compatColor(0x202020))
                put("dark_bg_color_1", compatColor(0x1E1E1E))
                put("dark_bg_color_1_1", compatColor(0x202020))
                put("dark_bg_color_2", compatColor(0x252525))
                put("dark_bg_color_6", compatColor(0x171717))
                put("dark_bg_upload_color_8", compatColor(0x2E2E2E))
                put("dark_bg_color_9", compatColor(0x2E2E2E))
                put("dark_divider_color_1", compatColor(0x363636))
                put("dark_divider_color_2", compatColor(0x363636))
                put("dark_divider_color_3", compatColor(0x363636))
                put("dark_btn_color_disable1", compatColor(0x802E2E2E))
                put("dark_btn_color_1", compatColor(0x252525))
                put("dark_btn_color_2", compatColor(0x2E2E2E))
                put("dark_btn_color_3", compatColor(0x363636))
                put("dark_text_color_1", compatColor(0xB8B8B8))
                put("dark_text_color_4", compatColor(0xA0A0A0))
                put("dark_text_color_5", compatColor(0x717171))
                put("dark_text_color_6", compatColor(0xB8B8B8))
                put("dark_text_color_disable6", compatColor(0x717171))
                put("dark_tips_color_1", compatColor(0x363636))
                put("dark_mask_color", compatColor(0x80000000))
                put("dark_main_color_R1_01", compatColor(0x26CB4042))
                put("dark_main_color_R1_02", compatColor(0x66CB4042))
                put("dark_main_color_R1_03", compatColor(0x66CB4042))
                put("dark_main_color_R1", compatColor(0xCB4042))
                put("dark_main_color_B1_006", compatColor(0x26178BD8))
                put("dark_main_color_B1_01", compatColor(0x26178BD8))
                put("dark_main_color_B1_02", compatColor(0x26178BD8))
                put("dark_main_color_B1_03", compatColor(0x66178BD8))
                put("dark_main_color_4_1", compatColor(0xB8B8B8))
                put("dark_main_color_4_2", compatColor(0xA0A0A0))
                put("dark_main_color_4_3", compatColor(0x2E2E2E))
                put("dark_main_color_w1", compatColor(0x171717))
                put("dark_main_color_w2", compatColor(0x1E1E1E))
                put("dark_main_color_w3", compatColor(0x202020))
                put("dark_main_color_w4", compatColor(0x252525))
                put("dark_main_color_w5", compatColor(0x363636))
                put("dark_main_color_w6", compatColor(0x2E2E2E))
                put("dark_main_color_w7", compatColor(0x414141))
                put("dark_main_color_B1", compatColor(0x178BD8))
                put("dark_clear_color", Color.Transparent)
                put("dark_yellow_1", compatColor(0xCC9D06))
                put("dark_yellow_2", compatColor(0x664E03))
                put("dark_yellow_3", compatColor(0x332702))
                put("dark_top_bar", compatColor(0x414141))
                put("dark_green", compatColor(0x665AE8C6))
                // getValue reads the entry already put above, so this line must stay below the
                // main_color_R1 put; if that key were absent, getValue would throw
                // NoSuchElementException. test keeps the value read here, so a later put of
                // main_color_R1 in builderAction leaves test unchanged unless test is put again.
                put("test", getValue("main_color_R1"))
                // Runs on the same receiver after every default, so its puts win over any entry
                // above.
                builderAction()
            }
        }

        /**
         * light wraps the unmodified defaults, so its test entry is main_color_R1: 0xCB4042
         * through compatColor, which gives 0xFFCB4042.
         */
        val light = AppColors(buildColors())
        /**
         * The action overwrites every unprefixed key with the same value as its matching dark_
         * entry. The one exception is text_color_2, which has no dark_ entry and is set explicitly
         * below.
         */
        val dark = AppColors(buildColors {
            // This put runs before the main_color_B1 override further down in the block. So
            // getValue returns the default 0xFF18A0FB, not the dark value 0xFF178BD8.
            put("test", getValue("main_color_B1"))
            put("bg_color_1_alpha_05", compatColor(0x202020))
            put("bg_color_1", compatColor(0x1E1E1E))
            put("bg_color_1_1", compatColor(0x202020))
            put("bg_color_2", compatColor(0x252525))
            put("bg_color_6", compatColor(0x171717))
            put("bg_upload_color_8", compatColor(0x2E2E2E))
            put("bg_color_9", compatColor(0x2E2E2E))
            put("divider_color_1", compatColor(0x363636))
            put("divider_color_2", compatColor(0x363636))
            put("divider_color_3", compatColor(0x363636))
            put("btn_color_disable1", compatColor(0x802E2E2E))
            put("btn_color_1", compatColor(0x252525))
            put("btn_color_2", compatColor(0x2E2E2E))
            put("btn_color_3", compatColor(0x363636))
            put("text_color_1", compatColor(0xB8B8B8))
            // text_color_2 has no light_ or dark_ counterpart, so this is its only dark value:
            // white here, against 0x171717 in the defaults.
            put("text_color_2", compatColor(0xFFFFFF))
            put("text_color_4", compatColor(0xA0A0A0))
            put("text_color_5", compatColor(0x717171))
            put("text_color_6", compatColor(0xB8B8B8))
            put("text_color_disable6", compatColor(0x717171))
            put("tips_color_1", compatColor(0x363636))
            put("mask_color", compatColor(0x80000000))
            put("main_color_R1_01", compatColor(0x26CB4042))
            put("main_color_R1_02", compatColor(0x66CB4042))
            put("main_color_R1_03", compatColor(0x66CB4042))
            put("main_color_R1", compatColor(0xCB4042))
            put("main_color_B1_006", compatColor(0x26178BD8))
            put("main_color_B1_01", compatColor(0x26178BD8))
            put("main_color_B1_02", compatColor(0x26178BD8))
            put("main_color_B1_03", compatColor(0x66178BD8))
            put("main_color_4_1", compatColor(0xB8B8B8))
            put("main_color_4_2", compatColor(0xA0A0A0))
            put("main_color_4_3", compatColor(0x2E2E2E))
            put("main_color_w1", compatColor(0x171717))
            put("main_color_w2", compatColor(0x1E1E1E))
            put("main_color_w3", compatColor(0x202020))
            put("main_color_w4", compatColor(0x252525))
            put("main_color_w5", compatColor(0x363636))
            put("main_color_w6", compatColor(0x2E2E2E))
            put("main_color_w7", compatColor(0x414141))
            put("main_color_B1", compatColor(0x178BD8))
            put("clear_color", Color.Transparent)
            put("yellow_1", compatColor(0xCC9D06))
            put("yellow_2", compatColor(0x664E03))
            put("yellow_3", compatColor(0x332702))
            put("top_bar", compatColor(0x414141))
            // 0x665AE8C6 has a nonzero top byte, so compatColor keeps alpha 0x66. The default
            // green, 0x5AE8C6, is instead forced to opaque 0xFF5AE8C6.
            put("green", compatColor(0x665AE8C6))
        })
    }

    /**
     * Returns the color stored under name, or throws RuntimeException carrying the name. There is
     * no fallback to a prefixed variant or to the other instance. Because it is public, callers
     * can also look up keys that have no property, such as keys a builderAction adds.
     */
    fun getColorByName(name: String): Color {
        return colorMap[name] ?: throw RuntimeException("App color Not Found！$name")
    }

    /**
     * A single stateless object serves every delegated property below. Being private, it can only
     * back properties declared inside AppColors.
     */
    private object ColorDelegate {
        /**
         * Uses the property's declared name as the map key, so renaming a property or its key
         * alone makes that property throw on read. Nothing is cached: each read looks the name up
         * again in the receiving instance's map. The same property therefore yields light or dark
         * values depending only on which AppColors it is read from.
         */
        operator fun getValue(appColors: AppColors, property: KProperty<*>): Color {
            return appColors.getColorByName(property.name)
        }
    }

    // bg
    val bg_color_1_alpha_05 by ColorDelegate
    val bg_color_1 by ColorDelegate
    val bg_color_1_1 by ColorDelegate
    val bg_color_2 by ColorDelegate

    val bg_color_6 by ColorDelegate
    val bg_upload_color_8 by ColorDelegate
    val bg_color_9 by ColorDelegate

    // divider
    val divider_color_1 by ColorDelegate
    val divider_color_2 by ColorDelegate
    val divider_color_3 by ColorDelegate

    // btn
    val btn_color_disable1 by ColorDelegate
    val btn_color_1 by ColorDelegate
    val btn_color_2 by ColorDelegate
    val btn_color_3 by ColorDelegate

    // text
    val text_color_1 by ColorDelegate
    /**
     * text_color_2 exists only under its unprefixed key; there is no light_text_color_2 or
     * dark_text_color_2 entry or property.
     */
    val text_color_2 by ColorDelegate
    val text_color_4 by ColorDelegate
    val text_color_5 by ColorDelegate
    val text_color_6 by ColorDelegate

    val text_color_disable6 by ColorDelegate

    // tips
    val tips_color_1 by ColorDelegate

    // mask
    val mask_color by ColorDelegate

    // 主题 red
    val main_color_R1_01 by ColorDelegate
    val main_color_R1_02 by ColorDelegate
    val main_color_R1_03 by ColorDelegate

    val main_color_R1 by ColorDelegate

    // 主题 blue
    val main_color_B1_006 by ColorDelegate
    val main_color_B1_01 by ColorDelegate
    val main_color_B1_02 by ColorDelegate
    val main_color_B1_03 by ColorDelegate

    // 次要颜色
    val main_color_4_1 by ColorDelegate
    val main_color_4_2 by ColorDelegate
    val main_color_4_3 by ColorDelegate

    // 白色同color6
    val main_color_w1 by ColorDelegate
    val main_color_w2 by ColorDelegate
    val main_color_w3 by ColorDelegate
    val main_color_w4 by ColorDelegate
    val main_color_w5 by ColorDelegate
    val main_color_w6 by ColorDelegate
    val main_color_w7 by ColorDelegate

    val main_color_B1 by ColorDelegate

    val clear_color by ColorDelegate

    // 黄色
    val yellow_1 by ColorDelegate
    val yellow_2 by ColorDelegate
    val yellow_3 by ColorDelegate

    //top bar color
    val top_bar by ColorDelegate

    //绿色
    val green by ColorDelegate

    // light
    val light_bg_color_1_alpha_05 by ColorDelegate
    /**
     * The light_ keys are never overridden by either builder, so these properties return the same
     * light palette from AppColors.light and AppColors.dark alike.
     */
    val light_bg_color_1 by ColorDelegate
    val light_bg_color_1_1 by ColorDelegate
    val light_bg_color_2 by ColorDelegate
    val light_bg_color_6 by ColorDelegate
    val light_bg_upload_color_8 by ColorDelegate
    val light_bg_color_9 by ColorDelegate
    val light_divider_color_1 by ColorDelegate
    val light_divider_color_2 by ColorDelegate
    val light_divider_color_3 by ColorDelegate
    val light_btn_color_disable1 by ColorDelegate
    val light_btn_color_1 by ColorDelegate
    val light_btn_color_2 by ColorDelegate
    val light_btn_color_3 by ColorDelegate
    val light_text_color_1 by ColorDelegate
    val light_text_color_4 by ColorDelegate
    val light_text_color_5 by ColorDelegate
    val light_text_color_6 by ColorDelegate
    val light_text_color_disable6 by ColorDelegate
    val light_tips_color_1 by ColorDelegate
    val light_mask_color by ColorDelegate
    val light_main_color_R1_01 by ColorDelegate
    val light_main_color_R1_02 by ColorDelegate
    val light_main_color_R1_03 by ColorDelegate
    val light_main_color_R1 by ColorDelegate
    val light_main_color_B1_006 by ColorDelegate
    val light_main_color_B1_01 by ColorDelegate
    val light_main_color_B1_02 by ColorDelegate
    val light_main_color_B1_03 by ColorDelegate
    val light_main_color_4_1 by ColorDelegate
    val light_main_color_4_2 by ColorDelegate
    val light_main_color_4_3 by ColorDelegate
    val light_main_color_w1 by ColorDelegate
    val light_main_color_w2 by ColorDelegate
    val light_main_color_w3 by ColorDelegate
    val light_main_color_w4 by ColorDelegate
    val light_main_color_w5 by ColorDelegate
    val light_main_color_w6 by ColorDelegate
    val light_main_color_w7 by ColorDelegate
    val light_main_color_B1 by ColorDelegate
    val light_clear_color by ColorDelegate
    val light_yellow_1 by ColorDelegate
    val light_yellow_2 by ColorDelegate
    val light_yellow_3 by ColorDelegate
    val light_top_bar by ColorDelegate
    val light_green by ColorDelegate

    // dark
    val dark_bg_color_1_alpha_05 by ColorDelegate
    /**
     * These resolve to the dark_ entries in both instances. For example, dark_bg_color_1 is
     * 0xFF1E1E1E even when read from AppColors.light.
     */
    val dark_bg_color_1 by ColorDelegate
    val dark_bg_color_1_1 by ColorDelegate
    val dark_bg_color_2 by ColorDelegate
    val dark_bg_color_6 by ColorDelegate
    val dark_bg_upload_color_8 by ColorDelegate
    val dark_bg_color_9 by ColorDelegate
    val dark_divider_color_1 by ColorDelegate
    val dark_divider_color_2 by ColorDelegate
    val dark_divider_color_3 by ColorDelegate
    val dark_btn_color_disable1 by ColorDelegate
    val dark_btn_color_1 by ColorDelegate
    val dark_btn_color_2 by ColorDelegate
    val dark_btn_color_3 by ColorDelegate
    val dark_text_color_1 by ColorDelegate
    val dark_text_color_4 by ColorDelegate
    val dark_text_color_5 by ColorDelegate
    val dark_text_color_6 by ColorDelegate
    val dark_text_color_disable6 by ColorDelegate
    val dark_tips_color_1 by ColorDelegate
    val dark_mask_color by ColorDelegate
    val dark_main_color_R1_01 by ColorDelegate
    val dark_main_color_R1_02 by ColorDelegate
    val dark_main_color_R1_03 by ColorDelegate
    val dark_main_color_R1 by ColorDelegate
    val dark_main_color_B1_006 by ColorDelegate
    val dark_main_color_B1_01 by ColorDelegate
    val dark_main_color_B1_02 by ColorDelegate
    val dark_main_color_B1_03 by ColorDelegate
    val dark_main_color_4_1 by ColorDelegate
    val dark_main_color_4_2 by ColorDelegate
    val dark_main_color_4_3 by ColorDelegate
    val dark_main_color_w1 by ColorDelegate
    val dark_main_color_w2 by ColorDelegate
    val dark_main_color_w3 by ColorDelegate
    val dark_main_color_w4 by ColorDelegate
    val dark_main_color_w5 by ColorDelegate
    val dark_main_color_w6 by ColorDelegate
    val dark_main_color_w7 by ColorDelegate
    val dark_main_color_B1 by ColorDelegate
    val dark_clear_color by ColorDelegate
    val dark_yellow_1 by ColorDelegate
    val dark_yellow_2 by ColorDelegate
    val dark_yellow_3 by ColorDelegate
    val dark_top_bar by ColorDelegate
    val dark_green by ColorDelegate

    /**
     * The icon_ getters are aliases recomputed on each read through the delegated properties, so
     * they follow whichever instance they are read from. They have no map entries of their own, so
     * getColorByName("icon_color_1") throws even though icon_color_1 reads fine.
     */
    val icon_color_1 get() = text_color_1
    val icon_color_2 get() = text_color_4
    val icon_color_3 get() = text_color_5
    val icon_color_b get() = main_color_B1
    val icon_color_r get() = main_color_R1
    /**
     * main_color_w4 is opaque white in the light instance but 0xFF252525 in the dark one, so
     * icon_color_white is not white under dark.
     */
    val icon_color_white get() = main_color_w4
    val icon_color_divider get() = divider_color_1

    /**
     * test reads its own map entry, so it differs by instance: 0xFFCB4042 in light and 0xFF18A0FB
     * in dark.
     */
    val test by ColorDelegate
}
