/*
 * Shows a text block with a coloured background and an optional emoji icon to its left, and lets
 * the user pick, change or clear that icon. Binding fills the rich text and icon, then moves the
 * text's left margin to fit the icon. A tap on the icon or the EDIT_ICON menu option opens one
 * shared picker dialog. A choice from the picker updates the block model and the view right away,
 * then submits the icon change to the repository.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.os.Bundle
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeColorBgTextBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.lifecycle.XXFLifecycleObserver
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

class EditorItemViewHolderColorBgText(
    adapter: BlockAdapter,
    var parent: ViewGroup
) : BaseEditorBlockViewHolder(
    adapter as BaseBlockAdapter,
    AdapterBlockTypeColorBgTextBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) {

    override fun getEditorTextView(): CustomRichEditText = mBinding!!.text

    override fun getPageLayoutAffectViews(): List<View> = listOf<View>(
            mBinding!!.text
        )

    /**
     * Lazy cast of the base class's binding, so every accessor above can use the concrete views
     * without casting each time.
     */
    private val mBinding: AdapterBlockTypeColorBgTextBinding by lazy { binding as AdapterBlockTypeColorBgTextBinding }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ) : Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // The base binding runs first; its event stream is returned unchanged after this holder's
        // text, icon and margin are set.
        val result =
            super.bindData(item, rtToolbar)
        val block = item.block
        val text = mBinding!!.text
        text.setSpanText(
            block.uuid ?: "",
            block.data?.segments,
            adapter.onSpanClickListener,
            block.notResolvedDiscussionsBlock
        )
        mBinding.blockIcon.setIcon(item.block)
        // An icon whose value is null or empty counts as no icon, so an icon holding "" still gets
        // the 8dp margin and a hidden emoji frame.
        updateLayout(!item.block.data?.icon?.value.isNullOrEmpty())
        mBinding.blockIcon.setOnClickListener(this)
        return result
    }

    /**
     * 更新布局 (有表情) 时文字左边距需要 40dp
     */
    private fun updateLayout(hasIcon: Boolean) {
        //设置表情view显隐
        mBinding!!.flTitleEmotion.visibility = if (hasIcon) View.VISIBLE else View.GONE

        //设置文字边距
        mBinding.text.apply {
            // The params are changed and then assigned back, because assigning layoutParams is
            // what makes the view lay out again with the new margin.
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = if (hasIcon) getDp(40) else getDp(8)
            this.layoutParams = layoutParams
        }
    }

    override fun onClick(v: View?) {
        if (v == mBinding!!.blockIcon) {
            // Icon taps do nothing unless the editor mode allows editing and the RAUtils check
            // passes; taps on any other view go to the base handler.
            if (!adapter.editorMode.isEditable() || !RAUtils.isLegalDefault()) {
                return
            }
            showEmotionDialog()
        } else {
            super.onClick(v)
        }
    }

    /**
     * isDefault is ignored here: the colour is applied to the text view as given.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {
        mBinding!!.text.setTextColor(color)
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding!!.indentView
    }

    override fun getOptionIcon(): View {
        return mBinding!!.ivMore
    }

    override fun getCommentView(): View {
        return mBinding!!.commentText
    }

    /**
     * 显示选择表情的dialog
     */
    private fun showEmotionDialog() {
        val completeEvent = PageCompleteEvent(true)
        // A PageCompleteEvent is posted on the bus before the picker opens.
        RxBus.postEvent(completeEvent)
        val dialogFragment = IconSelectDialogFragment()
        val bundle = Bundle()
        val emojiBean = IconDTO()
        emojiBean.type = IconDTO.IconType.EMOJI
        // The icon's current text is passed as the preselected emoji, and the dialog is asked to
        // show its delete option.
        emojiBean.value = mBinding!!.blockIcon.getTextView().getText().toString()
        bundle.putSerializable(
            "select_emoji",
            emojiBean
        )
        bundle.putBoolean("is_show_delete", true)
        dialogFragment.setArguments(bundle)
        dialogFragment.lifecycle.addObserver(object : XXFLifecycleObserver {
            override fun onStart() {
                // The selected marker shows while the dialog is started. It becomes INVISIBLE
                // rather than GONE on stop, so the layout keeps its space.
                mBinding!!.selected.visibility = View.VISIBLE
            }

            override fun onStop() {
                mBinding!!.selected.visibility = View.INVISIBLE
            }
        })
        // Results are delivered on the main thread, because the handler touches views.
        @Suppress("CheckResult") dialogFragment.getComponentObservable()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(Consumer { pair: Pair<BottomSheetDialogFragment, IconDTO?> ->
                val item = itemData ?: return@Consumer
                // When itemData is null, the lambda returns before this line, so the dialog stays
                // open and nothing changes.
                pair.first.dismissAllowingStateLoss()
                // The local model is changed before the submit, so the view and later rebinds show
                // the new icon at once. A null choice clears the icon and hides the emoji frame.
                item.block.data?.icon = pair.second
                mBinding!!.blockIcon.setIcon(item.block)
                updateLayout(!pair.second?.value.isNullOrEmpty())

                // The submit is fire-and-forget with no lock; a null choice is sent as an empty
                // icon, and a missing spaceId throws here because of the non-null assertion.
                BlockRepository.submitAsTrans(
                    opList = BlockSubmit.updateIcon(item.block.uuid ?: "", pair.second ?: IconDTO()).toOpListResult(), // 修改表情icon
                    spaceId = item.block.spaceId!!
                ).subscribe()
            } as Consumer<Pair<BottomSheetDialogFragment, IconDTO?>>?)
        // The dialog is attached to the top activity's fragment manager, with the picker's class
        // name as its tag.
        dialogFragment.show(
            getTopFragmentActivity()!!.supportFragmentManager,
            IconSelectDialogFragment::class.java.getName()
        )
    }

    override fun clickMoreOption(
        option: BlockSheetOption,
        dialog: BottomSheetDialogFragment?
    ) {
        when (option) {
            // The menu's edit-icon option opens the same picker as tapping the icon. It skips the
            // editable-mode check done in onClick.
            BlockSheetOption.EDIT_ICON -> showEmotionDialog()
            else -> super.clickMoreOption(option, dialog)
        }
    }

    override fun isAlwaysShowMoreIcon(): Boolean = false
}
