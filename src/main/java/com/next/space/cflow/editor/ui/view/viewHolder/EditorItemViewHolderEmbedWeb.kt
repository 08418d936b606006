/*
 * Shows an editor block that embeds a web page in a WebView, or shows an "embed" placeholder when
 * the block has no link. bindData sizes the container from the block's stored width and height and
 * then hands the link to render. render skips the work when the link and embed type match the last
 * render. Otherwise it rewrites special links, cancels any earlier load kept in the root view's
 * tag, and starts loadLink on the WebView. The state layout moves through loading, content, empty
 * and error, and a tap in the error state reloads the page.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.app.Activity
import android.net.Uri
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebSettings
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.EmbedType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.webview.setAppCacheEnabledCompat
import com.next.space.cflow.arch.webview.WebViewFullScreenHelper
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeEmbedWebBinding
import com.next.space.cflow.editor.ui.activity.helper.EmbedWebBlockCreate
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.setCommentCount
import com.next.space.cflow.editor.utils.EmbedLinkTransformer
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.findActivity
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class EditorItemViewHolderEmbedWeb(
    adapter: BlockAdapter,
    parent: ViewGroup
) : BaseEditorBlockViewHolder(
    adapter,
    AdapterBlockTypeEmbedWebBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) {
    /**
     * Set by render when the transformed link contains music.163.com, and cleared in bindData when
     * the bound link or type changes; while true, setNeteaseMusicFixHeight replaces the ratio
     * sizing with a fixed height.
     */
    private var isNeteaseMusic = false
    override fun getEditorTextView(): CustomRichEditText {
        return typedBinding.caption
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return typedBinding.indentView
    }

    /**
     * Left empty, so text color requests never change this block's caption.
     */
    override fun setTextColor(textColor: Int, isDefaultTextColor: Boolean) {

    }

    //网页全屏工具类
    val webViewScreenFullScreenHelper by lazy {
        // Uses the activity behind the parent's context, falls back to topActivity, and yields
        // null when neither exists, so callers must handle a null helper.
        var activity:Activity? = this.parent.context.findActivity()
        if (activity == null) {
            activity = topActivity
        }
        if (activity == null) {
            return@lazy null
        }
        return@lazy WebViewFullScreenHelper(activity, activity.window, false)
    }

    /**
     * Kept as a property so the lazy binding and the full-screen helper can reach the parent's
     * context and lifecycle owner after construction.
     */
    var parent = parent
    /**
     * Created on first access, which is the init block. The first step ties cleanup to the
     * parent's lifecycle owner: if that lifecycle is already DESTROYED, cleanup runs at once on
     * Main.immediate; otherwise the cleanup block is launched in the lifecycle's coroutine scope
     * together with the lifecycle. If no owner is found, no cleanup is registered.
     */
    internal val typedBinding by lazy {
        (this.binding as AdapterBlockTypeEmbedWebBinding).apply {
            // 获取生命周期事件
            this@EditorItemViewHolderEmbedWeb.parent.associateLifecycleOwner
                ?.let { owner ->
                    val lifecycle = owner.lifecycle
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        CoroutineScope(Dispatchers.Main.immediate).launch(
                            block = EditorItemViewHolderEmbedWebImmediateCleanup(
                                this@EditorItemViewHolderEmbedWeb,
                                this@apply
                            )
                        )
                    } else {
                        lifecycle.coroutineScope.launch(
                            block = EditorItemViewHolderEmbedWebOnDestroyCleanup(
                                lifecycle,
                                this@EditorItemViewHolderEmbedWeb,
                                this@apply
                            )
                        )
                    }
                }
            webView.settings.apply {
                //noinspection SetJavaScriptEnabled
                javaScriptEnabled = true
                // Wide viewport plus overview mode lets a page built for desktop width scale down
                // to fit the block.
                useWideViewPort = true
                setNeedInitialFocus(false)
                loadWithOverviewMode = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                setSupportZoom(true)//支持缩放
                builtInZoomControls = true
                displayZoomControls = false//隐藏ZoomControls
                domStorageEnabled = true// 开启 DOM storage API 功能
                databaseEnabled = true // 开启 database storage API 功能
                this.setAppCacheEnabledCompat(true) // 开启 Application Caches 功能
                blockNetworkImage = false// 允许从网络（通过http和https URI schemes访问的资源）加载图像
            }
            // The chrome client is given the holder itself, so it can call back into this block's
            // members.
            webView.webChromeClient = EditorItemViewHolderEmbedWebChromeClient(this@EditorItemViewHolderEmbedWeb)
        }
    }
    /**
     * Link and embed type from the last render call; render compares against them to avoid
     * reloading the WebView when the same block is bound again.
     */
    private var currentSourceLink: String? = null
    private var currentEmbedType: EmbedType? = null

    init {
        typedBinding.indentView.captionView = typedBinding.caption
    }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        val ob = super.bindData(item, rtToolbar)
        // Tapping the empty placeholder opens the link input dialog for this block, but only when
        // the root context is a FragmentActivity; any other context ignores the tap.
        typedBinding.emptyContainer.clicksThrottle().subscribe {
            val activity = this.typedBinding.root.context as? FragmentActivity ?: return@subscribe
            EmbedWebBlockCreate.showInputWebLinkDialog(activity, item.block)
        }

        //size
        val w = item.block.data?.format?.width ?: 0
        val h = item.block.data?.format?.height ?: 0
        val isFullWidth = item.block.data?.format?.blockFullWidth ?: false
        // Ratio sizing applies only when both dimensions are non-zero; a block with just one of
        // them stored takes the unsized branch.
        if (w != 0 && h != 0) {
            typedBinding.sizeHolder.makeGone()
            //有长宽，比例转响应长度
            (typedBinding.limitSizeContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = WRAP_CONTENT
                height = 0
                val rawRatio = w.toFloat() / h
                // Capping the aspect ratio limits how wide and short the frame can get. For
                // example, 1920x1080 gives about 1.78 and stays as it is, while 400x100 gives 4
                // and is cut to 16/9, so the frame is never flatter than 16:9.
                val radio = rawRatio.coerceAtMost(16f / 9)
                // The "H," prefix makes ConstraintLayout derive the height from the width. That is
                // why height is set to 0 (match constraint) just above.
                dimensionRatio = "H,$radio:1"
                typedBinding.limitSizeContainer.layoutParams = this
            }
            typedBinding.stateLayout.updateLayoutParams<ViewGroup.LayoutParams> {
                // A full-width block fills its parent; otherwise the stored width is used as dp.
                // For example, w = 300 gives getDp(300).
                width = if (isFullWidth) MATCH_PARENT else getDp(w)
                height = MATCH_PARENT
            }
        } else {
            // With no stored size, the size holder is shown and the container's width, height and
            // ratio are reset to plain constraints. This undoes any ratio left over from an
            // earlier bind of this recycled holder.
            typedBinding.sizeHolder.makeVisible()
            (typedBinding.limitSizeContainer.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    width = 0
                    height = 0
                    dimensionRatio = ""
                    typedBinding.limitSizeContainer.layoutParams = this
                }
            typedBinding.stateLayout.updateLayoutParams<ViewGroup.LayoutParams> {
                width = MATCH_PARENT
                height = MATCH_PARENT
            }
        }
        // This runs after the size branches so the fixed music height overrides whatever they set;
        // isNeteaseMusic is cleared when the bound link or type changes, and render sets it again
        // for a matching link.
        if ((item.block.data?.link ?: "") != currentSourceLink || item.block.data?.embedType != currentEmbedType) {
            isNeteaseMusic = false
        }
        setNeteaseMusicFixHeight()
        val sourceLink = item.block.data?.link ?: ""
        val embedType = item.block.data?.embedType
        // Taps on the state layout pass the filter only in the error state. They call render with
        // forceNet so that the unchanged-link check cannot skip the retry.
        typedBinding.stateLayout.clicksThrottle()
            .filter{
                //非空状态，处理点击家在已失败的的链接
                typedBinding.stateLayout.viewState == ViewState.VIEW_STATE_ERROR
            }
            .subscribe {
                render(sourceLink, embedType, true)
            }
        render(sourceLink, embedType)
        return ob
    }

    override fun getOptionIcons(): Array<View> {
        // Both more icons open the option sheet, one shown in the empty layout and one in the
        // detail layout.
        return arrayOf(typedBinding.emptyIconMore, typedBinding.detailIconMore)
    }

    override fun getCommentView(): View {
        return typedBinding.detailIconMore
    }

    override fun getOptionIcon(): View? {
        return null
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        // The interceptor is told whether the block currently holds a link, meaning its state is
        // anything other than empty.
        return super.showOptionDialog(
            show,
            EditorItemViewHolderEmbedWebOptionInterceptor(
                typedBinding.stateLayout.viewState != ViewState.VIEW_STATE_EMPTY
            )
        )
    }


    /**
     * Does nothing unless isNeteaseMusic is set. Otherwise it hides the size holder, lets the
     * container wrap its content with no ratio, and pins the state layout to 86 dp, overriding
     * whatever the size branches chose.
     */
    private fun setNeteaseMusicFixHeight() {
        if (!isNeteaseMusic) {
            return
        }

        typedBinding.sizeHolder.makeGone()
        (typedBinding.limitSizeContainer.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                width = WRAP_CONTENT
                height = WRAP_CONTENT
                dimensionRatio = ""
                typedBinding.limitSizeContainer.layoutParams = this
            }
        typedBinding.stateLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            height = getDp(86)
        }
    }

    protected open fun render(sourceLink: String, embedType: EmbedType? = null, forceNet: Boolean = false) {
        // An unchanged link and type with no forced reload keeps the current WebView content. Only
        // the comment count is refreshed, and only for an empty link, since only the empty layout
        // shows it.
        if (!forceNet && this.currentSourceLink == sourceLink && this.currentEmbedType == embedType) {
            // 数据未变化
            if (sourceLink.isEmpty()) {
                typedBinding.commentText2.setCommentCount(itemData?.block?.notResolvedCount ?: 0)
            }
            return
        }
        // The new link and type are recorded before loading begins, so a load that later fails
        // still counts as rendered; only the error-state tap with forceNet can retry it.
        this.currentSourceLink = sourceLink
        this.currentEmbedType = embedType
        if (sourceLink.isEmpty()) {
            (typedBinding.root.getTag(R.id.tag_load_bookmark) as? Disposable)?.dispose()
            typedBinding.emptyContainer.makeVisible()
            typedBinding.detailContainer.makeGone()
            typedBinding.stateLayout.viewState = ViewState.VIEW_STATE_EMPTY
            val embedTypeName = embedType?.let {
                with(EmbedWebBlockCreate) { it.displayName() }
            }
            // With no display name for the embed type, a generic web page label and upload icon
            // are shown. Otherwise the label combines a fixed prefix with the type's display name
            // and uses that type's upload icon.
            if (embedTypeName.isNullOrEmpty()) {
                typedBinding.tvEmpty.text = applicationContext.getString(R.string.embed_webpage)
                typedBinding.tvEmpty.setDrawable(R.drawable.ic_upload_web, 0, 0, 0, getDp(24))
            } else {
                typedBinding.tvEmpty.text = "嵌入 $embedTypeName"
                typedBinding.tvEmpty.setDrawable(
                    with(EmbedWebBlockCreate) { embedType!!.uploadIcon() },
                    0,
                    0,
                    0,
                    getDp(24)
                )
            }

            //没取到就算0吧
            typedBinding.commentText2.setCommentCount(itemData?.block?.notResolvedCount ?: 0)
            // Only the empty layout binds the comment counter's click here; the detail layout uses
            // detailIconMore as its comment view.
            bindChildClick(typedBinding.commentText2)
            return
        } else {
            typedBinding.emptyContainer.makeGone()
            typedBinding.detailContainer.makeVisible()
            typedBinding.stateLayout.viewState = ViewState.VIEW_STATE_LOADING
        }
        // findUrl pulls a URL out of the stored text; when it finds none, the raw text is loaded
        // as given.
        var realLink = EmbedLinkTransformer.findUrl(sourceLink) ?: sourceLink
        // The log tag is built from the file and method name of the stack element at index 2, and
        // the message is queued only when saveLogForTag accepts that tag.
        val element = Thread.currentThread().stackTrace[2]
        val logTag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "render embed web link: $realLink")
        }
        //特殊链接处理，如网易云
        EmbedLinkTransformer.transform(realLink).let {
            // first reports whether transform rewrote the link; only then is the rewritten second
            // used. The music host check runs here so the fixed height applies before loading
            // starts.
            if(it.first) {
                if (it.second.contains("music.163.com")) {
                    isNeteaseMusic = true
                    setNeteaseMusicFixHeight()
                }
                realLink = it.second
            }
        }
        (typedBinding.root.getTag(R.id.tag_load_bookmark) as? Disposable)?.dispose()
        // The link is emitted on the io scheduler, but observeOn moves flatMap to the main thread.
        // This matters because loadLink touches the WebView.
        val d = Observable.just(realLink)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap { linkTmp ->
                loadLink(linkTmp)
            }.onErrorResumeNext { err: Throwable ->
                MonitorUtils.sendException(RuntimeException("load link info error!", err))
                // An error is reported to MonitorUtils and turned into the error state, then
                // swallowed as an empty completion, so the subscriber below never sees it.
                typedBinding.stateLayout.viewState = ViewState.VIEW_STATE_ERROR
                Observable.empty()
            }
            .compose(UIErrorTransformer<Boolean>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Any emitted value switches to the content state; the Boolean's value itself is
                // not checked.
                typedBinding.stateLayout.viewState = ViewState.VIEW_STATE_CONTENT
            }
        //保存订阅，下次加载时取消
        typedBinding.root.setTag(R.id.tag_load_bookmark, d)
    }

    /**
     * Wraps one WebView load in an Observable whose emitter is handed to a new WebViewClient, so
     * that client decides when items, errors or completion arrive. Setting the client and clearing
     * history on each call keeps callbacks from an earlier page out of this stream.
     */
    private fun loadLink(link: String): Observable<Boolean> {
        val element = Thread.currentThread().stackTrace[2]
        val logTag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "load link: $link")
        }
        return Observable.create<Boolean> { h ->
            val webViewClient = EditorItemViewHolderEmbedWebLinkWebViewClient(h, this)
            typedBinding.webView.webViewClient = webViewClient
            typedBinding.webView.clearHistory()
            var header: Map<String, String> = mapOf()
            val host = Uri.parse(link).host
            // On a pad, the player.bilibili.com host gets " Mobile" appended to the user agent.
            // The contains check stops the suffix being added again, since the settings persist on
            // the reused WebView.
            if (host == "player.bilibili.com" && isPad()) {
                typedBinding.webView.settings.apply {
                    if (!userAgentString.contains("Mobile")) {
                        userAgentString = userAgentString + " Mobile"
                    }
                }
            } else if (host == "www.youtube.com") {
                // youtube.com loads get a Referer header pointing at the app's h5 host; every
                // other host is loaded with an empty header map.
                header = mutableMapOf<String, String>().apply { this["Referer"] = "https://${GlobalHostConfig.h5Host}/" }
            }
            typedBinding.webView.loadUrl(link, header)
        }
            .timeout(20, TimeUnit.SECONDS, AndroidSchedulers.mainThread()) {
                // If 20 seconds pass without a signal from the WebViewClient, the stream switches
                // to this fallback. The fallback fails with a TimeoutException, which render turns
                // into the error state.
                it.onError(TimeoutException(("网页加载超时: " + link)))
            }
    }

    /**
     * Looks up HTTP headers for the URL's host from BaseApp, using an empty host when the URL has
     * none. Any exception, including the cast of applicationContext, yields an empty map.
     */
    private fun getHeader(url: String): Map<String, String> {
        try {
            val host = Uri.parse(url).host ?: ""
            return (applicationContext as BaseApp).getHttpHeader(host)
        } catch (e: Exception) {
            return mapOf()
        }
    }

    override fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        super.clickMoreOption(it)
        // After the base handling, COPY_LINK copies the stored raw link rather than the
        // transformed one, or an empty string when the block has no link.
        if (it.second == BlockSheetOption.COPY_LINK) {
            SystemUtils.copyTextToClipboard(itemData?.block?.data?.link ?: "")
            ToastUtils.showToast(R.string.clipboard_url_copied, ToastUtils.ToastType.SUCCESS)
        }
    }
}
