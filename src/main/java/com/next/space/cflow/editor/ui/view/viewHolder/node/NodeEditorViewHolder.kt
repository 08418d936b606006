/*
 * Shows an equation block from a node tree. The block's segment text goes through MathJax to SVG,
 * is tinted with the current text color, and is rendered into the latex view as a PictureDrawable;
 * otherwise an empty or error state is shown. bindData caps the width, draws through initView,
 * then wires the click listeners. On editable blocks a tap opens the equation dialog, and its
 * result is submitted as a segment change.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.tree.NodeModel
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGKT
import com.calreren.katexview.MathJaxUtils
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.NodeEquationBlockItemBinding
import com.next.space.cflow.editor.ui.dialog.showEquationDialog
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.internal.toHexString

class NodeEditorViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>
) :
    NodeViewHolder(binding, node) {
    private val mBinding: NodeEquationBlockItemBinding = binding as NodeEquationBlockItemBinding
    override fun bindData() {
        super.bindData()
        val cl = mBinding.contentView
        val lp = cl.layoutParams
        if (lp != null) {
            lp as ConstraintLayout.LayoutParams
            // Caps the content width at 1080 as a raw pixel value, not converted with dp.
            lp.matchConstraintMaxWidth = 1080
            cl.setLayoutParams(lp)
        } else {
            // Without layout params, binding stops here before any listener is set or the equation
            // is drawn.
            throw NullPointerException("null cannot be cast to non-null type androidx.constraintlayout.widget.ConstraintLayout.LayoutParams")
        }


        // Runs on every bind, so each rebind starts a new MathJax conversion for the current node.
        initView()
        mBinding.menuMore.setOnClickListener {
            mItemMoreClickListener?.invoke(node)
        }
        mBinding.latexView.setOnClickListener {
            // The equation image and the surrounding content open the same dialog, and only on
            // editable blocks.
            if (mEditable.isEditable()) {
                mItemClickListener?.invoke()
                val currentBlock = node.value as BlockDTO
                showDialog(currentBlock)
            }

        }
        mBinding.contentView.setOnClickListener {
            if (mEditable.isEditable()) {
                mItemClickListener?.invoke()
                val currentBlock = node.value as BlockDTO
                showDialog(currentBlock)
            }
        }

        val currentBlock = node.value as BlockDTO
        // Runs after initView, so on an empty read-only block this can show the divider again
        // after initView hid it.
        if (currentBlock.notResolvedCount > 0) {
            mBinding.commentDivider.visibility = View.VISIBLE
        } else {
            mBinding.commentDivider.visibility = View.GONE
        }
    }

    private fun initView() {

        // A null value leaves the views as an earlier bind left them.
        val currentBlock = (node.value as BlockDTO?) ?: return
        val segments = currentBlock.data?.segments?.toTitle().orEmpty()

        // An empty title has nothing to render, so only the placeholder text shows; the icon
        // appears only for viewers that are not global-read.
        if (segments.isEmpty()) {
            //如果为空，显示空状态
            if (!mEditable.isGlobalRead()) {
                mBinding.ivIcon.makeVisible()
            } else {
                mBinding.menuMore.visibility = View.GONE
                mBinding.commentDivider.visibility = View.GONE
            }
            mBinding.normalText.makeVisible()
            mBinding.errorText.makeGone()
            mBinding.latexScrollView.makeGone()


            return
        }
        mBinding.latexView.minimumHeight = 60.dp
        // The map step runs on whatever thread the MathJax source emits on, because both observeOn
        // calls come after it; the views are only touched on the main thread.
        MathJaxUtils.tex2svgOrError(segments, true)
            .map {
                var color = getTextColor()
                // Keeps the RGB bits and adds 0x1000000 so the hex string always has seven digits.
                // Dropping the first digit leaves a zero-padded color: 0xFF00000A becomes
                // 0x100000A, then "100000a", then "#00000a".
                color = (0xFFFFFF and color) + 0x1000000
                val svg = SVG.getFromString(
                    it.replace("currentColor", "#${color.toHexString().substring(1)}")
                )
                SVGKT.updateExLength(svg, 16F)

                var picture: Picture? = null
                if (SVGKT.viewBoxIsNull(svg)) {
                    //viewBox 为空时，按内容宽度和文档高度渲染。
                    val element = Thread.currentThread().stackTrace[2]
                    enqueueLog(
                        LogLevel.E,
                        "${element.fileName}-${element.methodName}",
                        "rootView == ${mBinding.contentView.width} ,,root == ${mBinding.root.width}"
                    )
                    // Uses the content view's current width, which is logged just above.
                    picture = svg.renderToPicture(
                        mBinding.contentView.width,
                        SVGKT.getDocumentHeight(svg).toInt()
                    )

                } else {
                    // With a viewBox, the SVG renders at the size it declares itself.
                    picture = svg.renderToPicture()
                }
                return@map PictureDrawable(picture)
            }.observeOn(Schedulers.io(), false)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorComplete {
                setErrorStatus()
                return@onErrorComplete true
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {

                mBinding.ivIcon.makeGone()
                mBinding.normalText.makeGone()
                mBinding.errorText.makeGone()

                // Every viewer gets the scroll view made visible; read-only viewers also have the
                // menu and the divider hidden.
                mBinding.latexScrollView.makeVisible()
                if (mEditable.isGlobalRead()) {
                    mBinding.menuMore.visibility = View.GONE
                    mBinding.commentDivider.visibility = View.GONE
                }

                mBinding.latexView.setImageDrawable(it)
            }
    }

    private fun showDialog(currentBlock: BlockDTO) {
        // Throws ClassCastException unless the view's context is a FragmentActivity.
        val activity =
            mBinding.root.context as FragmentActivity

        // The dialog opens with the current segment text. Confirming submits the new equation for
        // this block's uuid in the current space, and the request is tied to the activity's
        // lifecycle.
        showEquationDialog(
            activity.supportFragmentManager,
            currentBlock.data?.segments.toTextTitle(),
            { newEquation, dialog ->
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.changeSegments(
                        currentBlock.uuid.orEmpty(),
                        newEquation
                    ).toOpListResult()
                ).observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(activity)
                    .subscribe(TransactionResultConsumer)

            }
        )
    }

    private fun setErrorStatus() {
        // The error state is taller than the 60dp used for a rendered equation, and it shows the
        // label followed by the raw equation text.
        mBinding.latexView.minimumHeight = 80.dp
        mBinding.errorText.makeVisible()
        mBinding.ivIcon.makeGone()
        mBinding.normalText.makeGone()
        mBinding.latexScrollView.makeGone()
        mBinding.errorText.text =
            "公式解析错误：" + (node.value as BlockDTO).data?.segments.toTitle()
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        // A node tap opens the comments only when the block has unresolved discussions.
        if ((node.value as BlockDTO).notResolvedDiscussionsBlock?.isNotEmpty() == true) {
            getCommentView().performClick()
        }
    }
}
