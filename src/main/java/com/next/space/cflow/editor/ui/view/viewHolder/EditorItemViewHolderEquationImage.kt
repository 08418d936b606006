/*
 * Shows a block's LaTeX text as a rendered SVG image in a list item, with a placeholder when the
 * text is empty and an error message when conversion fails. bindData runs the base binding, then
 * calls initView, which converts the text through MathJaxUtils, recolors and rasterizes the SVG
 * off the main thread, and switches views on the main thread. Only one render is live at a time,
 * held in renderDisposable. A click on the image area opens an equation dialog in editable mode;
 * the edited text is submitted through BlockRepository, and the list is scrolled against the
 * dialog after a short delay.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGKT
import com.calreren.katexview.MathJaxUtils
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.AdapterBlockTypeEquationImageBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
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
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.internal.toHexString

import skin.support.content.res.SkinCompatResources

class EditorItemViewHolderEquationImage(adapter: BlockAdapter, var parent: ViewGroup) :
    BaseEditorBlockViewHolder(
        adapter as BaseBlockAdapter,
        AdapterBlockTypeEquationImageBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    /**
     * In global read mode, WebView is told to draw the whole document rather than only its visible
     * part; Android requires this call before any WebView is created in the process.
     */
    init {
        if (adapter.editorMode.isGlobalRead()) {
            WebView.enableSlowWholeDocumentDraw()
        }
    }

    /**
     * The base class was built with this binding type, so the cast always holds.
     */
    private val mBinding = binding as AdapterBlockTypeEquationImageBinding

    /**
     * Holds the in-flight conversion so that a rebind or skin change can cancel it; otherwise a
     * late result from an earlier block could overwrite this holder's views.
     */
    private var renderDisposable: Disposable? = null

    @SuppressLint("CheckResult")
    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // The base class's event stream is returned unchanged; this class only adds view setup.
        val bindLifecycle = super.bindData(item, rtToolbar)
        initView()
        // initView is also handed to runInSkin; because initView disposes the previous render
        // first, the later call always replaces the earlier one.
        runInSkin { initView() }
        return bindLifecycle
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        renderDisposable?.dispose()
        renderDisposable = null
        itemData?.apply {
            block?.apply {
                // Missing data or segments count as empty text and take the placeholder branch.
                val text = data?.segments?.toTitle() ?: ""
                if (text.isEmpty()) {
                    mBinding.rootView.minHeight = 0
                    // The add and more affordances appear only when the editor is not in global
                    // read mode; in read mode only the placeholder text shows.
                    if (!adapter.editorMode.isGlobalRead()) {
                        mBinding.ivIcon.makeVisible()
                        mBinding.addEquation.makeVisible()
                        mBinding.ivMore.makeVisible()
                    }
                    mBinding.normalText.makeVisible()
                    mBinding.errorText.makeGone()
                    mBinding.latexView.makeGone()
                    mBinding.ivMore2.makeGone()
                    mBinding.inlineRootView.setBackgroundColor(AppConstants.blockDefaultBackgroundColorFile)
                } else {
                    mBinding.inlineRootView.setBackgroundColor(Color.TRANSPARENT)
                    // The returned Disposable is kept in renderDisposable; observeOn(io) moves the
                    // recoloring and SVG rendering in map off the main thread.
                    renderDisposable = MathJaxUtils.tex2svgOrError(
                        text,
                        true
                    ).observeOn(Schedulers.io())
                        .map { svgStr: String ->
                            val textColor0 =
                                textColor?.run { BaseColorList.getTextColor(this) } ?: SkinCompatResources.getColor(
                                    mBinding.latexView.context,
                                    com.next.space.cflow.resources.R.color.text_color_1
                                )
                            // Drops alpha and keeps six hex digits; adding 0x1000000 forces
                            // leading zeros. Example: 0xFF0000FF becomes 0x0000FF, plus 0x1000000
                            // gives "10000ff", and substring(1) yields "0000ff".
                            val hexColor = ((textColor0 and 0xffffff) + 0x1_000000).toHexString().substring(1)
                            // The SVG uses currentColor for its strokes and fills, so replacing it
                            // paints the formula in the block's text color, or in the skin's
                            // text_color_1 if none is set.
                            val svg = SVG.getFromString(svgStr.replace("currentColor", "#$hexColor"))
                            // 设置 exLength 为设定值
                            SVGKT.updateExLength(svg!!, 16f)
                            // With a viewBox, the picture uses the SVG's own size; without one, it
                            // is sized to the current width of rootView and the document height,
                            // and those widths are logged.
                            val picture = if (!SVGKT.viewBoxIsNull(svg)) {
                                svg.renderToPicture()
                            } else {
                                // The log tag is built from the file and method name of a frame in
                                // the current stack trace.
                                val element = Thread.currentThread().stackTrace[2]
                                enqueueLog(
                                    LogLevel.E,
                                    "${element.fileName}-${element.methodName}",
                                    ""+ "rootView == ${mBinding.rootView.width} ,,root == ${mBinding.root.width}"
                                )
                                svg.renderToPicture(
                                    mBinding.rootView.width,
                                    SVGKT.getDocumentHeight(svg).toInt()
                                )
                            }
                            // 创建 PictureDrawable
                            val pictureDrawable = PictureDrawable(picture)
                            pictureDrawable
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorComplete {
                            mBinding.rootView.minHeight = 0
                            if (!adapter.editorMode.isGlobalRead()) {
                                mBinding.addEquation.makeVisible()
                                mBinding.ivMore.makeVisible()
                            }
                            mBinding.errorText.makeVisible()
                            mBinding.ivIcon.makeGone()
                            mBinding.normalText.makeGone()
                            mBinding.latexView.makeGone()
                            mBinding.ivMore2.makeGone()
                            mBinding.errorText.text =
                                "解析错误：${it.message}"
                            true
                        }
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .subscribe { pictureDrawable ->
                            mBinding.latexView.makeVisible()
                            mBinding.latexView.setImageDrawable(pictureDrawable)
                            // A rendered formula keeps the row at least 80 dp tall; the empty and
                            // error states reset the minimum height to 0.
                            mBinding.rootView.minHeight = 80.dp

                            mBinding.ivIcon.makeGone()
                            mBinding.addEquation.makeGone()
                            mBinding.ivMore.makeGone()

                            mBinding.normalText.makeGone()
                            mBinding.errorText.makeGone()
                            if (!adapter.editorMode.isGlobalRead()) {
                                // Once an image is shown, ivMore2 replaces ivMore as the options
                                // icon, again only outside global read mode.
                                mBinding.ivMore2.makeVisible()
                            }
                        }
                }

                // Listeners are set on every bind, whichever branch ran, so the empty, error and
                // rendered states all route to onClick.
                mBinding.rootView.setOnClickListener(this@EditorItemViewHolderEquationImage)
                mBinding.latexView.setOnClickListener(this@EditorItemViewHolderEquationImage)
                mBinding.errorText.setOnClickListener(this@EditorItemViewHolderEquationImage)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        // Clicks are handled only when RAUtils.isLegalDefault() returns true.
        if (RAUtils.isLegalDefault()) {
            itemData?.apply {
                // Taps on the content views open the editor, and only in editable mode; any other
                // view falls through to the base handler.
                if (v == mBinding.rootView || v == mBinding.latexView || v == mBinding.errorText) {
                    // 编辑公式
                    if (adapter.editorMode.isEditable()) {
                        showDialog(this.block)
                    }
                } else {
                    super.onClick(v)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showDialog(currentBlock: BlockDTO) {
        // This requires the item to be hosted in a FragmentActivity; any other context throws
        // ClassCastException.
        val activity = mBinding.root.context as FragmentActivity

        // The dialog starts with the current segments as plain text. On confirm, the new segments
        // are submitted for this block's uuid, or "" if it is null, and the submission is bound to
        // the activity's lifecycle.
        val dialog =
            activity.supportFragmentManager.showEquationDialog(currentBlock.data?.segments.toTextTitle(), { chars, fragment ->
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.changeSegments(currentBlock.uuid ?: "", chars)
                        .toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(activity)
                    .subscribe(EditorItemViewHolderEquationImageDelayedScroller(fragment, this))
            })

        // A one-shot 200 ms timer (take(1) ends the interval after its first tick) then scrolls
        // the RecyclerView relative to the dialog and this item.
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ScrollByView.scrollRVbyDialog(
                    dialog,
                    itemView,
                    recyclerView
                )
            }
    }

    /**
     * This block has no editable text view, so text-editing paths in the base class get null.
     */
    override fun getEditorTextView(): CustomRichEditText? {
        return null
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    /**
     * Left empty because the formula color is read from the block's textColor during rendering.
     */
    override fun setTextColor(color: Int, isDefault: Boolean) {

    }

    override fun getOptionIcon(): View? {
        return null
    }

    /**
     * Both icons are returned because ivMore is used in the empty and error states and ivMore2 in
     * the rendered state.
     */
    override fun getOptionIcons(): Array<View> {
        return arrayOf(mBinding.ivMore, mBinding.ivMore2)
    }

    override fun getCommentView(): View {
        return mBinding.ivMore2
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return true
    }
}
