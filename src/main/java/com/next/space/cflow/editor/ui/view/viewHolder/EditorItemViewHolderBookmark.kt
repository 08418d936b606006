/*
 * Shows a bookmark block in the editor: a placeholder when the block has no link, otherwise a card
 * filled from link metadata that BlockRepository fetches. bindData wires the clicks and then calls
 * render. The empty area opens a link-input dialog, the card opens a web view route, and the error
 * state retries with forceNet. render remembers the last source link, so rebinding the same link
 * does not reload it. The metadata load in progress is stored as a view tag and disposed before a
 * new one starts. The URL it returns is kept in realLink for the card click.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.net.Uri
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.api.DRouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.AdapterBlockTypeBookmarkBinding
import com.next.space.cflow.editor.ui.activity.helper.BookmarkBlockCreate
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.setCommentCount
import com.next.space.cflow.editor.utils.EmbedLinkTransformer
import com.next.space.cflow.resources.R
import com.next.space.image.loadImage
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class EditorItemViewHolderBookmark(
    adapter: BlockAdapter,
    var parent: ViewGroup,
) :
    BaseEditorBlockViewHolder(
        adapter, AdapterBlockTypeBookmarkBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {
    /**
     * Casts the base holder's binding once, on first use.
     */
    private val bookmarkBinding by lazy { binding as AdapterBlockTypeBookmarkBinding }

    init {
        bookmarkBinding.indentView.captionView = bookmarkBinding.caption
    }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?,
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {

        // The base observable is returned unchanged; the rest of bindData only wires views for
        // this block type.
        val observable = super.bindData(item, rtToolbar)

        // Captured once per bind, so later detail clicks and error retries use this value rather
        // than re-reading itemData.
        val link = item.block.data?.link
        bookmarkBinding.emptyContainer.clicksThrottle().subscribe {
            // Reads itemData when clicked and opens the dialog only if the view's context is a
            // FragmentActivity; otherwise the click does nothing.
            itemData?.block?.let {
                (bookmarkBinding.root.context as? FragmentActivity)?.apply {
                    BookmarkBlockCreate.showInputWebLinkDialog(this, it)
                }
            }
        }

        bookmarkBinding.detail.clicksThrottle().subscribe {
            // Order is realLink from fetched metadata, then a URL found by EmbedLinkTransformer,
            // then the raw link; if all are null the click is dropped.
            val targetLink = this.realLink ?: EmbedLinkTransformer.findUrl(link.orEmpty()) ?: link
            ?: return@subscribe
            if (targetLink.isNotEmpty()) {
                var uri = Uri.parse(targetLink)
                if (uri.scheme == null) {
                    uri = Uri.parse("http://$targetLink")
                }
                DRouter
                    .build("/common/webView")
                    .putExtra("url", uri.toString())
                    .start()
            } else {
                // Reached when the resolved link is an empty string, including a realLink of ""
                // set from metadata without a link.
                ToastUtils.showToast(
                    applicationContext.getString(R.string.messagebookmarkviewholder_kt_str_0),
                    ToastUtils.ToastType.ERROR
                )
            }
        }

        // Clicks count only in the error state; forceNet skips render's same-link check and is
        // passed on to the repository.
        bookmarkBinding.stateLayout.clicksThrottle()
            .filter { bookmarkBinding.stateLayout.viewState == ViewState.VIEW_STATE_ERROR }
            .subscribe {
                render(link.orEmpty(), forceNet = true)
            }



        render(link.orEmpty())

        return observable
    }

    /**
     * Raw block link of the last render; render compares against it to skip duplicate loads.
     */
    private var currentSourceLink: String? = null

    /**
     * URL reported by the link metadata; cleared on each new render so the card never opens the
     * previous link's URL.
     */
    private var realLink: String? = null

    private fun render(sourceLink: String, forceNet: Boolean = false) {
        val link = EmbedLinkTransformer.findUrl(sourceLink) ?: sourceLink
        // Rebinding the same link without forceNet returns here; only the empty state refreshes
        // its comment count.
        if (!forceNet && currentSourceLink == sourceLink) {
            if (link.isEmpty()) {
                bookmarkBinding.commentText2.setCommentCount(itemData?.block?.notResolvedCount ?: 0)
            }
            return;
        }
        currentSourceLink = sourceLink

        realLink = null;

        // No usable link: show the placeholder in the empty state, with its comment counter bound
        // to child clicks.
        if (link.isEmpty()) {
            bookmarkBinding.emptyContainer.makeVisible();
            bookmarkBinding.detailContainer.makeGone()
            bookmarkBinding.stateLayout.viewState = ViewState.VIEW_STATE_EMPTY
            bookmarkBinding.commentText2.setCommentCount(itemData?.block?.notResolvedCount ?: 0)
            bindChildClick(bookmarkBinding.commentText2)
            return;
        }
        // Loading layout: the card body stays hidden until metadata arrives.
        bookmarkBinding.commentText2.makeGone()
        bookmarkBinding.emptyContainer.makeGone();
        bookmarkBinding.detailContainer.makeVisible();
        bookmarkBinding.detail.makeGone()
        bookmarkBinding.stateContainer.makeVisible();
        bookmarkBinding.stateLayout.viewState = ViewState.VIEW_STATE_LOADING

        (bookmarkBinding.root.getTag(R.id.tag_load_bookmark) as? Disposable)?.dispose()
        // The earlier load for this view was disposed just above; this one fetches on the io
        // scheduler and delivers on the main thread.
        BlockRepository.blockLinkInfo(link, forceNet = forceNet).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false).doOnNext {
                // log tag is the calling file and method
                val element = Thread.currentThread().stackTrace[2]
                val tag = "${element.fileName}-${element.methodName}"
                // Logging only happens when saveLogForTag allows this tag.
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, "bind bookmark data: linkInfo= $it")
                }
                val title = it.title
                val description = it.description
                val icon = it.icon
                val cover = it.cover
                val url = it.link ?: ""

                val host = url.substringAfter("//").substringBefore("/")

                bookmarkBinding.title.text = if (title.isNullOrEmpty()) host else title
                bookmarkBinding.describe.apply {
                    if (!description.isNullOrEmpty()) {
                        makeVisible()
                        text = description
                    } else {
                        makeGone()
                    }
                }

                bookmarkBinding.icon.apply {
                    if (!icon.isNullOrEmpty()) {
                        makeVisible()
                        loadImage(icon)
                    } else {
                        makeGone()
                    }
                }

                bookmarkBinding.link.text = url
                // Stored so a later detail click opens the fetched URL rather than the raw block
                // link.
                realLink = url

                bookmarkBinding.cover.apply {
                    if (!cover.isNullOrEmpty()) {
                        makeVisible()
                        loadImage(cover)
                    } else {
                        makeGone()
                    }
                }

                // The card and content state are shown only after every field is filled.
                bookmarkBinding.detail.makeVisible()
                bookmarkBinding.stateContainer.makeGone()
                bookmarkBinding.stateLayout.viewState = ViewState.VIEW_STATE_CONTENT

            }.onErrorResumeNext {
                // On failure the state layout enters the error state, which enables the retry
                // click, and the empty observable completes the stream instead of passing the
                // error downstream.
                Log.e("XIANG", "load link info error!", it)
                bookmarkBinding.stateLayout.viewState = ViewState.VIEW_STATE_ERROR
                Observable.empty()
            }.compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            ).subscribe().apply {
                // Kept on the root view so the next render on this view can cancel it.
                bookmarkBinding.root.setTag(R.id.tag_load_bookmark, this)
            }
    }

    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        // The flag is true whenever the layout is not in the empty state, that is loading, error
        // or content.
        val interceptor = EditorItemViewHolderBookmarkOptionInterceptor(
            optionInterceptor,
            bookmarkBinding.stateLayout.viewState != ViewState.VIEW_STATE_EMPTY
        )
        return super.showOptionDialog(show, interceptor)
    }

    override fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        // Base handling runs first; COPY_LINK copies the raw block link, not realLink, and copies
        // "" when there is none.
        super.clickMoreOption(it)
        when (it.second) {
            BlockSheetOption.COPY_LINK -> {
                SystemUtils.copyTextToClipboard(
                    (itemData?.block?.data?.link ?: "")
                )
                ToastUtils.showToast(
                    R.string.clipboard_url_copied,
                    ToastUtils.ToastType.SUCCESS
                )
            }

            else -> {}
        }
    }

    override fun getEditorTextView(): CustomRichEditText {
        return bookmarkBinding.caption
    }

    override fun setTextColor(textColor: Int, isDefault: Boolean) {
        // Only the title and link take the color; isDefault is not used.
        bookmarkBinding.title.setTextColor(textColor)
        bookmarkBinding.link.setTextColor(textColor)
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView? {
        return bookmarkBinding.indentView
    }

    override fun getOptionIcon(): View {
        // Picks whichever of the three more-icons is visible, falling back to the state layout's
        // icon.
        return when {
            bookmarkBinding.iconMore.isShown -> bookmarkBinding.iconMore
            bookmarkBinding.emptyIconMore.isShown -> bookmarkBinding.emptyIconMore
            else -> bookmarkBinding.stateIconMore
        }
    }

    override fun getOptionIcons(): Array<View> {
        // All three icons, regardless of which layout is showing.
        return arrayOf<View>(bookmarkBinding.iconMore, bookmarkBinding.stateIconMore, bookmarkBinding.emptyIconMore)
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        // The more icon is always shown for this block type.
        return true
    }

    override fun getCommentView(): View? {
        // The card's more icon also serves as the comment view.
        return bookmarkBinding.iconMore
    }


}
