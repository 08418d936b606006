/*
 * Shows a block that embeds a web page in the editor. bindData sizes the state layout from the
 * block's stored format, wires the click handlers and calls render. render shows a placeholder
 * when the block has no link; otherwise it normalizes the link, may rewrite it through
 * EmbedLinkTransformer, and loads it into the WebView via loadLink. The load is an Rx chain that
 * moves the state layout between loading, content and error. The last rendered link and the
 * running Disposable are kept as tags on the root view and shared across binds.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.tree.NodeModel
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.core.util.PatternsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.EmbedType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.webview.setAppCacheEnabledCompat
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.NodeEmbedBlockItemBinding
import com.next.space.cflow.editor.ui.activity.helper.EmbedWebBlockCreate
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.setCommentCount
import com.next.space.cflow.editor.utils.EmbedLinkTransformer
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.getDp
import com.zenrorel.view.loading.ViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NodeEmbedBlockViewHolder(override var binding: ViewBinding, override var node: NodeModel<BlockDTO>) :
    NodeViewHolder(binding, node) {
    /**
     * Unsynchronized lazy, so it must be read from one thread. The first read casts the binding,
     * registers lifecycle cleanup and configures the WebView once. A binding of another type
     * throws ClassCastException here.
     */
    internal val mBinding: NodeEmbedBlockItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        (binding as NodeEmbedBlockItemBinding).also parent@{
            it.root.associateLifecycleOwner?.lifecycle.apply {
                // With no lifecycle owner, both branches do nothing and no cleanup is registered.
                // An already destroyed lifecycle gets its cleanup launched immediately on the main
                // dispatcher, since its own scope would not run it.
                if (this?.currentState == Lifecycle.State.DESTROYED) {
                    CoroutineScope(Dispatchers.Main.immediate).launch(
                        block = NodeEmbedBlockViewHolderImmediateCleanup(it)
                    )
                } else {
                    this?.coroutineScope?.launch(
                        block = NodeEmbedBlockViewHolderOnDestroyCleanup(
                            this,
                            it
                        )
                    )
                }
            }
            // JavaScript, DOM storage and database storage are enabled for embedded pages. Wide
            // viewport plus overview mode fits the page to the view width. Pinch zoom works while
            // the on-screen zoom buttons stay hidden.
            val settings = it.webView.settings
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.setNeedInitialFocus(false)
            settings.loadWithOverviewMode = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            settings.setSupportZoom(true)
            settings.setBuiltInZoomControls(true)
            settings.setDisplayZoomControls(false)
            settings.setDomStorageEnabled(true)
            settings.setDatabaseEnabled(true)
            settings.setAppCacheEnabledCompat(true)
            settings.setBlockNetworkImage(false)

            it.webView.webChromeClient = NodeEmbedBlockViewHolderConsoleLogChromeClient()
        }
    }

    override fun bindData() {
        super.bindData()
        val blockInput = node.value as BlockDTO
        // The input dialog opens only when the view's context is a FragmentActivity; any other
        // context ignores the click.
        mBinding.emptyContainer.clicksThrottle()
            .subscribe {
                binding.root.context.let {
                    if (it is FragmentActivity) {
                        //  显示网页嵌入 Dialog
                        EmbedWebBlockCreate.showInputWebLinkDialog(it, blockInput)
                    }
                }
            }
        val stateLayout = mBinding.stateLayout
        //  设置初始宽高
        val initialWidth = blockInput.data?.format?.width ?: 0
        val initialHeight = blockInput.data?.format?.height ?: 0
        // A missing or zero width or height makes both dimensions fill the parent. For example, a
        // stored 300x200 gives getDp(300) by getDp(200).
        if (initialWidth == 0 || initialHeight == 0) {
            stateLayout.updateLayoutParams<ViewGroup.LayoutParams> {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            stateLayout.updateLayoutParams<ViewGroup.LayoutParams> {
                width = getDp(initialWidth)
                height = getDp(initialHeight)
            }
        }
        // Runs after the initial size so that the fixed height, set by an earlier render,
        // overrides the stored height.
        setNeteaseMusicFixHeight()
        val url = blockInput.data?.link ?: ""
        val embedType = blockInput.data?.embedType
        //  重试按钮
        stateLayout.clicksThrottle()
            .filter { stateLayout.viewState == ViewState.VIEW_STATE_ERROR }
            .subscribe {
                // Clicks count only while the error state is shown. forceNet skips the same-link
                // check in render, so a retry reloads a link that has already been tagged.
                render(url, embedType, true)
            }
        //  渲染内容
        render(url, embedType)
    }

    /**
     * A block with no link shows its comment count on commentText2, the view used by the empty
     * placeholder. Any other block uses commentText.
     */
    override fun getCommentView() = if (node.value.data?.link.orEmpty().isEmpty()) {
        mBinding.commentText2
    } else {
        mBinding.commentText
    }

    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.caption
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun setTextColor() {
        mBinding.caption.setTextColor(getTextColor(com.next.space.cflow.resources.R.color.text_color_4))
    }

    override fun setTextSize() {

    }

    override fun onNodeClickListener() {
        if (mItemClickListener != null) {
            mItemClickListener!!()
        }
        // A click on a block with unresolved discussions also opens its comments by clicking the
        // active comment view.
        if (node.value!!.notResolvedDiscussionsBlock?.isNotEmpty() == true) {
            //  展开评论
            getCommentView().performClick()
        }
    }

    private var isNeteaseMusic = false
    private fun setNeteaseMusicFixHeight() {
        // Only the height is fixed; the width from bindData stays. The flag is set in render when
        // a transformed link contains music.163.com.
        if (!isNeteaseMusic) return
        val stateLayout = mBinding.stateLayout
        stateLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            height = getDp(100)
        }
    }

    private fun render(
        sourceLink: String,
        embedType: EmbedType? = null,
        forceNet: Boolean = false
    ) {
        // An empty link shows the placeholder and returns before any WebView work. When embedType
        // has no non-empty display name, generic text and a generic icon are used.
        if (sourceLink.isEmpty()) {
            //  显示空页面
            mBinding.emptyContainer.makeVisible()
            mBinding.limitSizeContainer.makeGone()
            mBinding.stateLayout.viewState = ViewState.VIEW_STATE_EMPTY
            val embedName = embedType?.let { with(EmbedWebBlockCreate) { it.displayName() } }
            if (embedName.isNullOrEmpty()) {
                mBinding.tvEmpty.text =
                    applicationContext.getString(com.next.space.cflow.resources.R.string.embed_webpage)
                mBinding.tvEmpty.setDrawable(
                    com.next.space.cflow.resources.R.drawable.ic_upload_web,
                    iconSize = getDp(24)
                )
            } else {
                // For example, a display name "Map" shows "嵌入 Map" together with that type's
                // upload icon.
                mBinding.tvEmpty.text = "嵌入 $embedName"
                mBinding.tvEmpty.setDrawable(
                    with(EmbedWebBlockCreate) { embedType!!.uploadIcon() },
                    iconSize = getDp(24)
                )
            }
            mBinding.commentText2.setCommentCount(node.value!!.notResolvedCount)
            return
        }
        // The placeholder is hidden here in case this holder showed it for an earlier empty link.
        mBinding.emptyContainer.makeGone()
        mBinding.limitSizeContainer.makeVisible()

        val loadedUrl = mBinding.root.getTag(com.next.space.cflow.resources.R.id.tag_load_url)
        // The tag holds the raw block link, not the rewritten one. Rebinding the same link
        // therefore leaves the page as it is.
        if (!forceNet && loadedUrl is String && loadedUrl == sourceLink) {
            return
        }
        mBinding.stateLayout.viewState = ViewState.VIEW_STATE_LOADING
        logDebug { "render embed web link: $sourceLink" }
        var connectWeb = PatternsCompat.WEB_URL.toRegex().find(sourceLink)?.value ?: sourceLink
        if (!connectWeb.startsWith("http")) {
            connectWeb = "http://$connectWeb"
        }
        // The rewritten link is used only when transform reports true.
        val (transformed, transformedLink) = EmbedLinkTransformer.transform(connectWeb)
        if (transformed) {
            if (transformedLink.contains("music.163.com")) {
                isNeteaseMusic = true
                setNeteaseMusicFixHeight()
            }
            connectWeb = transformedLink
        }

        (mBinding.root.getTag(com.next.space.cflow.resources.R.id.tag_load_bookmark) as? Disposable)?.dispose()
        // The previous load's Disposable is disposed first, so a stale load cannot change the
        // state. Emission starts on io, and observeOn moves loadLink to the main thread, where the
        // WebView must be touched.
        Observable.just(connectWeb)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap { loadLink(it) }
            .onErrorResumeNext {
                // Any failure, timeout included, is reported, sets the error state and is turned
                // into completion. The content-state callback then never runs.
                MonitorUtils.sendException(RuntimeException("load link info error!", it))
                mBinding.stateLayout.viewState = ViewState.VIEW_STATE_ERROR
                Observable.empty()
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                logDebug {
                    applicationContext.getString(com.next.space.cflow.resources.R.string.nodeembedblockviewholder_kt_str_1)
                }
                //  显示实际预览内容
                mBinding.stateLayout.viewState = ViewState.VIEW_STATE_CONTENT
            }
            .also {
                //  记录Disposable
                mBinding.root.setTag(com.next.space.cflow.resources.R.id.tag_load_bookmark, it)
                // Both tags are set as soon as the chain is subscribed. A failed load therefore
                // still counts as loaded for the check in render, and only the retry's forceNet
                // reloads it.
                mBinding.root.setTag(com.next.space.cflow.resources.R.id.tag_load_url, sourceLink)
            }
    }

    private fun loadLink(link: String): Observable<Boolean> {
        logDebug { "load link: $link" }
        return Observable.create<Boolean> { emitter ->
            // WebView 加载 web 资源
            mBinding.webView.webViewClient = NodeEmbedBlockViewHolderLinkWebViewClient(emitter, this)
            mBinding.webView.clearHistory()
            mBinding.webView.loadUrl(link)
        }.timeout(20, TimeUnit.SECONDS, AndroidSchedulers.mainThread()) { item ->
            item.onError(TimeoutException("网页加载超时: $link"))
        }
    }
}

// Logs at debug level, tagged with the calling file and method.
private inline fun logDebug(message: () -> String) {
    // Because the function is inline, its body runs inside the calling method. The tag comes from
    // the file and method names of a fixed frame of the current thread's stack.
    val element = Thread.currentThread().stackTrace[2]
    val tag = element.fileName + "-" + element.methodName
    // The message lambda is evaluated only when the tag is enabled, so no text is built for
    // disabled tags.
    if (saveLogForTag(tag)) {
        enqueueLog(LogLevel.D, tag, message().toString())
    }
}
