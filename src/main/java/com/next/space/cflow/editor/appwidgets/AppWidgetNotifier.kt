/*
 * Keeps a process-wide registry of home-screen widget ids, grouped by provider class, and
 * refreshes those widgets from reactive streams. init must run before anything else: it captures
 * the application context and AppWidgetManager, seeds the registry with the ids the system already
 * holds, and subscribes to login changes. Each change of user broadcasts an update to every
 * registered widget. While a user is logged in, the space-view sync and workspace streams also
 * run, and they are dropped on logout. The list widgets are split into favorite and latest groups
 * by their per-widget showFavoriteList setting.
 */
package com.next.space.cflow.editor.appwidgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.appwidgets.createnote.AppWidgetProviderCreateNote
import com.next.space.cflow.editor.appwidgets.notelist.AppWidgetProviderNoteList
import com.next.space.cflow.editor.appwidgets.notelist.AppWidgetProviderNoteListLarge
import com.next.space.cflow.editor.appwidgets.notelist.NoteListWidgetConfig
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object AppWidgetNotifier {
    /**
     * Key is the provider class and value is that provider's known widget ids. addWidgetIdInner
     * fills it and removeWidgetId prunes it. These are plain mutable collections with no locking
     * shown.
     */
    internal val providerWidgetIds: MutableMap<Class<*>, MutableSet<Int>> = mutableMapOf()
    private lateinit var appContext: Context

    /**
     * Like appContext, this is lateinit, so any use before init throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var appWidgetManager: AppWidgetManager

    internal var _favoriteList: List<BlockDTO> = emptyList()
    internal var _latestList: List<BlockDTO> = emptyList()

    val favoriteList: List<BlockDTO>
        get() = _favoriteList

    val latestList: List<BlockDTO>
        get() = _latestList

    /**
     * A PublishSubject keeps nothing, so an updateLatestList call made while observeLatestList has
     * no subscriber is lost.
     */
    private val forceUpdateLatestSub = PublishSubject.create<Unit>()

    fun init(context: Context) {
        this.appContext = context.applicationContext
        appWidgetManager = AppWidgetManager.getInstance(appContext)
        addProviderWidgetIds<AppWidgetProviderCreateNote>(appContext)
        addProviderWidgetIds<AppWidgetProviderNoteList>(appContext)
        addProviderWidgetIds<AppWidgetProviderNoteListLarge>(appContext)
        observeChanges(appContext)
    }

    private fun observeChanges(context: Context) {
        // Emits the current user first, turning an empty result into OptionalX.empty(), then every
        // later change. Deduping on uuid, with a missing user mapped to "", means re-emitting the
        // same user triggers no refresh.
        Observable.concatArrayDelayError(
            // 获取用户信息 或 用户信息订阅，包装成 Optional
            UserProvider.getInstance().getLoginUser().map { OptionalX.of(it) }
                .defaultIfEmpty(OptionalX.empty()),
            UserProvider.getInstance().observeLoginUserChanges()
        ).distinctUntilChanged { t -> t.value?.uuid ?: "" }.doOnNext {
            // Sends one broadcast per provider class, because notifyWidgetsUpdate takes the target
            // component from the first id only.
            providerWidgetIds.forEach {
                notifyWidgetsUpdate(context, it.value.toIntArray())
            }
        }.switchMap {
            // The log tag is the file and method name of the stack frame two levels up, so it
            // depends on where this code runs in the call stack.
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "登录状态改变： ${it.value?.displayName?.name}")
            }
            // switchMap disposes the previous user's inner streams. A null or empty uuid leaves
            // nothing running.
            if (it.value?.uuid.isNullOrEmpty()) {
                // 未登录
                Observable.empty<Unit>()
            } else {
                Observable.merge(
                    observeSpaceViewWebSocket(),
                    observeWorkspaceChanges()
                )
            }
        }.onErrorComplete().subscribe()

    }

    internal fun observeWorkspaceChanges(): Observable<Unit> {
        // Emits the selected workspace, then its changes, filtered and deduped by key. switchMap
        // then keeps the list streams of the newest workspace only.
        return Observable.concatArrayDelayError(
            // 工作空间订阅
            UserProvider.getInstance().getSelectWorkspace(),
            UserProvider.getInstance().observeWorkSpaceSelectChange(),
        ).filter(AppWidgetNotifierWorkspaceUuidFilter)
            .distinctUntilChanged(AppWidgetNotifierWorkspaceUuidKey)
            .switchMap(AppWidgetNotifierWorkspaceListsObserver)
    }

    internal fun observeLatestList(): Observable<Unit> {
        // The 3-second debounce collapses rapid page switches. Switches at 0s, 1s and 2s give one
        // emission at about 5s. The forced subject is merged after the dedup, so manual triggers
        // always get through. Widget updates run on the main thread, and an error ends the stream
        // quietly.
        return Observable.concatArrayDelayError(
            // 最新页面列表订阅
            UserProvider.getInstance().getSelectPage(),
            UserProvider.getInstance().observeSelectPageChange().debounce(3, TimeUnit.SECONDS)
        ).filter(AppWidgetNotifierLatestUuidFilter).distinctUntilChanged(
            AppWidgetNotifierLatestUuidKey
        )
            .map(AppWidgetNotifierLatestTriggerMapper)
            .mergeWith(forceUpdateLatestSub)
            .flatMap(AppWidgetNotifierVisitHistoryLoader)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .map(AppWidgetNotifierLatestWidgetsUpdater)
            .onErrorComplete()

    }

    /** 手动触发最新笔记列表更新 */
    fun updateLatestList() {
        // Reaches only a subscriber that is attached at this moment.
        forceUpdateLatestSub.onNext(Unit)
    }

    internal fun observeFavoriteList(spaceId: String): Observable<Unit> {
        // Flattens each list into single space views. The dedup compares consecutive views'
        // favoritePages, treating null as empty, so an unchanged favorites list loads nothing.
        return Observable.concatArrayDelayError(
            BlockRepository.getSpaceViews(spaceId), BlockRepository.observeSpaceViews(spaceId)
        ).flatMap { Observable.fromIterable(it) }.distinctUntilChanged { t -> t.favoritePages ?: emptyList() }
            .flatMap(AppWidgetNotifierFavoriteBlocksLoader)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .map(AppWidgetNotifierFavoriteWidgetsUpdater)
            .onErrorComplete()
    }

    internal fun observeSpaceViewWebSocket(): Observable<Unit> {
        // Uses only the workspace selected at subscription time. Later selection changes do not
        // reach this chain.
        return UserProvider.getInstance().getSelectWorkspace()
            .flatMap(AppWidgetNotifierSpaceViewsSyncer)
            .map(
                AppWidgetNotifierSpaceViewUnitMapper
            )
    }

    private fun getListWidgetIds(): Sequence<Int> {
        // Only the two list providers count. Create-note widgets are excluded.
        return providerWidgetIds.asSequence()
            .filter { it.key == AppWidgetProviderNoteList::class.java || it.key == AppWidgetProviderNoteListLarge::class.java }
            .flatMap { (_, value) -> value }
    }

    /**
     * The config is read on every call, so a changed setting applies from the next call.
     */
    internal fun favoriteListWidgets() =
        getListWidgetIds().filter { NoteListWidgetConfig.getConfig(it).showFavoriteList }.toList()

    internal fun latestListWidgets() =
        getListWidgetIds().filter { !NoteListWidgetConfig.getConfig(it).showFavoriteList }.toList()

    /**
     * reified gives the runtime class needed for ComponentName. isInit = true suppresses the "new
     * widget" log.
     */
    private inline fun <reified T : BaseAppWidgetProvider> addProviderWidgetIds(context: Context) {
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, T::class.java)
        )
        addWidgetIdInner(T::class.java, appWidgetIds, isInit = true)
    }

    fun <T : BaseAppWidgetProvider> addWidgetId(providerClass: Class<T>, vararg widgetIds: Int) {
        addWidgetIdInner(providerClass, widgetIds)
    }

    private fun <T : BaseAppWidgetProvider> addWidgetIdInner(
        providerClass: Class<T>,
        widgetIds: IntArray,
        isInit: Boolean = false
    ) {
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "add widgets: ${providerClass.simpleName}, isInit=$isInit, ${widgetIds.toList()}")
        }
        val set =
            providerWidgetIds.getOrPut(providerClass) { mutableSetOf() }
        // Keeps only unseen ids. With a set of {3, 5} and an input of [5, 7], ids becomes [7]. If
        // every id is already known, the method returns before adding anything.
        val ids = widgetIds.filter { set.contains(it).not() }
        if (ids.isEmpty()) return
        set.addAll(ids)
        if (isInit.not()) {
            val newElement = Thread.currentThread().stackTrace[2]
            val newTag = "${newElement.fileName}-${newElement.methodName}"
            if (saveLogForTag(newTag)) {
                enqueueLog(LogLevel.D, newTag, "new widget: ${ids}")
            }
        }
    }

    fun removeWidgetId(vararg widgetIds: Int) {
        // Removes the ids from every provider's set, since no provider is given. Unknown ids are
        // ignored.
        val set = widgetIds.toSet()
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "remove widgets: $set")
        }
        providerWidgetIds.forEach {
            it.value.removeAll(set)
        }
    }

    fun notifyWidgetsUpdate(context: Context, widgetIds: IntArray) {
        // An empty array sends nothing, which also guards widgetIds.first().
        if (widgetIds.isEmpty()) return
        // 通过 AppWidgetManager 获取 AppWidgetProviderInfo 信息
        val intent = Intent()
        intent.setPackage(context.packageName)

        // 获取该 ID 对应的 AppWidgetProviderInfo
        val componentName = appWidgetManager.getAppWidgetInfo(widgetIds.first())?.provider

        // 设置 Intent 为该小部件的 ComponentName
        intent.component = componentName

        // Uses a custom action rather than the system update action, with the ids passed in the
        // standard extra.
        intent.action = "com.next.space.cflow.APPWIDGET_UPDATE"
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        context.sendBroadcast(intent)
    }

}
