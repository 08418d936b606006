/*
 * Shows a bookmark block in the editor's node tree. bindData sets click handlers for the empty
 * placeholder, the preview card and the error state, then passes the block's link to render.
 * render either shows the placeholder or fetches link info through BlockRepository on an IO thread
 * and fills the preview on the main thread. Two tags on the root view keep state across rebinds:
 * the last requested URL, which lets a repeat render return early, and the running Disposable,
 * which is disposed before a new lookup starts.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.net.Uri
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.LinkInfoDTO
import com.next.space.cflow.arch.addLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.NodeBookmarkBlockItemBinding
import com.next.space.cflow.editor.ui.activity.helper.BookmarkBlockCreate
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.setCommentCount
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

class NodeBookmarkBlockViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>
) : NodeViewHolder(binding, node) {

    /**
     * The binding passed in must be a NodeBookmarkBlockItemBinding, or the cast throws on first
     * access; NONE mode adds no synchronization.
     */
    private val mBinding: NodeBookmarkBlockItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        binding as NodeBookmarkBlockItemBinding
    }

    /**
     * The link returned by the last lookup; a preview tap uses it before the block's stored link.
     */
    private var realLink:String? = null

    override fun bindData() {
        super.bindData()
        val blockDTO = node.value
        val link = blockDTO.data?.link
        mBinding.detailContainer.let { view ->
            val layoutParams = view.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type androidx.constraintlayout.widget.ConstraintLayout.LayoutParams")

            layoutParams as ConstraintLayout.LayoutParams
            // The width is fixed at 1080 minus twoMinHeight pixels and does not depend on the
            // parent's size.
            layoutParams.width = 1080 - twoMinHeight
            view.layoutParams = layoutParams
        }

        // Opens the web-link dialog for this block, but only when the view's context is a
        // FragmentActivity.
        mBinding.emptyContainer.clicksThrottle().subscribe {
            node.value?.let { value ->
                (binding.root.context as? FragmentActivity)?.let {
                    BookmarkBlockCreate.showInputWebLinkDialog(it, value)
                }
            }
        }

        mBinding.detail.clicksThrottle().subscribe {
            // Does nothing when both realLink and the link captured at bind time are null.
            val target = realLink ?: link ?: return@subscribe
            if (target.isNotEmpty()) {
                val uri = Uri.parse(target)
                val uri1 = if (uri.scheme == null) Uri.parse("http://$target") else uri
                DRouter.build("/common/webView")
                    .putExtra("url", uri1.toString())
                    .start()
            } else {
                // An empty target, such as realLink set to "" by a lookup with no link, shows an
                // error toast.
                ToastUtils.showToast(applicationContext.getString(R.string.messagebookmarkviewholder_kt_str_0), ToastUtils.ToastType.ERROR)
            }
        }
        // Only taps in the error state retry; forceNet skips the same-URL check in render and is
        // also passed to blockLinkInfo.
        mBinding.stateLayout.clicksThrottle()
            .filter {
                mBinding.stateLayout.viewState == ViewState.VIEW_STATE_ERROR
            }
            .subscribe {
                render(link ?: "", true)
            }

        // A null link becomes "", which render treats as the empty case.
        render(link ?: "")

    }

    /**
     * Left empty; the title size is set in render from node.floor once link info arrives.
     */
    override fun setTextSize() {
    }

    override fun setTextColor() {
        mBinding.caption.setTextColor(getTextColor(R.color.text_color_4))
    }

    private fun render(sourceLink: String?,forceNet:Boolean = false) {
        // Clearing tag_load_url here means a link added later is never mistaken for one already
        // loaded.
        if (sourceLink.isNullOrEmpty()) {
            mBinding.root.setTag(R.id.tag_load_url, null)
            mBinding.emptyContainer.makeVisible()
            mBinding.detailContainer.makeGone()
            mBinding.stateLayout.viewState = ViewState.VIEW_STATE_EMPTY
            mBinding.commentText2.setCommentCount(node.value.notResolvedCount)
            return
        } else {
            // Only nodes at floor 0 or 1 lose the detail background; deeper nodes keep it.
            if (node.floor <= 1) {
                mBinding.detailContainer.background = null
            }
        }

        val loadUrl = mBinding.root.getTag(R.id.tag_load_url) as? String
        if (loadUrl is String && loadUrl.isNotEmpty()) {
            // The URL tag is written when a request starts, not when it succeeds, so a pending or
            // failed lookup for the same link also causes an early return unless forceNet is true.
            if (loadUrl == sourceLink && !forceNet) {
                //要加载的链接已经加载了
                return
            }
        }

        // Cleared whenever a new lookup starts so a tap during loading falls back to the block's
        // own link rather than one resolved for an earlier link.
        realLink = null

        addLog{
            "render loadUrl=$loadUrl"
        }

        addLog {
            "render sourceLink=$sourceLink"
        }

        // Switches to the loading layout: placeholder and preview hidden, state container shown.
        mBinding.commentText2.makeGone()
        //加载中
        mBinding.emptyContainer.makeGone()
        mBinding.detailContainer.makeVisible()
        mBinding.detail.makeGone()
        mBinding.stateContainer.makeVisible()
        mBinding.stateLayout.viewState = ViewState.VIEW_STATE_LOADING

        // Disposing the previous lookup stops a late result for an older link from overwriting
        // this one.
        val loadTask = mBinding.root.getTag(R.id.tag_load_bookmark)
        if (loadTask is Disposable) {
            loadTask.dispose()
        }

        val disposable = BlockRepository.blockLinkInfo(sourceLink, forceNet = forceNet)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext { t ->
                addLog {
                    "bind bookmark data: linkInfo=  error:${t.message}"
                }
                // Sets the error state, which turns on the retry tap, then completes empty so the
                // success block never runs.
                mBinding.stateLayout.viewState = ViewState.VIEW_STATE_ERROR
                Observable.empty<LinkInfoDTO>()
            }.compose(UIErrorTransformer<LinkInfoDTO>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe { linkInfo ->
                val title = linkInfo.title
                val description = linkInfo.description
                val icon = linkInfo.icon
                val cover = linkInfo.cover
                val link = linkInfo.link?:""
                val domain = link.substringAfter("//").substringBefore("/")

                mBinding.title.setTextColor(getTextColor())
                mBinding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(node.floor))
                // A null or empty title falls back to the domain.
                mBinding.title.text = title.takeUnless { it.isNullOrEmpty() } ?: domain

                if (description.isNullOrEmpty()) {
                    mBinding.describe.makeGone()
                } else {
                    mBinding.describe.makeVisible()
                    mBinding.describe.text = description
                    mBinding.describe.setTextColor(getTextColor(R.color.text_color_4))
                }

                if (icon.isNullOrEmpty())
                    mBinding.icon.makeGone()
                else {
                    mBinding.icon.makeVisible()
                    mBinding.icon.loadImage(icon)
                }
                mBinding.link.text = link
                mBinding.link.setTextColor(getTextColor())
                // If the lookup returned no link, this is "" and a later tap shows the error
                // toast.
                realLink = link
                addLog {
                    "bind bookmark data: linkInfo: link=$link"
                }

                addLog {
                    "bind bookmark data: linkInfo: description=$description"
                }

                addLog {
                    "bind bookmark data: linkInfo: cover=$cover"
                }

                addLog {
                    "bind bookmark data: linkInfo: domain=$domain"
                }

                addLog {
                    "bind bookmark data: linkInfo: title=$title"
                }

                if (cover.isNullOrEmpty())
                    mBinding.cover.makeGone()
                else {
                    mBinding.cover.makeVisible()
                    mBinding.cover.loadImage(cover)
                }

                // The preview is shown only after every field is filled.
                mBinding.detail.makeVisible()
                mBinding.stateLayout.viewState = ViewState.VIEW_STATE_CONTENT
                mBinding.stateContainer.makeGone()
            }

        // Stored on the root view so the next render can dispose this lookup and compare URLs.
        mBinding.root.setTag(R.id.tag_load_bookmark, disposable)
        mBinding.root.setTag(R.id.tag_load_url, sourceLink)
    }

    /**
     * commentText goes with a block that has a link and commentText2 with an empty one; the empty
     * branch of render also sets the count on commentText2.
     */
    override fun getCommentView(): View = node.value.data?.link?.takeUnless { it.isNullOrEmpty() }?.let {
        mBinding.commentText
    } ?: kotlin.run {
        mBinding.commentText2
    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        // After the item listener runs, a click on the comment view follows only when there are
        // unresolved discussions.
        if (!node.value.notResolvedDiscussionsBlock.isNullOrEmpty()) {
            getCommentView().performClick()
        }
    }

    override fun getContentView(): View = mBinding.contentView

    override fun getCustomRichEditText(): CustomRichEditText = mBinding.caption
}
