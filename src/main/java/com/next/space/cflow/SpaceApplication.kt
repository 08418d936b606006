/*
 * Sets up the whole application process at startup and supplies the common HTTP headers and locale
 * handling that BaseApp callers rely on. attachBaseContext runs first and may wrap the base
 * context in a forced locale. onCreate installs a crash handler and skips the rest of startup in
 * the ":pushcore" process. It then runs routing, toast, skin, emoji, repository and download setup
 * inside one guarded block. Heavier SDK and provider setup waits in delayInit until the agreement
 * dialog has been shown.
 */
package com.next.space.cflow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.project.com.editor_provider.EditorProvider
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import androidx.emoji2.bundled.BundledEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.fragment.app.FragmentActivity

import com.didi.drouter.api.DRouter
import com.didi.drouter.utils.RouterLogger
import com.github.moduth.blockcanary.BlockCanary
import com.hjq.bar.TitleBar
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.connection.DownloadConnection
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.SkinDynamicInflater
import com.next.space.cflow.arch.skin.SkinMode
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.arch.skin.getSkinMode
import com.next.space.cflow.arch.skin.initSkinCallbacks
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.skin.setSkinMode
import com.next.space.cflow.arch.utils.LanguageManager
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.getDeviceType
import com.next.space.cflow.arch.widget.BaseTitleBarStyle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.config.SecurityCheck
import com.next.space.cflow.config.notification.NotificationChannels
import com.next.space.cflow.editor.appwidgets.AppWidgetNotifier
import com.next.space.cflow.message.provider.MessageProvider
import com.next.space.cflow.message.push.JpushAliasHelper
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.SpaceSecuritySettings
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.repo.AttributionAll
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.kmm.ad.TencentAdManager
import com.next.space.kmm.ad.getInstance
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.next.space.repo.EmotionRepository
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.tencent.tauth.Tencent
import com.zenrorel.arch.http.OkHttpClientBuilder
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.HandlerUtils
import com.zenrorel.utils.ProcessUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.refresh.XXFJumpRefreshFooter
import com.zenrorel.view.refresh.XXFJumpRefreshHeader
import com.zenrorel.view.utils.StatusBarUtils

import kotlinx.coroutines.runBlocking

import java.util.Locale

import retrofit2.CacheType

import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.app.SkinCardViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater

class SpaceApplication : Application(), BaseApp {

    /**
     * Builds a fresh map on each call; Authorization is only added when SecurityCheck accepts the
     * host and a token is set, so other hosts never receive the bearer token.
     */
    override fun getHttpHeader(host: String): MutableMap<String, String> {
        val header = mutableMapOf(
            "x-platform" to "Android",
            "x_device_type" to getDeviceType(),
            "app_build_number" to "280601",
            "app_version_name" to "2.8.6"
        )
        // 仅对通过校验的域名注入 Authorization
        if (SecurityCheck.checkHost(host) && !BaseHttpHeaderInterceptor.authorization.isEmpty()) {
            // An empty token adds no header at all rather than a bare "Bearer ".
            header["Authorization"] = "Bearer ${BaseHttpHeaderInterceptor.authorization}"
        }
        header["X-SENDER-ID"] = BaseHttpHeaderInterceptor.DEVICEID
        header["x-product"] = AppEnvironment.ability.xProduct
        // Read from this application's own resources, so it reflects any locale forced in
        // attachBaseContext.
        header["Accept-Language"] = getUserLanguage(this)
        return header
    }

    /**
     * Delegates to the KMM dependency provider, so readiness is whatever that provider reports.
     */
    override fun isPreparing(): Boolean {
        return KmmDependenciesProvider.instance.isPrepare()
    }

