/*
 * Draws the create-note widget. When no user is logged in, it shows a small login layout whose
 * text opens AppWidgetCommandHandleActivity with action login. Otherwise its button opens that
 * activity with action create_note. Both clicks go through the base class's pending intent, keyed
 * by widget id.
 */
package com.next.space.cflow.editor.appwidgets.createnote

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.appwidgets.AppWidgetCommandHandleActivity
import com.next.space.cflow.editor.appwidgets.BaseAppWidgetProvider
import com.next.space.cflow.user.provider.UserProvider

class AppWidgetProviderCreateNote : BaseAppWidgetProvider() {
    override fun onAppWidgetUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ): RemoteViews {
        // Index 2 of the stack is the method that called onAppWidgetUpdate, so the tag names that
        // caller's file and method. The message is queued only when saveLogForTag accepts the tag.
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "update widget: $appWidgetId")
        }

        // Login state is read on every redraw, so the widget switches layouts only at its next
        // update.
        if (UserProvider.Companion.getInstance().getLoginUserIdBlock() == null) {
            //未登录
            val views = RemoteViews(context.packageName, R.layout.appwidget_login_small)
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

        //已登录，显示创建笔记页面
        val views = RemoteViews(context.packageName, R.layout.appwidget_create_note)
        views.setOnClickPendingIntent(
            R.id.btn_create_note,
            getActivityPendingIntent(
                context,
                appWidgetId,
                Intent(
                    context,
                    AppWidgetCommandHandleActivity::class.java
                ).also { it.action = "create_note" }
            )
        )
        return views
    }
}
