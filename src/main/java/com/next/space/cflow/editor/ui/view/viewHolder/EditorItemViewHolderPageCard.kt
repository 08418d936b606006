/*
 * Binds a page-card row of the block editor, showing an icon, a title and an open arrow for a page
 * block, or for the block a Ref block points to. Taps on the card open the page, change its icon
 * or act on the more-options sheet. bindData resolves the content block and passes it to
 * bindDataDefault. That method picks one of three layouts (no access, editable text, read-only
 * title) and installs click listeners that capture that block. The option sheet gets conversion
 * entries by block type, which clickMoreOption then carries out. Icon edits go through
 * onIconClick, which checks permission, and then showEmotionDialog, which writes the new icon
 * locally and submits it.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.pageCanEdit
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PageLayoutEnum
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.bean.copyAndSetPermission
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.LayoutDefaultPageCardBinding
import com.next.space.cflow.editor.ui.activity.helper.MindMapBlockCreate
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.Pair

/**
 * Inflates LayoutDefaultPageCardBinding from the parent's context without attaching it to the
 * parent, and hands it to the base class; mBinding below casts it back to that type.
 */
class EditorItemViewHolderPageCard(adapter: BlockAdapter, var parent: ViewGroup) :
    BaseEditorBlockViewHolder(adapter, LayoutDefaultPageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {
    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        // Wraps the caller's interceptor: the type-specific conversion entries are appended first,
        // so the caller's interceptor, if there is one, sees them already in the list and can
        // still change or remove them.
        return super.showOptionDialog(show, object : DialogOptionInterceptor {
            override fun onInterceptOptions(
                dialog: BlockSheetOptionDialog,
                options: MutableList<BlockOptionEntry>
            ) {
                // Plain and reference collection pages get one entry, mind-map pages get two, and
                // every other type adds nothing. A matched type means itemData was non-null when
                // read, which the !! in each entry relies on.
                val addOptions: List<BlockOptionEntry> = when (itemData?.block?.type) {
                    BlockType.REFERENCE_COLLECTION_PAGE, BlockType.COLLECTION_VIEW_PAGE -> {
                        listOf(
                            BlockOptionEntry(
                                BlockSheetOption.CONVERT_TO_EMBED_TABLE,
                                R.drawable.ic_menu_turn_into,
                                getApplicationContext().getString(R.string.editoritemviewholderpage_kt_str_1),
                                itemData!!
                            )
                        )
                    }


                    BlockType.MIND_MAP_PAGE -> {
                        listOf(
                            BlockOptionEntry(
                                BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK,
                                R.drawable.ic_menu_turn_into,
                                getApplicationContext().getString(R.string.editoritemviewholderpage_kt_str_2),
                                itemData!!
                            ),
                            BlockOptionEntry(
                                BlockSheetOption.CONVERT_TO_MIND_MAP,
                                R.drawable.ic_menu_turn_into,
                                getApplicationContext().getString(R.string.editoritemviewholderpage_kt_str_1),
                                itemData!!
                            )
                        )

                    }

                    else -> emptyList()
                }
                options.addAll(addOptions)
                optionInterceptor?.onInterceptOptions(dialog, options)
            }
        })
    }

    /**
     * Runs the base handling first, then acts only on the conversion options added in
     * showOptionDialog; any other option passes both checks below with no further effect here.
     */
    override fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        super.clickMoreOption(it)
        val block = itemData!!.block

        // Matched by identity against the enum constant. The reference distinction is kept:
        // COLLECTION_VIEW_PAGE becomes COLLECTION_VIEW and REFERENCE_COLLECTION_PAGE becomes
        // REFERENCE_COLLECTION, each as a fire-and-forget subscription.
        if (it.second === BlockSheetOption.CONVERT_TO_EMBED_TABLE) {
            when (block.type) {
                BlockType.COLLECTION_VIEW_PAGE ->
                    TableRepository.convertTableType(
                        block.uuid!!,
                        BlockType.COLLECTION_VIEW
                    ).subscribe()

                BlockType.REFERENCE_COLLECTION_PAGE ->
                    TableRepository.convertTableType(
                        block.uuid!!,
                        BlockType.REFERENCE_COLLECTION
                    ).subscribe()

                else -> {}
            }
        }
        // Checked separately from the table branch above, so the selected option is matched
        // against the block's current type in both.
        if (block.type == BlockType.MIND_MAP_PAGE) {
            when (it.second) {
                BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK -> {
                    // Hands the current block to a new MindMapBlockCreate for the transition, then
                    // runs the log-sender callable on the IO scheduler with errors dropped, so
                    // logging cannot fail the conversion.
                    MindMapBlockCreate().also { create ->
                        create.currentBlock = block
                        create.transitionItem()
                    }
                    Observable.fromCallable(EditorItemViewHolderPageCardTurnIntoLogSender())
                        .subscribeOn(Schedulers.io())
                        .onErrorComplete()
                        .subscribe()
                }


                BlockSheetOption.CONVERT_TO_MIND_MAP -> {
                    // The type is changed in memory before the update is submitted; a failed
                    // submit restores the old type and is reported through the UI error handler.
                    val oldType = block.type
                    block.type = BlockType.MIND_MAP
                    // observeOn comes before doOnError, so the type restore and the error display
                    // both run on the main thread; onErrorComplete after the transformer keeps the
                    // error from reaching the subscriber.
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockSubmit.updateBlock(block).toOpListResult()
                    ).observeOn(AndroidSchedulers.mainThread()).doOnError { block.type = oldType }.compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    ).onErrorComplete().subscribe(
                        EditorItemViewHolderPageCardMoreOptionResultIgnorer
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * The constructor always inflates LayoutDefaultPageCardBinding, so this cast holds for every
     * instance.
     */
    private val mBinding = binding as LayoutDefaultPageCardBinding

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    /**
     * The more icon is always shown, but bindData can still disable it for illegal content.
     */
    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    override fun getOptionIcon(): View {
        return mBinding.iconMore
    }


    /**
     * Base binding runs first and its event stream is returned unchanged; this override only adds
     * page-card view state.
     */
    override fun bindData(item: BlockResponse, rtToolbar: IEditorToolsBar?) : Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        val dataObservable = super.bindData(item, rtToolbar)

        // 处理 Ref 类型数据: 真内容是其引用的目标 block
        val blockData = item.block
        // If a Ref's target cannot be resolved, contentBlock is null, and bindDataDefault renders
        // that as the no-access state.
        val contentBlock = if (blockData.type == BlockType.Ref) {
            blockData.getRefBlock()
        } else {
            blockData
        }
        bindDataDefault(mBinding, item, contentBlock)

        // 内容 block 非法时显示灰态, 并禁用更多按钮
        val disabled = contentBlock != null && contentBlock.isIllegal
        // Example: an illegal target renders at 0.3 alpha with an unclickable more icon, while a
        // null contentBlock counts as not disabled, so the no-access card stays at 1.0.
        mBinding.root.alpha = if (disabled) 0.3f else 1.0f
        mBinding.iconMore.isEnabled = !disabled
        return dataObservable
    }

    override fun onPageLayoutType(type: PageLayoutEnum) {
        super.onPageLayoutType(type)
        // The read-only title takes the same layout-driven style as the editable text.
        setTextViewStyle(mBinding.tvTitle, type)
    }

    override fun getPageLayoutAffectViews(): List<View> {
        return listOf<View>(mBinding.text, mBinding.tvTitle)
    }

    /**
     * A Ref whose target is missing or thoroughly deleted is ignored silently. Otherwise the
     * user's maximum permission on the block is fetched and merged into a copy of the adapter's
     * editor mode, and the picker opens on the main thread only if that copy is editable.
     */
    private fun onIconClick(contentBlock: BlockDTO) {
        if (contentBlock.type == BlockType.Ref) {
            val refBlock = contentBlock.getRefBlock() ?: return
            if (refBlock.status == BlockStatus.DELETED_THOROUGH) {
                return
            }
        }
        BlockRepository.getSelfMaxPermission(contentBlock.uuid ?: "")
            .map { maxPermission: MaxPermission ->
                adapter.editorMode.copyAndSetPermission(maxPermission.currentRole)
            }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it.isEditable()) {
                    showEmotionDialog()
                }
            })
    }

    private fun showEmotionDialog() {
        // Posts PageCompleteEvent(true) on the bus before the picker is created and shown.
        RxBus.postEvent(PageCompleteEvent(true))
        val dialog = IconSelectDialogFragment()
        dialog.componentObservable
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Each selection dismisses the picker first, allowing state loss so dismissal
                // works even after the activity has saved its state.
                it.first.dismissAllowingStateLoss()


                // itemData is read when the icon is picked, not when the picker opened; for a Ref
                // card the icon goes onto the target block.
                itemData?.let { item ->
                    val refBlock =
                        if (item.block.type == BlockType.Ref) item.block.getRefBlock() else item.block
                    if (refBlock != null) {
                        // The icon is written into the local block data and redrawn before the
                        // submit, so the card updates at once; the submit uses the target block's
                        // own spaceId rather than the current space.
                        refBlock.data?.icon = it.second
                        mBinding.blockIcon.setIconMaybeRefTable(item.block)
                        BlockRepository.submitAsTrans(
                            BlockSubmit.updateIcon(
                                refBlock.uuid ?: "",
                                it.second
                            ).toOpListResult(),
                            refBlock.spaceId ?: ""
                        ).subscribe(EditorItemViewHolderPageCardEmotionResultIgnorer)
                    }
                }

            }
        // Requires a top fragment activity, since the !! throws without one; the dialog is tagged
        // with the picker's class name.
        getTopFragmentActivity()!!
            .let {
                dialog.show(it.supportFragmentManager, IconSelectDialogFragment::class.java.name)
            }

    }

    override fun getEditorTextView(): CustomRichEditText {
        return mBinding.text
    }

    /**
     * Both views get the same color; after bindDataDefault only one of them is visible in any
     * state.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {
        mBinding.tvTitle.setTextColor(color)
        mBinding.text.setTextColor(color)
    }

    /**
     * @param contentBlock 真内容 block (Ref 解引用后的目标).
     */
    private fun bindDataDefault(
        defaultPageCardBinding: LayoutDefaultPageCardBinding,
        item: BlockResponse,
        contentBlock: BlockDTO?
    ) {
        // The icon comes from item.block, the Ref itself rather than its target, and is set before
        // the early return, so every state, including no access, shows an icon.
        defaultPageCardBinding.blockIcon.setIconMaybeRefTable(item.block)

        // contentBlock 为空或已被彻底删除时, 显示无权限样式
        if (contentBlock == null || contentBlock.status == BlockStatus.DELETED_THOROUGH) {
            // No-access state: an underlined, disabled title, with the editor text disabled,
            // unfocused and hidden along with the arrow; returning here installs no click
            // listeners.
            defaultPageCardBinding.tvTitle.makeVisible()
            defaultPageCardBinding.tvTitle.text = getUnderLineText(
                getApplicationContext().getString(R.string.cannot_access)
            )
            defaultPageCardBinding.tvTitle.disable()
            defaultPageCardBinding.text.isEnabled = false
            defaultPageCardBinding.text.clearFocus()
            defaultPageCardBinding.text.makeGone()
            defaultPageCardBinding.iconNext.makeGone()
            return
        }

        defaultPageCardBinding.tvTitle.enable()
        // When true, the read-only branch shows the display title without the underline.
        val testRest = contentBlock.isIllegal

        // Edit mode is decided by item.block, the card itself, while the text shown comes from
        // contentBlock.
        val pageCanEdit = item.block.pageCanEdit
        if (pageCanEdit) { //当前页面可编辑

            // The underlined title goes into the editable text; when the title is empty, the hint
            // set below shows instead.
            defaultPageCardBinding.text.setText(
                getUnderLineText(contentBlock.data?.segments.toTitle()),
                true,
                true
            )
            defaultPageCardBinding.tvTitle.visibility = View.GONE
            defaultPageCardBinding.text.visibility = View.VISIBLE
            defaultPageCardBinding.iconNext.visibility = View.VISIBLE
            defaultPageCardBinding.text.hint =
                XXF.getApplication().getBaseContext()
                    .getString(R.string.editor_str_page_default_name)
        } else {
            // Example: an illegal target shows its display title plain, a legal one underlined.
            // The hidden text view is still loaded with the segments, keyed by the card's own
            // uuid.
            defaultPageCardBinding.tvTitle.text =
                if (testRest) contentBlock.getDisplayTitle()
                else getUnderLineText(
                    contentBlock.getDisplayTitle()
                )
            defaultPageCardBinding.tvTitle.makeVisible()
            defaultPageCardBinding.text.setSpanText(item.block.uuid ?: "", contentBlock.data?.segments)
            defaultPageCardBinding.text.isEnabled = false
            defaultPageCardBinding.text.clearFocus()
            defaultPageCardBinding.text.makeGone()
            defaultPageCardBinding.iconNext.makeGone()
        }
        defaultPageCardBinding.tvTitle.setOnClickListener {
            // 标题打开引用的目标 block, 没有引用目标时打开内容 block 自身
            val refBlock = contentBlock.getRefBlock()
            // The title prefers the block contentBlock references, and falls back to contentBlock
            // when there is none.
            RxBus.postEvent(OpenPageEvent(refBlock ?: contentBlock))
        }
        defaultPageCardBinding.iconNext.setOnClickListener {
            // The arrow always opens contentBlock itself, unlike the title, which prefers a
            // referenced target.
            RxBus.postEvent(OpenPageEvent(contentBlock))
        }

        // 点击图标修改内容 block 的 icon
        defaultPageCardBinding.blockIcon.setOnClickListener {
            // The listener captures the contentBlock from this bind, not the one from the latest
            // itemData.
            onIconClick(contentBlock)
        }
    }

    /**
     * Underlines the whole string; SPAN_INCLUSIVE_INCLUSIVE extends the span to text typed at
     * either end. Example: "Plan" gets a span over 0..4, and null becomes an empty string with a
     * span over 0..0.
     */
    private fun getUnderLineText(title: String?): SpannableString {
        val text = title ?: ""
        val spannableString =
            SpannableString(text)

        spannableString.setSpan(
            UnderlineSpaceSpan(),
            0,
            text.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }


}
