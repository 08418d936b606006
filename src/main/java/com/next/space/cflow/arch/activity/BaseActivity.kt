package com.next.space.cflow.arch.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.next.space.cflow.arch.utils.LanguageManager
import com.zenrorel.arch.activity.XXFActivity
import java.util.Locale

/**
 * Base of the app's activities: shows the chosen app language instead of the system one, and
 * reports configuration changes with whether anything really differs.
 */
open class BaseActivity(@LayoutRes contentLayoutId: Int = 0) : XXFActivity(contentLayoutId) {

    /**
     * The configuration the activity was last laid out with.
     */
    private var lastConfiguration: Configuration? = null

    override fun attachBaseContext(newBase: Context) {
        // A null delegate locale means the user follows the system language.
        val locale = LanguageManager.getSelect(newBase).delegateMode
        super.attachBaseContext(if (locale != null) localeContext(newBase, locale) else newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lastConfiguration = Configuration(resources.configuration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val previous = lastConfiguration
        // Without a previous configuration every field counts as changed.
        val changeFlags = previous?.diff(newConfig) ?: -1
        lastConfiguration = Configuration(newConfig)
        onConfigurationChangedConfirm(changeFlags, changeFlags == 0)
    }

    /**
     * Called after each configuration change with the changed fields (Configuration.diff flags)
     * and whether the new configuration is the same as the last one. The locale is re-applied
     * when it changed, so the chosen app language survives a system language switch.
     */
    open fun onConfigurationChangedConfirm(changeFlags: Int, theSameConfig: Boolean) {
        if (!theSameConfig && (changeFlags and android.content.pm.ActivityInfo.CONFIG_LOCALE) != 0) {
            LanguageManager.getSelect(this).delegateMode?.let { reloadActivityResources(it) }
        }
    }

    /**
     * Makes this activity's resources use [locale] from now on (the process default too); views
     * inflated later show the new language.
     */
    @Suppress("DEPRECATION")
    fun reloadActivityResources(locale: Locale) {
        Locale.setDefault(locale)
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        applicationContext.resources.updateConfiguration(configuration, applicationContext.resources.displayMetrics)
    }

    private fun localeContext(base: Context, locale: Locale): Context {
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(locale)
        return base.createConfigurationContext(configuration)
    }
}
