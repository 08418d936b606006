/*
 * Handles taps coming from home-screen widgets inside a full-screen activity. It looks up which
 * widget provider sent the intent, logs a tracking event tagged with that widget's type and size,
 * and then runs the command named by the intent action. Each command returns an Observable, and an
 * emission closes the activity. An unknown action opens the note-list configuration dialog
 * instead. In that case the activity reports RESULT_OK with the widget id once the dialog is
 * destroyed. Tapping anywhere on the screen also finishes the activity.
 */
package com.next.space.cflow.editor.appwidgets

import android.content.Intent
import android.os.Bundle
import android.appwidget.AppWidgetManager
import androidx.lifecycle.Lifecycle

import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.activity.whenLifeCycleState
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.appwidgets.createnote.AppWidgetProviderCreateNote
import com.next.space.cflow.editor.appwidgets.notelist.AppWidgetProviderNoteList
import com.next.space.cflow.editor.appwidgets.notelist.AppWidgetProviderNoteListLarge
import com.next.space.cflow.editor.appwidgets.notelist.NoteListWidgetConfig
import com.next.space.cflow.editor.appwidgets.notelist.NoteListWidgetConfigDialog
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.core.Observable

class AppWidgetCommandHandleActivity : BaseActivity() {

    /**
     * The widget id comes from the launch intent's extras and defaults to 0. It selects both the
     * widget info and the note-list config.
     */
    private val appWidgetId:Int by bindExtra("appWidgetId",0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(SystemUtilsExtend) { window.setLayoutFullScreen() }
        // onErrorComplete and defaultIfEmpty turn a failure or an empty completion into a single
        // Unit, so those cases still close the activity. bindLifecycle ties the subscription to
        // this activity.
        execCommand(intent)
            .onErrorComplete()
            .defaultIfEmpty(Unit)
            .bindLifecycle(this)
            .subscribe{
                finish()
            }
        //点击屏幕关闭
        window.decorView.clicksThrottle().subscribe { finish() }
    }

    /**
     * These are the action strings that execCommand matches against the widget intent.
     */
    companion object{
        const val ACTION_OPEN_APP = "open_app"
        const val ACTION_CREATE_NOTE = "create_note"
        const val ACTION_CONFIG_NOTE_LIST = "config_note_list"
        const val ACTION_OPEN_PAGE = "open_page"
        const val ACTION_LOGIN = "login"
        const val EXTRA_IS_NOTE_LIST = "is_note_list"
    }

    private fun execCommand(intent: Intent?) : Observable<Unit>{
        // If AppWidgetManager does not know this widget id, no command runs and the activity
        // finishes at once.
        val widgetInfo =  AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId)?: return Unit.toObservable()
        val widgetTypeName = widgetInfo.provider.className
        // Any provider other than the create-note one is treated as a note list, and its type
        // depends on whether that widget shows favourites.
        val type = when (widgetTypeName) {
            AppWidgetProviderCreateNote::class.java.name -> {
                "new"
            }

            else -> {
                if (NoteListWidgetConfig.getConfig(appWidgetId).showFavoriteList) {
                    "list_fast"
                } else {
                    "list_recentview"
                }
            }
        }

        // The size value only labels the tracking event, and an unrecognised provider gets no
        // size.
        val size =  when (widgetTypeName) {
            AppWidgetProviderNoteList::class.java.name -> {
                "middle"
            }

            AppWidgetProviderCreateNote::class.java.name -> {
                "small"
            }

            AppWidgetProviderNoteListLarge::class.java.name -> {
                "large"
            }

            else -> {
                ""
            }
        }

        return when(intent?.action){
            ACTION_OPEN_APP -> {
                DataTrackerUtils.trackEvent("widget_clickitem", "type" to type,"size" to size)
                openPage(null)
            }
            ACTION_CREATE_NOTE -> {
                DataTrackerUtils.trackEvent("widget_create", "type" to type,"size" to size)
                BlockRepository.createNote(supportFragmentManager)
            }
            ACTION_LOGIN -> {
                DataTrackerUtils.trackEvent("widget_login", "type" to type,"size" to size)
                BlockRepository.login()
            }
            ACTION_OPEN_PAGE -> {
                DataTrackerUtils.trackEvent("widget_clickitem", "type" to type,"size" to size)

                // A missing or empty pageId falls back to opening the main note screen.
                val pageId = intent.getStringExtra("pageId")
                openPage(pageId)
            }
            else -> {
                // INVALID_APPWIDGET_ID is 0, so a launch without an id extra skips the
                // configuration dialog.
                if(appWidgetId!= AppWidgetManager.INVALID_APPWIDGET_ID){
                    DataTrackerUtils.trackEvent("widget_set", "type" to type,"size" to size)
                    configNoteList(appWidgetId)
                }else{
                    Unit.toObservable()
                }
            }
        }
    }

    private fun openPage(pageId: String?) : Observable<Unit>{
        // With no page id, the code routes to the note activity and emits immediately rather than
        // waiting on the repository.
        if(pageId.isNullOrEmpty()){
            DRouter.build("/app/NoteActivity").start()
            return Unit.toObservable()
        }
        return  BlockRepository.openPage(pageId)
    }

    private fun configNoteList(widgetId: Int): Observable<Unit> {
        val dialog = NoteListWidgetConfigDialog(widgetId)
        dialog.show(supportFragmentManager, null)
        // The stream emits only when the dialog's lifecycle reaches DESTROYED, that is, after it
        // is dismissed. The result is set at that point, just before the activity finishes.
        return dialog.lifecycle.whenLifeCycleState(Lifecycle.State.DESTROYED)
            .doOnNext {
                val result = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // RESULT_OK with EXTRA_APPWIDGET_ID is what the launcher expects from a widget
                // configuration activity to confirm the widget.
                setResult(RESULT_OK, result)
            }
            .map { }
    }

}
