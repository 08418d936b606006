/*
 * Shows a template-button block in the editor list, with an editable title that is mirrored into a
 * tappable title view. Tapping the title copies the block's sub-nodes as pages under the block.
 * When the title edit loses focus, its text is submitted as the block's segments. The color button
 * opens a bottom color dialog limited to text color. The settings panel shows while the block is
 * toggle-open, and the template-button settings option in the more menu sets that state. Focus
 * changes on the title edit also set or clear the adapter's current container id.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.containerBlockId
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding4.view.focusChanges
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.arch.event.showWithFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.findById
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeTemplateButtonBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.ScrollByView
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class EditorItemViewHolderTemplateButton(
    adapter: BlockAdapter,
    private val binding: AdapterBlockTypeTemplateButtonBinding,
) : BaseEditorBlockViewHolder(adapter, binding.root),
    IFocusableViewHolder {

    /**
     * Inflates the layout without attaching it to the parent, so the parent only supplies layout
     * params.
     */
    constructor(
        adapter: BlockAdapter, parent: ViewGroup
    ) : this(adapter, AdapterBlockTypeTemplateButtonBinding.inflate(parent.layoutInflater, parent, false))

    fun getBinding_2(): AdapterBlockTypeTemplateButtonBinding = binding

    init {
        // Every edit is copied into the tappable title, so it shows the current text even before
        // the text is submitted.
        binding.titleEdit.textChanges().subscribe {
            binding.title.text = it
        }
        // skipInitialValue drops the focus state emitted on subscription, and distinctUntilChanged
        // stops a repeated state from submitting twice. Gaining focus sets the container id, and
        // losing focus clears it and saves the title.
        binding.titleEdit.focusChanges().skipInitialValue()
            .distinctUntilChanged()
            .subscribe {
                if (it) {
                    adapter.currentContainerId.set(itemData?.block?.containerBlockId)
                } else {
                    adapter.currentContainerId.set(null)
                    submitTitle()
                }
            }
        binding.colorButton.clicksThrottle()
            .subscribe { showColorDialog() }
        // A 300 ms throttle keeps quick double taps from copying the template pages twice.
        binding.title.clicksThrottle(300)
            .subscribe { applyTemplate() }
    }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // setData reads itemData, so it and setEditable run after the base bind, and the base
        // observable is returned unchanged.
        val observable = super.bindData(item, rtToolbar)
        setData()
        setEditable()
        return observable
    }

    private fun setEditable() {
        // All three views follow the editor mode, so in a non-editable mode the title cannot be
        // tapped to apply the template.
        val enable = adapter.editorMode.isEditable()
        binding.apply {
            titleEdit.isEnabled = enable
            colorButton.isEnabled = enable
            title.isEnabled = enable
        }
    }

    private fun setData() = binding.apply {
        val data = itemData ?: return@apply
        // The panel shows only while the block is toggle-open, and clickMoreOption submits that
        // open status.
        settings.isVisible = data.block.isToggleOpen
        // setText also fires the textChanges subscription in init, which updates the tappable
        // title.
        titleEdit.setText(data.block.data?.segments.toTitle())
        // A block with no textColor uses a fixed default value, which is mapped through
        // BaseColorList before use.
        val color = BaseColorList.getTextColor(data.block.textColor ?: -13595937)
        titleEdit.setTextColor(color)
        // The icon is tinted with the same color, so it matches the title text.
        title.setDrawable(DrawableInSkin(R.drawable.ic_line_page_new).apply {
            setTint(color)
        })
        title.setTextColor(color)
    }

    @SuppressLint("CheckResult")
    private fun applyTemplate() {
        // With no block or no uuid, nothing is copied.
        val blockDTO = itemData?.block ?: return
        val uuid = blockDTO.uuid ?: return
        // Sub-node ids that the box cannot resolve are dropped, and the rest are copied under this
        // block. A null subNodes gives Observable.never, so the chain never completes and nothing
        // is tracked.
        BlockRepository.getBox().flatMap { box ->
            blockDTO.subNodes?.mapNotNull { box.findById(it) }?.let { list ->
                BlockRepository.copyPage(
                    fromList = list,
                    parentId = uuid,
                    addTitleCopyTag = false,
                )
            } ?: Observable.never()
        }.doOnComplete {
            // Tracking fires only when the copy completes.
            DataTrackerUtils.trackEvent("click_tempbutton")
        }.subscribe()
    }

    private fun showColorDialog() {
        showBottomColorDialogForResult().subscribe {
            // Only text color picks are tracked, matching the dialog setup in
            // onCreateBottomColorDialog.
            if (it.type == BlockBottomColor.TEXTCOLOR) {
                DataTrackerUtils.trackEvent("tempbutton_changecolor", JSONObject().apply {
                    put("color", it.name)
                })
            }
        }
    }

    /**
     * Enables text color choices and disables background ones, then shows the dialog shadow
     * anchored on titleEdit.
     */
    override fun onCreateBottomColorDialog(dialog: XXFFragment<BlockBottomColorOptionEntry>) {
        binding.apply {
            dialog.putExtra("selectTextColor", true)
            dialog.putExtra("selectBackgroundColor", false)
            DialogShadowEvent(true, 0, false, titleEdit).showWithFragment(dialog)
        }
        // After 150 ms, on the main thread, the list is scrolled using the dialog's and this
        // item's positions.
        Observable.timer(150, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                ScrollByView.scrollRVbyDialog(dialog, itemView, recyclerView)
            }
    }

    private fun submitTitle() = binding.apply {
        // Needs both a block and a uuid, and writes the current titleEdit text as the block's
        // segments.
        val uuid = (itemData?.block ?: return@apply).uuid ?: return@apply
        BlockRepository
            .submitAsCurrentSpaceTransArgs(
                BlockSubmit.changeSegments(uuid, titleEdit.text).toOpListResult()
            )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe()
    }

    @SuppressLint("CheckResult")
    override fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        // The base handling runs for every option. Only the settings option also submits an open
        // status of true, which is the isToggleOpen flag that setData uses to show the settings
        // panel.
        super.clickMoreOption(it)
        if (it.second == BlockSheetOption.TEMPLATE_BUTTON_SETTINGS) {
            val uuid = (itemData?.block ?: return).uuid ?: return
            BlockRepository
                .submitAsCurrentSpaceTransArgs(
                    BlockSubmit.changeOpenStatus(uuid, true).toOpListResult()
                )
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                )
                .subscribe()
        }
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    /**
     * Color is applied by setData from the block's own textColor, not through this hook.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {
        // ignore
    }

    /**
     * Returns null because this block exposes no rich text view to the base class.
     */
    override fun getEditorTextView(): CustomRichEditText? {
        return null
    }

    override fun getOptionIcon(): View {
        return binding.iconMore
    }

    /**
     * The more icon stays visible because settings are reached through the more options.
     */
    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return binding.indentView
    }

    override fun getCommentView(): View {
        return binding.commentText
    }

    override fun requestFocus(
        focusInfo: BlockFocusUtils.FocusInfo,
        dispAtTips: Boolean
    ): Observable<Boolean> {
        // fromCallable defers the work until subscription. If titleEdit is not attached to a
        // window nothing happens, and otherwise the caret moves to the end, with 0 for null text.
        // The result is false in both cases.
        return Observable.fromCallable {
            binding.apply {
                titleEdit.takeIf { it.isAttachedToWindow }?.apply {
                    setSelection(text?.length ?: 0)
                    requestFocus()
                }
            }
            false
        }
    }
}
