/*
 * Feeds the rows of the note-list home-screen widget. onGetViewFactory reads the widget id from
 * the intent, looks up its config (null for an invalid id or a failed lookup), and hands it to a
 * per-widget factory. On each onDataSetChanged the factory takes AppWidgetNotifier's favorite or
 * latest block list, renders a 24dp icon bitmap per block, and replaces its cached item list.
 * getCount, getViewAt and getItemId all read that cached list.
 */
package com.next.space.cflow.editor.appwidgets.notelist

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.IBinder
import android.project.com.editor_provider.model.getDisplayTitle
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.appwidgets.AppWidgetCommandHandleActivity
import com.next.space.cflow.editor.appwidgets.AppWidgetNotifier
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.CopyOnWriteArrayList

// Tags the log with the file and method of the calling code.
private inline fun logDebug(message: () -> String) {
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    // The message lambda runs only when saveLogForTag accepts the tag, so the string is never
    // built for filtered tags.
    if (saveLogForTag(tag)) {
        enqueueLog(LogLevel.D, tag, message())
    }
}

// Error logs are always enqueued, regardless of the tag filter.
private inline fun logError(message: () -> String) {
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    enqueueLog(LogLevel.E, tag, message())
}

class NoteListWidgetsService : RemoteViewsService() {
    override fun onCreate() {
        super.onCreate()
        logDebug { "onCreate [$this]" }
    }

    override fun onBind(intent: Intent?): IBinder? {
        logDebug { "onBind [$this]: $intent" }
        return super.onBind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug { "onDestroy [$this]" }
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        val appWidgetId =
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        // A missing id or a lookup exception both leave config null, which makes the factory show
        // an empty list instead of failing.
        val config = if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            try {
                NoteListWidgetConfig.getConfig(appWidgetId)
            } catch (e: Exception) {
                logError { "onGetViewFactory error [$this]: $e, ${Log.getStackTraceString(e)}" }
                null
            }
        } else {
            null
        }

        logDebug { "onGetViewFactory [$this]: $config" }
        return NoteListRemoteViewsFactory(this, config)
    }

    class NoteListRemoteViewsFactory(private val context: Context, private val config: NoteListWidgetConfig?) :
        RemoteViewsFactory {
        /**
         * Cleared and refilled by refreshData and read by the row callbacks; all reads go through
         * getOrNull, so a position that is no longer present yields an empty or default result.
         */
        private val dataList = CopyOnWriteArrayList<NoteListWidgetItem>()
        override fun onCreate() {
            logDebug { "onCreate [$this]: config=$config" }
        }

        override fun onDataSetChanged() {
            logDebug { "onDataSetChanged [$this]: config=$config" }
            refreshData()
        }

        private fun refreshData() {
            // A null config maps to an empty list, so the widget shows zero rows.
            val list: List<BlockDTO> = when (config?.showFavoriteList) {
                true -> AppWidgetNotifier.favoriteList
                false -> AppWidgetNotifier.latestList
                null -> emptyList()
            }

            logDebug { "refresh data [$this]: config=$config, ${list.map { it.title }}" }

            val dp24 = 24.dp
            // Per block: if the icon bitmap fails, onErrorComplete turns the error into an empty
            // stream and defaultIfEmpty emits the item with a null bitmap, so the row still shows
            // its title.
            val observables = list.map { block ->
                Observable.just(1).flatMap {
                    MixedIconDrawable.fromBlockIcon(block).apply {
                        this.context = this@NoteListRemoteViewsFactory.context
                        this.setBounds(0, 0, dp24, dp24)
                    }.toBitmap()
                }.onErrorComplete().map { bitmap ->
                    NoteListWidgetItem(block, bitmap)
                }.defaultIfEmpty(NoteListWidgetItem(block, null))
            }
            // concatEagerDelayError renders all icons concurrently but emits them in the block
            // order, and blockingSubscribe waits until every one is done, so the list is complete
            // when onDataSetChanged returns. On error the old list is kept and the exception is
            // reported.
            Observable.concatEagerDelayError(observables).toList().blockingSubscribe({
                dataList.clear()
                dataList.addAll(it)
            }, { error ->
                logError { "refresh data error [$this]" }
                MonitorUtils.sendException(RuntimeException("NoteListWidgetsService refresh data error", error))
            })
        }

        override fun onDestroy() {
            logDebug { "onDestroy [$this]: config=$config" }
            dataList.clear()
        }

        override fun getCount(): Int {
            logDebug { "getCount [$this]: config=$config, count=${dataList.size}" }
            return dataList.size
        }

        override fun getViewAt(position: Int): RemoteViews {
            val remoteView = RemoteViews(context.packageName, R.layout.appwidget_note_list_item)
            // A position beyond the cached list returns the bare item layout with no icon, text or
            // click.
            val item = dataList.getOrNull(position) ?: return remoteView
            val block = item.block
            remoteView.setImageViewBitmap(R.id.iv_icon, item.bitmap)
            remoteView.setTextViewText(R.id.tv_content, block.getDisplayTitle())
            // This fill-in intent is merged into the click template set on the widget's list; it
            // carries the block uuid as "pageId" for AppWidgetCommandHandleActivity.
            val fillIntent = Intent(context, AppWidgetCommandHandleActivity::class.java).apply {
                this.putExtra("pageId", block.uuid)
            }
            remoteView.setOnClickFillInIntent(R.id.list_item, fillIntent)
            return remoteView
        }

        override fun getLoadingView(): RemoteViews? {
            return RemoteViews(context.packageName, R.layout.appwidget_note_list_item_loading)
        }

        /**
         * All rows share one layout; the loading placeholder comes from getLoadingView.
         */
        override fun getViewTypeCount(): Int {
            return 1
        }

        /**
         * The block's _id serves as the stable row id, and 0 is used when the position is out of
         * range or the id is null.
         */
        override fun getItemId(position: Int): Long {
            val item = dataList.getOrNull(position)
            return item?.block?._id ?: 0
        }

        override fun hasStableIds(): Boolean {
            return true
        }
    }

    class NoteListWidgetItem(val block: BlockDTO, val bitmap: Bitmap?)

}
