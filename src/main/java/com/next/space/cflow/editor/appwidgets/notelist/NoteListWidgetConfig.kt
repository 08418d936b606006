/*
 * Stores one show-favorites flag per widget id in shared preferences, under a key built from the
 * id. A companion cache means each id maps to one config object until remove is called.
 */
package com.next.space.cflow.editor.appwidgets.notelist

import android.util.SparseArray

import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindBoolean

/**
 * 此配置用于每个笔记列表和收藏夹挂件。
 */
interface NoteListWidgetConfig {

    val widgetId: Int

    var showFavoriteList: Boolean

    fun remove()

    companion object {

        private val configCache = SparseArray<NoteListWidgetConfig>()

        fun getConfig(widgetId: Int): NoteListWidgetConfig {
            // On a miss the new config is cached, so later calls for the same id return the same
            // object.
            return configCache[widgetId] ?: SpNoteListWidgetConfig(widgetId).also {
                configCache.put(widgetId, it)
            }
        }
    }

    private class SpNoteListWidgetConfig(
        override val widgetId: Int,
        private val key: String = "note_list_widget_config_$widgetId"
    ) : SpServiceDelegate(),
        NoteListWidgetConfig {
        /**
         * For widget 7 the flag is stored under note_list_widget_config_7, and it defaults to
         * false.
         */
        override var showFavoriteList: Boolean by this.bindBoolean(key, false)

        override fun remove() {
            sharedPreferencesService.remove(key)
            configCache.remove(widgetId)
        }

        override fun toString(): String {
            return "SpNoteListWidgetConfig(widgetId=$widgetId, showFavoriteList=$showFavoriteList)"
        }
    }
}
