/*
 * Shows an equation block in the editor list: it renders text stored in the block's memory
 * extensions with a KatexView and switches between a placeholder, a rendered and an error layout.
 * bindData runs the base binding first, then initView picks the placeholder or rendered layout and
 * registers webListener. KaTeX later reports success or failure through webListener, which redraws
 * only if the holder still has the position recorded at bind time. Clicking the equation area
 * opens an equation dialog; confirming submits new segments through BlockRepository and, after a
 * 200 ms delay, scrolls the list relative to the dialog.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.Color
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.calreren.katexview.KatexView
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.AdapterBlockTypeEquationBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.dialog.showEquationDialog
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.utils.ScrollByView
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * 公式
 * 公式的数据体 extensions:{equation_text:'nihao'}
 */
class EditorItemViewHolderEquation(adapter: BlockAdapter, parent: ViewGroup) : BaseEditorBlockViewHolder(adapter, run {
    // 需在创建 WebView 之前开启
    if (adapter.editorMode.isGlobalRead()) {
        // enableSlowWholeDocumentDraw only affects WebViews created after it is called, so it runs
        // inside the constructor argument, before the binding is inflated, and only in global read
        // mode.
        WebView.enableSlowWholeDocumentDraw()
    }
    AdapterBlockTypeEquationBinding.inflate(parent.layoutInflater, parent, false)
}) {
    var parent: ViewGroup = parent

    // The base class stores the binding built in the constructor argument, so this cast recovers
    // its concrete type.
    private val mBinding: AdapterBlockTypeEquationBinding = binding as AdapterBlockTypeEquationBinding

    override fun getOptionIcon(): View = mBinding.ivMore
    // Both icons are exposed because ivMore is used in the empty and error layouts, while ivMore2
    // is used in the rendered layout.
    override fun getOptionIcons(): Array<View> = arrayOf(mBinding.ivMore,mBinding.ivMore2)
    override fun getCommentView(): View = mBinding.ivMore2
    override fun getIndentGroupView(): GroupBackgroundView = mBinding.indentView
    override fun getDefaultTextColor(): Int = AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    // There is no inline text editor; the equation is edited only through the dialog.
    override fun getEditorTextView(): CustomRichEditText? = null

    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }

    // Error layout: drops the minimum height, hides the renderer and shows the block's segments
    // title after a parse-error prefix; add and more controls appear only outside global read
    // mode.
    private fun setErrorStatus() {
        itemData?.block?.let {
            mBinding.rootView.minHeight = 0
            if(!adapter.editorMode.isGlobalRead()){
                mBinding.addEquation.makeVisible()
                mBinding.ivMore.makeVisible()
            }
            mBinding.errorText.makeVisible()
            mBinding.ivIcon.makeGone()
            mBinding.normalText.makeGone()
            mBinding.katexView.makeGone()
            mBinding.ivMore2.makeGone()
            mBinding.errorText.text = "公式解析错误："+it.data?.segments.toTitle()
        }
    }

    // initView runs after super.bindData so that it reads the freshly bound itemData.
    override fun bindData(item: BlockResponse, rtToolbar: IEditorToolsBar?) : Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        val observable=super.bindData(item, rtToolbar)
        initView()
        return observable
    }

    private fun initView() {
        itemData?.block?.let {
            // A missing extension becomes an empty string, which selects the placeholder layout.
            var text = it.getMemoryExtension(EQUATION_TEXT) as String? ?: ""
            // Recording the position here lets webListener ignore callbacks that arrive after this
            // holder is rebound to another row.
            webListener.currentPosition = bindingAdapterPosition
            mBinding.katexView.setOnErrorMessageListener(webListener)
            mBinding.katexView.setOnBodyClickListener(this)
            if (text.isEmpty()) {
                mBinding.rootView.minHeight = 0
                if(!adapter.editorMode.isGlobalRead()){
                    mBinding.ivIcon.makeVisible()
                    mBinding.addEquation.makeVisible()
                    mBinding.ivMore.makeVisible()
                }
                mBinding.normalText.makeVisible()
                mBinding.errorText.makeGone()
                mBinding.katexView.makeGone()
                mBinding.ivMore2.makeGone()
                mBinding.inlineRootView.setBackgroundColor(AppConstants.blockDefaultBackgroundColorFile)
            } else {
                // The 80 dp minimum height reserves space while KaTeX renders. In global read mode
                // the KatexView is not made visible here; it becomes visible only when onSuccess
                // fires.
                mBinding.rootView.minHeight = 80.dp
                mBinding.ivIcon.makeGone()
                mBinding.addEquation.makeGone()
                mBinding.ivMore.makeGone()
                mBinding.normalText.makeGone()
                mBinding.errorText.makeGone()
                if(!adapter.editorMode.isGlobalRead()){
                    mBinding.katexView.makeVisible()
                    mBinding.ivMore2.makeVisible()
                }
                mBinding.inlineRootView.setBackgroundColor(Color.TRANSPARENT)
                mBinding.katexView.setText(text)
            }
            mBinding.clickView.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Clicks are handled only while RAUtils.isLegalDefault() returns true.
        if(RAUtils.isLegalDefault()) {
            itemData?.let { block ->
                if (v == mBinding.clickView || v == mBinding.katexView) {
                    // The clickable area and the rendered equation open the dialog only in
                    // editable mode; every other view falls through to the base handler.
                    if (adapter.editorMode.isEditable()) showDialog(block.block)
                } else {
                    super.onClick(v)
                }
            }
        }
    }

    private fun showDialog(currentBlock: BlockDTO) {
        val activity = mBinding.root.context as FragmentActivity
        val dialog = activity.supportFragmentManager
            .showEquationDialog(
                currentBlock.data?.segments.toTextTitle(),
                { text: String, dialog: DialogFragment ->
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockSubmit.changeSegments(currentBlock.uuid ?: "", text).toOpListResult())
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .bindLifecycle(activity)
                        .subscribe{
                            // interval(200 ms).take(1) emits once, acting as a one-shot delay, so
                            // the list is re-scrolled after the submit has been applied.
                            Observable.interval(200, TimeUnit.MILLISECONDS)
                                .take(1)
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .subscribe {
                                    ScrollByView.scrollRVbyDialog(dialog, itemView, recyclerView)
                                }
                        }
                })
        // 延时 200ms 后按弹窗位置滚动列表
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // This first scroll runs 200 ms after the dialog opens, whether or not anything is
                // submitted.
                ScrollByView.scrollRVbyDialog(dialog, itemView, recyclerView)
            }
    }

    override fun setTextColor(color: Int, isDefault: Boolean) {
        // Only the KaTeX text colour changes; isDefault is not used.
        mBinding.katexView.setTextColor(color)
    }

    /**
     * 记录绑定时的位置，回调时位置已变化则忽略
     */
    private val webListener = object : KatexView.ErrorMessageListener {
        // Set by initView on every bind and compared with bindingAdapterPosition in both
        // callbacks.
        var currentPosition: Int = 0
        override fun onError(message: String) {
            // If the holder has moved, for example to row 5 after binding at row 3, the stale
            // error is ignored.
            if (currentPosition != bindingAdapterPosition) return
            setErrorStatus()
        }

        override fun onSuccess(result: KatexView.ShowResult) {
            if (currentPosition != bindingAdapterPosition) return
            // This matches the non-empty layout from initView, but it shows the KatexView in every
            // mode, so read-only mode displays the equation only after a successful render.
            mBinding.rootView.minHeight = 80.dp
            mBinding.ivIcon.makeGone()
            mBinding.addEquation.makeGone()
            mBinding.ivMore.makeGone()
            mBinding.normalText.makeGone()
            mBinding.errorText.makeGone()
            mBinding.katexView.makeVisible()
            if(!adapter.editorMode.isGlobalRead()){
                mBinding.ivMore2.makeVisible()
            }
        }
    }

    companion object {
        /**
         * Key of the block's memory extension that holds the equation source, as in extensions:
         * {equation_text: ...}.
         */
        const val EQUATION_TEXT = "equation_text"
    }
}
