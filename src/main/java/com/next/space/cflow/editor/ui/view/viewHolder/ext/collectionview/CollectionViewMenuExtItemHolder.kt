/*
 * Builds the header menu row of an embedded collection view: a quick-search field, an AI button,
 * an options icon, a view switcher, an open-page icon, a share icon, create and template buttons,
 * an empty-board tip and a form-illegal banner. The init block wires listeners that stay fixed.
 * onBindItem then sets the visibility, appearance and click handlers from collectionViewTableVo
 * and the editability flags. Search focus drives the field's width through updateFocusState. A
 * LayoutTransition animates that width change and hides the clear button while the animation runs.
 * tmpDisableSearchAnim suspends the animation so that width changes made during binding apply at
 * once.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.animation.LayoutTransition
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.toSegmentList
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.dialog.CheckboxTipDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.disableTouch
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.enableTouch
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.arch.widget.whenLayoutStable
import com.next.space.cflow.common.SpConfig
import com.next.space.cflow.editor.bean.AppealType
import com.next.space.cflow.editor.databinding.LayoutTableHeaderMenuBinding
import com.next.space.cflow.editor.ui.activity.AppealCommitActivity
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderEmbedCollectionView
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.getCollectionViewQuickSearch
import com.next.space.cflow.table.repo.setCollectionViewQuickSearch
import com.next.space.cflow.table.ui.dialog.TemplateRecordDialog
import com.next.space.cflow.table.ui.tablelayout.displayName
import com.next.space.cflow.table.ui.tablelayout.icon
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class CollectionViewMenuExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseCollectionViewExtItemHolder(adapter, parent),
    IFocusableViewHolder {

    companion object {
        /**
         * Only this literal is defined here; nothing in this class reads it.
         */
        const val TAG = "javaClass"
    }

    /**
     * Inflated straight into rootViewGroup (attach = true), so the menu layout becomes part of the
     * base holder's container.
     */
    private val binding =
        LayoutTableHeaderMenuBinding.inflate(itemView.layoutInflater, rootViewGroup, true)

    /**
     * Removes the search container's transition, then puts it back once the layout settles. A bind
     * can therefore set the search width without animating. Before subscribing, it disposes any
     * earlier wait that has not fired, so only the latest bind restores the transition.
     */
    private fun tmpDisableSearchAnim() {
        // 暂时关闭searchContainer的布局动画
        binding.searchContainer.layoutTransition = null
        // 避免多次执行，需要取消上一次未执行的操作
        disableSearchTransitionObserver?.dispose()
        // 等待布局稳定之后再恢复searchContainer的动画
        disableSearchTransitionObserver = binding.searchContainer.whenLayoutStable().subscribe {
            // Clearing the field first lets the next call see that no wait is pending.
            disableSearchTransitionObserver = null
            binding.searchContainer.layoutTransition = layoutTransition
        }
    }

    /**
     * Only CHANGING is enabled, so the search field's width change between wrap-content and
     * match-parent animates, while views appearing or disappearing inside the container do not.
     */
    private val layoutTransition: LayoutTransition = LayoutTransition().apply {
        disableTransitionType(LayoutTransition.CHANGE_APPEARING)
        disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        disableTransitionType(LayoutTransition.APPEARING)
        disableTransitionType(LayoutTransition.DISAPPEARING)
        enableTransitionType(LayoutTransition.CHANGING)
        addTransitionListener(object : LayoutTransition.TransitionListener {
            // The clear button is hidden at the start of every transition. This stops it from
            // showing at a stale position while the field resizes.
            override fun startTransition(
                transition: LayoutTransition,
                container: ViewGroup,
                view: View?,
                transitionType: Int,
            ) {
                //动画开始时先隐藏clear button
                binding.btnEditClear.makeGone()
            }

            // When the resize ends, the button is shown again only if the field still has focus
            // and text.
            override fun endTransition(
                transition: LayoutTransition,
                container: ViewGroup,
                view: View?,
                transitionType: Int,
            ) {
                //检查最新的clear button状态
                updateClearButton()
            }
        })
    }

    /**
     * Registers listeners that do not depend on the bound item. Each bind-time setting is applied
     * in onBindItem.
     */
    init {
        rootViewGroup.apply {
            // The cast assumes the root container's params are MarginLayoutParams and throws
            // otherwise. Zeroing the side margins lets the menu span the full row width.
            val lp: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = 0
            lp.rightMargin = 0
            layoutParams = lp
        }
        binding.searchContainer.layoutTransition = layoutTransition
        binding.tvSearch.addFocusChangeListener { view, hasFocus ->
            updateFocusState(hasFocus)
        }
        // Every text change is written back to the bound block as its quick-search value, tagged
        // with the field's identityId. If no item is bound, the write is skipped.
        binding.tvSearch.setListener(object : CustomRichEditText.OnKeyListener {
            override fun onAfterTextChanged(view: CustomRichEditText, s: CharSequence?) {
                data?.block?.setCollectionViewQuickSearch(
                    view.text?.toString(),
                    view.identityId()
                )
            }
        })
        binding.tvSearch.setBackgroundResource(R.drawable.bg_input_round_corner)
        // Clearing the text also fires onAfterTextChanged, so the stored quick search is cleared
        // as well. Then the soft keyboard is hidden.
        binding.btnEditClear.clicksThrottle().subscribe {
            binding.tvSearch.setText(null)
            SystemUtils.hideSoftKeyBoard(binding.tvSearch.context, binding.tvSearch, true)
        }
    }

    /**
     * Every control is configured only when collectionViewTableVo is non-null. With no table data,
     * the views keep the state from the previous bind.
     */
    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        if (collectionViewTableVo != null) {
            val tableVo = collectionViewTableVo!!
            val showAsPage = this.showAsPage
            if (isEditable) {
                // The AI icon is toggled from the space's AI availability. The subscription is
                // tied to the root view's lifecycle and delivers on the main thread.
                UserProvider.getInstance().aiEnable(tableVo.tableBlock.spaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindLifecycle(binding.root)
                    .subscribe(CollectionViewMenuExtItemHolderAiIconToggler(binding)) //AI按钮
                binding.iconAi.clicksThrottle().subscribe {
                    // The AI click is ignored if there is no top activity or fragment manager. The
                    // label names that manager so the tip dialog's handler can receive it.
                    topFragmentActivity?.supportFragmentManager?.apply manager@{
                        fun showAiDialog() {
                            AIWritingDialog.newInstance(
                                adapter.pageId,
                                arrayListOf(tableVo.tableBlock.uuid ?: ""),
                                true

                            ).show(this, "aiProcessDialog")

                        }
                        // While the aiTableTip preference is set, a checkbox tip dialog is shown
                        // first and its result goes to the tip handler. Otherwise the AI writing
                        // dialog opens directly with this table's uuid, or an empty string if the
                        // uuid is null.
                        if (SpConfig.aiTableTip) {
                            CheckboxTipDialog().apply {
                                componentObservable.subscribe(
                                    CollectionViewMenuExtItemHolderAiTableTipResultHandler(
                                        this@CollectionViewMenuExtItemHolder,
                                        tableVo,
                                        this@manager
                                    )
                                )
                            }.show(this, "CheckboxTipDialog")
                        } else {
                            showAiDialog()
                        }

                    }
                }
            } else {
                //只读页面，隐藏AI按钮
                binding.iconAi.makeGone()
            }
            // As a page, the options icon follows tableSchemaEditable and gets its click handler
            // here. Inline, it follows tableEditable and no handler is attached in this method.
            binding.iconOption.apply {
                isVisible = if (showAsPage) {
                    binding.iconOption.clicksThrottle().subscribe(
                        CollectionViewMenuExtItemHolderOptionClick(tableVo, this@CollectionViewMenuExtItemHolder)
                    )
                    tableSchemaEditable
                } else {
                    tableEditable
                }
            }
            // Reference tables use the page's own editability and lock state. Other tables use
            // tableSchemaEditable.
            val schemaEditable: Boolean =
                if (tableVo.currentBlock.type.isRefTable()) {
                    isEditable && !tableVo.currentBlock.isLocked
                } else {
                    tableSchemaEditable
                }
            // An editable table with one view (size < 2) shows the "add view" entry. With two or
            // more views, or when not editable, it shows the current view's icon and name with a
            // dropdown arrow that opens view management.
            if (schemaEditable && tableVo.views.size < 2) {
                //添加视图
                binding.viewManageIcon.setImageDrawable(
                    DrawableInSkin(
                        R.drawable.ic_fill_table_new,
                        binding.viewManageIcon.context
                    )
                )
                // The add-view state has no trailing drawable. This clears the arrow that a
                // previous bind in the manage state may have set.
                binding.viewManageTv.setDrawable(null, null, null)
                binding.viewManageTv.text =
                    applicationContext.getString(R.string.layout_table_header_menu_text_0)
                binding.viewManageTv.setColorIdInSkin(
                    CollectionViewMenuExtItemHolderAddViewTextColorSetter,
                    R.color.text_color_4
                )
                binding.viewManage.clicksThrottle().subscribe(
                    CollectionViewMenuExtItemHolderAddViewClick(tableVo, this@CollectionViewMenuExtItemHolder)
                )
            } else {
                //配置视图
                binding.viewManageIcon.setImageDrawable(tableVo.collectionView.type.icon)
                binding.viewManageTv.setDrawable(null, null, DrawableInSkin(R.drawable.ic_arrow_down_black))
                binding.viewManageTv.text = tableVo.collectionView.displayName
                binding.viewManageTv.setColorIdInSkin(
                    CollectionViewMenuExtItemHolderCurrentViewTextColorSetter,
                    R.color.text_color_1
                )
                binding.viewManage.clicksThrottle().subscribe(
                    CollectionViewMenuExtItemHolderViewsManageClick(
                        tableVo, schemaEditable, this@CollectionViewMenuExtItemHolder
                    )
                )
            }

            // The open icon shows only when the table is embedded rather than shown as a page. Its
            // click handler is attached either way.
            binding.iconOpen.apply {
                isVisible = !showAsPage
            }.clicksThrottle().subscribe(
                CollectionViewMenuExtItemHolderOpenPageClick(item)
            )

            // Sharing applies only to form views that the user can edit. The icon is tinted when
            // the form is already shared.
            if (tableSchemaEditable &&
                ViewType.FORM == tableVo.collectionView.type
            ) {
                binding.iconShare.makeVisible()
                if ((tableVo.collectionView.format?.formShared) == true) {
                    binding.iconShare.setColorIdInSkin(
                        CollectionViewMenuExtItemHolderShareIconTintSetter,
                        R.color.main_color_B1
                    )
                } else {
                    // The tint is cleared in the not-shared case because a recycled holder may
                    // still carry it.
                    binding.iconShare.clearColorFilter()
                }
                binding.iconShare.clicksThrottle().subscribe(CollectionViewMenuExtItemHolderShareClick(tableVo, this@CollectionViewMenuExtItemHolder))
            } else {
                binding.iconShare.makeGone()
            }

            // Creating in a form needs schema editability. Other view types need only table
            // editability.
            if (if (ViewType.FORM == tableVo.collectionView.type) {
                    tableSchemaEditable
                } else {
                    tableEditable
                }
            ) {
                binding.btnCreate.makeVisible()
                binding.btnCreate.clicksThrottle().subscribe(
                    CollectionViewMenuExtItemHolderCreateClick(tableVo, this@CollectionViewMenuExtItemHolder, item)
                )
                // The template button and its divider appear only for non-form views.
                if (ViewType.FORM != tableVo.collectionView.type) {
                    binding.createDivider.makeVisible()
                    binding.btnTemplate.makeVisible()
                    binding.btnTemplate.clicksThrottle().subscribe(
                        {
                            // The dialog gets the item's block uuid and the table's schema
                            // editability. It throws if parent has no associated lifecycle owner
                            // or fragment manager.
                            TemplateRecordDialog().apply {
                                putExtra("uuid", item.block.uuid ?: "")
                                putExtra("editable", tableVo.tableSchemaEditable)
                            }.show(parent.associateLifecycleOwner?.fragmentManager!!, null)
                        }
                    )
                } else {
                    binding.createDivider.makeGone()
                    binding.btnTemplate.makeGone()
                }
            } else {
                binding.btnCreate.makeGone()
                binding.createDivider.makeGone()
                binding.btnTemplate.makeGone()
            }


            // Search is hidden for form views. For other views, the block's saved quick search is
            // restored into the field, with null treated as empty.
            if (ViewType.FORM != tableVo.collectionView.type) {
                binding.tvSearch.makeVisible()
                val text = tableVo.currentBlock.getCollectionViewQuickSearch()
                    ?: ""

                binding.tvSearch.setSpanText(null, text.toSegmentList())
                // The field counts as focused only if the parent holds focus and the global focus
                // info points at this block with the same sub-focus id as the item. Example: same
                // uuid but a different subId gives false.
                val hasFocus =
                    parent.hasFocus() && BlockFocusUtils.getFocusInfo()?.let {
                        it.uuid == tableVo.currentBlock.uuid && it.subId == item.subFocusId
                    } ?: false
                updateFocusState(hasFocus)
                // Called after updateFocusState, so the width set during this bind is applied
                // without animation.
                tmpDisableSearchAnim()
            } else {
                binding.tvSearch.makeGone()
            }

            // The tip shows only for a board view whose grouping is empty.
            if (ViewType.BOARD == tableVo.collectionView.type && tableVo.isEmptyBoardGroup) {
                binding.emptyTip.makeVisible()
            } else {
                binding.emptyTip.makeGone()
            }

            // An illegal form shows the banner and disables every right-menu child except the open
            // icon, leaving only opening the page and the appeal button usable.
            if (tableVo.collectionView.format?.formIllegal == true) {
                binding.formIllegal.makeVisible()
                binding.rightMenus.children.filter { it != binding.iconOpen }.forEach { view ->
                    view.disable()
                    view.disableTouch()
                }
                binding.btnAppeal.clicksThrottle().subscribe {
                    AppealCommitActivity.launch(
                        parent.context,
                        parent.associateLifecycleOwner?.fragmentManager!!,
                        tableVo.collectionView.uuid ?: "",
                        AppealType.FORM
                    )
                }
            } else {
                binding.formIllegal.makeGone()
                // The else branch re-enables the children, because a recycled holder may have been
                // disabled by an earlier illegal form.
                binding.rightMenus.children.filter { it != binding.iconOpen }.forEach { view ->
                    view.enable()
                    view.enableTouch()
                }
            }
        }
    }

    /**
     * Kotlin initializes this after the init block runs, so init must not set it; any value
     * assigned there would be overwritten with null.
     */
    private var disableSearchTransitionObserver: Disposable? = null

    /**
     * Focus widens the field to match-parent and hands it to the editor toolbar with the Empty
     * edit scene. Losing focus shrinks it back to wrap-content. Either way the clear button is
     * re-checked.
     */
    private fun updateFocusState(hasFocus: Boolean) {
        if (!hasFocus) {
            binding.tvSearch.updateLayoutParams<ViewGroup.LayoutParams> {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            updateClearButton()

        } else {
            binding.tvSearch.updateLayoutParams<ViewGroup.LayoutParams> {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            updateClearButton()
            //获取焦点时，
            //更新编辑选项卡
            handleTextInputFocus(
                binding.tvSearch,
                data?.subFocusId,
                IEditorToolsBar.EditScene.Empty
            )
        }
    }

    /**
     * This row always reports group index 0.
     */
    override fun getGroupIndex(): Int = 0

    /**
     * The clear button is visible only when the field is focused and has text. Example: focused
     * and empty gives gone; unfocused with text also gives gone.
     */
    private fun updateClearButton() {
        if (!binding.tvSearch.hasFocus() ||
            binding.tvSearch.text.isNullOrEmpty()
        ) {
            binding.btnEditClear.makeGone()
        } else {
            binding.btnEditClear.makeVisible()
        }
    }

    /**
     * Uses the IFocusableViewHolder default explicitly, choosing it over the base class's version.
     */
    override fun moveFocus(direction: Direction): Boolean {
        return super<IFocusableViewHolder>.moveFocus(direction)
    }

    /**
     * Both the focus info and dispAtTips are ignored. The Boolean returned by the search field's
     * requestFocus is emitted as an Observable.
     */
    override fun requestFocus(
        focusInfo: BlockFocusUtils.FocusInfo,
        dispAtTips: Boolean,
    ): Observable<Boolean> {
        return binding.tvSearch.requestFocus().toObservable()
    }

    override fun getIndentGroupView(): GroupBackgroundView = binding.indentView

    override fun getOptionIcon(): View = binding.iconOption

    override fun getDefaultFocusableEditText(): EditText = binding.tvSearch

    /**
     * The more icon is reported as always visible, whatever the editability.
     */
    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    /**
     * The passed interceptor is ignored and the embed collection view's interceptor is used
     * instead. data!! throws if nothing is bound.
     */
    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?,
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        return showOptionDialog(
            show,
            EditorItemViewHolderEmbedCollectionView.getOptionDialogIntercept(data!!),
            false,
            false
        )
    }

    /**
     * The base handling runs first. The chosen option is then routed to the embed collection view
     * only when an item is bound.
     */
    override fun clickMoreOption(it: Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        super.clickMoreOption(it)
        val viewData = data ?: return
        EditorItemViewHolderEmbedCollectionView.onClickOption(parent, viewData, it.second)
    }
}
