/*
 * Renders a file-type editor block in a RecyclerView as one of several states: an empty upload
 * prompt, a placeholder for a permanently deleted file, an upload-progress or upload-failed row,
 * an inline video player, an audio player, or a plain file row with name and size. bindData runs
 * the base bind first, then initView to set the reference markers and the icon, then updateStatus
 * to pick and apply the state. Ref blocks are swapped for their target via getRefBlock before most
 * decisions. Video URL lookups are held in videoUrlDisposable, and row taps go through onClick to
 * clickItem, which opens the file picker or posts an OpenPageEvent.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.Color
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.currentPercent
import android.project.com.editor_provider.model.currentSize
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.uploadingFile
import android.project.com.editor_provider.model.isPlayOriginalUrl
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.FileDownloadInfo
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.commons.generalGetOssName
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeFileBinding
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.next.space.cflow.editor.ui.api.getFileUrls
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.setCommentCount
import com.next.space.cflow.resources.R as RCommon
import com.next.space.kmm.base.launchInWithCatchError
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import io.reactivex.rxjava3.schedulers.Schedulers

class EditorItemViewHolderFile(
    private val lifecycleOwner: LifecycleOwner,
    adapter: BlockAdapter, var parent: ViewGroup,
) : BaseEditorBlockViewHolder(
    adapter as BaseBlockAdapter,
    AdapterBlockTypeFileBinding.inflate(
        LayoutInflater.from(
            parent.context
        ), parent, false)) {

    /**
     * Skin-aware colors, resolved lazily from the holder's context. textColor3 and textColor4
     * style the name and size in the plain file row; textColor5 styles the deleted-file
     * placeholder.
     */
    private val textColor3: Int by colorInSkin(RCommon.color.text_color_1) { context }
    private val textColor4: Int by colorInSkin(RCommon.color.text_color_4) { context }
    private val textColor5: Int by colorInSkin(RCommon.color.text_color_5) { context }
    /**
     * Pixel heights for inlineRootView. dp40 (getDp(44)) is used for the empty upload prompt, and
     * dp54 for the progress and failure rows.
     */
    private val dp40: Int by lazy { getDp(44) }
    private val dp54: Int by lazy { getDp(54) }
    /**
     * Subscription for the current video URL lookup. It is disposed at the start of every
     * updateStatus and in onViewRecycled, so a late response cannot set up the player for a block
     * this holder no longer shows.
     */
    private var videoUrlDisposable: Disposable? = null

    /**
     * Typed access to the base binding. The cast holds because the constructor always inflates
     * AdapterBlockTypeFileBinding.
     */
    internal val mBinding: AdapterBlockTypeFileBinding by lazy {
        binding as AdapterBlockTypeFileBinding
    }

    init {
        // Links the indent group view to the caption editor once, at construction, before any bind
        // happens.
        mBinding.indentView.captionView = mBinding.caption
    }

    /**
     * Background of the plain file row. It can be read from outside but only written inside this
     * class.
     */
    var transparent = Color.TRANSPARENT
        private set

    /**
     * Applies one visual state by setting the visibility of every child view, because a recycled
     * holder can still show views from its previous block. The checks run in order: nothing to
     * show gives the upload prompt; DELETED_THOROUGH gives the placeholder; upload status 1 gives
     * progress; status 2 without ossName gives failure; otherwise the display type picks video,
     * audio or plain file. The early returns skip everything after them, so each branch must set
     * every view it relies on.
     */
    fun updateStatus(blockResponse: BlockResponse) {
        var block = blockResponse.block
        // A Ref block is replaced by its target. When getRefBlock returns null, the Ref block
        // itself is kept.
        block = if (block.type == BlockType.Ref) block.getRefBlock() ?: block else block
        // Background for the prompt, video and audio states, looked up from BaseColorList for a
        // fixed color code.
        var backgroundColor = BaseColorList.getBackgroundColor(-13595937)
        // Reset before branching: the quality label is hidden and any pending URL lookup is
        // dropped. Only the video branch shows the label again.
        mBinding.videoQuality.setVisibility(View.GONE)
        videoUrlDisposable?.dispose()

        // Nothing is attached yet: there is no external link, no stored object name and no file
        // being uploaded. A freshly inserted file block with empty data lands here.
        if (block.data?.link.isNullOrEmpty() && block.data?.ossName.isNullOrEmpty() && block.uploadingFile.isNullOrEmpty()) {
            mBinding.inlineRootView.setBackgroundColor(backgroundColor)
            mBinding.ivIcon.makeVisible()
            mBinding.tvName.makeGone()
            mBinding.tvSize.makeGone()
            mBinding.titleNoCache.makeVisible()
            mBinding.uploadStatus.makeGone()
            mBinding.commentText2.setCommentCount(block.notResolvedCount)
            bindChildClick(mBinding.commentText2)
            mBinding.videoPlayer.setVisibility(View.GONE)
            mBinding.ivMore.setVisibility(View.GONE)
            mBinding.audioPlayer.setVisibility(View.GONE)
            mBinding.tvSize.setVisibility(View.GONE)
            // The prompt text follows the display type. Image and any unlisted type share the
            // generic upload string.
            when (block.data?.display) {
                ReferenceType.Image -> {
                    mBinding.titleNoCache.text =
                        applicationContext.getString(RCommon.string.editor_str_upload_file)
                }

                ReferenceType.AUDIO -> {
                    mBinding.titleNoCache.text =
                        applicationContext.getString(RCommon.string.nodefileblockviewholder_kt_str_1)
                }

                ReferenceType.VIDEO -> {
                    mBinding.titleNoCache.text =
                        applicationContext.getString(RCommon.string.nodefileblockviewholder_kt_str_2)
                }

                else -> {
                    mBinding.titleNoCache.text =
                        applicationContext.getString(RCommon.string.editor_str_upload_file)
                }
            }

            // The 0.30 alpha dims the icon in the prompt. The next bind that passes the deleted
            // check restores it to 1.
            mBinding.ivIcon.alpha = 0.30f
            mBinding.inlineRootView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = dp40
            }
            return
        }

        // A permanently deleted file shows a fixed label, "0KB" and a dimmed icon. The comment
        // badge and both players are hidden.
        if (block.status == BlockStatus.DELETED_THOROUGH) {
            mBinding.ivIcon.makeVisible()
            mBinding.tvName.makeVisible()
            mBinding.tvSize.makeVisible()
            mBinding.commentText2.makeGone()
            mBinding.titleNoCache.makeGone()
            mBinding.uploadStatus.makeGone()
            mBinding.videoPlayer.setVisibility(View.GONE)
            mBinding.ivMore.setVisibility(View.GONE)
            mBinding.audioPlayer.setVisibility(View.GONE)
            mBinding.tvSize.setVisibility(View.VISIBLE)
            mBinding.tvName.text =
                applicationContext.getString(RCommon.string.nodefileblockviewholder_kt_str_3)
            mBinding.tvName.setTextColor(textColor5)
            mBinding.tvSize.text = "0KB"
            mBinding.tvSize.setTextColor(textColor5)
            mBinding.ivIcon.alpha = 0.30f
            mBinding.inlineRootView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = 0
            }
            return
        }else{
            // Undoes a 0.30 alpha that a previous bind of this recycled holder may have left
            // behind.
            mBinding.ivIcon.alpha = 1f
        }


        mBinding.tvSize.setVisibility(View.VISIBLE)
        // The title goes into both text views, so whichever view the branch below shows carries
        // it. The audio branch also reads it back from tvName.
        mBinding.tvName.text = block.getDisplayTitle()
        mBinding.titleNoCache.text = block.getDisplayTitle()
        // Upload status 1: updateProgress writes the initial text. After that, the UploadManager
        // state stream for this uuid (an empty string if uuid is null) is collected in the
        // holder's scope, and each emission goes to EditorItemViewHolderFileUploadProgressUpdater.
        if (block.uploadStatus == 1) {
            mBinding.inlineRootView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = dp54
            }
            mBinding.ivIcon.makeVisible()
            mBinding.tvName.makeGone()
            mBinding.tvSize.makeGone()
            mBinding.titleNoCache.makeVisible()
            mBinding.uploadStatus.makeVisible()
            mBinding.videoPlayer.setVisibility(View.GONE)
            mBinding.ivMore.setVisibility(View.GONE)
            mBinding.audioPlayer.setVisibility(View.GONE)
            updateProgress(block)
            UploadManager.subscribeUploadState(block.uuid ?: "").asFlow()
                .onEach(EditorItemViewHolderFileUploadProgressUpdater(block, this))
                .launchInWithCatchError(getViewHolderScope())
        } else if (block.uploadStatus == 2 &&
            block.data?.ossName.isNullOrEmpty()
        ) {
            // Upload status 2 with no object name is shown as a failed upload. clickItem sends a
            // tap on this row to chooseFile, because status 2 with an empty ossName matches its
            // picker condition.
            mBinding.ivIcon.makeVisible()
            mBinding.tvName.makeGone()
            mBinding.tvSize.makeGone()
            mBinding.titleNoCache.makeVisible()
            mBinding.uploadStatus.makeVisible()
            mBinding.videoPlayer.setVisibility(View.GONE)
            mBinding.ivMore.setVisibility(View.GONE)
            mBinding.audioPlayer.setVisibility(View.GONE)
            mBinding.uploadStatus.text = applicationContext.getString(RCommon.string.upload_failed)
            mBinding.inlineRootView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = dp54
            }
            return
        } else {
            // Height 0 in a ConstraintLayout means match-constraint, so the content sizes this
            // row.
            mBinding.inlineRootView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = 0
            }
            // An external link is used as given. Otherwise the authenticated URL for the stored
            // file is used.
            val isLink =
                !block.data?.link.isNullOrEmpty()
            var link = if (isLink) block.data?.link!! else block.getAuthenticationUrl()
            if (!link.startsWith("http")) {
                link = "https://".plus(link)
            }
            // The branch is chosen from the display type of the block as bound, not the resolved
            // Ref target. initView reads display the same way.
            when(blockResponse.block.data?.display) {
                ReferenceType.VIDEO -> {
                    mBinding.ivIcon.makeGone()
                    mBinding.tvName.makeGone()
                    mBinding.tvSize.makeGone()
                    mBinding.titleNoCache.makeGone()
                    mBinding.uploadStatus.makeGone()
                    mBinding.commentText2.makeGone()
                    mBinding.videoPlayer.setVisibility(View.VISIBLE)
                    mBinding.iconMore.setVisibility(View.GONE)
                    // The more icon appears on the video only when the editor mode is editable.
                    if(adapter.editorMode.isEditable()) mBinding.ivMore.setVisibility(View.VISIBLE)
                    mBinding.audioPlayer.setVisibility(View.GONE)
                    // For external links nothing is fetched. The observable is empty, so
                    // defaultIfEmpty supplies FileDownloadInfo(link, null). For stored files, the
                    // lookup runs on io and errors become completion. If it fails, or the filter
                    // rejects every result, the stream also ends empty and falls back to the link.
                    val observable: Observable<FileDownloadInfo> = if (isLink) {
                        Observable.empty()
                    } else {
                        apiService<EditorApiService>().getFileUrls(
                            block.uuid ?: "", block.generalGetOssName()
                        ).subscribeOn(Schedulers.io())
                            .onErrorComplete()
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .filter(EditorItemViewHolderFileDownloadInfoFilter(block))
                    }
                    // Fixed reference to the resolved block for use inside the subscriber.
                    val tempBlock = block
                    videoUrlDisposable = observable.defaultIfEmpty(FileDownloadInfo(link, null))
                        .subscribe { item ->
                            with(mBinding.videoPlayer) {
                                // Clears the previous source before the new URL is set up.
                                onVideoReset()
                                // The compressed URL plays only when it is non-empty and the block
                                // is not flagged to play the original. For example, compressedUrl
                                // "" or isPlayOriginalUrl true both give item.url.
                                val playUrl: String? = item.compressedUrl?.takeIf {
                                    it.isNotEmpty() && !tempBlock.isPlayOriginalUrl
                                }?:item.url
                                setUpLazy(playUrl, true, null, null, tempBlock.title)
                                // The cover uses compressedUrl whenever it is non-null and
                                // otherwise falls back to url.
                                loadCoverImage(
                                    item.compressedUrl ?: item.url,
                                    RCommon.color.black
                                )
                                // The quality toggle is offered only when a non-empty compressed
                                // version exists.
                                if (item.compressedUrl?.isNotEmpty() ?: false) {
                                    mBinding.videoQuality.makeVisible()
                                    // The label follows isPlayOriginalUrl: false shows the
                                    // normal-quality string and true shows the original-quality
                                    // string.
                                    fun setQualityText(text: BlockDTO) {
                                        mBinding.videoQuality.setText(
                                            if (!(text.isPlayOriginalUrl)) {
                                                RCommon.string.quality_normal
                                            } else {
                                                RCommon.string.quality_original
                                            }
                                        )
                                    }
                                    setQualityText(tempBlock)
                                    // Throttled taps on the label go to
                                    // EditorItemViewHolderFileVideoQualityClick, together with
                                    // this holder, the block and the fetched download info.
                                    mBinding.videoQuality.clicksThrottle().subscribe(
                                        EditorItemViewHolderFileVideoQualityClick(
                                            this@EditorItemViewHolderFile,
                                            tempBlock,
                                            item
                                        )
                                    )
                                }
                            }
                        }
                    // Hides the player's own title and back button for inline display.
                    mBinding.videoPlayer.titleTextView.setVisibility(View.GONE)
                    mBinding.videoPlayer.backButton.setVisibility(View.GONE)
                    // Fullscreen opens on the current top activity instead of the holder's
                    // context.
                    mBinding.videoPlayer.fullscreenButton.setOnClickListener {
                        mBinding.videoPlayer.startWindowFullscreen(
                            getTopActivity()!!,
                            false,
                            true
                        )
                    }
                    mBinding.videoPlayer.setPlayTag(blockResponse.itemId + " - " + link)
                    mBinding.videoPlayer.setPlayPosition(index)
                    mBinding.videoPlayer.isAutoFullWithSize = false
                    mBinding.videoPlayer.isReleaseWhenLossAudio = true
                    mBinding.videoPlayer.isShowFullAnimation = true
                    mBinding.videoPlayer.setIsTouchWiget(false)
                    mBinding.inlineRootView.setBackgroundColor(backgroundColor)
                    mBinding.ivMore.setCommentCount(block.notResolvedCount)
                    // Missing dimensions are passed as 0. resizeVideoView treats 0 as unknown and
                    // falls back to a full-width player 200dp high.
                    resizeVideoView(
                        recyclerView,
                        block.data?.width ?: 0,
                        block.data?.height ?: 0,
                        mBinding.videoPlayer
                    )
                }

                ReferenceType.AUDIO -> {
                    mBinding.ivIcon.makeGone()
                    mBinding.tvName.makeGone()
                    mBinding.tvSize.makeGone()
                    mBinding.titleNoCache.makeGone()
                    mBinding.uploadStatus.makeGone()
                    mBinding.videoPlayer.setVisibility(View.GONE)
                    mBinding.ivMore.setVisibility(View.GONE)
                    mBinding.audioPlayer.setVisibility(View.VISIBLE)
                    // Passes the link, the item id and the title that was written into tvName
                    // above.
                    mBinding.audioPlayer.setUrl(link, blockResponse.itemId, mBinding.tvName.text.toString())
                    mBinding.inlineRootView.setBackgroundColor(backgroundColor)
                    mBinding.commentText2.setCommentCount(block.notResolvedCount)
                }

                else -> {
                    mBinding.commentText2.setCommentCount(block.notResolvedCount)
                    mBinding.ivIcon.makeVisible()
                    mBinding.tvName.makeVisible()
                    mBinding.tvSize.makeVisible()
                    mBinding.titleNoCache.makeGone()
                    mBinding.uploadStatus.makeGone()
                    mBinding.videoPlayer.setVisibility(View.GONE)
                    mBinding.ivMore.setVisibility(View.GONE)
                    mBinding.audioPlayer.setVisibility(View.GONE)
                    mBinding.tvName.setTextColor(textColor3)
                    mBinding.tvSize.setTextColor(textColor4)
                    mBinding.inlineRootView.setBackgroundColor(transparent)
                    // The size is shown only when data has one, formatted by FileFormatUtils.
                    if (block.data?.size != null) {
                        mBinding.tvSize.setVisibility(View.VISIBLE)
                        mBinding.tvSize.setText(FileFormatUtils.format(block.data?.size ?: 0))
                    } else {
                        mBinding.tvSize.setVisibility(View.GONE)
                    }
                    // Overrides the textColor3 set above. The block's own textColor is mapped
                    // through BaseColorList; without one, the default block color is used.
                    if (block.textColor == null) {
                        mBinding.tvName.setTextColor(AppConstants.BLOCK_DEFAULT_TEXT_COLOR)
                    } else {
                        mBinding.tvName.setTextColor(BaseColorList.getTextColor(block.textColor))
                    }
                }
            }
        }
    }

    /**
     * Stops any pending URL lookup and resets the player, so the recycled holder starts with no
     * video.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        videoUrlDisposable?.dispose()
        mBinding.videoPlayer.onVideoReset()
    }

    /**
     * Sizes the player to the available width and scales its height by the video's aspect ratio.
     * Nothing happens when recyclerView is null. Example: a list 1080 px wide with no padding,
     * getDp(40)=120, indent 1 with getDp(24)=72 gives a width of 888. A 1920x1080 video gives a
     * ratio of 0.5625 and a height of 499.
     */
    private fun resizeVideoView(
        recyclerView: RecyclerView?,
        width: Int,
        height: Int,
        imageView: View
    ) {
        try {
            val layoutParams = imageView.layoutParams
            recyclerView?.apply {
                if (width > 0 && height > 0) {
                    //按视频宽高比计算可用宽度下的显示尺寸
                    val indent = itemData?.block?._localIndent ?: 0
                    // The usable width subtracts the list padding, a fixed 40dp and 24dp for each
                    // indent level of the bound block.
                    val windowWidth = recyclerView.width - paddingStart - paddingEnd - getDp(40) - indent * getDp(24)
                    val pH = height.toDouble() / width.toDouble()
                    val widthNew: Int = windowWidth
                    val heightNew = (pH * widthNew).toInt()
                    // Layout params are reassigned only when the size changes, which avoids an
                    // extra layout pass on rebinds of the same block.
                    if (layoutParams.width != widthNew || layoutParams.height != heightNew) {
                        layoutParams.width = widthNew
                        layoutParams.height = heightNew
                        imageView.layoutParams = layoutParams
                    }
                } else {
                    // Unknown dimensions: full width and a fixed 200dp height.
                    imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    imageView.layoutParams.height = getDp(200)
                    imageView.requestLayout()
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Runs the base bind first, then initView, which reads itemData, and then updateStatus, which
     * works from the item passed in. The base observable is returned unchanged.
     */
    override fun bindData(
        item: BlockResponse, rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        val observable: Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> =
            super.bindData(item, rtToolbar)
        initView()
        updateStatus(item)
        // A tap on the comment badge comes to this holder's onClick. Since it is not the row, it
        // falls through to super.onClick.
        mBinding.commentText2.setOnClickListener(this)
        return observable
    }

    /**
     * The title and file name follow the text style of the page layout.
     */
    override fun onPageLayoutType(type: PageLayoutEnum) {
        super.onPageLayoutType(type)
        setTextViewStyle(mBinding.titleNoCache, type)
        setTextViewStyle(mBinding.tvName, type)
    }

    /**
     * The caption is the editable text view for this block.
     */
    override fun getEditorTextView(): CustomRichEditText? = mBinding.caption

    /**
     * Only the file name is recolored; isDefault is not used.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {
        mBinding.tvName.setTextColor(color)
    }

    override fun getDefaultTextColor(): Int = AppConstants.BLOCK_DEFAULT_TEXT_COLOR

    override fun getIndentGroupView(): GroupBackgroundView? {
        return mBinding.indentView
    }

    override fun getOptionIcon(): View? {
        return mBinding.iconMore
    }

    /**
     * Both more icons are reported. ivMore is only visible on the video state in editable mode.
     */
    override fun getOptionIcons(): Array<View> {
        return arrayOf<View>(mBinding.iconMore, mBinding.ivMore)
    }

    /**
     * For Ref blocks, the caption is hidden, refFile is shown only for the File display, and
     * refDash is shown for image, audio and video. The icon is fixed for audio and video; for
     * other types it comes from FileTypeUtils using the resolved target. outsideUrl is shown when
     * the resolved block is EXTERNAL_FILE.
     */
    private fun initView() {
        val block = itemData?:return

        val display: ReferenceType? = block.block.data?.display

        when (block.block.type) {
            BlockType.Ref -> {
                mBinding.caption.makeGone()
                if (display == ReferenceType.File) {
                    mBinding.refFile.makeVisible()
                } else {
                    mBinding.refFile.makeGone()
                }
                mBinding.refDash.setVisibility(if (display == ReferenceType.Image || display == ReferenceType.AUDIO || display == ReferenceType.VIDEO) View.VISIBLE else View.GONE)
            }

            else -> {
                mBinding.refFile.makeGone()
                mBinding.refDash.makeGone()
            }
        }

        mBinding.inlineRootView.setOnClickListener(this)
        var tempBlock = if (block.block.type === BlockType.Ref) block.block.getRefBlock()
            ?: block.block else block.block
        when (display) {
            ReferenceType.AUDIO -> mBinding.ivIcon.setImageResource(RCommon.drawable.ic_upload_audio)
            ReferenceType.VIDEO -> mBinding.ivIcon.setImageResource(RCommon.drawable.ic_upload_video)
            else -> mBinding.ivIcon.setImageResource(
                FileTypeUtils.getIconResource(
                    tempBlock
                )
            )
        }
        if (tempBlock.type == BlockType.EXTERNAL_FILE) {
            mBinding.outsideUrl.makeVisible()
        } else {
            mBinding.outsideUrl.makeGone()
        }
    }

    /**
     * Returns early when RAUtils.isLegalDefault() is false or nothing is bound. Taps on the row
     * are handled here; taps on any other view go to the base class.
     */
    override fun onClick(v: View?) {
        if (!RAUtils.isLegalDefault()) return
        val block = itemData?:return
        if (v == mBinding.inlineRootView) {
            clickItem(block)
            return
        }
        super.onClick(v)
    }

    /**
     * With no object name, and either no uploading file or upload status 2, the tap opens the file
     * picker. Otherwise a file that is not permanently deleted, has an object name and a uuid, and
     * has a File or null display opens through an OpenPageEvent on RxBus. Taps on video and audio
     * rows do nothing here.
     */
    private fun clickItem(item: BlockResponse) {
        val block = item.block
        val tempBlockUse =
            if (block.type === BlockType.Ref) block.getRefBlock()
                ?: block else block
        if (tempBlockUse.data?.ossName.isNullOrEmpty() &&
            (tempBlockUse.uploadingFile.isNullOrEmpty() ||
                tempBlockUse.uploadStatus == 2)
        ) {
            chooseFile(item)
            return
        } else {
            if (tempBlockUse.status !== BlockStatus.DELETED_THOROUGH) {
                if (!tempBlockUse.data?.ossName.isNullOrEmpty() && ((tempBlockUse.uuid != null) && (tempBlockUse.data?.ossName != null))) {
                    // The display type is read from the block as bound, not the resolved target.
                    if (block.data?.display == null || block.data?.display == ReferenceType.File) {
                        val browserPage =
                            OpenPageEvent(tempBlockUse)
                        RxBus.postEvent(browserPage)
                    }
                }
            }
        }
    }

    /**
     * Shows a percentage only when the adapter enables download progress and some bytes have
     * arrived, for example currentPercent 42 gives "42%". Otherwise it shows a fixed string. It is
     * internal so the upload progress updater can call it on each emission.
     */
    internal fun updateProgress(block: BlockDTO) {
        if (adapter.showDownloadProgress) {
            if (block.currentSize > 0L) {
                mBinding.uploadStatus.text = "${block.currentPercent}%"
            } else {
                mBinding.uploadStatus.text =
                    applicationContext.getString(RCommon.string.nodefileblockviewholder_kt_str_4)
            }
        } else {
            mBinding.uploadStatus.text =
                applicationContext.getString(RCommon.string.nodefileblockviewholder_kt_str_4)
        }

    }

    /**
     * The picker opens only in editable mode and only for a non-null item.
     */
    private fun chooseFile(tempBlockUse: BlockResponse?) {
        if (adapter.editorMode.isEditable() && tempBlockUse != null) {
            FileBlockHelper.showFileSelectDialog(tempBlockUse.block)
        }
    }

    /**
     * The audio player observes the owner's lifecycle only while this view is attached.
     */
    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        lifecycleOwner.lifecycle.removeObserver(mBinding.audioPlayer)
    }

    /**
     * Removing the observer before adding it keeps a single registration when attach runs more
     * than once.
     */
    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        lifecycleOwner.lifecycle.removeObserver(mBinding.audioPlayer)
        lifecycleOwner.lifecycle.addObserver(mBinding.audioPlayer)
    }

    /**
     * The more icon is shown in every state.
     */
    override fun isAlwaysShowMoreIcon(): Boolean = true
}
