/*
 * Draws the note-list widget. Without a logged-in user it shows a login layout. Otherwise it reads
 * the widget's NoteListWidgetConfig to title the list as quick access or as the other string, and
 * wires the root, settings and add clicks to AppWidgetCommandHandleActivity. It then binds the
 * list to NoteListWidgetsService and gives rows an open_page click template. Deleting a widget
 * also drops its stored config.
 */
package com.next.space.cflow.editor.appwidgets.notelist

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.appwidgets.AppWidgetCommandHandleActivity
import com.next.space.cflow.editor.appwidgets.AppWidgetNotifier
import com.next.space.cflow.editor.appwidgets.BaseAppWidgetProvider
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext

/**
 * Open so that AppWidgetProviderNoteListLarge can act as a separate receiver with the same layout
 * and data.
 */
open class AppWidgetProviderNoteList : BaseAppWidgetProvider() {

    override fun onAppWidgetUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ): RemoteViews {
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "update widget: $appWidgetId")
        }
        // A logged-out widget gets only the login click, with no list adapter or list buttons.
        if (UserProvider.Companion.getInstance().getLoginUserIdBlock() == null) {
            //未登录
            val views = RemoteViews(context.packageName, R.layout.appwidget_login)
            views.setOnClickPendingIntent(
                R.id.tv_content, getActivityPendingIntent(
                    context, appWidgetId,
                    Intent(
                        context,
                        AppWidgetCommandHandleActivity::class.java
                    ).also { it.action = "login" }
                )
            )
            return views
        }

        /*
         * 已登录，显示列表
         * 首先决定是点哪一个空间或者是点击哪个星标页面作为显示
         */
        val config = NoteListWidgetConfig.getConfig(appWidgetId)


        // Several intents below set their data to their own intent URI, which encodes the action
        // and simple extras. filterEquals ignores extras, so without this, intents for different
        // widget ids would compare equal. For the adapter, the update_time extra also makes each
        // redraw's intent differ, for example between two updates of the same widget.
        val views = RemoteViews(context.packageName, R.layout.appwidget_note_list)
        //星标页面还是空间笔记页面
        views.setTextViewText(
            R.id.tv_display_type,
            if (config.showFavoriteList) {
                applicationContext.getString(com.next.space.cflow.resources.R.string.quick_access)
            } else {
                applicationContext.getString(com.next.space.cflow.resources.R.string.dialog_note_list_widget_config_text_3)
            }
        )

        //点主窗口，打开App
        views.setOnClickPendingIntent(
            R.id.list_root,
            getActivityPendingIntent(
                context,
                appWidgetId,
                Intent(
                    context,
                    AppWidgetCommandHandleActivity::class.java
                ).also { it.action = "open_app" }
            )
        )

        //点设置，弹窗设置页面
        views.setOnClickPendingIntent(
            R.id.btn_settings,
            getActivityPendingIntent(
                context,
                appWidgetId,
                Intent(
                    context,
                    AppWidgetCommandHandleActivity::class.java
                ).also { it.action = "config_note_list" }
                    .also { it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId) }
                    .also { it.data = Uri.parse(it.toUri(Intent.URI_INTENT_SCHEME)) })
        )

        //点加号，弹窗创建笔记
        views.setOnClickPendingIntent(
            R.id.btn_add,
            getActivityPendingIntent(
                context,
                appWidgetId,
                Intent(
                    context,
                    AppWidgetCommandHandleActivity::class.java
                ).also { it.action = "create_note" }
                    .also { it.putExtra("is_note_list",true) }
                    .also { it.data = Uri.parse(it.toUri(Intent.URI_INTENT_SCHEME)) })
        )

        //使用Adapter控制列表显示的内容
        views.setRemoteAdapter(
            R.id.note_list,
            Intent(context, NoteListWidgetsService::class.java)
                .also { it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId) }
                .also { it.putExtra("update_time", System.currentTimeMillis()) }
                .also { it.data = Uri.parse(it.toUri(Intent.URI_INTENT_SCHEME)) })

        //强制刷新一次列表显示
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.note_list)

        // Only a workspace-notes widget asks AppWidgetNotifier to refresh the latest list. A
        // favorites widget triggers no such refresh here.
        if (!config.showFavoriteList) {
            AppWidgetNotifier.updateLatestList()
        }

        //点击列表打开对应的笔记页面
        views.setPendingIntentTemplate(
            R.id.note_list,
            getActivityPendingIntent(
                context,
                appWidgetId,
                Intent(
                    context,
                    AppWidgetCommandHandleActivity::class.java
                ).also { it.action = "open_page" }
            )
        )

        //空view
        views.setEmptyView(R.id.note_list, R.id.empty_view)
        // While the adapter reports no rows, empty_view is shown in place of the list.
        return views
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // The base onDeleted has already unregistered these ids from AppWidgetNotifier.
        super.onDeleted(context, appWidgetIds)
        appWidgetIds.forEach {
            // getConfig creates and caches a config for an id that has none. remove then clears
            // both its stored key and that cache entry.
            NoteListWidgetConfig.getConfig(it).remove()
        }
    }
}
