/*
 * Renders a bulleted-list block in the editor. bindData runs the base binding, picks the bullet
 * icon from the block's list format, and fills the rich text view with the block's segments and
 * unresolved discussions. The other overrides give the base holder the views it works on (text,
 * indent group, more icon and comment view) and the default text color. setTextColor recolors the
 * text and retints the bullet.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.next.space.block.model.ListFormat
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.drawable.setSrc
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.editor.databinding.AdapterBlockTypeBulletListBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import io.reactivex.rxjava3.core.Observable

class EditorItemViewHolderBulletList(adapter: BlockAdapter, var parent: ViewGroup) :
    BaseEditorBlockViewHolder(adapter as BaseBlockAdapter, AdapterBlockTypeBulletListBinding.inflate(
        LayoutInflater.from(
            parent.context
        ), parent, false)) {

    /**
     * Cast once at construction; it holds because the constructor passes an
     * AdapterBlockTypeBulletListBinding to the base class.
     */
    private var mBinding: AdapterBlockTypeBulletListBinding = this.binding as AdapterBlockTypeBulletListBinding

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?,
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // The base binding runs first and its event stream is returned unchanged at the end, so
        // the icon and text set below are applied after whatever the base class binds.
        val bind = super.bindData(item, rtToolbar)
        val resources = itemView.resources
        // CIRCLE maps to the loop drawable and SQUARE to the square one; any other format, null
        // included, falls back to the bulleted-list mipmap.
        val icon = when (item.listFormat) {
            ListFormat.CIRCLE -> {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_page_project_list_loop, null)
            }
            ListFormat.SQUARE -> {
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_page_project_list_square,
                    null
                )
            }
            else -> ResourcesCompat.getDrawable(
                resources,
                R.mipmap.editor_icon_block_bulletedlist,
                null
            )
        }
        // getDrawable may return null, and then ivPoint keeps the image it already had.
        icon?.let {
            mBinding.ivPoint.setSrc(icon)
        }
        // A null uuid is passed as an empty string.
        item.block.let { blockDTO ->
            mBinding.text.setSpanText(
                blockDTO.uuid ?: "",
                segments = blockDTO.data?.segments,
                spanClick = adapter.onSpanClickListener,
                blockDiscussion = blockDTO.notResolvedDiscussionsBlock
            )
        }
        return bind
    }

    override fun getEditorTextView(): CustomRichEditText {
        return mBinding.text
    }

    override fun getPageLayoutAffectViews(): List<View> {
        return listOf(mBinding.text)
    }

    override fun setTextColor(color: Int, isDefault: Boolean) {
        // When the color is the default, the bullet takes the fixed left-icon color instead of the
        // text color; the text itself always takes color.
        val tintColor = if (isDefault) {
            AppConstants.BLOCK_DEFAULT_LEFT_ICON_COLOR
        } else {
            color
        }
        mBinding.text.setTextColor(color)
        // Builds the bulleted-list mipmap afresh, so after this call ivPoint shows that icon
        // tinted, whatever icon bindData chose from listFormat.
        val icon = DrawableCompat.wrap(DrawableInSkin(R.mipmap.editor_icon_block_bulletedlist))
        // Wrapping with DrawableCompat lets setTint take effect across API levels.
        DrawableCompat.setTint(icon, tintColor)
        mBinding.ivPoint.setImageDrawable(icon)
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView {
        return mBinding.indentView
    }

    override fun isAlwaysShowMoreIcon(): Boolean {
        return false
    }

    override fun getOptionIcon(): View {
        return mBinding.iconMore
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

}
