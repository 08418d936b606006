/*
 * Binds a bookmark change row: it styles the title, description and link text by edit type, then
 * fetches the link's preview info and fills those fields and the icon when it arrives. One
 * subscription at a time is kept in dispose, and each bind cancels the previous one before
 * deciding whether to fetch. With no link the fields are cleared and the icon hidden, and no
 * request starts.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemBookmarkBinding
import com.next.space.image.loadImage

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class DynamicBookmarkViewHolder(val adapter: DynamicChangeAdapter, val parent: ViewGroup) :
    BaseDynamicChangeViewHolder<ViewBinding>(
        adapter,
        AdapterDynamicItemBookmarkBinding.inflate(parent.layoutInflater, parent, false)
    ) {
    /**
     * The base holder is typed on ViewBinding, so the concrete binding is recovered by a cast on
     * first use.
     */
    private val mBinding: AdapterDynamicItemBookmarkBinding by lazy { binding as AdapterDynamicItemBookmarkBinding }

    /**
     * Holds the current link-info request so the next bind can cancel it.
     */
    var dispose: Disposable? = null

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.title.setStyleByEditType(item.editType)
        mBinding.describe.setStyleByEditType(item.editType)
        mBinding.link.setStyleByEditType(item.editType)

        // Cancelling first keeps a slow result for a previous item from landing on this reused
        // row.
        dispose?.dispose()
        // Null and empty links take the same path: all three fields are emptied and the icon
        // hidden.
        if (item.blockData?.current?.blockValue?.data?.link.isNullOrEmpty()) {
            mBinding.title.text = ""
            mBinding.describe.text = ""
            mBinding.link.text = ""
            mBinding.icon.makeGone()
        }
        item.blockData?.current?.blockValue?.let { blockValue ->
            if (!blockValue.data?.link.isNullOrEmpty()) {
                blockValue.data?.link?.let {
                    // The fetch runs on the io scheduler and the result is applied on the main
                    // thread; with an empty link no fetch starts and the fields are cleared above.
                    dispose =
                        BlockRepository.blockLinkInfo(it, forceNet = false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe({ linkInfo ->
                                mBinding.title.text = linkInfo.title
                                mBinding.describe.text = linkInfo.description
                                mBinding.link.text = linkInfo.link
                                // A missing or empty icon hides the image view instead of loading
                                // nothing into it.
                                if (linkInfo.icon.isNullOrEmpty()) {
                                    mBinding.icon.makeGone()
                                } else {
                                    mBinding.icon.makeVisible()
                                    mBinding.icon.loadImage(linkInfo.icon)
                                }
                            }, { })
                }
            }
        }
    }

    /**
     * The title is the field whose spans get their host bound in the base bindData.
     */
    override fun getContentTextView(): TextView {
        return mBinding.title
    }

    /**
     * Returning the detail container puts the created-item background on it rather than on the
     * binding's root.
     */
    override fun getRootView(): View {
        return mBinding.detail
    }
}
