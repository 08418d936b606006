/*
 * Shows a page-like block in the editor list as a small card, a large card or a default page row,
 * chosen from the show type in the block's card format. bindData inflates each layout from its
 * view stub on first use, keeps only the chosen root attached to the indent view, points the
 * shared view fields at that layout's views, and calls a per-layout bind method before delegating
 * to the base holder. The bind methods first place the cover, icon and thumbnails from the card
 * style, then set texts, colours and click targets from whether the content block can be reached.
 * Descriptions and thumbnail images come through RxJava from cached and then network doc info,
 * with each subscription kept in a field and disposed before the next load. Icon taps check the
 * user's permission before opening the icon picker, and the option sheet gains conversion entries
 * that clickMoreOption carries out.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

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
import android.project.com.editor_provider.model.pageCanEdit
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.viewHolder.CustomRichTextView
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.CardStyleEnum
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.PageShowType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.printLogD
import com.next.space.cflow.arch.utils.pageDescription
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.getThumbnailByCover
import com.next.space.cflow.arch.widget.BlockIconView
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockRepository.submitAsCurrentSpaceTransArgs
import com.next.space.cflow.block.BlockRepository.submitAsTrans
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.bean.copyAndSetPermission
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypePageBinding
import com.next.space.cflow.editor.databinding.LayoutDefaultPageCardBinding
import com.next.space.cflow.editor.databinding.LayoutLargePageCardBinding
import com.next.space.cflow.editor.databinding.LayoutSmallPageCardBinding
import com.next.space.cflow.editor.ui.getRootRecyclerView
import com.next.space.cflow.editor.ui.activity.helper.MindMapBlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topFragmentActivity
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
import kotlin.Triple
import skin.support.content.res.SkinCompatResources

/**
 * The parent ViewGroup is kept as a property because getCardMaxWidth later walks from it to the
 * root RecyclerView to cap the large card's width. The adapter is widened to BaseBlockAdapter only
 * for the base constructor. The inflated root is the page item layout that holds the three view
 * stubs and the indent view.
 */