    /**
     * On Android N and later all configured locales are joined, e.g. "zh-CN,en-US"; older releases
     * expose only a single locale.
     */
    private fun getUserLanguage(context: Context): String {
        val configuration = context.resources.configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales.toLanguageTags() // 完整语言标签
        } else {
            @Suppress("DEPRECATION")
            configuration.locale.toLanguageTag()
        }
    }

    /**
     * A null delegateMode leaves the system locale untouched; any other value replaces the
     * configuration before any resources are loaded.
     */
    override fun attachBaseContext(base: Context) {
        val language = LanguageManager.getSelect(base).delegateMode
        if (language != null) {
            super.attachBaseContext(applyLanguage(base, language))
        } else {
            super.attachBaseContext(base)
        }
    }

    /**
     * Returns a new context built from a copied configuration, so the incoming context's
     * configuration is left unchanged.
     */
    private fun applyLanguage(base: Context, type: Locale): Context {
        val resources = base.resources
        val configuration = Configuration(resources.configuration)
        // Saves the previous process default before it is overwritten on the next line, rebuilt
        // from language, country and variant only.
        LanguageManager.defaultLocale = Locale.getDefault().run { Locale(language, country, variant) }
        Locale.setDefault(type)
        configuration.setLocale(type)
        return base.createConfigurationContext(configuration)
    }

    /**
     * Hooks run in order: crash capture, process check, then the main init block; a failure inside
     * that block stops its remaining steps but never the app.
     */
    override fun onCreate() {
        super.onCreate()
        // Installed before anything else so failures in later startup steps are also logged and
        // reported.
        UncaughtExceptionHelper.install { t, e ->
            enqueueLog(LogLevel.E, "UncaughtExceptionHelper", "全局异常捕获：${t.name}, ${Log.getStackTraceString(e)}")
            // Blocks the crashing thread until the report finishes, so it can complete before the
            // process dies.
            runBlocking {
                UncaughtExceptionReport()
            }
        }
        // Any exception in this block is discarded by runCatching and startup carries on into the
        // next block.
        runCatching {
            val processName = ProcessUtils.getProcessName(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (this.packageName != processName) {
                    // Since Android P a WebView data directory cannot be shared across processes,
                    // so each secondary process gets its own suffix; this must run before any
                    // WebView is created in it.
                    WebView.setDataDirectorySuffix(processName)
                }
            }
            WebView.setWebContentsDebuggingEnabled(false)
            //pushcore 进程跳过后续初始化
            if (processName.endsWith(":pushcore")) {
                // runCatching is inline, so this returns from onCreate itself and the push process
                // skips all remaining initialization.
                return
            }
        }
        // Steps run in sequence; an exception at any step skips every later step in this block and
        // is only logged at the end.
        runCatching {
            DRouter.init(this)
            RouterLogger.setPrinter(RouterLogPrinter())
            // Runs early so the toast factory and lifecycle hooks exist before any later step can
            // show UI.
            initXXF()
            GlobalHostConfig.init()
            initSkin()
            initEmoji()
            EmotionRepository.onUpgrade()
            // Fire-and-forget subscriptions: the results are not used here. The next lines read
            // the watermark setting so it initializes early, then watch the login user, passing
            // only changed users (per LoginUserComparator) to LoginUserConsumer.
            EmotionRepository.getAllEmotion().subscribe()
            BlockRepository.getBox().subscribe()
            UserRepository.getLoginInfo().subscribe()
            //初始化水印状态
            SpaceSecuritySettings.openImageWatermark
            //监听当前登录用户id
            UserRepository.observeLoginUserChanges()
                .distinctUntilChanged(LoginUserComparator)
                .subscribe(LoginUserConsumer)
            BlockCanary.install(this, AppBlockCanaryContext()).start()
            //文件下载
            val downloadConnection: DownloadConnection.Factory = DownloadOkHttp3Connection.Factory()
                .setBuilder(OkHttpClientBuilder().addInterceptor(BaseHttpHeaderInterceptor())
                    .addInterceptor(BaseHttpExceptionInterceptor()).dns(SpaseDns()).build()
                    .newBuilder())
            // Downloads use an OkHttp client carrying the header and exception interceptors and
            // SpaseDns; newBuilder hands the factory a builder derived from it.
            val builder: OkDownload.Builder = OkDownload.Builder(this).connectionFactory(downloadConnection)
            val okDownload: OkDownload = builder.build()
            // Must be installed before any code reaches the OkDownload singleton; otherwise the
            // library would already have built its own instance.
            OkDownload.setSingletonInstance(okDownload)
            //已展示过协议弹窗才执行延迟初始化
            if (UserSpService.displayedAgreementDialog) {
                // Users who have not yet seen the agreement dialog skip SDK, tracking and push
                // setup here; the push helper is told authorization is false instead.
                delayInit()
            } else {
                JpushAliasHelper.setAuth(this, false)
            }
        }.onFailure {
            Log.e(SpaceApplication::class.simpleName, "application init error!", it)
        }
    }

    /**
     * Part of the BaseApp contract; runs the setup that is held back until the agreement dialog
     * has been shown.
     */
    override fun delayInit() {
        FileDownloader.setupOnApplicationOnCreate(this)
        JpushAliasHelper.initJPush(this)
        DataTrackerUtils.init(this)
        MonitorUtils.init(this)
        // Applied before the Firebase app and providers initialize.
        setVmPolicy()
        MonitorUtils.initFirebaseApp(this)
        MessageProvider.getInstance().init()
        UserProvider.getInstance().init()
        EditorProvider.getInstance().init()
        AppWidgetNotifier.init(this)
        NotificationChannels.createNotificationChannels(this)

        // Runs after the providers' init calls above, and uses the provider's first-cache mode.
        UserProvider.getInstance().getAppConfig(CacheType.firstCache).subscribe()
        // 设置是否有读写权限
        Tencent.setIsPermissionGranted(true)
        //切换player
        PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
        AttributionAll.active(this)
        TencentAdManager.getInstance()
    }

    /**
     * Uses the font bundled in the APK, so emoji rendering does not depend on a downloadable font.
     */
    private fun initEmoji() {
        EmojiCompat.init(BundledEmojiCompatConfig(this))
    }

    /**
     * android 7.0以上给VM设置空的策略，避免vm obj泄漏的错误检测
     */
    private fun setVmPolicy() {
        // A builder with no detect or penalty calls yields a policy that checks nothing, replacing
        // whatever VM policy was set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }
    }

    /**
     * Registers view inflaters for material, ConstraintLayout, CardView, AppCompat and custom
     * views, plus a font listener, before loadSkin applies the skin.
     */
    private fun initSkin() {
        SkinCompatManager.withoutActivity(this).addInflater(SkinMaterialViewInflater()) //material design
            .addInflater(SkinConstraintViewInflater()) //ConstraintLayout
            .addInflater(SkinCardViewInflater()) //CardView v7
            .addInflater(SkinAppCompatViewInflater()) //AppCompat
            .addInflater(SkinDynamicInflater()) //自定义控件动态换肤
            .addLayoutListener(ViewCreateFontListener)
            .loadSkin()

        initSkinCallbacks()
        // This re-applies the stored skin mode after the callbacks are registered. It runs before
        // the color list reads `isDarkSkin`, so both agree on the current mode.
        SkinMode.setSkinMode(SkinMode.getSkinMode(), false)
        // Copies the settled dark flag into the shared color list, so color lookups match the
        // active skin.
        BaseColorList.darkMode = isDarkSkin
    }

    /**
     * Toasts must be shown on the main thread, so calls from other threads are posted to the main
     * handler instead of shown directly.
     */
    private fun showDevelopmentWarning(any: Any, cls: Class<*>) {
        if (HandlerUtils.isMainThread()) {
            ToastUtils.showToast("开发规范⚠️ ${any.javaClass.simpleName} must extends ${cls.simpleName}")
            return
        }
        HandlerUtils.getMainHandler().post {
            ToastUtils.showToast("开发规范⚠️ ${any.javaClass.simpleName} must extends ${cls.simpleName}")
        }
    }

    private fun initXXF() {
        // The factory ignores the passed context and asserts msg and toastType are non-null, so a
        // null message throws here.
        ToastUtils.setToastFactory { msg: CharSequence?, toastType: ToastUtils.ToastType?, context: Context?, gravity: Int ->
            createToast(msg!!, toastType!!, gravity)
        }

        // One callback instance is shared by every activity's fragment manager.
        val frgCbk = FragmentCallbacks()
        // Every lifecycle event is logged only when saveLogForTag allows the lifecycle tag.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (saveLogForTag(LIFECYCLE_LOG_TAG)) {
                    enqueueLog(LogLevel.I, LIFECYCLE_LOG_TAG, "onActivityCreated: $activity")
                }
                val className = activity.javaClass.name

                // Activities whose class name contains "com.zenrorel.media" keep their own status bar
                // styling.
                if (!className.contains("com.zenrorel.media")) {
                    // Every other activity is switched to dark status bar content as soon as it is
                    // created.
                    StatusBarUtils.setStatusBarDark(activity, true)
                }
                if (activity is FragmentActivity) {
                    // The true flag also registers the callbacks for nested child fragments, not
                    // just top-level ones.
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(frgCbk, true)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (saveLogForTag(LIFECYCLE_LOG_TAG)) {
                    enqueueLog(LogLevel.I, LIFECYCLE_LOG_TAG, "onActivityStarted: $activity")
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (saveLogForTag(LIFECYCLE_LOG_TAG)) {
                    enqueueLog(LogLevel.I, LIFECYCLE_LOG_TAG, "onActivityResumed: $activity")
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (saveLogForTag(LIFECYCLE_LOG_TAG)) {
                    enqueueLog(LogLevel.I, LIFECYCLE_LOG_TAG, "onActivityPaused: $activity")
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (saveLogForTag(LIFECYCLE_LOG_TAG)) {
                    enqueueLog(LogLevel.I, LIFECYCLE_LOG_TAG, "onActivityStopped: $activity")
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                if (saveLogForTag(LIFECYCLE_LOG_TAG)) {
                    enqueueLog(LogLevel.I, LIFECYCLE_LOG_TAG, "onActivitySaveInstanceState: $activity")
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (saveLogForTag(LIFECYCLE_LOG_TAG)) {
                    enqueueLog(LogLevel.I, LIFECYCLE_LOG_TAG, "onActivityDestroyed: $activity")
                }
            }
        })
        // Global defaults must be set before any SmartRefreshLayout is inflated; only the context
        // is used, the layout argument is ignored.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            XXFJumpRefreshHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            XXFJumpRefreshFooter(context)
        }
        // Sets a default so title bars built afterwards start from the base style.
        TitleBar.setDefaultStyle(BaseTitleBarStyle())
    }

    /**
     * Inflates a fresh view per toast and positions it by gravity with a vertical offset.
     */
    private fun createToast(msg: CharSequence, toastType: ToastUtils.ToastType, gravity: Int): ToastUtils.LimitToast {
        val view = LayoutInflater.from(applicationContext).inflate(R.layout.base_layout_toast_center, null)
        val tv = view.findViewById<TextView>(android.R.id.message)
        tv.text = msg
        val toast = ToastUtils.LimitToast(applicationContext)
        // The mask checks whole gravity bits: Gravity.TOP (0x30) gets 20dp down; Gravity.CENTER
        // (0x11) fails the TOP test (0x11 and 0x30 = 0x10) but passes CENTER_VERTICAL, so on a
        // 2000px-tall screen the offset is -200, lifting the toast.
        val offset = if (Gravity.TOP and gravity == Gravity.TOP) {
            20.getDp()
        } else if (Gravity.CENTER_VERTICAL and gravity == Gravity.CENTER_VERTICAL) {
            -resources.displayMetrics.heightPixels / 10
        } else {
            0
        }
        // Horizontal offset stays 0; only the vertical position is adjusted.
        toast.setGravity(gravity, 0, offset)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        return toast
    }

    companion object {
        /**
         * Shared by every lifecycle callback above, both for saveLogForTag and for the log entry
         * tag.
         */
        internal const val LIFECYCLE_LOG_TAG = "LIFECYCLE_LOG"
    }

}
