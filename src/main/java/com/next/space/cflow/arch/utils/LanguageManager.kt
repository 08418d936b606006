/*
 * Stores the chosen language as an integer in private shared preferences, maps it to a
 * LanguageMode, and relaunches the top activity with the matching locale. The preferences object
 * is created lazily by getSelect, so selectLanguage writes through it only after getSelect has run
 * at least once.
 */
package com.next.space.cflow.arch.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.next.space.cflow.arch.activity.BaseActivity
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.applicationContext
import java.util.Locale

/**
 * description ：语言管理器
 */
object LanguageManager {

    //缓存配置文件名称
    private const val config_name = "language_config"
    //缓存key
    private const val LANGUAGE = "language"
    //配置
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Used as the locale when the selected mode has no delegateMode; if this is also null, English
     * is used.
     */
    var defaultLocale: Locale? = null

    private fun initSharedPreferences(context: Context?) {
        if (null == sharedPreferences) {
            val appContext = context ?: applicationContext
            sharedPreferences = appContext.getSharedPreferences(config_name, Context.MODE_PRIVATE)
        }
    }

    /**
     * 获得选择的语言
     *
     * @param context 上下文
     * @return 语言
     */
    fun getSelect(context: Context? = null): LanguageMode {
        initSharedPreferences(context)
        // 默认跟随系统
        val language = sharedPreferences?.getInt(LANGUAGE, 0) ?: 0
        // Codes 1 to 9 map to fixed modes; 0, the default when nothing is stored, and any unknown
        // code give FOLLOW_SYSTEM. For example, stored 3 gives TRADITIONAL_CHINESE.
        return when (language) {
            1 -> LanguageMode.ENGLISH
            2 -> LanguageMode.CHINESE
            3 -> LanguageMode.TRADITIONAL_CHINESE
            4 -> LanguageMode.JAPANESE
            5 -> LanguageMode.KOREA
            6 -> LanguageMode.SPANISH
            7 -> LanguageMode.GERMANY
            8 -> LanguageMode.FRANCE
            9 -> LanguageMode.Ru
            else -> LanguageMode.FOLLOW_SYSTEM
        }
    }

    /**
     * 选择语言
     *
     * @param language 语言类型
     */
    fun selectLanguage(language: Int) {
        // 保存配置
        sharedPreferences?.edit { putInt(LANGUAGE, language) }

        val activity = topActivity
        // Only a BaseActivity on top is reloaded; for any other activity the choice is saved but
        // not applied.
        if (activity is BaseActivity) {
            val languageEnumeratedConstant = getSelect()
            val locale =  languageEnumeratedConstant.delegateMode ?: defaultLocale ?: Locale.ENGLISH
            activity.apply{
                reloadActivityResources(locale)
                // Captures the activity's own intent before finish, so the relaunched activity
                // gets the same extras. The zero transition makes the restart look like an
                // in-place refresh.
                val intent = intent
                finish()
                startActivity(intent)
                overridePendingTransition(0, 0) // 去除切换动画
            }
        }
    }
}
