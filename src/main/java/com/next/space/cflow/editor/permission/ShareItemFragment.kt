/*
 * Shows the share channels available for one page and carries out the one the user taps.
 * onViewCreated attaches the adapter and runs initData. initData preloads the page's card
 * thumbnail into Glide, then zips the block path ending in the page with the user's highest
 * permission, so updateData can filter ShareEnum.entries by page type and app config. The
 * adapter's click listener sends each channel to a file download, a long image, the poster dialog,
 * link copying, a WeChat card from getShareCardInfoRequest, or a system text share. Most chains
 * switch to the main thread and show errors through UIErrorTransformer.
 */
package com.next.space.cflow.editor.permission

import android.content.ComponentName
import android.view.Gravity
import com.zenrorel.view.utils.SystemUtils
import android.os.Bundle
import android.project.com.editor_provider.common.genericTextBlockType
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.coverAuthenticationUrl
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.getShareTitle
import android.project.com.editor_provider.model.getShareUrl
import android.project.com.editor_provider.model.isOpenShare
import android.project.com.editor_provider.model.toTitle
import android.text.TextUtils
import android.util.Size
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.next.space.cflow.editor.databinding.FragmentShareItemBinding
import com.next.space.cflow.editor.ui.dialog.SharePagePosterDialog
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.wechat.model.ShareCardInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Picks the target component passed to SystemUtils.shareText: SHARE_WECHAT, SHARE_SINA and
 * SHARE_QQ map to fixed components, and every other channel, e.g. SHARE_MORE, maps to null.
 */
fun ShareEnum.convertActivityComponent(): ComponentName? {
    return when (this) {
        ShareEnum.SHARE_WECHAT -> {
            SystemUtils.SHARE_WECHAT_FRIEND_COMPONENT
        }

        ShareEnum.SHARE_SINA -> {
            SystemUtils.SHARE_WEIBO_CIRCLE_COMPONENT
        }

        ShareEnum.SHARE_QQ -> {
            SystemUtils.SHARE_QQ_FRIEND_COMPONENT
        }
        else -> null
    }
}

class ShareItemFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_share_item) {
    /**
     * Written by updateData from the max-permission query, so it stays null until that query
     * emits.
     */
    var currentRole: PermissionDTO.PermissionRole? = null
    private val binding: FragmentShareItemBinding by viewBinding(FragmentShareItemBinding::bind)
    private val pageId: String by bindExtra(keyPageId, "")
    /**
     * Defaults to true when the bundle lacks it; the WeChat and text-share paths pass it to
     * getShareUrl as forceShareUrl.
     */
    private val isPublicShare: Boolean by bindExtra(KEY_isPublicShare, true)

