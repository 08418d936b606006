/*
 * Lists the languages a user can pick, each with an integer value, the Locale it applies and a
 * string resource for its display name. FOLLOW_SYSTEM carries a null Locale, so it means "use the
 * system language".
 */
package com.next.space.cflow.arch.utils

import com.next.space.cflow.resources.R
import java.util.Locale

/**
 * spValue runs 0 to 9 in declaration order with no gaps or repeats. Only FOLLOW_SYSTEM has a null
 * delegateMode.
 */
enum class LanguageMode(val spValue: Int, val delegateMode: Locale?, val nameResId: Int) {
    /**
     * 跟随系统
     */
    FOLLOW_SYSTEM(0, null, R.string.user_skin_follow_system),

    /**
     * 英语
     */
    ENGLISH(1, Locale.ENGLISH, R.string.user_language_en),

    /**
     * 中文 (简体中文)
     */
    CHINESE(2, Locale.SIMPLIFIED_CHINESE, R.string.user_language_zh),

    /**
     * 中文 (繁体中文)
     */
    TRADITIONAL_CHINESE(3, Locale.TRADITIONAL_CHINESE, R.string.user_language_zh_traditional),

    /**
     * 日语 (日本)
     */
    JAPANESE(4, Locale.JAPANESE, R.string.user_language_jp),

    /**
     * 韩语 (韩国)
     */
    KOREA(5, Locale.KOREA, R.string.user_language_ko),

    /**
     * 西班牙语 (国际)
     */
    SPANISH(6, Locale("es"), R.string.user_language_es),  // 西班牙语作为通用版本

    /**
     * 德语 (德国)
     */
    GERMANY(7, Locale.GERMANY, R.string.user_language_de),

    /**
     * 法语 (法国)
     */
    FRANCE(8, Locale.FRANCE, R.string.user_language_fr),

    /**
     * 俄语 (俄罗斯)
     */
    Ru(9, Locale("ru", "RU"), R.string.user_language_ru);  // 俄语（俄罗斯）

    /**
     * The empty companion object lets extensions be declared on LanguageMode itself.
     */
    companion object
}
