/*
 * Renders a bookmark block in a message: link info for the block's link is fetched on an io
 * thread, and the title, description, icon, cover and link are filled in on the main thread, while
 * a state layout moves between loading, content, error and empty. bindData wires the tap and retry
 * listeners and calls render, which holds the request as a root view tag so a new render cancels
 * it. Tapping the card opens the web view route with the fetched link, else the block's link;
 * tapping the error state retries with forceNet.
 */
package com.next.space.cflow.message.ui.viewholder.block

import android.annotation.SuppressLint
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.net.toUri
import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.LinkInfoDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.message.databinding.MessageLayoutBlockBookmarkBinding
import com.next.space.cflow.resources.R
import com.next.space.image.loadImage
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.loading.ViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class MessageBookmarkViewHolder(parent: ViewGroup) :
    BaseBlockViewHolder<MessageLayoutBlockBookmarkBinding>(
        MessageLayoutBlockBookmarkBinding.inflate(parent.layoutInflater, parent, false)
    ) {
    /**
     * Link of the last render; a rebind with the same link skips the fetch.
     */
    private var currentSourceLink: String? = null
    /**
     * Link returned by the fetched info, preferred on tap; null until a fetch yields a non-empty
     * link.
     */
    private var realLink: String? = null

    @SuppressLint("CheckResult")
    override fun bindData(item: BlockDTO) {

        binding.run {
            setCaptionText(caption, item)
            val sourceLink = item.data?.link
            // Reads realLink at tap time, so before info loads, or when it has no link, the
            // block's own link is used; with neither, the tap does nothing.
            detail.clicksThrottle().subscribe {
                val targetLink = realLink ?: sourceLink ?: return@subscribe
                if (targetLink.isNotEmpty()) {
                    val uri = targetLink.toUri()
                    val resultHttpUri = (if (uri.scheme == null) "http://$targetLink".toUri() else uri)
                    DRouter.build("/common/webView")
                        .putExtra("url", resultHttpUri.toString())
                        .start()
                    return@subscribe
                }
                // Reached only when the chosen link is empty, and shows an error toast.
                ToastUtils.showToast(applicationContext.getString(R.string.messagebookmarkviewholder_kt_str_0), ToastUtils.ToastType.ERROR)
            }

            //网络异常重试
            stateLayout.clicksThrottle()
                .filter { binding.stateLayout.viewState == ViewState.VIEW_STATE_ERROR }
                .subscribe {
                    // forceNet skips the same-link check in render and is passed on to
                    // blockLinkInfo.
                    render(sourceLink ?: "", true)
                }

            // A null link is passed as empty, which render shows as the empty state.
            render(sourceLink ?: "")
        }

    }

    private fun render(sourceLink: String?, forceNet: Boolean = false) {
        binding.run {
            // Same link and no forced retry: keep whatever is already shown.
            if (forceNet || currentSourceLink != sourceLink) {
                currentSourceLink = sourceLink
                // Cleared so a tap during loading falls back to the source link.
                realLink = null
                sourceLink?.takeIf { it.isNotEmpty() }?.let { url ->
                    emptyContainer.makeGone()
                    detailContainer.makeVisible()
                    detail.makeGone()
                    stateContainer.makeVisible()
                    stateLayout.setViewState(ViewState.VIEW_STATE_LOADING)
                    // The pending request is stored as a tag on the root; disposing it keeps a
                    // slow earlier response from filling the card after a rebind.
                    val disposable = (binding.root.getTag(R.id.tag_load_bookmark) as? Disposable)
                    disposable?.dispose()
                    root.setTag(
                        R.id.tag_load_bookmark,
                        BlockRepository.blockLinkInfo(url, forceNet = forceNet)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .doOnNext {
                                // The log tag is built from a frame of the current stack, and the
                                // entry is queued only if saveLogForTag allows that tag.
                                val element = Thread.currentThread().stackTrace[2]
                                val logTag = "${element.fileName}-${element.methodName}"
                                if (saveLogForTag(logTag)) {
                                    enqueueLog(LogLevel.D, logTag, "bind bookmark data: linkInfo= $it")
                                }
                                val title = it.title
                                val describe = it.description
                                val icon = it.icon
                                val cover = it.cover
                                val link = it.link.orEmpty()

                                //内容最终展示
                                this@run.title.text =
                                    if (title.isNullOrEmpty()) link.substringAfter("//")
                                        .substringBefore("/")
                                    else title
                                if (describe.isNullOrEmpty().not()) {
                                    this@run.describe.makeVisible()
                                    this@run.describe.text = describe
                                } else {
                                    this@run.describe.makeGone()
                                }
                                if (icon.isNullOrEmpty().not()) {
                                    this@run.icon.makeVisible()
                                    this@run.icon.loadImage(icon)
                                } else {
                                    this@run.icon.makeGone()
                                }

                                this@run.link.text = link
                                // An empty fetched link leaves realLink null, so taps use the
                                // source link.
                                realLink = link.takeIf { l -> l.isNotEmpty() }

                                if (cover.isNullOrEmpty().not()) {
                                    this@run.cover.makeVisible()
                                    this@run.cover.loadImage(cover)
                                } else {
                                    this@run.cover.makeGone()
                                }

                                //展示content容器
                                this@run.detail.makeVisible()
                                //取消状态页
                                this@run.stateContainer.makeGone()
                                //取消状态页
                                this@run.stateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)
                            }
                            .onErrorResumeNext {
                                // The error is logged and the error state shown, then replaced by
                                // an empty stream, so the transformer below receives completion
                                // rather than the error.
                                Log.e("BookmarkLog", "load link info error!", it)
                                //展示错误状态页
                                this@run.stateLayout.setViewState(ViewState.VIEW_STATE_ERROR)
                                Observable.empty<LinkInfoDTO>()
                            }.compose(
                                UIErrorTransformer(
                                    XXF.getErrorHandler(),
                                    Gravity.CENTER,
                                    ErrorNoFilter
                                )
                            )
                            .subscribe()
                    )
                } ?: run {
                    (root.getTag(R.id.tag_load_bookmark) as? Disposable)?.dispose()
                    // Any pending request was disposed above; the empty placeholder replaces the
                    // detail area.
                    emptyContainer.makeVisible()
                    detailContainer.makeGone()
                    stateLayout.setViewState(ViewState.VIEW_STATE_EMPTY)
                }
            }
        }
    }

}