    companion object {
        private const val keyPageId = "pageId"
        private const val KEY_isPublicShare = "isPublicShare"
        // Used both for the Glide preload in initData and for scaling the thumbnail of non-program
        // WeChat shares.
        private val THUMB_SIZE = Size(300, 300)

        // The bundle keys written here must match the keys the bindExtra properties read.
        fun newInstance(
            pageId: String,
            isPublicShare: Boolean
        ): ShareItemFragment {
            val fragment = ShareItemFragment()
            val bundle = Bundle()
            bundle.putString(keyPageId, pageId)
            bundle.putBoolean(KEY_isPublicShare, isPublicShare)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built lazily on its first access in initView. Every current ShareEnum value has a branch in
     * this when, so the not_supported toast only shows for a value that has no branch here.
     */
    private val shareItemAdapter: SharePageAdapter by lazy {
        SharePageAdapter().apply {
            setOnItemClickListener { _, _, _, _, item ->
                when (item) {
                    ShareEnum.SEND_FILE -> {
                        DataTrackerUtils.trackEvent("share_file_directly")
                        // The download runs on io, with a HUD when a top activity exists; errors
                        // are shown centered before the file reaches
                        // ShareItemFragmentFileSystemSharer.
                        getDownloadFile(pageId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .subscribe(ShareItemFragmentFileSystemSharer(this@ShareItemFragment))
                    }
                    ShareEnum.LONG_PIC -> {
                        BlockRepository.getNoteInDb(pageId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ShareItemFragmentLongImageOpener(this@ShareItemFragment))
                    }
                    ShareEnum.PosterShare -> {
                        DataTrackerUtils.trackEvent("send_to_poster")
                        SharePagePosterDialog.newInstance(pageId)
                            .show(requireActivity().supportFragmentManager, SharePagePosterDialog::class.java.name)
                        // The poster dialog is shown on the activity's fragment manager, not a
                        // child manager of this fragment, and Unit is published right after it is
                        // shown.
                        setComponentResult(Unit)
                    }
                    ShareEnum.COPY_URL -> {
                        // zipWith emits only once both the page and its merged public permission
                        // have emitted. The pair goes through ShareItemFragmentLinkTextBuilder,
                        // and the result reaches the copier on the main thread.
                        BlockRepository.getNoteInDb(pageId)
                            .zipWith(
                                BlockRepository.getPublicMergePermission(pageId),
                                ShareItemFragmentPublicSharePairer
                            )
                            .flatMap(ShareItemFragmentLinkTextBuilder)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ShareItemFragmentLinkTextCopier(this@ShareItemFragment))
                    }
                    ShareEnum.SHARE_WECHAT_PROGRAM -> {
                        // Same session scene as SHARE_WECHAT, but isProgram=true keeps the
                        // thumbnail bitmap at the drawable's own size instead of THUMB_SIZE.
                        shareUrlToWechat(isPublicShare, SendMessageToWX.Req.WXSceneSession, true)
                    }
                    ShareEnum.SHARE_WECHAT -> {
                        shareUrlToWechat(isPublicShare, SendMessageToWX.Req.WXSceneSession)
                    }
                    ShareEnum.SHARE_WECHAT_CIRCLE -> {
                        shareUrlToWechat(isPublicShare, SendMessageToWX.Req.WXSceneTimeline)
                    }
                    // These three channels share the same URL-and-title text and differ only in
                    // the component from convertActivityComponent.
                    ShareEnum.SHARE_QQ, ShareEnum.SHARE_SINA, ShareEnum.SHARE_MORE -> {
                        shareTextFromOtherApp(item, isPublicShare)
                    }
                    else -> {
                        ToastUtils.showToast(applicationContext.getString(R.string.not_supported))
                    }
                }
            }
        }
    }

    /**
     * Turns the doc info into a WeChat card. The loader's result is destructured into the page
     * block, its blocks and a domain. The title and description are truncated, the thumbnail comes
     * from the cover or from the first image block, and the URL comes from getShareUrl. The block
     * is emitted along with the card, so callers can use both.
     */
    private fun getShareCardInfoRequest(forceShareUrl: Boolean): Observable<Pair<BlockDTO, ShareCardInfo>> {
        return EditorRepository.getDocInfo(pageId)
            .flatMap(ShareItemFragmentCardSpaceLoader)
            .map { (block, blocks, domain) ->
                val shareTitle = block.getDisplayTitle()

                // Keeps at most the first 50 characters: a 72-character title keeps characters 0
                // to 49, and a 20-character title stays whole.
                val clipboardTitle = shareTitle.substring(
                    startIndex = 0,
                    endIndex = min(50, shareTitle.length),
                )

                // Only text-type blocks are scanned, in order, and the first whose segments give a
                // non-empty title wins. When none match, toTitle runs on a null receiver and still
                // yields the String that substring needs.
                val shareDescription = blocks
                    .filter { genericTextBlockType.contains(it.type) }
                    .find { !TextUtils.isEmpty(it.data?.segments.toTitle()) }
                    ?.data
                    ?.segments
                    .toTitle()

                // Truncated like the title, but to 100 characters.
                val description = shareDescription.substring(
                    startIndex = 0,
                    endIndex = min(shareDescription.length, 100),
                )

                // The cover comes first; the image-block fallback below runs only when this URL is
                // empty.
                var thumbUrl = block.coverAuthenticationUrl.getThumbnailUrl(540, 90)
                //渠道分享链接时，如果文档封面Url为空白，取图片的缩略图展示
                if (thumbUrl.isEmpty()) {
                    // Takes the first block whose data is an image with a non-empty ossName;
                    // imageBlock is null when no block qualifies, and it is passed to
                    // getAuthenticationUrl either way.
                    val imageBlock = blocks
                        .find {
                            val data = it.data
                            data != null && data.getFileTypeLocal() == FileType.IMAGE && !data.ossName.isNullOrEmpty()
                        }

                    thumbUrl = imageBlock.getAuthenticationUrl().getThumbnailUrl(540, 90)
                }

                // forceShareUrl is isPublicShare on the WeChat path and false on the preload path
                // in initData.
                val shareUrl = pageId.getShareUrl(forceShareUrl, domain.domain)
                // URL, a newline, then the share title, the same layout that shareTextFromOtherApp
                // builds.
                val clipboardText = "$shareUrl\n${block.getShareTitle()}"

                block to ShareCardInfo(
                    shareUrl = shareUrl,
                    title = clipboardTitle,
                    description = description,
                    thumb = thumbUrl,
                    clipboardText = clipboardText,
                )
            }
    }

    /**
     * Copies the card text first, then loads the thumbnail off the main thread, applies the
     * fallbacks, and sends the WeChat request through ShareItemFragmentWechatRequestSender. The
     * whole chain is bound to the fragment lifecycle.
     */
    private fun shareUrlToWechat(forceShareUrl: Boolean, scene: Int = 0, isProgram: Boolean = false) {
        getShareCardInfoRequest(forceShareUrl)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { pair ->
                val card = pair.second
                val block = pair.first
                // The copy happens on the main thread before the thumbnail load, so the link is
                // already on the clipboard even if the share fails later.
                card.clipboardText?.let { clipboardText ->
                    SystemUtils.copyTextToClipboard(clipboardText)
                }

                // The blocking Glide get() runs on the io scheduler set by subscribeOn below, with
                // a 2000 ms timeout; a timeout takes the same fallback route as a missing thumb.
                return@flatMap Observable.fromCallable {
                    // A thumb that is null, empty or not a String throws below instead of being
                    // loaded.
                    return@fromCallable if (!(card.thumb as? String).isNullOrEmpty()) {
                        Glide.with(requireContext())
                            .load(card.thumb)
                            .submit()
                            .get()
                            .let { drawable ->
                                if (isProgram) {
                                    // For the mini program the drawable keeps its own size; every
                                    // other scene scales it to 300 by 300.
                                    drawable.toBitmap()
                                } else {
                                    drawable.toBitmap(width = THUMB_SIZE.width, height = THUMB_SIZE.height)
                                }
                            }
                    } else {
                        // This error, a Glide failure or the timeout all reach the file-icon
                        // fallback built for the block; the launcher-icon fallback after it runs
                        // only if that first fallback itself throws.
                        throw RuntimeException()
                    }
                }
                    .timeout(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(ShareItemFragmentThumbBackgroundFiller)
                    .onErrorReturn(ShareItemFragmentFileIconThumbFallback(this@ShareItemFragment, block))
                    .onErrorReturn(ShareItemFragmentLauncherIconThumbFallback)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .flatMap(
                        ShareItemFragmentWechatRequestSender(
                            isProgram,
                            card,
                            this@ShareItemFragment,
                            scene,
                            block
                        )
                    )
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(ShareItemFragmentWechatShareTracker, ShareItemFragmentWechatShareErrorLogger)
    }

    /**
     * Pairs the page with its space through ShareItemFragmentPageSpacePairer. Then, on the main
     * thread, it tracks two events, copies the URL and title to the clipboard, and hands the same
     * text to SystemUtils.shareText.
     */
    private fun shareTextFromOtherApp(shareChannelEnum: ShareEnum, forceShareUrl: Boolean) {
        BlockRepository.getNoteInDb(pageId)
            .flatMap(ShareItemFragmentPageSpacePairer)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { (block, domain) ->
                "share_copylink".trackEvent("is_share" to block.isOpenShare)

                DataTrackerUtils.trackEvent("send_share_link")

                // Same URL rule as the WeChat card, with forceShareUrl taken from isPublicShare.
                val shareTextUrl = pageId.getShareUrl(forceShareUrl, domain.domain)
                val shareTextContent = "$shareTextUrl\n${block.getShareTitle()}"

                SystemUtils.copyTextToClipboard(shareTextContent)

                // The component may be null for SHARE_MORE, and errors from this share stream are
                // shown through the same centered error transformer.
                SystemUtils
                    .shareText(requireContext(), shareTextContent, shareChannelEnum.convertActivityComponent())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
            }
    }

    /**
     * Appends the current epoch milliseconds to type, or returns the milliseconds alone for null;
     * e.g. type "img" at millis 12345 gives "img12345".
     */
    fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // true makes this first load also preload the card thumbnail.
        initData(true)
    }

    private fun initView() {
        binding.recyclerViewBottom.adapter = shareItemAdapter
    }

    /**
     * Resolves the page's preview path and downloads the file on io. The HUD is composed only when
     * a top activity exists; otherwise the download shows no progress.
     */
    private fun getDownloadFile(uuid: String): Observable<File> {
        var observable = BlockRepository.getNoteInDb(uuid)
            .flatMap(ShareItemFragmentPreviewPathResolver)
            .flatMap(ShareItemFragmentLocalFileDownloader)
            .subscribeOn(Schedulers.io())
        val topFragmentActivity = getTopFragmentActivity()
        if (topFragmentActivity != null) {
            observable = observable.compose(ProgressHUDTransformerImpl<File>(topFragmentActivity).apply {
                loadingNotice = ""
                successNotice = ""
                errorNotice = null
            })
        }
        return observable
    }

    /**
     * isFirst gates only the thumbnail preload; the path and permission query runs on every call.
     */
    private fun initData(isFirst: Boolean = false) {
        if (isFirst) {
            getShareCardInfoRequest(false)
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(this)
                .subscribe {
                    // Warms Glide with the card thumbnail at THUMB_SIZE and caches the decoded
                    // resource on disk.
                    Glide.with(requireContext())
                        .load(it.second.thumb)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .preload(THUMB_SIZE.width, THUMB_SIZE.height)
                }
        }

        // zip waits for both the path and the max permission. The subscriber calls removeLast on
        // the path, taking its final element as the current page and leaving the rest as the path,
        // so the path must contain at least the page itself.
        Observable.zip(
            BlockRepository.getBox()
                .map(BlockFindPathDbFunction(pageId))
                .map(ShareItemFragmentPathCopier),
            BlockRepository.getSelfMaxPermission(pageId),
            ShareItemFragmentPathPermissionPairer
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { (blocks, maxPermission) ->
                val currentPage = blocks.removeLast()

                updateData(
                    currentPage,
                    blocks,
                    maxPermission.currentRole,
                )

                "share".trackEvent("is_share" to currentPage.isOpenShare)
            }
    }

    /**
     * Stores the role, then binds the channel list. SHARE_WECHAT_PROGRAM is kept only when the app
     * config enables it, LONG_PIC is retitled, and the list is then filtered by page type. After
     * binding, a page carrying an ILLEGAL permission triggers a toast and the Unit result.
     */
    private fun updateData(
        currentPage: BlockDTO,
        path: List<BlockDTO>?,
        currentRole: PermissionDTO.PermissionRole?,
    ) {
        this.currentRole = currentRole

        shareItemAdapter.bindData(
            true,
            ShareEnum.entries
                .filter {
                    // Every channel except SHARE_WECHAT_PROGRAM passes this first filter
                    // unconditionally.
                    if (it != ShareEnum.SHARE_WECHAT_PROGRAM) {
                        return@filter true
                    }

                    UserProvider.getInstance()
                        .currentAppConfig
                        ?.user
                        ?.enableShareWechatProgram == true
                }.map {
                    // This sets the title on the shared enum constant, so the new title stays for
                    // every later use of LONG_PIC: mind-map pages get the image string, and all
                    // other pages get the long-image string.
                    if (it == ShareEnum.LONG_PIC) {
                        if (currentPage.type !== BlockType.MIND_MAP_PAGE && currentPage.type !== BlockType.MIND_MAP) {
                            it.title = applicationContext.getString(R.string.generate_long_image)
                        } else {
                            it.title = applicationContext.getString(R.string.image)
                        }
                    }

                    it
                }.filter {
                    // PosterShare survives only on Page blocks. On a FILE page LONG_PIC is dropped
                    // and SEND_FILE kept; on any other page SEND_FILE is dropped. For example, a
                    // FILE page keeps SEND_FILE but loses PosterShare and LONG_PIC.
                    when {
                        it == ShareEnum.PosterShare -> currentPage.type === BlockType.Page

                        currentPage.type === BlockType.FILE -> it != ShareEnum.LONG_PIC

                        else -> it != ShareEnum.SEND_FILE
                    }
                },
        )

        // Checked only after bindData, so the channel list is already bound when the violation
        // toast appears.
        val illegalPage = currentPage.permissions?.find {
            it.type == PermissionDTO.PermissionType.ILLEGAL
        }

        if (illegalPage != null) {
            ToastUtils.showToast(applicationContext.getString(R.string.page_violation_closed_share))
            // Publishes Unit and returns early, skipping the permission lookups below.
            setComponentResult(Unit)
            return
        }

        val currentPagePublicPermission = currentPage.permissions
            ?.find { it.type == PermissionDTO.PermissionType.PUBLIC }

        val currentPageRestrictedPermission = currentPage.permissions
            ?.find { it.type == PermissionDTO.PermissionType.RESTRICTED }
    }
}