class EditorItemViewHolderPage(adapter: BlockAdapter, var parent: ViewGroup
) : BaseEditorBlockViewHolder(adapter as BaseBlockAdapter, AdapterBlockTypePageBinding.inflate(
    LayoutInflater.from(parent.context), parent, false)) {

    /**
     * The cast always holds because the constructor hands the base class an
     * AdapterBlockTypePageBinding. The typed reference gives direct access to the stubs and
     * indentView.
     */
    private val mBinding = binding as AdapterBlockTypePageBinding
    /**
     * The view fields from here to descText point into whichever card layout bindData attached
     * last. Each branch there reassigns all six and sets the ones its layout lacks to null. As a
     * result getEditorTextView, setTextColor, getOptionIcon, setDescText and the icon picker only
     * reach views that are attached, never a detached layout.
     */
    private var titleTextView: CustomRichTextView? = null
    private var defaultTextView: CustomRichEditText? = null
    private var iconMore: ImageView? = null
    private var blockIcon: BlockIconView? = null
    /**
     * Each card binding is created the first time its show type is bound and then reused for the
     * life of the holder. A ViewStub can be inflated only once, so dropping these references would
     * make a later inflate of the same stub fail.
     */
    private var smallPageCardBinding: LayoutSmallPageCardBinding? = null
    private var largePageCardBinding: LayoutLargePageCardBinding? = null
    private var defaultPageCardBinding: LayoutDefaultPageCardBinding? = null
    private var blockMenu: BlockMenuMoreLayout? = null
    private var descText: TextView? = null
    /**
     * Holds the description load started by loadCardDesc. It is disposed before every new
     * description decision, so a slow result for an earlier block cannot overwrite the text of the
     * block now bound.
     */
    var disposable: Disposable? = null
    /**
     * Holds the thumbnail-image load for THUMBNAIL_IMAGE cards. Both bindData and
     * setThumbnailImageData dispose it, so images fetched for a block that has since scrolled away
     * never reach the recycled views.
     */
    private var thumbnailDisposable: Disposable? = null

    /**
     * Binding runs in four stages. It picks, attaches and fills the card layout for the block's
     * show type, calls the base binding and keeps its event stream, dims and locks the item when
     * its content is illegal, and finally resolves the description text. The returned observable
     * is the base class's, unchanged.
     */
    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // Cancelled before any branch runs. Even a switch to the small or default layout has to
        // stop images that are still loading into the large card's thumbnail views from a previous
        // block.
        thumbnailDisposable?.dispose()
        // For a Ref block the card shows the referenced block, which is null when the reference
        // cannot be resolved; every bind helper then takes its cannot-access branch. Other block
        // types render themselves.
        var contentBlock = if (item.block.type == BlockType.Ref) item.block.getRefBlock() else item.block
        val cardFormat = item.block.data?.format?.cardFormat
        // A missing format or show type is handled like any value other than SMALL and LARGE and
        // lands in the default layout.
        val showType = cardFormat?.showType
        when (showType) {
            // The other two layouts are removed from indentView first. This keeps at most one card
            // root attached at a time, whatever type the holder showed before it was recycled.
            PageShowType.SMALL -> {
                largePageCardBinding?.let {
                    mBinding.indentView.removeView(it.root)
                }
                defaultPageCardBinding?.let {
                    mBinding.indentView.removeView(it.root)
                }
                if (smallPageCardBinding == null) {
                    smallPageCardBinding = LayoutSmallPageCardBinding.bind(mBinding.smallPageCardViewStub.inflate())
                }
                smallPageCardBinding?.let {
                    // addView throws if the view already has a parent, so the root is added back
                    // only when an earlier switch detached it. Right after the stub inflates, the
                    // root already sits where the stub was.
                    if (it.root.parent == null) {
                        mBinding.indentView.addView(it.root)
                    }
                    it.menu2.setCommentCount(0)
                    // Cards have no editable title and no separate more icon. Nulling these fields
                    // makes getEditorTextView return null and setTextColor do nothing, and
                    // getOptionIcon falls through to the card's menu.
                    iconMore = null
                    titleTextView = null
                    defaultTextView = null
                    blockIcon = it.icon2
                    blockMenu = it.menu2
                    descText = it.desc2
                    bindSmallCardData(it, item, contentBlock)
                }
            }

            // Switches layouts the same way as the small branch, but keeps the large layout and
            // wires its menu, icon and description views into the shared fields.
            PageShowType.LARGE -> {
                smallPageCardBinding?.let {
                    mBinding.indentView.removeView(it.root)
                }
                defaultPageCardBinding?.let {
                    mBinding.indentView.removeView(it.root)
                }
                if (largePageCardBinding == null) {
                    largePageCardBinding = LayoutLargePageCardBinding.bind(mBinding.largePageCardViewStub.inflate())
                }
                largePageCardBinding?.let {
                    if (it.root.parent == null) {
                        mBinding.indentView.addView(it.root)
                    }
                    it.menu3.setCommentCount(0)
                    iconMore = null
                    titleTextView = null
                    defaultTextView = null
                    blockIcon = it.icon3
                    blockMenu = it.menu3
                    descText = it.desc3
                    bindLargeCardData(it, item, contentBlock)
                }
            }

            else -> {
                // Default layout, chosen for DEFAULT and for a missing show type. The other card
                // roots are detached just as in the branches above.
                smallPageCardBinding?.let {
                    mBinding.indentView.removeView(it.root)
                }
                largePageCardBinding?.let {
                    mBinding.indentView.removeView(it.root)
                }
                if (defaultPageCardBinding == null) {
                    defaultPageCardBinding = LayoutDefaultPageCardBinding.bind(mBinding.defaultPageCardViewStub.inflate())
                }
                defaultPageCardBinding?.let {
                    if (it.root.parent == null) {
                        mBinding.indentView.addView(it.root)
                    }
                    // Nulling blockMenu makes getOptionIcon return iconMore. Nulling descText
                    // turns setDescText into a no-op for this layout.
                    blockMenu = null
                    descText = null
                    iconMore = it.iconMore
                    blockIcon = it.blockIcon
                    titleTextView = it.tvTitle
                    defaultTextView = it.text
                    bindDataDefault(it, item, contentBlock)
                }
            }
        }
        // Called only after the active layout and the shared view fields are in place. If the base
        // binding consults getEditorTextView, getIndentGroupView or getOptionIcon, it sees the
        // current card's views.
        val observable = super.bindData(item, rtToolbar)
        // Only resolved content can be illegal. A null content block is not dimmed here, since the
        // layouts already show their cannot-access text for it.
        val isIllegal = contentBlock != null && contentBlock.isIllegal
        // The alpha applies to the whole item root, so card, icon and title fade together: 0.3 for
        // illegal content, full opacity otherwise.
        mBinding.root.alpha = if (isIllegal) 0.3f else 1f
        // Both states are set explicitly because a recycled holder may still carry the disabled
        // option icon from an illegal block it showed before.
        if (isIllegal) {
            iconMore?.isEnabled = false
            blockMenu?.isEnabled = false
        } else {
            iconMore?.isEnabled = true
            blockMenu?.isEnabled = true
        }
        // Runs last and reads itemData rather than item, so it relies on itemData already
        // describing this block by the time bindData reaches this point.
        loadCardDesc(contentBlock)
        return observable
    }

    /**
     * Only the default layout's title follows the page layout type. The small and large card
     * titles keep the styling their bind methods give them.
     */
    override fun onPageLayoutType(type: PageLayoutEnum) {
        super.onPageLayoutType(type)
        defaultPageCardBinding?.tvTitle?.let {
            setTextViewStyle(it, type)
        }
    }

    /**
     * Fills the large card in two passes. The card style first arranges the cover image, icon and
     * thumbnail group. The content state then decides the texts, colours, cover load, background
     * and click targets.
     */
    private fun bindLargeCardData(
        it: LayoutLargePageCardBinding,
        item: BlockResponse,
        contentBlock: BlockDTO?
    ) {
        val cardFormat = item.block.data?.format?.cardFormat
        // Without a card format, both the cover and the icon are shown. isShowIcon stays mutable
        // because the two thumbnail styles switch the icon off whatever the format says.
        val isShowCover = cardFormat?.isShowCover ?: true
        var isShowIcon = cardFormat?.isShowIcon ?: true
        val blockCover = contentBlock?.data?.cover
        // The description gets two lines when a cover is set and shown, and four otherwise. A
        // cover that is set but hidden by the format also gets the four-line limit.
        if (!blockCover.isNullOrEmpty() && isShowCover) {
            it.desc3.maxLines = 2
        } else {
            it.desc3.maxLines = 4
        }
        // The large card is capped through getCardMaxWidth(1), which takes the multi-column
        // branch. For example, a root list 1000 px wide after padding on a density-2 screen has
        // 600dp = 1200 px, so the cap is 1000 / 2 - 40 = 460 px. At 2000 px wide on density 3 it
        // is 2000 / 3 - 90 = 576 px.
        val maxWidth = getCardMaxWidth(1)
        it.style3.maxWidth = maxWidth
        val cardStyle = cardFormat?.cardStyle
        if (cardStyle != null) {
            printLogD("bindSmallCardData style=$cardStyle")
            when (cardStyle) {
                // Cover styles put a 92dp-high banner across the top of the card. The 32dp icon is
                // anchored to the banner's bottom edge, 16dp in from the left, with a -8dp bottom
                // margin. When the cover is switched off, updateStyle3CardImage moves the icon
                // back to the top-left corner and hides the image.
                CardStyleEnum.HORIZONTAL_RECTANGLE -> {
                    it.thumbnailImage3Group.visibility = View.GONE
                    if (isShowCover) {
                        // A MATCH_CONSTRAINT width between left-to-parent and right-to-parent
                        // stretches the banner across the full card width.
                        val imageParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                            92.dp
                        )
                        imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        it.image3.visibility = View.VISIBLE
                        it.image3.layoutParams = imageParams
                        val iconParams = ConstraintLayout.LayoutParams(
                            32.dp, 32.dp
                        )
                        // Fresh params replace the icon's old ones, so any top constraint that
                        // updateStyle3CardImage set on an earlier bind is dropped here.
                        iconParams.bottomToBottom = it.image3.id
                        iconParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        iconParams.leftMargin = 16.dp
                        iconParams.bottomMargin = -8.dp
                        it.icon3.layoutParams = iconParams
                    } else {
                        updateStyle3CardImage(it, isShowCover)
                    }
                }

                // Laid out exactly like HORIZONTAL_RECTANGLE on the large card.
                CardStyleEnum.SMALL_VERTICAL_RECTANGLE -> {
                    it.thumbnailImage3Group.visibility = View.GONE
                    if (isShowCover) {
                        val imageParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                            92.dp
                        )
                        imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        it.image3.visibility = View.VISIBLE
                        it.image3.layoutParams = imageParams
                        val iconParams = ConstraintLayout.LayoutParams(
                            32.dp, 32.dp
                        )
                        iconParams.bottomToBottom = it.image3.id
                        iconParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        iconParams.leftMargin = 16.dp
                        iconParams.bottomMargin = -8.dp
                        it.icon3.layoutParams = iconParams
                    } else {
                        updateStyle3CardImage(it, isShowCover)
                    }
                }

                // REGULAR uses the same banner layout. It differs later: with a cover it keeps
                // normal text colours, and with no cover URL it shows a solid colour block.
                CardStyleEnum.REGULAR -> {
                    it.thumbnailImage3Group.visibility = View.GONE
                    if (isShowCover) {
                        val imageParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                            92.dp
                        )
                        imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        it.image3.visibility = View.VISIBLE
                        it.image3.layoutParams = imageParams
                        val iconParams = ConstraintLayout.LayoutParams(
                            32.dp, 32.dp
                        )
                        iconParams.bottomToBottom = it.image3.id
                        iconParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        iconParams.leftMargin = 16.dp
                        iconParams.bottomMargin = -8.dp
                        it.icon3.layoutParams = iconParams
                    } else {
                        updateStyle3CardImage(it, isShowCover)
                    }
                }

                // FILL stretches the cover over the whole card behind the content, with the icon
                // at the top-left.
                CardStyleEnum.FILL -> {
                    it.thumbnailImage3Group.visibility = View.GONE
                    updateStyle3CardImage(it, isShowCover)
                }

                // THUMBNAIL_PAGE uses the full-card cover but never shows the icon.
                CardStyleEnum.THUMBNAIL_PAGE -> {
                    it.thumbnailImage3Group.visibility = View.GONE
                    isShowIcon = false
                    updateStyle3CardImage(it, isShowCover)
                }

                // THUMBNAIL_IMAGE lays out like FILL and hides the icon. It also shows three
                // tilted image views, which setThumbnailImageData fills with up to three images
                // found in the page's content.
                CardStyleEnum.THUMBNAIL_IMAGE -> {
                    isShowIcon = false
                    updateStyle3CardImage(it, isShowCover)
                    it.thumbnailImage3Group.visibility = View.VISIBLE
                    it.contentImage3One.rotation = -30f
                    it.contentImage3Two.rotation = -30f
                    it.contentImage3Three.rotation = -30f
                    // A block without a uuid is passed to the doc lookups as an empty id.
                    setThumbnailImageData(
                        it.contentImage3One,
                        it.contentImage3Two,
                        it.contentImage3Three,
                        item.block.uuid ?: ""
                    )
                }

                else -> {}
            }
        }
        // Only the last entry of the indent list colours the card. A null or empty list yields
        // null, which setCardBackground turns into the bookmark drawable.
        val indentInfoList = getIndentInfo(item)
        val indentInfo = if (indentInfoList.isNullOrEmpty()
        ) null else indentInfoList.last()
        // Cannot-access state covers a Ref whose target is missing and a block deleted for good.
        // The title becomes the underlined cannot-access string and the description a fixed
        // string.
        if (contentBlock == null || contentBlock.status == BlockStatus.DELETED_THOROUGH) {
            it.title3.text = applicationContext.getString(R.string.cannot_access)
                .getUnderLineText()
            it.desc3.text =
                applicationContext.getString(R.string.editoritemviewholderpage_kt_str_0)
            // REGULAR shows a solid colour block in place of the cover; every other style hides
            // the image.
            if (CardStyleEnum.REGULAR == cardStyle) {
                it.image3.makeVisible()
                it.image3.setBackgroundColor(
                    ContextCompat.getColor(
                        it.image3.context, R.color.bg_upload_color_8
                    )
                )
            } else {
                it.image3.makeGone()
            }
            it.maskView3.isVisible = false
            it.style3.setCardBackground(indentInfo)
            // An empty BlockDTO is passed, so the icon view has no real block to draw from.
            setCardIconData(it.icon3, isShowIcon, BlockDTO())
        } else {
            val context = context
            // Text colours are reset on every bind because the cover branch below switches them to
            // white. Without the reset, a recycled card would keep white text over a plain
            // background.
            it.title3.setTextColor(ContextCompat.getColor(context, R.color.text_color_1))
            it.desc3.setTextColor(ContextCompat.getColor(context, R.color.text_color_4))
            // Cover hidden by the format: no image, no mask, and the indent-coloured background.
            if (!isShowCover) {
                it.image3.makeGone()
                it.maskView3.isVisible = false
                it.style3.setCardBackground(indentInfo)
            } else {
                val coverUrl = contentBlock.data?.cover
                // A cover is wanted but none is set. Glide.clear cancels any load still running
                // from an earlier block, so its image cannot appear over the REGULAR placeholder
                // colour.
                if (coverUrl.isNullOrEmpty()) {
                    if (CardStyleEnum.REGULAR == cardStyle) {
                        Glide.with(it.image3).clear(it.image3)
                        it.image3.makeVisible()
                        it.image3.setBackgroundColor(
                            ContextCompat.getColor(
                                it.image3.context, R.color.bg_upload_color_8
                            )
                        )
                    } else {
                        it.image3.makeGone()
                    }
                    it.maskView3.isVisible = false
                    // This case always uses the bookmark drawable and ignores indentInfo.
                    it.style3.setBackgroundResource(R.drawable.bg_block_bookmark)
                } else {
                    // With a real cover, REGULAR keeps dark text on the indent background. The
                    // other styles turn the title and description white and show the mask view
                    // behind them, and the card background is not set on that path.
                    if (CardStyleEnum.REGULAR == cardStyle) {
                        it.maskView3.isVisible = false
                        it.style3.setCardBackground(indentInfo)
                    } else {
                        it.title3.setTextColor(Color.WHITE)
                        it.desc3.setTextColor(Color.WHITE)
                        it.maskView3.isVisible = true
                    }
                    it.image3.makeVisible()
                    // The full cover loads from the authenticated URL. A smaller request from
                    // getThumbnailByCover is shown first as a Glide thumbnail until the full image
                    // arrives.
                    val coverAuthenticationThumbnailUrl = contentBlock.coverAuthenticationUrl
                    Glide.with(it.image3)
                        .load(coverAuthenticationThumbnailUrl)
                        .thumbnail(Glide.with(it.image3).load(getThumbnailByCover(coverAuthenticationThumbnailUrl)))
                        .into(it.image3)
                }
            }
            // The icon reads from item.block, the outer block, not from contentBlock.
            // setIconMaybeRefTable receives the outer block even for a Ref.
            setCardIconData(it.icon3, isShowIcon, item.block)
            it.title3.text = contentBlock.getDisplayTitle()
            // Listeners are set on every bind, so the captured contentBlock is always the current
            // one. A tap opens the block a Ref points at, or the content block itself when
            // getRefBlock returns null.
            it.style3.setOnClickListener {
                val ref = contentBlock.getRefBlock() ?: contentBlock
                RxBus.postEvent(OpenPageEvent(ref))
            }
            // Icon taps go through the permission check in onIconClick before any picker opens.
            it.icon3.setOnClickListener {
                onIconClick(contentBlock)
            }
        }
    }

    /**
     * Small-card counterpart of bindLargeCardData, with the same two passes. Here cover styles
     * place the image as a right-hand column instead of a top banner, and there is no width cap or
     * description line limit.
     */
    private fun bindSmallCardData(
        smallPageCardBinding: LayoutSmallPageCardBinding,
        item: BlockResponse,
        contentBlock: BlockDTO?
    ) {
        val cardFormat = item.block.data?.format?.cardFormat
        val isShowCover = cardFormat?.isShowCover ?: true
        var isShowIcon = cardFormat?.isShowIcon ?: true
        val cardStyle = cardFormat?.cardStyle
        if (cardStyle != null) {
            printLogD("bindSmallCardData style=$cardStyle")
            when (cardStyle) {
                CardStyleEnum.HORIZONTAL_RECTANGLE -> {
                    smallPageCardBinding.thumbnailImageGroup.visibility = View.GONE
                    if (isShowCover) {
                        // The image fills the height. Width MATCH_CONSTRAINT with a 0.3
                        // percent makes it 30% of the card width, pinned right. The title then
                        // ends at the image's start so the two don't overlap.
                        val imageParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                        imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.matchConstraintPercentWidth = 0.3f
                        smallPageCardBinding.image2.visibility = View.VISIBLE
                        smallPageCardBinding.image2.layoutParams = imageParams
                        val titleParams = smallPageCardBinding.title2.layoutParams as ConstraintLayout.LayoutParams
                        titleParams.endToStart = smallPageCardBinding.image2.id
                        smallPageCardBinding.title2.layoutParams = titleParams
                    } else {
                        updateStyle2CardImage(smallPageCardBinding, isShowCover)
                    }
                }

                // Laid out like HORIZONTAL_RECTANGLE on the small card: a right column at 30%
                // width, with the title ending at its start.
                CardStyleEnum.SMALL_VERTICAL_RECTANGLE -> {
                    smallPageCardBinding.thumbnailImageGroup.visibility = View.GONE
                    if (isShowCover) {
                        val imageParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                        imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.matchConstraintPercentWidth = 0.3f
                        smallPageCardBinding.image2.visibility = View.VISIBLE
                        smallPageCardBinding.image2.layoutParams = imageParams
                        val titleParams = smallPageCardBinding.title2.layoutParams as ConstraintLayout.LayoutParams
                        titleParams.endToStart = smallPageCardBinding.image2.id
                        smallPageCardBinding.title2.layoutParams = titleParams
                    } else {
                        updateStyle2CardImage(smallPageCardBinding, isShowCover)
                    }
                }

                // REGULAR shares the column layout. The state pass below gives it a colour block
                // when there is no cover URL and keeps normal text colours over a cover.
                CardStyleEnum.REGULAR -> {
                    smallPageCardBinding.thumbnailImageGroup.visibility = View.GONE
                    if (isShowCover) {
                        val imageParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                        imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        imageParams.matchConstraintPercentWidth = 0.3f
                        smallPageCardBinding.image2.visibility = View.VISIBLE
                        smallPageCardBinding.image2.layoutParams = imageParams
                        val titleParams = smallPageCardBinding.title2.layoutParams as ConstraintLayout.LayoutParams
                        titleParams.endToStart = smallPageCardBinding.image2.id
                        smallPageCardBinding.title2.layoutParams = titleParams
                    } else {
                        updateStyle2CardImage(smallPageCardBinding, isShowCover)
                    }
                }

                // FILL covers the whole small card and lets the title run to the parent's end.
                CardStyleEnum.FILL -> {
                    smallPageCardBinding.thumbnailImageGroup.visibility = View.GONE
                    updateStyle2CardImage(smallPageCardBinding, isShowCover)
                }

                // Full-card cover with the icon suppressed.
                CardStyleEnum.THUMBNAIL_PAGE -> {
                    smallPageCardBinding.thumbnailImageGroup.visibility = View.GONE
                    isShowIcon = false
                    updateStyle2CardImage(smallPageCardBinding, isShowCover)
                }

                // Three tilted images over the full-card layout, with the icon suppressed. The
                // views come from the small card but share thumbnailDisposable with the large
                // card.
                CardStyleEnum.THUMBNAIL_IMAGE -> {
                    isShowIcon = false
                    updateStyle2CardImage(smallPageCardBinding, isShowCover)
                    smallPageCardBinding.thumbnailImageGroup.visibility = View.VISIBLE
                    smallPageCardBinding.contentImage2One.rotation = -30f
                    smallPageCardBinding.contentImage2Two.rotation = -30f
                    smallPageCardBinding.contentImage2Three.rotation = -30f
                    setThumbnailImageData(
                        smallPageCardBinding.contentImage2One,
                        smallPageCardBinding.contentImage2Two,
                        smallPageCardBinding.contentImage2Three,
                        item.block.uuid ?: ""
                    )
                }

                else -> {}
            }
        }
        // Same rule as the large card: the last indent entry colours the background, and no entry
        // means the bookmark drawable.
        val indentInfoList = getIndentInfo(item)
        val indentInfo = if (indentInfoList.isNullOrEmpty()
        ) null else indentInfoList.last()
        // Cannot-access state, matching the large card, except that the icon here is still drawn
        // from item.block.
        if (contentBlock == null || contentBlock.status == BlockStatus.DELETED_THOROUGH) {
            smallPageCardBinding.title2.text = applicationContext.getString(R.string.cannot_access)
                .getUnderLineText()
            smallPageCardBinding.desc2.text =
                applicationContext.getString(R.string.editoritemviewholderpage_kt_str_0)
            if (CardStyleEnum.REGULAR == cardStyle) {
                smallPageCardBinding.image2.makeVisible()
                smallPageCardBinding.image2.setBackgroundColor(
                    ContextCompat.getColor(
                        smallPageCardBinding.image2.context, R.color.bg_upload_color_8
                    )
                )
            } else {
                smallPageCardBinding.image2.makeGone()
            }
            smallPageCardBinding.maskView.isVisible = false
            smallPageCardBinding.style2.setCardBackground(indentInfo)
            setCardIconData(smallPageCardBinding.icon2, isShowIcon, item.block)
        } else {
            val context = context
            // Resets any white text left over from a previous cover bind.
            smallPageCardBinding.title2.setTextColor(
                ContextCompat.getColor(context, R.color.text_color_1)
            )
            smallPageCardBinding.desc2.setTextColor(
                ContextCompat.getColor(context, R.color.text_color_4)
            )
            // The format hides the cover: image gone, no mask, indent-coloured background.
            if (!isShowCover) {
                smallPageCardBinding.image2.makeGone()
                smallPageCardBinding.maskView.isVisible = false
                smallPageCardBinding.style2.setCardBackground(indentInfo)
            } else {
                val coverUrl = contentBlock.data?.cover
                // A cover is wanted but empty. REGULAR gets a solid colour column, other styles
                // drop the image, and the card uses the bookmark drawable.
                if (coverUrl.isNullOrEmpty()) {
                    if (CardStyleEnum.REGULAR == cardStyle) {
                        smallPageCardBinding.image2.makeVisible()
                        smallPageCardBinding.image2.setBackgroundColor(
                            ContextCompat.getColor(
                                smallPageCardBinding.image2.context, R.color.bg_upload_color_8
                            )
                        )
                    } else {
                        smallPageCardBinding.image2.makeGone()
                    }
                    smallPageCardBinding.maskView.isVisible = false
                    smallPageCardBinding.style2.setBackgroundResource(R.drawable.bg_block_bookmark)
                } else {
                    // A real cover: REGULAR keeps normal colours and the indent background, while
                    // other styles show the mask and white text on top of the image.
                    if (CardStyleEnum.REGULAR == cardStyle) {
                        smallPageCardBinding.maskView.isVisible = false
                        smallPageCardBinding.style2.setCardBackground(indentInfo)
                    } else {
                        smallPageCardBinding.title2.setTextColor(Color.WHITE)
                        smallPageCardBinding.desc2.setTextColor(Color.WHITE)
                        smallPageCardBinding.maskView.isVisible = true
                    }
                    smallPageCardBinding.image2.makeVisible()
                    // Same two-step Glide load as the large card: a thumbnail request from
                    // getThumbnailByCover, then the authenticated full image.
                    val coverAuthenticationThumbnailUrl = contentBlock.coverAuthenticationUrl
                    Glide.with(smallPageCardBinding.image2)
                        .load(coverAuthenticationThumbnailUrl)
                        .thumbnail(Glide.with(smallPageCardBinding.image2).load(getThumbnailByCover(coverAuthenticationThumbnailUrl)))
                        .into(smallPageCardBinding.image2)
                }
            }
            // Icon visibility follows isShowIcon after the style pass, so the thumbnail styles
            // hide the icon even when the format asks for it.
            setCardIconData(smallPageCardBinding.icon2, isShowIcon, item.block)
            smallPageCardBinding.title2.text = contentBlock.getDisplayTitle()
            // Rebound on each bind so the captured content block matches the current item. Taps
            // open the reference target or the block itself.
            smallPageCardBinding.style2.setOnClickListener {
                val ref = contentBlock.getRefBlock() ?: contentBlock
                RxBus.postEvent(OpenPageEvent(ref))
            }
            smallPageCardBinding.icon2.setOnClickListener {
                onIconClick(contentBlock)
            }
        }
    }

    /**
     * Loads up to three image URLs from the page's child blocks and shows them in the three
     * thumbnail views. Any earlier thumbnail load is disposed first, so two requests never race to
     * fill the same views. The lookups run on the io scheduler, and results are delivered on the
     * main thread, where the views are touched.
     */
    private fun setThumbnailImageData(
        imageView1: ImageView,
        imageView2: ImageView,
        imageView3: ImageView,
        blockIds: String
    ) {
        thumbnailDisposable?.dispose()
        // concatArrayEagerDelayError subscribes to the database and network sources at once but
        // emits the database result first. The views can therefore show cached images and then be
        // updated from the network. An error from either source is held until both have finished.
        thumbnailDisposable = Observable.concatArrayEagerDelayError(
            EditorRepository.getDocInfoInDb(blockIds),
            EditorRepository.getDocInfo(blockIds)
        )
            .map {
                // it.second is the block list of the doc info pair. The filter keeps file and
                // external-file blocks whose display type is Image, in list order.
                val newList=it.second.filter {item->(item.type==BlockType.FILE||item.type==BlockType.EXTERNAL_FILE)&&item.data?.display== ReferenceType.Image }
                printLogD("setThumbnailImageData newList=${newList.size}")
                // Maps the image count onto three slots. Five images fill all three slots from the
                // first three, two images leave the third slot null, and none gives three nulls.
                if(newList.size>2){
                    val imageUrl1 = newList[0].getImageUrl()
                    val imageUrl2 = newList[1].getImageUrl()
                    val imageUrl3 = newList[2].getImageUrl()
                    Triple(imageUrl1,imageUrl2,imageUrl3)
                }else if(newList.size>1){
                    val imageUrl1 = newList[0].getImageUrl()
                    val imageUrl2 = newList[1].getImageUrl()
                    Triple(imageUrl1,imageUrl2,null)
                }else if(newList.isNotEmpty()){
                    val imageUrl1 = newList[0].getImageUrl()
                    Triple(imageUrl1,null,null)
                }else{
                    Triple<String?, String?, String?>(null,null,null)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe({ imageUrls ->
                loadImage(imageUrls.first,imageView1)
                // Each slot is loaded on its own, and loadImage starts no Glide request for a null
                // or empty URL.
                loadImage(imageUrls.second,imageView2)
                loadImage(imageUrls.third,imageView3)
            }, EditorItemViewHolderPageSetThumbnailImageDataErrorLogger)
    }

    /**
     * Loads an image through Glide, showing a thumbnail request from getThumbnailByCover first. A
     * null or empty URL starts no request.
     */
    private fun loadImage(imageUrl:String?,imageView: ImageView) {
        printLogD("setThumbnailImageData loadImage imageUrl=$imageUrl")
        if(!imageUrl.isNullOrEmpty()) {
            Glide.with(imageView)
                .load(imageUrl)
                .thumbnail(Glide.with(imageView).load(getThumbnailByCover(imageUrl)))
                .into(imageView)
        }
    }

    /**
     * Picks the URL for a file block. It uses the authenticated URL unless the block has no
     * ossName but does have a link, in which case it uses the raw link. For example, a null
     * ossName with a link set returns the link, while any non-empty ossName returns the
     * authenticated URL, as does a block with neither.
     */
    private fun BlockDTO.getImageUrl():String {
        val imageUrl = this.getAuthenticationUrl().run {
            // and is the non-short-circuit Boolean infix, so both null checks always run; it gives
            // the same result as && here.
            if (this@getImageUrl.data?.ossName.isNullOrEmpty().and(!this@getImageUrl.data?.link.isNullOrEmpty())) {
                this@getImageUrl.data?.link ?: ""
            } else this
        }
        printLogD("setThumbnailImageData imageUrl=$imageUrl")
        return imageUrl
    }

    /**
     * Shows and fills the icon only when the format and style allow it; otherwise it hides the
     * icon through makeGone.
     */
    private fun setCardIconData(
        blockIcon: BlockIconView,
        isShowIcon: Boolean,
        blockDTO: BlockDTO
    ) {
        if (isShowIcon) {
            blockIcon.makeVisible()
            blockIcon.setIconMaybeRefTable(blockDTO)
        } else {
            blockIcon.makeGone()
        }
    }

    /**
     * Gives a card the indent colour. It builds a rectangle drawable with 2dp corners, filled with
     * the BaseColorList background for indentInfo.backgroundColor and outlined by a 1dp
     * divider-coloured stroke read through SkinCompatResources, so it follows the active skin.
     * Without indent info, the card falls back to the bookmark drawable.
     */
    private fun ConstraintLayout.setCardBackground(indentInfo: IndentInfo?) {
        if (indentInfo != null) {
            // A fresh drawable is built on each call, so cards never share one mutable background.
            val temp = GradientDrawable().apply {
                cornerRadius = 2f.dp.toFloat()
                shape = GradientDrawable.RECTANGLE
                setColor(BaseColorList.getBackgroundColor(indentInfo.backgroundColor))
                setStroke(1.dp, SkinCompatResources.getColor(
                    this@EditorItemViewHolderPage.context,
                    R.color.divider_color_1
                ))
            }
            this.background = temp
        } else {
            this.setBackgroundResource(R.drawable.bg_block_bookmark)
        }
    }

    /**
     * Small-card layout used for FILL and the thumbnail styles, and for a column style whose cover
     * is turned off. The title spans to the parent's end, and the cover, if shown, fills the card.
     */
    private fun updateStyle2CardImage(
        smallPageCardBinding: LayoutSmallPageCardBinding,
        isShowCover: Boolean
    ) {
        val titleParams = smallPageCardBinding.title2.layoutParams as ConstraintLayout.LayoutParams
        // UNSET drops the constraint to the image's start that cover styles add, and the title
        // ends at the parent instead.
        titleParams.endToStart = ConstraintLayout.LayoutParams.UNSET
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        smallPageCardBinding.title2.layoutParams = titleParams
        if (isShowCover) {
            // A MATCH_PARENT size with all four edges pinned makes the cover fill the whole card behind
            // the content.
            val imageParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            imageParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            smallPageCardBinding.image2.visibility = View.VISIBLE
            smallPageCardBinding.image2.layoutParams = imageParams
        } else {
            smallPageCardBinding.image2.visibility = View.GONE
        }
    }

    /**
     * Large-card counterpart. Fresh params place the 32dp icon 16dp from the top and left of the
     * card, replacing the banner-anchored params the cover styles set. The cover then either fills
     * the card or is hidden.
     */
    private fun updateStyle3CardImage(
        largePageCardBinding: LayoutLargePageCardBinding,
        isShowCover: Boolean
    ) {
        val iconParams = ConstraintLayout.LayoutParams(
            32.dp, 32.dp
        )
        iconParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        iconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        iconParams.topMargin = 16.dp
        iconParams.leftMargin = 16.dp
        largePageCardBinding.icon3.layoutParams = iconParams
        if (isShowCover) {
            val imageParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            imageParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            largePageCardBinding.image3.visibility = View.VISIBLE
            largePageCardBinding.image3.layoutParams = imageParams
        } else {
            largePageCardBinding.image3.visibility = View.GONE
        }
    }

    /**
     * Opens the icon picker only for a block the user may edit. A Ref with a missing or
     * permanently deleted target stops here. Otherwise the current user's highest permission on
     * the block is fetched and applied to a copy of the adapter's editor mode, and the picker
     * opens on the main thread only if that mode is editable.
     */
    private fun onIconClick(contentBlock: BlockDTO) {
        if (contentBlock.type == BlockType.Ref) {
            if (contentBlock.getRefBlock() == null) return
            val status = contentBlock.getRefBlock()?.status
            if (status == BlockStatus.DELETED_THOROUGH) return
        }
        // A missing uuid is queried as an empty id.
        BlockRepository.getSelfMaxPermission(contentBlock.uuid ?: "")
            .map { it: MaxPermission ->
                adapter.editorMode.copyAndSetPermission(it.currentRole)
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { editorMode ->
                if (editorMode.isEditable()) {
                    showEmotionDialog()
                }
            }
    }

    /**
     * Returns the width cap for a card in pixels, where Int.MAX_VALUE means no cap. With itemCount
     * 0, a phone gets no cap and a tablet gets the full list width, or half of it minus 20dp when
     * the list is wider than 600dp. Any other count gives a third minus 30dp above 600dp and a
     * half minus 20dp below. When no root RecyclerView is found, the cap stays Int.MAX_VALUE.
     */
    private fun getCardMaxWidth(itemCount: Int): Int {
        var maxWidth = Int.MAX_VALUE
        when (itemCount) {
            0 -> {
                if (isPad()) {
                    parent.getRootRecyclerView()?.let {
                        // The usable width is the root list's width minus its start and end
                        // padding.
                        val totalWidth = it.width - (it.paddingStart + it.paddingEnd)
                        maxWidth = if (totalWidth > 600.dp) {
                            totalWidth / 2 - 20.dp
                        } else totalWidth
                    }
                } else {
                    return maxWidth
                }
            }

            else -> {
                parent.getRootRecyclerView()?.let {
                    val totalWidth = it.width - (it.paddingStart + it.paddingEnd)
                    maxWidth = if (totalWidth > 600.dp) {
                        totalWidth / 3 - 30.dp
                    } else totalWidth / 2 - 20.dp
                }
            }
        }
        return maxWidth
    }

    /**
     * Chooses the card description in priority order. First comes the block's own caption when the
     * card format enables it, then the page description. Only for SMALL and LARGE cards does it
     * fall back to an asynchronous lookup of the content block's doc info, reduced to one string
     * by the picker function.
     */
    private fun loadCardDesc(
        contentBlock: BlockDTO?
    ) {
        val cardCaption =
            itemData?.block?.data?.caption.takeIf { itemData?.block?.data?.format?.cardFormat?.cardCaption == true }.toTitle() //如果有自定义简介，则优先展示自定义简介
        val introSummary =
            itemData?.block?.pageDescription //如果自定义简介为空，则获取和页面简介内容一致
        val showType =
            itemData?.block?.data?.format?.cardFormat?.showType ?: PageShowType.DEFAULT
        // Disposed before any branch, so a lookup still running for the previous block is
        // cancelled even when this block resolves its text synchronously.
        disposable?.dispose()
        // The chain ends without touching the text only for the default type, whose descText is
        // null anyway.
        if (!cardCaption.isNullOrEmpty()) {
            setDescText(cardCaption)
        } else if (!introSummary.isNullOrEmpty()) {
            setDescText(introSummary)
        } else if (showType != PageShowType.DEFAULT) {
            // Cached and then network doc info are emitted in that order, so the description may
            // be set twice. The lookups run on io, and the results are set on the main thread.
            disposable = Observable.concatArrayEagerDelayError(
                EditorRepository.getDocInfoInDb(
                    contentBlock?.uuid ?: ""
                ),
                EditorRepository.getDocInfo(contentBlock?.uuid ?: "")
            )
                .map(EditorItemViewHolderPageDescPicker)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    setDescText(it)
                }
        }
    }

    /**
     * descText is null in the default layout, so this is a no-op there.
     */
    private fun setDescText(text: String?) {
        descText?.text = text
    }

    /**
     * Posts PageCompleteEvent(true) on the bus before the picker is shown, then listens for the
     * picked icon. The picker needs a current top activity, since the !! throws otherwise.
     */
    private fun showEmotionDialog() {
        RxBus.postEvent(PageCompleteEvent(true))
        val iconSelectDialogFragment = IconSelectDialogFragment()
        iconSelectDialogFragment.componentObservable
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { pair ->
                pair.first.dismissAllowingStateLoss()
                // itemData is read when the icon is picked, not when the dialog opened, and a Ref
                // is resolved again so the icon is written to the target block. A missing target
                // drops the choice.
                val itemData = itemData ?: return@subscribe
                val refBlock = if (itemData.block.type == BlockType.Ref) itemData.block.getRefBlock() else itemData.block
                if (refBlock == null) return@subscribe
                // The in-memory block is updated first, so the icon view shows the new icon right
                // away, before the update transaction is submitted in the block's own space.
                refBlock.data?.icon = pair.second
                blockIcon?.setIconMaybeRefTable(itemData.block)
                BlockSubmit.updateIcon(refBlock.uuid ?: "", pair.second)
                    .toOpListResult()
                    .submitAsTrans(refBlock.spaceId ?: "")
                    .subscribe(EditorItemViewHolderPageEmotionResultIgnorer)
            }
        iconSelectDialogFragment.show(
            topFragmentActivity!!.supportFragmentManager,
            IconSelectDialogFragment::class.java.name
        )
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    /**
     * Only the default layout has an editable text view; card layouts return null.
     */
    override fun getEditorTextView(): CustomRichEditText? = defaultTextView

    override fun getIndentGroupView(): GroupBackgroundView = mBinding.indentView

    /**
     * Colour reaches only the default layout's title and text views, and isDefault is not used.
     * Card layouts set their own colours in their bind methods.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {
        titleTextView?.setTextColor(color)
        defaultTextView?.setTextColor(color)
    }

    /**
     * Returns the default layout's more icon when present, otherwise the active card's menu.
     */
    override fun getOptionIcon(): View? = iconMore ?: blockMenu

    /**
     * Fills the default layout in one of three states: cannot-access, an editable page whose title
     * is edited inline, or a read-only title. The icon is always drawn from item.block, even when
     * the content is missing.
     */
    private fun bindDataDefault(it: LayoutDefaultPageCardBinding, item: BlockResponse, contentBlock: BlockDTO?) {
        it.blockIcon.setIconMaybeRefTable(item.block)
        // Cannot access: only the underlined cannot-access title remains, and it is disabled. The
        // editor is hidden and unfocused so it cannot keep keyboard input.
        if (contentBlock == null || contentBlock.status == BlockStatus.DELETED_THOROUGH) {
            it.tvTitle.makeVisible()
            it.tvTitle.text = applicationContext.getString(R.string.cannot_access).getUnderLineText()
            it.tvTitle.disable()
            it.text.isEnabled = false
            it.text.clearFocus()
            it.text.makeGone()
            it.iconNext.makeGone()
        } else {
            val isIllegal = contentBlock.isIllegal
            // pageCanEdit is read from the outer block, while the text comes from the content
            // block's segments.
            if (item.block.pageCanEdit) {
                // Editable: the title lives in the rich editor as underlined text, with the
                // default page name as a hint when empty. The plain title view is hidden.
                it.text.setText(contentBlock.data?.segments.toTitle().getUnderLineText(), true, true)
                it.tvTitle.isVisible = false
                it.text.isVisible = true
                it.iconNext.isVisible = true
                it.text.hint = XXF.getApplication().baseContext.getString(
                    R.string.editor_str_page_default_name
                )
            }else {
                // Read-only: illegal content keeps a plain title, and legal content gets the
                // underline. The editor still receives the span text but is disabled and hidden.
                it.tvTitle.text = if(isIllegal) contentBlock.getDisplayTitle() else contentBlock.getDisplayTitle().getUnderLineText()
                it.tvTitle.makeVisible()
                it.text.setSpanText(item.block.uuid ?: "", contentBlock.data?.segments)
                it.text.isEnabled = false
                it.text.clearFocus()
                it.text.makeGone()
                it.iconNext.makeGone()
            }
            // The title opens the reference target when there is one, while the arrow opens the
            // content block as it is.
            it.tvTitle.setOnClickListener { RxBus.postEvent(OpenPageEvent(contentBlock.getRefBlock() ?: contentBlock)) }
            it.iconNext.setOnClickListener { RxBus.postEvent(OpenPageEvent(contentBlock)) }
            it.blockIcon.setOnClickListener { onIconClick(contentBlock) }
        }
    }

    /**
     * Wraps a possibly null string in a SpannableString with one UnderlineSpaceSpan over its whole
     * length. Null becomes an empty string with a zero-length span, which SPAN_INCLUSIVE_INCLUSIVE
     * allows where SPAN_EXCLUSIVE_EXCLUSIVE would throw.
     */
    private fun String?.getUnderLineText(): SpannableString {
        return SpannableString(this ?: "").apply {
            val bgSpan = UnderlineSpaceSpan()
            setSpan(bgSpan, 0, this@getUnderLineText?.length ?: 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    /**
     * Adds page-specific conversion entries to the option sheet built by the base class, through
     * an interceptor that appends to the options list.
     */
    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        return super.showOptionDialog(show, object : DialogOptionInterceptor{
            override fun onInterceptOptions(
                dialog: BlockSheetOptionDialog,
                options: MutableList<BlockOptionEntry>
            ) {
                when (itemData?.block?.type) {
                    // Both collection page types get one entry for turning the page into an
                    // embedded table.
                    BlockType.COLLECTION_VIEW_PAGE,BlockType.REFERENCE_COLLECTION_PAGE->{
                        options.add(BlockOptionEntry(
                            BlockSheetOption.CONVERT_TO_EMBED_TABLE,
                            R.drawable.ic_menu_turn_into,
                            applicationContext.getString(R.string.editoritemviewholderpage_kt_str_1),
                            itemData!!))
                    }

                    // Mind map pages get two entries: one to turn the mind map into blocks and one
                    // to turn the page into a mind map.
                    BlockType.MIND_MAP_PAGE -> {
                        options.add(BlockOptionEntry(
                            BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK,
                            R.drawable.ic_menu_turn_into,
                            applicationContext.getString(R.string.editoritemviewholderpage_kt_str_2),
                            itemData!!))
                        options.add(BlockOptionEntry(
                            BlockSheetOption.CONVERT_TO_MIND_MAP,
                            R.drawable.ic_menu_turn_into,
                            applicationContext.getString(R.string.editoritemviewholderpage_kt_str_1),
                            itemData!!))
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Base handling runs first. The extra options added in showOptionDialog are then acted on
     * here, keyed by both the chosen option and the block type. itemData must be set, since the !!
     * throws otherwise.
     */
    override fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        super.clickMoreOption(it)
        val block = itemData!!.block
        // Each collection page type converts to its matching embedded type, and the conversion is
        // subscribed without callbacks.
        if (it.second == BlockSheetOption.CONVERT_TO_EMBED_TABLE) {
            when(block.type) {
                BlockType.COLLECTION_VIEW_PAGE -> {
                    TableRepository.convertTableType(block.uuid!!, BlockType.COLLECTION_VIEW).subscribe()
                }
                BlockType.REFERENCE_COLLECTION_PAGE -> {
                    TableRepository.convertTableType(block.uuid!!, BlockType.REFERENCE_COLLECTION).subscribe()
                }
                else -> {}
            }
        }
        if (block.type == BlockType.MIND_MAP_PAGE) {
            when (it.second) {
                BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK -> {
                    // MindMapBlockCreate converts this block into blocks. Afterwards a callable
                    // runs on io, and any error from it is turned into completion so it never
                    // reaches the UI.
                    MindMapBlockCreate().let { mbc ->
                        mbc.currentBlock = block
                        mbc.transitionItem()
                        Observable.fromCallable(EditorItemViewHolderPageTurnIntoLogSender<Any>())
                            .subscribeOn(Schedulers.io())
                            .onErrorComplete()
                            .subscribe()
                    }
                }
                BlockSheetOption.CONVERT_TO_MIND_MAP -> {
                    // The type is switched locally before the update is submitted in the current
                    // space. Errors are observed on the main thread, where doOnError first
                    // restores MIND_MAP_PAGE. UIErrorTransformer then handles the error with the
                    // app error handler, centred, and onErrorComplete keeps it from reaching the
                    // final subscriber.
                    block.type = BlockType.MIND_MAP
                    BlockSubmit.updateBlock(block)
                        .toOpListResult()
                        .submitAsCurrentSpaceTransArgs()
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .doOnError { block.type = BlockType.MIND_MAP_PAGE }
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .onErrorComplete()
                        .subscribe(EditorItemViewHolderPageMoreOptionResultIgnorer)
                }
                else -> {
                    // NO-OP
                }
            }
        }
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }
}
