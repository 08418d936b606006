/*
 * Renders a block that links to another page. It resolves the linked block with getRefBlock, shows
 * that block's icon and underlined title, and disables the row with a fallback label when the
 * target is missing or permanently deleted. The overriding bindData runs the base binding first,
 * then fills the views and registers this holder as the click listener for the title and the icon.
 * A title click opens the linked page, and an icon click submits a new icon for the linked block
 * rather than for the linking block.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.widget.BlockIconView
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.databinding.AdapterBlockTypeRefPageBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.RAUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import kotlin.Pair

class EditorItemViewHolderRefPage(
    adapter: BlockAdapter,
    parent: ViewGroup
) : BaseEditorBlockViewHolder(
    adapter,
    AdapterBlockTypeRefPageBinding.inflate(parent.layoutInflater, parent, false)
) {
    /**
     * Holds the parent ViewGroup that the constructor receives.
     */
    var parent: ViewGroup = parent

    /**
     * Returns null, so this holder exposes no rich text editor to the base class.
     */
    override fun getEditorTextView(): CustomRichEditText? {
        return null
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        // Every click is ignored when RAUtils.isLegalDefault() returns false, including clicks
        // that would reach the base class.
        if (!RAUtils.isLegalDefault()) {
            return
        }

        if (v == mBinding.text) {
            itemData?.block?.getRefBlock()?.let {
                RxBus.postEvent(
                    OpenPageEvent(it)
                )
            }
        } else if (v == mBinding.blockIcon) {
            showEmotionDialog()
        } else {
            super.onClick(v)
        }
    }

    private fun showEmotionDialog() {
        // The PageCompleteEvent(true) is posted before the picker opens.
        RxBus.postEvent(PageCompleteEvent(true))
        val dialogFragment = IconSelectDialogFragment()
        dialogFragment.getComponentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The picker emits a pair: first is the dialog, which is dismissed here, and
                // second is the chosen icon.
                it.first.dismissAllowingStateLoss()
                itemData?.block?.getRefBlock()?.let { data ->
                    with(BlockRepository) {
                        // The linked block's uuid is force-unwrapped, so a linked block without a
                        // uuid throws here.
                        toOpListResult(BlockSubmit.updateIcon(data.uuid!!, it.second))
                            .submitAsCurrentSpaceTransArgs()
                    }.observeOn(AndroidSchedulers.mainThread())
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .subscribe()
                }
            }

        // Throws if no top FragmentActivity is available when the icon is tapped.
        dialogFragment.show(getTopFragmentActivity()!!.supportFragmentManager, IconSelectDialogFragment::class.java.name)
    }

    override fun getPageLayoutAffectViews(): List<View> {
        return listOf(mBinding.text)
    }

    override fun setTextColor(@ColorInt color: Int, isDefault: Boolean) {
        mBinding.text.setTextColor(color)
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }


    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun getOptionIcon(): View {
        return mBinding.iconMore
    }

    /**
     * The cast holds because the constructor always inflates AdapterBlockTypeRefPageBinding as the
     * binding.
     */
    private var mBinding: AdapterBlockTypeRefPageBinding = binding as AdapterBlockTypeRefPageBinding

    fun bindData(item: BlockResponse) {
        val ref = item.block.getRefBlock()
        // A missing target shows the cannot-access label with an empty BlockDTO icon, and the
        // title view is disabled.
        if (ref == null || ref.status == BlockStatus.DELETED_THOROUGH) {
            mBinding.text.text = getUnderLineText(getApplicationContext().getString(R.string.cannot_access))
            mBinding.blockIcon.setIcon(BlockDTO())
            mBinding.text.disable()
        } else {
            mBinding.blockIcon.setIcon(ref)
            if (ref.status == BlockStatus.DELETED_THOROUGH) {
                mBinding.text.text =
                    getUnderLineText(getApplicationContext().getString(R.string.nodelinkpageviewholder_kt_str_1))
                mBinding.text.disable()
                mBinding.blockIcon.disable()
            } else {
                // Alpha is set in both branches because recycled holders would otherwise keep the
                // previous row's 0.3 dimming.
                val isAlpha = ref.isIllegal
                if (isAlpha) {
                    mBinding.root.setAlpha(0.3f)
                } else {
                    mBinding.root.setAlpha(1f)
                }
                mBinding.text.enable()
                mBinding.blockIcon.enable()
                mBinding.text.text = getUnderLineText(ref.getDisplayTitle())
            }
        }
    }

    /**
     * A null title becomes an empty string, so an empty span covering 0 to 0 is still applied.
     */
    private fun getUnderLineText(title: String?): SpannableString {
        val text = SpannableString(title ?: "")
        // The inclusive-inclusive flag makes text inserted at either end also take the underline.
        text.setSpan(UnderlineSpaceSpan(), 0, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return text
    }

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // The base binding runs first, and its observable is returned unchanged after the content
        // and listeners are set.
        val result = super.bindData(item, rtToolbar)
        bindData(item)
        mBinding.text.setOnClickListener(this)
        mBinding.blockIcon.setOnClickListener(this)
        return result
    }
}
