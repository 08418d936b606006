package com.next.space.cflow.arch.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.didi.drouter.api.DRouter
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.databinding.FragmentCommonWebviewBinding
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.js.message.GotoPageMessageWithData
import com.next.space.cflow.arch.js.message.OpenBlockPageParam
import com.next.space.cflow.arch.js.message.Page
import com.zenrorel.arch.json.JsonUtils
import com.next.space.cflow.config.RouterTable.Common.WebView.WebViewSpecialPage
import com.next.space.kmm.net.core.checkIsInnerHost
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.media.album.AlbumLauncher
import com.zenrorel.media.album.MimeType
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.UUID

/**
 * The in-app browser: a title bar, a progress bar and a web view that signs the user in on the
 * app's own hosts. Web pages talk to the app through `window.android.postMessage(json)`; gotoPage
 * messages open native pages ([handleOpenPage]). Long-pressing an image saves it to the album,
 * and file inputs can take a photo or pick from the album.
 *
 * The opener gets a result (Unit) when a page reports a finished payment.
 */
open class WebViewFragment : BaseFragment<Unit>(R.layout.fragment_common_webview), OnTitleBarListener {

    protected val binding: FragmentCommonWebviewBinding by viewBinding(viewBinder = { fragment: WebViewFragment ->
        WebViewFragmentBindingFactory().invoke(fragment) as FragmentCommonWebviewBinding
    })

    private val disposables = CompositeDisposable()

    protected val url: String
        get() = arguments?.getString(KEY_URL).orEmpty()

    protected val specialPage: WebViewSpecialPage?
        get() = arguments?.getSerializable(KEY_SPECIAL_PAGE) as? WebViewSpecialPage

