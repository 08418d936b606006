/*
 * Renders an image block in the editor list: each bind resets the view to its empty placeholder,
 * then updateView picks a source and shows the image. Sources are tried in order: a local file
 * from a pending upload task, then an authenticated storage URL with a thumbnail and the block's
 * raw link as error fallback, then the raw link alone. With none of these, the upload prompt and
 * the comment count are shown instead. resizeImageView sets a ConstraintLayout ratio from the
 * block's stored size before loading, and its result decides whether Glide overrides the load
 * size. Tapping the image opens the block's link, or a full-screen preview of every image block in
 * the adapter after a brief prefetch of the original.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.drawable.Drawable
import android.view.Gravity
import com.zenrorel.media.preview.model.url.ImageUrl
import android.annotation.SuppressLint
import android.os.Build
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.BlockResponse
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.currentPercent
import android.project.com.editor_provider.model.imageUrl
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockGravity
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.commons.generalGetOssName
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.formatHeight
import com.next.space.cflow.arch.utils.formatWidth
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.autoInto
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.utils.safePlaceholder
import com.next.space.cflow.arch.utils.imageErrorPlaceHolder
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeImageBinding
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.operation.SizeUpdateListener
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.setCommentCount
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.image.CustomImageThumbAutoOriginUrl
import com.next.space.image.GPreviewFragment
import com.next.space.kmm.base.launchInWithCatchError
import com.zenrorel.application.activity.findActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.media.preview.PreviewBuilder
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.ScreenUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.min

@SuppressLint("SetTextI18n")
class EditorItemViewHolderImage(adapter: BlockAdapter, var parent: ViewGroup) :
    BaseEditorBlockViewHolder(adapter, AdapterBlockTypeImageBinding.inflate(parent.layoutInflater, parent, false)) {

    /**
     * Background for the empty placeholder, resolved from a skin color resource against the
     * parent's context.
     */
    private val defaultBackgroundColor by colorInSkin(
        com.next.space.cflow.resources.R.color.bg_upload_color_8,
        parent.context
    )

    /**
     * Typed view of the base binding; the cast holds because the constructor always inflates
     * AdapterBlockTypeImageBinding.
     */
    private var mBinding: AdapterBlockTypeImageBinding = binding as AdapterBlockTypeImageBinding

    // 长图高度基准：屏幕高度
    private val longImageHeightPx by lazy { ScreenUtils.getScreenHeight() }

    override fun getEditorTextView(): CustomRichEditText = mBinding.caption

    override fun getIndentGroupView(): GroupBackgroundView = mBinding.indentView

    override fun getOptionIcon(): View = mBinding.ivMore2

    /**
     * Both more icons count as option icons, while getOptionIcon and getCommentView each return
     * only one of them.
     */
    override fun getOptionIcons(): Array<View> = arrayOf(mBinding.ivMore, mBinding.ivMore2)

    override fun getCommentView(): View = mBinding.ivMore

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // The base bind runs first; then the views are reset to the empty state so a recycled
        // holder shows nothing stale until updateView decides what is visible.
        val observable = super.bindData(item, rtToolbar)
        mBinding.run {
            imageView.visibility = View.GONE
            ivMore.visibility = View.GONE
            layoutUnDo.visibility = View.VISIBLE
            updateView()
            // Both listeners route to onClick, which tells the views apart by id.
            imageView.setOnClickListener(this@EditorItemViewHolderImage)
            tvUploadImage.setOnClickListener(this@EditorItemViewHolderImage)
        }
        return observable
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageView -> {
                // Returns without action when RAUtils.isLegalDefault() is false; the same gate
                // guards the upload prompt.
                if (!RAUtils.isLegalDefault()) {
                    return
                }
                val block = itemData?.block
                val openLink = block?.data?.openLink
                if (!openLink.isNullOrBlank()) {
                    //判断是否是打开链接的情况，否则就是放大图片的情况
                    EditorProvider.getInstance().showUrl(v.context, openLink)
                } else {
                    imageDetail()
                }
            }
            R.id.tv_upload_image -> {
                // Choosing a new image is only allowed in an editable mode.
                if (!adapter.editorMode.isEditable()) return
                if (!RAUtils.isLegalDefault()) {
                    return
                }
                itemData?.block?.let {
                    FileBlockHelper.showFileSelectDialog(it)
                }
            }

            else -> {
                // Any other clicked view goes to the base class, but only while editable.
                if (!adapter.editorMode.isEditable()) return
                super.onClick(v)
            }
        }
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    /**
     * Text color changes are ignored for this block type.
     */
    override fun setTextColor(textColor: Int, isDefault: Boolean) {
    }

    override fun imageDetail() {
        val itemData = itemData
        if (itemData == null) return
        val item = itemData.block
        // Neither a missing item nor a thoroughly deleted block opens a preview.
        if (item.status == BlockStatus.DELETED_THOROUGH) return
        // Builds the preview list off the main thread: every adapter item whose display is Image,
        // in adapter order, paired with this item's position in that list.
        Observable.fromCallable {
            // 在IO线程中执行耗时操作
            val files = adapter.data.filter { (it.block.data?.display == ReferenceType.Image) }
            val index = files.indexOf(this@EditorItemViewHolderImage.itemData)
            files.map { it.block }.map {
                // A Ref block previews its referenced block, or itself when the reference cannot
                // be resolved; a block without imageUrl gets an empty link.
                val ref = if (it.type == BlockType.Ref) it.getRefBlock() ?: it else it
                val link = ref.imageUrl ?: ""
                CustomImageThumbAutoOriginUrl(link.getThumbnailUrl(), link, ref.data?.extName ?: "")
            } to index
        }
            .subscribeOn(Schedulers.io())
            .flatMap {
                // Only the current item's original is fetched. Glide's own timeout is 100 ms, and
                // the 120 ms Rx timeout bounds the whole call, so a slow fetch delays the preview
                // only briefly.
                val originUrl = it.first[it.second].originUrl
                // 在这里下载大图，并设置超时时间为 100 ms
                Observable.fromCallable {
                    Glide.with(mBinding.imageView).load(originUrl)
                        .priority(Priority.IMMEDIATE)
                        .timeout(100)
                        .submit().get()
                }.subscribeOn(Schedulers.io())
                    .timeout(120, TimeUnit.MILLISECONDS)
                    // 如果下载成功，返回大图
                    .map(EditorItemViewHolderImageDetailDrawableCombiner(it))
                    .onErrorReturnItem(Triple<List<ImageUrl>, Int, Drawable?>(it.first, it.second, null))
            }
            .observeOn(AndroidSchedulers.mainThread(), false)//更新UI
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Started from the activity hosting this item; the tracking event records the
                // block's file extension.
                PreviewBuilder(binding!!.root.context.findActivity()!!)
                    .setUrls(it.first)
                    .setCurrentIndex(it.second)
                    .setUserFragment(GPreviewFragment::class.java)
                    .start(mBinding.imageView, "image_$index")
                DataTrackerUtils.trackEvent("file_preview", JSONObject().apply {
                    put("file_format", item.data?.extName)
                })
            }
    }

    /**
     * 根据BlockDTO展示相应UI
     */
    private fun updateView() {
        // Without a bound item nothing changes, and the empty state set by bindData stays.
        val itemData = itemData ?: return
        val block = itemData.block
        // A Ref block shows its target's image and upload state, falling back to itself when the
        // target cannot be resolved.
        val realBlock = if (block.type == BlockType.Ref)
            block.getRefBlock() ?: block else block

        // 首先看一下是否是本地图片
        val task = UploadManager.getUploadTask(realBlock.uuid ?: "")
        val localUrl = task?.file?.run {
            if (realBlock.uploadStatus == 2) {
                null
            } else {
                uri?.toString()
            }
        }

        // 如果本地没有则判断网络
        if (localUrl.isNullOrEmpty()) {
            // 判断是否有有效图片
            val generalName = realBlock.generalGetOssName()
            // No local file, no storage name and no link leave nothing to load: keep the
            // placeholder, clear the prompt text, show the unresolved comment count and stop.
            if (generalName.isNullOrEmpty() && realBlock.data?.link.isNullOrEmpty()) {
                mBinding.apply {
                    layoutUnDo.setBackgroundColor(defaultBackgroundColor)
                    tvUploadImage.text = ""
                    tvProgress.visibility = View.GONE
                    outsideUrl.makeGone()
                    this.commentText2.setCommentCount(
                        realBlock.notResolvedCount
                    )
                }
                bindChildClick(mBinding.commentText2)
                return
            }
        }

        // From here on an image source exists, so the comment count next to the placeholder is
        // hidden.
        mBinding.commentText2.makeGone()
        // 判断当前是否为外链
        if (realBlock.type == BlockType.EXTERNAL_FILE) {
            mBinding.outsideUrl.makeVisible()
        } else {
            mBinding.outsideUrl.makeGone()
        }

        // The dashed marker checks the outer block, so it shows for references even after they are
        // resolved.
        mBinding.refDash.isVisible = block.type == BlockType.Ref

        // 按宽高比例调整了尺寸时返回true
        val isPageBlockWidth = resizeImageView(realBlock, mBinding.imageView)
        //高宽比例已改变，不需要自适应
        val needOverridingSize = !isPageBlockWidth
        // The ratio decision above feeds needOverridingSize into every autoInto call below; the
        // more icon appears only in editable modes.
        mBinding.imageView.visibility = View.VISIBLE
        if (adapter.editorMode.isEditable()) {
            mBinding.ivMore.visibility = View.VISIBLE
        }
        mBinding.layoutUnDo.visibility = View.GONE

        // Content gravity sets both scale type and horizontal bias: LEFT is FIT_START with bias 0,
        // CENTER is FIT_CENTER with 0.5, RIGHT is FIT_END with 1, and a missing gravity behaves
        // like CENTER.
        mBinding.imageView.scaleType = realBlock.data?.format?.contentGravity?.run {
            when (this) {
                BlockGravity.LEFT -> ImageView.ScaleType.FIT_START
                BlockGravity.CENTER -> ImageView.ScaleType.FIT_CENTER
                BlockGravity.RIGHT -> ImageView.ScaleType.FIT_END
            }
        } ?: ImageView.ScaleType.FIT_CENTER

        mBinding.imageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            horizontalBias= realBlock.data?.format?.contentGravity?.run {
                when (this) {
                    BlockGravity.LEFT -> 0F
                    BlockGravity.CENTER -> 0.5F
                    BlockGravity.RIGHT -> 1F
                }
            } ?: 0.5F
        }


        if (localUrl.isNullOrEmpty()) {
            val generalName = realBlock.generalGetOssName()
            if (TextUtils.isEmpty(generalName)) {
                val linkUrl = realBlock.data?.link
                if (TextUtils.isEmpty(linkUrl)) {
                    mBinding.imageView.visibility = View.GONE
                    mBinding.ivMore.visibility = View.GONE
                    mBinding.layoutUnDo.visibility = View.VISIBLE
                    mBinding.tvProgress.visibility = View.GONE
                } else {
                    // Only a raw link exists, so it is loaded directly with a size listener for
                    // the block.
                    Glide.with(mBinding.imageView).load(realBlock.data?.link)
                        .safePlaceholder(mBinding.imageView, realBlock.data?.link)
                        .error(imageErrorPlaceHolder(context))
                        .listener(SizeUpdateListener(realBlock))
                        .autoInto(mBinding.imageView, needOverridingSize)
                }
            } else {
                //需要登录态的图片
                val authenticationUrl = realBlock.getAuthenticationUrl()
                var reqBuilder = Glide.with(mBinding.imageView)
                    .load(authenticationUrl)

                //有格式宽高时，按容器宽度覆盖加载尺寸
                if (realBlock.formatWidth != 0 && realBlock.formatHeight != 0) {
                    // Falls back to the app screen width when the indent view has not been
                    // measured yet, as on a first bind.
                    val containerWidth = if (mBinding.indentView.width > 0) {
                        mBinding.indentView.width
                    } else {
                        ScreenUtils.getAppScreenWidth()
                    }

                    // The stored width is never exceeded and the aspect is kept: a 2000 x 1500
                    // image in a 1080 container loads at 1080 x 810, while a 600 x 400 image stays
                    // 600 x 400.
                    val targetWidth = min(realBlock.formatWidth, containerWidth)
                    val targetHeight =
                        (targetWidth.toFloat() / realBlock.formatWidth * realBlock.formatHeight).toInt()
                    reqBuilder = reqBuilder.override(targetWidth, targetHeight)
                }

                val fRealBlock = realBlock

                // The thumbnail URL loads alongside as a quick preview; placeholder(null) keeps
                // that request from drawing its own placeholder.
                reqBuilder = reqBuilder.thumbnail(
                    Glide.with(mBinding.imageView)
                        .load(authenticationUrl.getThumbnailUrl()).placeholder(null)
                )

                val fallbackLink = fRealBlock.data?.link
                reqBuilder = if (!fallbackLink.isNullOrEmpty()) {
                    // 原链接作为加载失败时的备用
                    val link = fRealBlock.data?.link!!
                    // Links starting with // get https: prepended so Glide can load them; the
                    // fallback request has its own SizeUpdateListener and ends at the error
                    // placeholder.
                    val finalLink =
                        if (link.startsWith("//")) "https:$link" else link

                    reqBuilder.error(
                        Glide.with(mBinding.imageView)
                            .load(finalLink)
                            .listener(SizeUpdateListener(fRealBlock))
                            .error(imageErrorPlaceHolder(context))
                    )
                } else {
                    // Without a link, a failed load shows the error placeholder directly.
                    reqBuilder.error(
                        imageErrorPlaceHolder(context)
                    )
                }

                reqBuilder
                    .listener(SizeUpdateListener(realBlock))
                    .autoInto(mBinding.imageView, needOverridingSize)
            }
        } else {
            // A local upload file is loaded as is, with no thumbnail, error image or size
            // listener.
            Glide.with(mBinding.imageView)
                .load(localUrl)
                .autoInto(mBinding.imageView, needOverridingSize)
        }

        val uploadStatus = realBlock.uploadStatus
        // Status 1 is the only one that subscribes to upload state; the updater gets the resolved
        // block and this holder, and collection runs in the holder's scope with errors caught.
        if (uploadStatus == 1) {
            UploadManager.subscribeUploadState(realBlock.uuid ?: "")
                .asFlow()
                .onEach(
                    EditorItemViewHolderImageUploadProgressUpdater(
                        realBlock,
                        this
                    )
                ).launchInWithCatchError(getViewHolderScope())
        }

        // Sets the label from the block's current values right away, without waiting for the
        // subscription.
        updateProgress()
    }

    /**
     * Reads uploadStatus and currentPercent from the outer bound block, not a resolved reference:
     * status 1 shows a label such as 42%, any other status hides it, and a null item leaves it
     * unchanged.
     */
    fun updateProgress() {
        val block = itemData?.block
        if (block != null) {
            val uploadStatus = block.uploadStatus
            if (uploadStatus == 1) {
                mBinding.tvProgress.visibility = View.VISIBLE
                mBinding.tvProgress.text = "${block.currentPercent}%"
            } else {
                mBinding.tvProgress.visibility = View.GONE
            }
        }
    }

    /**
     * PDF annotation blocks use the size of their annotation region, falling back to the format
     * size when it is missing; every other type uses the format size, and getHeight mirrors this.
     */
    private fun BlockDTO.getWidth(): Int {
        return when (this.type) {
            BlockType.PDF_ANNOTATION -> { //局部截图，需要按坐标原点的裁剪宽
                data?.pdfAnnotation?.width ?: (formatWidth)
            }

            else -> {
                formatWidth
            }
        }
    }

    private fun BlockDTO.getHeight(): Int {
        return when (this.type) {
            BlockType.PDF_ANNOTATION -> {
                data?.pdfAnnotation?.height ?: (formatHeight)
            }

            else -> {
                formatHeight
            }
        }
    }

    /**
     * 调整 imageView 尺寸按比例
     * @return 如果使用的是原图，则返回false
     */
    private fun resizeImageView(block: BlockDTO, imageView: ImageView): Boolean {
        // Returns false without touching the layout when the params are not ConstraintLayout
        // params; any exception also gives false.
        try {
            val width = block.getWidth()
            val height = block.getHeight()
            if (imageView.layoutParams !is ConstraintLayout.LayoutParams) return false
            val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
            // blockPageWidth lifts the max-width cap so the image can fill its container instead
            // of stopping at its stored width.
            val baseRatio = block.data?.format?.blockPageWidth ?: false

            // Both sizes must be positive; a missing size of 0 selects the wrap_content branch.
            if (width > 0 && height > 0) {
                layoutParams.apply {
                    // 设置 layout_constraintDimensionRatio 以按比例缩放
                    this.height = 0 // 匹配约束高度
                    this.width = 0 // 匹配约束宽度

                    // 设置最大宽度
                    this.matchConstraintMaxWidth = if (baseRatio)
                        // 0 means no maximum width in ConstraintLayout.
                        0
                    else
                        width

                    // 宽度按百分比约束
                    this.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT
                    // With width at 100% of the constraints, the h-prefixed ratio derives height
                    // from the resolved width. The height term is capped against screen height: a
                    // 1000 x 8000 image on a 2000 px screen gives h,1000:8000 on Android P and
                    // later (cap 10000), but h,1000:3000 earlier (cap 3000).
                    this.matchConstraintPercentWidth = 1f // 宽度保持 100%

                    // 将宽高比设置为约束，而不是强制 wrap_content
                    this.dimensionRatio = "h," + width + ":" + min(
                        height,
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            // 高度上限：屏幕高度的1.5倍
                            (longImageHeightPx * 1.5).toInt()
                        } else {
                            // 高度上限：屏幕高度的5倍
                            longImageHeightPx * 5
                        }
                    ) // 设置宽高比
                }

                // 重新请求布局，使其刷新
                imageView.requestLayout()
                // 返回 true 表示调整尺寸成功，使用了自适应
                return true
            } else {
                // Without a usable size the ratio and cap are cleared and height wraps the
                // drawable, so updateView lets Glide override the load size.
                layoutParams.apply {
                    this.height = ViewGroup.LayoutParams.WRAP_CONTENT // 恢复默认高度
                    this.dimensionRatio = null // 移除比例
                    this.matchConstraintMaxWidth = 0 // 清除最大宽度限制
                    this.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT // 宽度按百分比约束
                }

                // 重新请求布局
                imageView.requestLayout()
                // 返回 false 表示未按比例调整
                return false
            }
        } catch (_: Exception) {
            // Errors while resizing count as no ratio applied, so loading still goes ahead with
            // size overriding.
            return false
        }
    }
}
