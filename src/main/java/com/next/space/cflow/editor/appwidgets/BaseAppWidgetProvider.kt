/*
 * Base class for the widget providers. Both the system update broadcast and the custom
 * ACTION_WIDGET_UPDATE broadcast lead to onUpdate. onUpdate registers the ids with
 * AppWidgetNotifier, then rebuilds each of this provider's widgets through the subclass's
 * onAppWidgetUpdate. Deleted ids are unregistered again. getActivityPendingIntent gives subclasses
 * activity click intents that carry the widget id.
 */
package com.next.space.cflow.editor.appwidgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        //应用主动调用来更新应用小部件
        if (intent!!.action == ACTION_WIDGET_UPDATE) {
            intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)?.also {
                if (it.isEmpty()) {
                    return@also
                }
                val manager = AppWidgetManager.getInstance(context!!)
                onUpdate(context, manager, it)
            }
        }

    }


    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        //先登记组件id
        AppWidgetNotifier.addWidgetId(javaClass, *appWidgetIds.copyOf(appWidgetIds.size))

        appWidgetIds.forEach {
            //只更新自己的widget
            val widgetInfo = appWidgetManager.getAppWidgetInfo(it)
            // A custom broadcast may carry ids that belong to other providers. Only ids whose
            // provider class is exactly this subclass are redrawn, so
            // AppWidgetProviderNoteListLarge never redraws widgets of AppWidgetProviderNoteList.
            if (widgetInfo?.provider?.className == javaClass.name) {
                val views = onAppWidgetUpdate(context, appWidgetManager, it)
                appWidgetManager.updateAppWidget(it, views)
            }
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        AppWidgetNotifier.removeWidgetId(*appWidgetIds.copyOf(appWidgetIds.size))
    }

    fun getActivityPendingIntent(
        context: Context,
        appWidgetId: Int,
        intent: Intent
    ): PendingIntent {
        // From Android 12 (API 31) a pending intent must state its mutability. The mutable flag
        // lets the list's template intent be filled in for each row.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The widget id is the request code, so FLAG_UPDATE_CURRENT only replaces the extras of an
        // earlier intent for the same widget that matches under filterEquals.
        return PendingIntent.getActivity(context, appWidgetId, intent, flag)
    }

    /**
     * Builds the complete views for one widget id. The result replaces that widget's views as a
     * whole.
     */
    abstract fun onAppWidgetUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
    ): RemoteViews

    companion object {
        const val ACTION_WIDGET_UPDATE = "com.next.space.cflow.APPWIDGET_UPDATE"
    }
}
