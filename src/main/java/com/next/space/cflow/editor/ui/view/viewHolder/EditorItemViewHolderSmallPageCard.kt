package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.toTitle
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.IndentInfo
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.Gravity
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.coverAuthenticationUrl
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.CardStyleEnum
import com.next.space.block.model.PageShowType
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.logD
import com.next.space.cflow.arch.utils.pageDescription
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.getThumbnailByCover
import com.next.space.cflow.arch.utils.isMindMap
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.BlockIconView
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.bean.copyAndSetPermission
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.LayoutSmallPageCardBinding
import com.next.space.cflow.editor.ui.activity.helper.MindMapBlockCreate
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.ColumnBlockAdapter
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.getRootRecyclerView
import com.next.space.cflow.editor.ui.operation.BlockScreenUtils
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.Pair
import skin.support.content.res.SkinCompatResources

class EditorItemViewHolderSmallPageCard(adapter: BlockAdapter, parent: ViewGroup) :
    BaseEditorBlockViewHolder(
        adapter,
        LayoutSmallPageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    internal var mBinding: LayoutSmallPageCardBinding
    private val defaultWidth = 245.dp
    var parent: ViewGroup = parent
    private var cardScale: Float = 0.75f

    companion object {
        // Blocks of the page loaded for the thumbnail preview; the card shows only its top.
        private const val THUMBNAIL_LOAD_LIMIT = 20L
    }

    init {
        mBinding = binding as LayoutSmallPageCardBinding
    }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // A Ref block is shown through the block it points to. If that target can't be found, the
        // Ref block itself is shown instead, so block is never null from here on.
        val block = if (item.block.type == BlockType.Ref) item.block.getRefBlock()
            ?: item.block else item.block
        val observable = super.bindData(item, rtToolbar)
        val isIllegal = block.isIllegal
        bindSmallCardData(mBinding, item, block)
        // The comment badge is always reset to zero. Without this, a recycled holder would keep
        // the count from the row it showed before.
        mBinding.menu2.setCommentCount(0)
        // Illegal blocks are dimmed to 30% opacity and their menu button is disabled. The rest of
        // the binding still runs as usual.
        mBinding.root.alpha = if (isIllegal) 0.3f else 1f
        mBinding.menu2.isEnabled = !isIllegal
        return observable
    }

    private fun bindSmallCardData(binding: LayoutSmallPageCardBinding, item: BlockResponse, block: BlockDTO?) {

        // The cover and icon flags default to shown when the source block has no card format.
        var isShowCover = item.block.data?.format?.cardFormat?.isShowCover ?: true

        var isShowIcon = item.block.data?.format?.cardFormat?.isShowIcon ?: true
        // Mind map pages never show a cover or an icon, whatever the card format says.
        if (block?.type?.isMindMap() == true) {
            isShowCover = false
            isShowIcon = false
        }
        //根据样式和封面设置描述与标题的最大行数
        val cardStyle = item.block.data?.format?.cardFormat?.cardStyle
        // Line limits depend on the style and the cover. Thumbnail page allows 6 description and 3
        // title lines. With a visible cover it is 2 and 2. Otherwise it is 4 and 2.
        if (cardStyle == CardStyleEnum.THUMBNAIL_PAGE) {
            binding.desc2.maxLines = 6
            binding.title2.maxLines = 3
        } else {
            if (block?.data?.cover.isNullOrEmpty().not() && isShowCover) {
                binding.desc2.maxLines = 2
                binding.title2.maxLines = 2
            } else {
                binding.desc2.maxLines = 4
                binding.title2.maxLines = 2
            }
        }
        // block is non-null here because bindData passes either the resolved target or item.block.
        val cardMaxWidth = getCardMaxWidth(block!!)

        // style2 takes the width from getCardMaxWidth. On a pad whose root list is wider than
        // 600dp this is the fixed 245dp. Everywhere else it is MATCH_PARENT.
        val coverParams = binding.style2.layoutParams
        coverParams.width = cardMaxWidth
        binding.style2.layoutParams = coverParams

        val displayStyle = item.block.data?.format?.cardFormat?.cardStyle ?: CardStyleEnum.REGULAR
        when (displayStyle) {
            CardStyleEnum.REGULAR, CardStyleEnum.SMALL_VERTICAL_RECTANGLE, CardStyleEnum.HORIZONTAL_RECTANGLE -> {
                binding.thumbnailImageGroup.visibility = View.GONE
                binding.flPageBlock.visibility = View.GONE
                if (isShowCover) {
                    // In these styles the cover is a 92dp strip across the top of the card. The
                    // 32dp icon is pinned to the cover's bottom edge with a -8dp margin, so it
                    // hangs 8dp below the strip.
                    val cardImg = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, 92.dp).apply {
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    binding.image2.visibility=View.VISIBLE
                    binding.image2.layoutParams = cardImg
                    val params = ConstraintLayout.LayoutParams(32.dp, 32.dp).apply {
                        bottomToBottom = binding.image2.id
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        leftMargin = 16.dp
                        bottomMargin = -8.dp
                    }
                    binding.icon2.layoutParams = params
                } else {
                    updateStyle2CardImage(binding, isShowCover)
                }
            }
            CardStyleEnum.FILL -> {
                binding.thumbnailImageGroup.visibility = View.GONE
                binding.flPageBlock.visibility = View.GONE
                updateStyle2CardImage(binding, isShowCover)
            }
            CardStyleEnum.THUMBNAIL_PAGE -> {
                // The thumbnail styles draw their own preview, so the icon is hidden even if the
                // format asks for it.
                isShowIcon = false
                binding.thumbnailImageGroup.visibility = View.GONE
                binding.flPageBlock.visibility = View.VISIBLE
                updateStyle2CardImage(binding, isShowCover)

            }
            CardStyleEnum.THUMBNAIL_IMAGE -> {
                updateStyle2CardImage(binding, isShowCover)
                isShowIcon = false
                binding.thumbnailImageGroup.visibility = View.VISIBLE
                binding.flPageBlock.visibility = View.GONE

                // The card's measured width only exists after layout, so the image placement is
                // deferred with post. Reading it earlier would give 0 and always take the square
                // branch.
                binding.thumbnailImageGroup.post {
                    val width = binding.style2.width
                    // The card counts as minimal when its width is at most about defaultWidth
                    // (245dp). For example, a MATCH_PARENT card 360dp wide gives 360 - 245 = 115,
                    // so it is not minimal.
                    val minCard = width - defaultWidth < 1
                    logD { "minCard =$minCard width=${binding.style2.width}" }
                    // When minimal, the description is hidden and the first image sits at the
                    // bottom left.
                    if (minCard) {//当作正方形处理
                        binding.desc2.visibility=View.GONE
                        val params = ConstraintLayout.LayoutParams(128.dp, 96.dp).apply {
                            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            leftMargin = 30.dp
                            bottomMargin = 20.dp
                        }
                        binding.contentImage2One.layoutParams = params
                    } else {
                        binding.desc2.visibility=View.VISIBLE
                        // Wider cards push the image further from the right edge. Above 400dp the
                        // right margin is 128dp, above 250dp it is 64dp, and at 250dp or less the
                        // image is anchored bottom-left like the minimal case.
                        if (width > 400.dp){//最右侧
                            val params = ConstraintLayout.LayoutParams(128.dp, 96.dp).apply {
                                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID

                                rightMargin = 128.dp
                            }
                            binding.contentImage2One.layoutParams = params

                        } else if (width > 250.dp) {//中间位置
                            val params = ConstraintLayout.LayoutParams(128.dp, 96.dp).apply {
                                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID

                                rightMargin = 64.dp
                            }
                            binding.contentImage2One.layoutParams = params

                        } else {
                            val params = ConstraintLayout.LayoutParams(128.dp, 96.dp).apply {
                                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                leftMargin = 30.dp
                                bottomMargin = 4.dp
                            }
                            binding.contentImage2One.layoutParams = params

                        }

                    }
                }


                // The different tilts fan the three images out. Only contentImage2One is
                // repositioned above.
                binding.contentImage2One.rotation = -30f
                binding.contentImage2Two.rotation = -25f
                binding.contentImage2Three.rotation = -15f
                setThumbnailImageData(
                    binding.contentImage2One,
                    binding.contentImage2Two,
                    binding.contentImage2Three,
                    block
                )
            }
            else -> {

            }
        }
        loadCardDesc(item.block, block, displayStyle)
        // Thoroughly deleted pages show a placeholder title and description and then return early.
        // In that case the click listeners below are not set during this bind.
        if (block.status == BlockStatus.DELETED_THOROUGH) {
            binding.title2.text =
                getUnderLineText(getApplicationContext().getString(R.string.cannot_access))
            binding.desc2.text =
                getApplicationContext().getString(R.string.editoritemviewholderpage_kt_str_0)

            if (CardStyleEnum.REGULAR == displayStyle) {
                binding.image2.makeVisible()
                //无封面时以背景色占位
                binding.image2.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.image2.context,
                        R.color.bg_upload_color_8
                    )
                )
            } else {
                binding.image2.makeGone()
            }


            binding.maskView.visibility = View.GONE
            binding.style2.setCardBackground(item.block.backgroundColor)
            // An empty BlockDTO is passed so that no real icon is shown for the deleted page.
            binding.icon2.setCardIconData(isShowIcon, BlockDTO())
            binding.style2.setOnClickListener(null)
            binding.icon2.setOnClickListener(null)
            return
        }

        // The text colours are reset first because the cover branch below may have set them to
        // white for an earlier item in this recycled holder.
        binding.title2.setTextColor(ContextCompat.getColor(context, R.color.text_color_1))
        binding.desc2.setTextColor(ContextCompat.getColor(context, R.color.text_color_4))


        //设置背景颜色
        if (isShowCover) {
            // With a cover, the regular style keeps the image above the text with no mask. The
            // other styles lay the image under the text, so they add the mask and switch the text
            // to white for contrast.
            if (!block.data?.cover.isNullOrEmpty()) {//封面图
                //遮罩
                if (CardStyleEnum.REGULAR == displayStyle) {
                    binding.maskView.visibility = View.GONE
                    binding.style2.setCardBackground(item.block.backgroundColor)
                } else {
                    binding.title2.setTextColor(Color.WHITE)
                    binding.desc2.setTextColor(Color.WHITE)
                    binding.maskView.visibility = View.VISIBLE
                }

                binding.image2.makeVisible()
                val url = block.coverAuthenticationUrl
                // The thumbnail URL loads first as a quick preview, and the full cover then
                // replaces it.
                Glide.with(binding.image2)
                    .load(url)
                    .thumbnail(Glide.with(binding.image2).load(getThumbnailByCover(url)))
                    .into(binding.image2 as ImageView)
            } else {//没有封面图
                if (CardStyleEnum.REGULAR == displayStyle) {
                    binding.image2.makeVisible()
                    Glide.with(binding.image2).clear(binding.image2)

                    //无封面时以背景色占位
                    binding.image2.setBackgroundColor(
                        ContextCompat.getColor(
                            binding.image2.context,
                            R.color.bg_upload_color_8
                        )
                    )
                } else {
                    binding.image2.makeGone()
                }

                binding.maskView.visibility = View.GONE
                binding.style2.setBackgroundResource(R.drawable.bg_block_bookmark)
            }

        } else {//不显示封面图
            binding.image2.makeGone()
            binding.maskView.visibility = View.GONE
            binding.style2.setCardBackground(item.block.backgroundColor)
        }

        //设置图标和标题
        binding.icon2.setCardIconData(isShowIcon, item.block)
        binding.title2.text = block.getDisplayTitle()


        if (displayStyle == CardStyleEnum.THUMBNAIL_PAGE) {
            // The small card previews the page's first blocks in a read-only list (scaled down by
            // the consumer) instead of a screenshot. A previous load is dropped first, so a late
            // result cannot land on the row this holder shows now.
            thumbnailDisposable?.dispose()
            thumbnailDisposable = EditorRepository.getDocInfoInDb(block.uuid ?: "", THUMBNAIL_LOAD_LIMIT)
                .map { (page, list) -> (page ?: block) to list }
                .map(EditorItemViewHolderSmallPageCardContentAdjuster)
                .flatMap(EditorItemViewHolderSmallPageCardResponseConverter(THUMBNAIL_LOAD_LIMIT))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    EditorItemViewHolderSmallPageCardBindSmallCardDataBlockListShower(binding, this, block),
                    EditorItemViewHolderSmallPageCardLoadErrorIgnorer
                )
        }

        // A click opens the Ref target when there is one, otherwise the block itself.
        binding.style2.setOnClickListener {
            RxBus.postEvent(
                OpenPageEvent(
                    block.getRefBlock() ?: block
                )
            )
        }
        binding.icon2.setOnClickListener { onIconClick(block) }
    }


    private fun getThumbnailPageBackGround(
        leftTopRadius: Float,
        rightTopRadius: Float,
        lastIndentInfo: IndentInfo?,
        isShowCover: Boolean
    ): GradientDrawable {
        val drawable = GradientDrawable()
        // The radii come in x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // Only the top corners are rounded.
        drawable.cornerRadii = floatArrayOf(
            leftTopRadius,
            leftTopRadius,
            rightTopRadius,
            rightTopRadius,
            0f,
            0f,
            0f,
            0f
        )
        // A divider stroke is drawn only when there is no cover and the previous indent has no
        // background colour (getBackgroundColor returns 0).
        if ((lastIndentInfo == null || BaseColorList.getBackgroundColor(lastIndentInfo.backgroundColor) == 0) && !isShowCover) {
            drawable.setStroke(1.dp, SkinCompatResources.getColor(context, R.color.divider_color_1))
        }
        val color = SkinCompatResources.getColor(context, R.color.main_color_w1)
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        return drawable
    }


    private fun setThumbnailImageData(
        imageOne: ImageView,
        imageTwo: ImageView,
        imageThree: ImageView,
        pageBlock: BlockDTO
    ) {
        thumbnailImageDisposable?.dispose()
        thumbnailImageDisposable = BlockRepository.getBox()
            .map { blockBox ->
                // Up to three images of the page: file or external-file blocks shown as images
                // that have an ossName or a link.
                EditorRepository.getPageAllBlock(blockBox, pageBlock)
                    .filter { it.type == BlockType.FILE || it.type == BlockType.EXTERNAL_FILE }
                    .filter { it.data?.display == ReferenceType.Image }
                    .filterNot { it.data?.ossName.isNullOrEmpty() && it.data?.link.isNullOrEmpty() }
                    .take(3)
                    .map { block -> getImageUrl(block) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ triple ->
                triple.getOrNull(0)?.run { loadImage(this, imageOne) } ?: Glide.with(imageOne).clear(imageOne)
                triple.getOrNull(1)?.run { loadImage(this, imageTwo) } ?: Glide.with(imageTwo).clear(imageTwo)
                triple.getOrNull(2)?.run { loadImage(this, imageThree) } ?: Glide.with(imageThree).clear(imageThree)
            }, EditorItemViewHolderSmallPageCardSetThumbnailImageDataErrorLogger)
    }


    private fun loadImage(imageUrl: String, imageView: ImageView) {
        Glide.with(imageView)
            .load(imageUrl)
            .thumbnail(Glide.with(imageView).load(getThumbnailByCover(imageUrl)))
            .into(imageView)
    }

    /**
     * An uploaded file (ossName) uses the authenticated URL. When there is none but a link exists,
     * the raw link is used instead.
     */
    internal fun getImageUrl(block: BlockDTO): String {
        var imageUrl = block.getAuthenticationUrl()
        if (block.data?.ossName.isNullOrEmpty() && !block.data?.link.isNullOrEmpty()) {
            imageUrl = block.data?.link ?: ""
        }
        logD { "setThumbnailImageData imageUrl=$imageUrl" }
        return imageUrl
    }


    private fun BlockIconView.setCardIconData(isShowIcon: Boolean, block: BlockDTO) {
        if (isShowIcon) {
            makeVisible()
            this.setIconMaybeRefTable(block)
        } else {
            makeGone()
        }
    }

    private fun ConstraintLayout.setCardBackground(color: Int?) {
        val colorInt = BaseColorList.getBackgroundColor(color)
        // A colour value of 0 means no background colour, so the default bookmark drawable is
        // used. Any other colour gets a 2dp-rounded rectangle with a divider stroke.
        if (colorInt != 0) {
            val drawable = GradientDrawable()
            drawable.cornerRadius = 2f.dp.toFloat()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.setColor(colorInt)
            drawable.setStroke(
                1.dp,
                SkinCompatResources.getColor(context, R.color.divider_color_1)
            )
            background = drawable
        } else {
            setBackgroundResource(R.drawable.bg_block_bookmark)
        }
    }

    /**
     * This layout is for styles where the cover fills the whole card. The icon goes to the
     * top-left with 16dp margins, and the image spans the parent when the cover is shown.
     */
    private fun updateStyle2CardImage(binding: LayoutSmallPageCardBinding, isShowCover: Boolean) {
        val params = ConstraintLayout.LayoutParams(32.dp, 32.dp).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = 16.dp
            leftMargin = 16.dp
        }
        binding.icon2.layoutParams = params

        if (isShowCover) {
            val cardImg = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            binding.image2.visibility=View.VISIBLE
            binding.image2.layoutParams = cardImg
        } else {
            binding.image2.visibility=View.GONE
        }
    }

    //图标的点击事件
    private fun onIconClick(block: BlockDTO) {
        // Clicking the icon does nothing for a Ref whose target is missing or thoroughly deleted.
        if (block.type == BlockType.Ref) {
            if (block.getRefBlock() == null) return
            if (block.getRefBlock()?.status == BlockStatus.DELETED_THOROUGH) return
        }
        // The icon dialog only opens when the user's highest permission on this block makes the
        // editor mode editable.
        BlockRepository
            .getSelfMaxPermission(block.uuid ?: "")
            .map { adapter.editorMode.copyAndSetPermission(it.currentRole) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.isEditable()) {
                    showEmotionDialog()
                }
            }
    }

    /**
     * 平板上根RecyclerView可用宽度大于600dp时取defaultWidth，否则铺满
     */
    private fun getCardMaxWidth(block: BlockDTO): Int {
        return if (isPad()) {
            // Inside column layouts the card always fills its column.
            if (adapter is ColumnBlockAdapter) {
                logD { "CardMaxWidth ColumnBlockAdapter" }
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                // If no root RecyclerView is found, the card falls back to full width.
                val recyclerView = parent.getRootRecyclerView() ?: return ViewGroup.LayoutParams.MATCH_PARENT
                val rootViewWidth =
                    recyclerView.width - recyclerView.paddingStart - recyclerView.paddingEnd
                logD { "CardMaxWidth  large rootViewWidth=$rootViewWidth : ${500.dp}" }
                // Only lists wider than 600dp limit the card to defaultWidth. Narrower lists let
                // it fill the width.
                if (rootViewWidth > 600.dp) {
                    defaultWidth
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun getRootWidth(): Int {
        return 400.dp
    }

    /**
     * 加载块的描述信息
     *
     * @param sourceBlock Block参数，为数据源块，也就是当前栏目视图关联block
     * @param contentBlock BlockDTO参数，为实际内容块
     * @param cardStyle CardStyleEnum参数 样式
     */
    private fun loadCardDesc(sourceBlock: BlockDTO, contentBlock: BlockDTO, cardStyle: CardStyleEnum) {
        // The description is chosen in this order: the card caption, then the page description,
        // then the doc info loaded from the database. The last is used only for a non-DEFAULT show
        // type. If none applies, desc2 is cleared.
        // cardFormat.cardCaption only says whether the card shows a caption; the text is the block's caption.
        val cardCaption = sourceBlock.data?.caption.takeIf { sourceBlock.data?.format?.cardFormat?.cardCaption == true }.toTitle()
        val pageDescription = contentBlock.pageDescription
        val showType = sourceBlock.data?.format?.cardFormat?.showType ?: PageShowType.DEFAULT
        // Any earlier description load is disposed first so that its late result cannot overwrite
        // the text of a different item bound to this holder.
        disposable?.dispose()
        when {
            !cardCaption.isNullOrEmpty() -> setDescText(cardCaption)
            !pageDescription.isNullOrEmpty() -> setDescText(pageDescription)
            showType != PageShowType.DEFAULT -> {
                /**
                 * 加载文档信息
                 */
                disposable = EditorRepository.getDocInfoInDb(contentBlock.uuid ?: "")
                    .map(EditorItemViewHolderSmallPageCardDescPicker)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        setDescText(it)
                    }
            }
            else -> setDescText(null)
        }

    }

    var disposable: Disposable? = null

    // Load of the page preview list of the thumbnail style.
    private var thumbnailDisposable: Disposable? = null

    // Load of the images of the thumbnail image style.
    private var thumbnailImageDisposable: Disposable? = null

    private fun setDescText(text: String?) {
        mBinding.desc2.text = text
    }


    private fun showEmotionDialog() {
        // PageCompleteEvent is posted before the dialog opens.
        RxBus.postEvent(PageCompleteEvent(true))
        //开始创建图标弹窗

        IconSelectDialogFragment()
            .let { dialog ->
                dialog.componentObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The dialog is dismissed with state loss allowed, because the selection
                        // can arrive after the activity has saved its state.
                        it.first.dismissAllowingStateLoss()
                        val itemData = itemData
                        if (itemData != null) {
                            val block = if (itemData.block.type == BlockType.Ref) itemData.block.getRefBlock()
                            else itemData.block
                            block?.run {
                                // The new icon is set on the local block and shown right away. The
                                // icon update is then submitted in a transaction within the
                                // block's space.
                                data?.icon = it.second
                                mBinding.icon2.setIconMaybeRefTable(itemData.block)
                                BlockRepository.submitAsTrans(
                                    opList = BlockSubmit
                                        .updateIcon(block.uuid ?: "", it.second)
                                        .toOpListResult(),
                                    spaceId = block.spaceId ?: ""
                                ).subscribe(EditorItemViewHolderSmallPageCardEmotionResultIgnorer)
                            }
                        }
                    }

                // This requires a top FragmentActivity to host the dialog.
                dialog.show(getTopFragmentActivity()!!.supportFragmentManager, IconSelectDialogFragment::class.java.name)
            }

    }


    override fun setTextColor(color: Int, obtainFromBlockData: Boolean) {
        mBinding.title2.setTextColor(color)
        mBinding.desc2.setTextColor(color)
    }

    override fun getDefaultTextColor(): Int = AppConstants.BLOCK_DEFAULT_TEXT_COLOR


    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun getOptionIcon(): View = mBinding.menu2

    override fun getEditorTextView(): CustomRichEditText? = null

    private fun getUnderLineText(title: String?): SpannableString {
        // The underline covers the whole text. A null title becomes an empty string with a
        // zero-length span.
        val result = SpannableString(title ?: "")
        // 对整个文本应用下划线样式
        result.setSpan(
            UnderlineSpaceSpan(),
            0,
            (title ?: "").length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return result
    }

    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        // The extra conversion options depend on the block type. Collection pages get "convert to
        // embed table", and mind map pages get both mind-map conversions.
        return super.showOptionDialog(show, object : DialogOptionInterceptor {
            override fun onInterceptOptions(
                dialog: BlockSheetOptionDialog,
                options: MutableList<BlockOptionEntry>
            ) {
                val block = itemData?.block
                when (block?.type) {
                    BlockType.COLLECTION_VIEW_PAGE -> {
                        options.add(
                            BlockOptionEntry(
                                BlockSheetOption.CONVERT_TO_EMBED_TABLE,
                                R.drawable.ic_menu_turn_into,
                                getApplicationContext().getString(R.string.editoritemviewholderpage_kt_str_1),
                                itemData!!
                            )
                        )
                    }
                    BlockType.REFERENCE_COLLECTION_PAGE -> {
                        options.add(
                            BlockOptionEntry(
                                BlockSheetOption.CONVERT_TO_EMBED_TABLE,
                                R.drawable.ic_menu_turn_into,
                                getApplicationContext().getString(R.string.editoritemviewholderpage_kt_str_1),
                                itemData!!
                            )
                        )
                    }
                    BlockType.MIND_MAP_PAGE -> {
                        options.add(
                            BlockOptionEntry(
                                BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK,
                                R.drawable.ic_menu_turn_into,
                                getApplicationContext().getString(R.string.editoritemviewholderpage_kt_str_2),
                                itemData!!
                            )
                        )
                        options.add(
                            BlockOptionEntry(
                                BlockSheetOption.CONVERT_TO_MIND_MAP,
                                R.drawable.ic_menu_turn_into,
                                getApplicationContext().getString(R.string.editoritemviewholderpage_kt_str_1),
                                itemData!!
                            )
                        )
                    }
                    else -> {}
                }
            }
        })
    }

    override fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        // The base handling runs first, and then the options specific to this holder.
        super.clickMoreOption(it)
        val block = itemData!!.block
        when (it.second) {
            BlockSheetOption.CONVERT_TO_EMBED_TABLE -> {
                when (block.type) {
                    BlockType.COLLECTION_VIEW_PAGE -> {
                        // A page-type table is converted to its inline counterpart.
                        // COLLECTION_VIEW_PAGE becomes COLLECTION_VIEW, and
                        // REFERENCE_COLLECTION_PAGE becomes REFERENCE_COLLECTION.
                        TableRepository.convertTableType(block.uuid!!, BlockType.COLLECTION_VIEW)
                            .subscribe()
                    }

                    BlockType.REFERENCE_COLLECTION_PAGE -> {
                        TableRepository.convertTableType(block.uuid!!, BlockType.REFERENCE_COLLECTION)
                            .subscribe()
                    }
                    else -> {}
                }
            }
            else -> {}
        }
        if (block.type == BlockType.MIND_MAP_PAGE) {
            when (it.second) {

                BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK -> {
                    //转成All Block视图
                    MindMapBlockCreate()
                        .apply { currentBlock = block }
                        .transitionItem()
                    // Logging runs on the io scheduler, and any error from it is swallowed.
                    Observable.fromCallable(EditorItemViewHolderSmallPageCardTurnIntoLogSender())
                        .subscribeOn(Schedulers.io())
                        .onErrorComplete()
                        .subscribe()
                }

                BlockSheetOption.CONVERT_TO_MIND_MAP -> {
                    // The block's type is changed in place before submitting. The local object
                    // goes back to its earlier type if the submit fails.
                    val oldType = block.type
                    block.type = BlockType.MIND_MAP
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        opList = BlockSubmit
                            .updateBlock(block)
                            .toOpListResult()
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { block.type = oldType }
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .onErrorComplete()
                        .subscribe(EditorItemViewHolderSmallPageCardMoreOptionResultIgnorer)
                }
                else -> {}
            }
        }
    }


    /**
     * The more icon is always visible for this holder.
     */
    override fun isAlwaysShowMoreIcon(): Boolean = true

}