    /**
     * Fills this fragment's arguments. For the AI page [url] carries the space id; for the other
     * special pages it may be empty, the page's own address is used.
     */
    fun packArgs(
        url: String = "",
        hideTitleBar: Boolean = false,
        special: WebViewSpecialPage? = null,
        title: String? = null,
        enableRefresh: Boolean = false,
    ) {
        arguments = (arguments ?: Bundle()).apply {
            putString(KEY_URL, url)
            putBoolean(KEY_HIDE_TITLE_BAR, hideTitleBar)
            if (special != null) putSerializable(KEY_SPECIAL_PAGE, special) else remove(KEY_SPECIAL_PAGE)
            putString(KEY_TITLE, title)
            putBoolean(KEY_ENABLE_REFRESH, enableRefresh)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        val loadUrl = resolveUrl()
        injectTokenIfNeedForUrl(loadUrl)
        if (savedInstanceState == null || binding.webView.url == null) {
            binding.webView.loadUrl(loadUrl)
        }
    }

    /**
     * The address to open: the given url, or the address of the special page.
     */
    protected open fun resolveUrl(): String {
        val h5 = GlobalHostConfig.h5Host
        return when (specialPage) {
            WebViewSpecialPage.AI -> "https://$h5/ai?space_id=${Uri.encode(url)}"
            WebViewSpecialPage.Distribution -> url.ifEmpty { "https://$h5/distribution" }
            WebViewSpecialPage.Upgrade, null -> url
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        val args = arguments
        binding.titleBar.isVisible = args?.getBoolean(KEY_HIDE_TITLE_BAR) != true
        args?.getString(KEY_TITLE)?.let { binding.titleBar.setTitle(it) }
        binding.titleBar.setOnTitleBarListener(this)

        val enableRefresh = args?.getBoolean(KEY_ENABLE_REFRESH) == true
        binding.refreshLayout.setEnableRefresh(enableRefresh)
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            binding.webView.reload()
        }

        val webView = binding.webView
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            userAgentString = "$userAgentString ${BaseHttpHeaderInterceptor.userAgent}".trim()
        }
        webView.addJavascriptInterface(JsBridge(), JS_BRIDGE_NAME)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val target = request.url
                val scheme = target.scheme
                if (scheme == "http" || scheme == "https") {
                    injectTokenIfNeedForUrl(target.toString())
                    return false
                }
                // Other schemes (tel:, mailto:, app links) go to the system.
                return try {
                    startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, target))
                    true
                } catch (e: Exception) {
                    true
                }
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                _binding()?.progressBar?.isVisible = true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                _binding()?.let {
                    it.progressBar.isVisible = false
                    it.refreshLayout.finishRefresh()
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                _binding()?.progressBar?.apply {
                    progress = newProgress
                    isVisible = newProgress < 100
                }
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A title given by the opener wins over the page's own.
                if (arguments?.getString(KEY_TITLE).isNullOrEmpty() && !title.isNullOrEmpty()) {
                    _binding()?.titleBar?.setTitle(title)
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                showFileActionDialog(filePathCallback)
                return true
            }
        }
        webView.setOnLongClickListener {
            val hit = webView.hitTestResult
            val imageUrl = hit.extra
            if ((hit.type == WebView.HitTestResult.IMAGE_TYPE || hit.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                && !imageUrl.isNullOrEmpty() && imageUrl.startsWith("http")
            ) {
                saveImage(imageUrl)
                true
            } else {
                false
            }
        }
    }

    private fun _binding(): FragmentCommonWebviewBinding? = if (view != null) binding else null

    /**
     * Downloads the image at [imageUrl] and saves it to the album, with a toast either way.
     */
    private fun saveImage(imageUrl: String) {
        val activity = activity ?: return
        val extension = Uri.parse(imageUrl).lastPathSegment.orEmpty().substringAfterLast('.', "png").take(4)
        val filename = UUID.randomUUID().toString() + "." + extension
        Glide.with(this)
            .downloadOnly()
            .load(imageUrl)
            .listener(WebViewFragmentImageDownloadListener(this, activity, filename))
            .submit()
    }

    /**
     * Lets the user answer a file input with a new photo or an album pick; cancelling answers
     * with nothing, so the page can ask again.
     */
    private fun showFileActionDialog(filePathCallback: ValueCallback<Array<Uri>>?) {
        val activity = activity ?: run {
            filePathCallback?.onReceiveValue(null)
            return
        }
        var answered = false
        val items = arrayOf(
            getString(com.next.space.cflow.resources.R.string.webview_file_action_take_photo),
            getString(com.next.space.cflow.resources.R.string.webview_file_action_album),
        )
        AlertDialog.Builder(activity)
            .setItems(items) { _, which ->
                answered = true
                val source: Observable<Uri> = if (which == 0) {
                    SystemUtils.takePhoto(activity, null).map(WebViewFragmentPhotoPathToUri)
                } else {
                    AlbumLauncher.from(activity)
                        .choose(MimeType.ofImage(), false)
                        .maxSelectable(1)
                        .forResult(REQUEST_CODE_ALBUM)
                        .map(WebViewFragmentAlbumFirstUri)
                }
                disposables.add(
                    source.observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete { filePathCallback?.onReceiveValue(null) }
                        .take(1)
                        .subscribe(WebViewFragmentFileChooserResult(filePathCallback)) {
                            filePathCallback?.onReceiveValue(null)
                        }
                )
            }
            .setOnDismissListener {
                if (!answered) filePathCallback?.onReceiveValue(null)
            }
            .show()
    }

    /**
     * Opens the native page a gotoPage message asks for. Emits true when handled; subclasses
     * handle their own pages first and fall back to this.
     */
    protected open fun handleOpenPage(page: Page?, msg: Any): Observable<Boolean> {
        return when (page) {
            Page.OPEN_BLOCK_PAGE -> Observable.fromCallable {
                val message: GotoPageMessageWithData<OpenBlockPageParam>? =
                    JsonUtils.toType(msg.toString(), WebViewFragmentGotoPageMessageType().type)
                val param = message?.param?.data ?: return@fromCallable false
                val pageId = param.uuid
                if (pageId.isNullOrEmpty()) {
                    false
                } else {
                    DRouter.build("/app/NoteActivity")
                        .putExtra("pageId", pageId)
                        .putExtra("workspaceId", param.spaceId)
                        .putExtra("clearTop", true)
                        .start(requireContext())
                    true
                }
            }

            Page.PAY_SUCCESS -> Observable.fromCallable {
                setComponentResult(Unit)
                true
            }

            else -> Observable.just(false)
        }
    }

    /**
     * Messages from the page's scripts; they arrive on a WebView thread and are handled on the
     * main thread.
     */
    private inner class JsBridge {
        @JavascriptInterface
        fun postMessage(message: String?) {
            if (message.isNullOrEmpty()) return
            val json = try {
                JsonParser.parseString(message).asJsonObject
            } catch (e: Exception) {
                enqueueLog(LogLevel.E, TAG, "bad js message: $message")
                return
            }
            val type = json.get("type")?.takeIf { !it.isJsonNull }?.asString
            if (type != MESSAGE_GOTO_PAGE) return
            val pageName = json.get("page")?.takeIf { !it.isJsonNull }?.asString
            val page = pageName?.let { gson.fromJson(JsonPrimitive(it), Page::class.java) }
            disposables.add(
                Observable.defer {
                    val pageHost = _binding()?.webView?.url?.let { Uri.parse(it).host }
                    if (pageHost == null || !(GlobalHostConfig.isInnerHost(pageHost) || pageHost.checkIsInnerHost())) {
                        Observable.just(false)
                    } else {
                        handleOpenPage(page, message)
                    }
                }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ handled -> sendResultToPage(page, handled, null) }, { error ->
                        sendResultToPage(page, false, error.message)
                    })
            )
        }
    }

    /**
     * Tells the page how its gotoPage request ended, through `window.onAppMessage` when the page
     * defines it.
     */
    private fun sendResultToPage(page: Page?, success: Boolean, error: String?) {
        val webView = _binding()?.webView ?: return
        val result = com.google.gson.JsonObject().apply {
            addProperty("type", MESSAGE_GOTO_PAGE)
            addProperty("page", page?.name)
            addProperty("success", success)
            if (error != null) addProperty("error", error)
        }
        webView.evaluateJavascript("window.onAppMessage && window.onAppMessage($result)", null)
    }

    override fun onLeftClick(titleBar: TitleBar) {
        val webView = _binding()?.webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            return
        }
        findSafeNavController()?.navigationUp() ?: activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onRightClick(titleBar: TitleBar) {
        onRightClick()
    }

    /**
     * The title bar's right button; returns whether it was handled. Plain pages reload.
     */
    open fun onRightClick(): Boolean {
        _binding()?.webView?.reload() ?: return false
        return true
    }

    override fun onDestroyView() {
        disposables.clear()
        _binding()?.webView?.apply {
            stopLoading()
            removeJavascriptInterface(JS_BRIDGE_NAME)
            destroy()
        }
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "WebViewFragment"
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_HIDE_TITLE_BAR = "hide_title_bar"
        const val KEY_SPECIAL_PAGE = "special_page"
        const val KEY_ENABLE_REFRESH = "enable_refresh"
        private const val JS_BRIDGE_NAME = "android"
        private const val MESSAGE_GOTO_PAGE = "gotoPage"
        private const val REQUEST_CODE_ALBUM = 1004
        private val gson = Gson()

        fun newInstance(
            url: String,
            hideTitleBar: Boolean = false,
            specialPage: WebViewSpecialPage? = null,
        ): WebViewFragment {
            return WebViewFragment().apply {
                packArgs(url = url, hideTitleBar = hideTitleBar, special = specialPage)
            }
        }

        fun newInstance(
            url: String,
            special: WebViewSpecialPage?,
            hideTitleBar: Boolean = false,
        ): WebViewFragment = newInstance(url, hideTitleBar, specialPage = special)

        /**
         * Signs the web view in on the app's own hosts: the user's token goes into that host's
         * cookies. Other hosts never get it.
         */
        fun injectTokenIfNeedForUrl(url: String?) {
            if (url.isNullOrEmpty()) return
            val uri = Uri.parse(url)
            val host = uri.host ?: return
            if (!GlobalHostConfig.isInnerHost(host)) return
            val token = BaseHttpHeaderInterceptor.authorization
            if (token.isEmpty()) return
            val origin = "${uri.scheme ?: "https"}://$host"
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                setCookie(origin, "token=$token; path=/")
                flush()
            }
        }
    }
}
