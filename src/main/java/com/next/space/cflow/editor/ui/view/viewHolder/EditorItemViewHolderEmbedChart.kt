/*
 * Shows a block as an embedded web chart: bindData builds a page address from the h5 host and
 * block uuid, and render loads that stored address instead of the link it receives, so render
 * relies on bindData having set it.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.next.space.block.model.EmbedType
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import io.reactivex.rxjava3.core.Observable

class EditorItemViewHolderEmbedChart(adapter: BlockAdapter,parent:ViewGroup):EditorItemViewHolderEmbedWeb(adapter,parent) {
    private var embedUrl:String=""
    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        embedUrl = "https://${GlobalHostConfig.h5Host}/${item.block.uuid}?embed=true"

        WebViewFragment.injectTokenIfNeedForUrl(embedUrl)
        return super.bindData(item, rtToolbar)
    }

    override fun render(sourceLink: String, embedType: EmbedType?, forceNet: Boolean) {
        // The caller's sourceLink is discarded and the embed type passed as null.
        super.render(embedUrl, null, forceNet)
    }
    init {
        // "H,4:3" sizes the height from the width at a 4:3 width-to-height ratio; 400 px wide
        // gives 300 px tall.
        typedBinding.sizeHolder.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio="H,4:3";
        }

    }
}
