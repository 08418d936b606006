/*
 * Shows a share-poster dialog for one block: it puts a read-only fragment for that block inside
 * the dialog, captures it as a bitmap, adds a QR-code footer and lists share targets. newInstance
 * stores the page id and a list of shot ids in the arguments. shotsIds reads that list back and
 * uses it in two places: as filterIds for NoteFragment and as the id list for dispatchScreenShot,
 * so the page content and the capture both use the same ids. Each method overrides a hook of
 * SharePosterDialog.
 */
package com.next.space.cflow.editor.ui.dialog

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.content.ComponentName

import androidx.fragment.app.Fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.cloud.ui.fragment.FileListFragment
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.ui.fragment.IPageChild
import com.next.space.cflow.editor.ui.fragment.NoteEmptyFragment
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.editor.ui.fragment.TableFragment
import com.next.space.cflow.file.fragment.FileBaseFragment
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.widget.SharePageQrCodeView
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.speed.collections.arrayListOfExpectedSize
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

class SharePageBitmapDialog : SharePosterDialog() {

    companion object {
        /**
         * Argument key for the shot-id list; newInstance writes it and the shotsIds binding reads
         * it back, so both must use this constant.
         */
        const val KEY_PAGE_SHOTS_IDS = "shots_ids"
        fun newInstance(
            pageId: String,
            shotsIds: ArrayList<String> = ArrayList()
        ): SharePageBitmapDialog {
            return SharePageBitmapDialog().apply {
                arguments = SharePosterDialog.packArgs(pageId).apply {
                    putStringArrayList(KEY_PAGE_SHOTS_IDS, shotsIds)
                }
            }
        }
    }

    /**
     * If the argument is missing, this falls back to an empty list, so callers never receive null.
     */
    val shotsIds by bindExtra(KEY_PAGE_SHOTS_IDS, arrayListOfExpectedSize<String>(0))


    /**
     * A null or empty uuid returns NoteEmptyFragment before the type is checked. Every other
     * fragment built here uses EditorMode.newOnlyRead(), except the FILE branch, which gets no
     * editor mode.
     */
    override fun createChildFragment(block: BlockDTO): Fragment {
        val uiid = block.uuid ?: ""
        if (TextUtils.isEmpty(uiid)) {
            return NoteEmptyFragment()
        }
        return when (block.type) {
            BlockType.Page -> {
                NoteFragment.newInstance(
                    uiid,
                    false,
                    editorMode = EditorMode.newOnlyRead(),
                    filterIds = shotsIds
                )
            }

            BlockType.Folder -> {
                FileListFragment.newInstance(
                    uiid,
                    false,
                    editorMode = EditorMode.newOnlyRead()
                )
            }

            BlockType.COLLECTION_VIEW_PAGE -> {
                TableFragment.newInstance(
                    uiid,
                    editorMode = EditorMode.newOnlyRead()
                )
            }

            // COLLECTION_VIEW and COLLECTION_VIEW_PAGE are handled the same way: a TableFragment
            // with the same arguments.
            BlockType.COLLECTION_VIEW -> {
                TableFragment.newInstance(
                    uiid,
                    editorMode = EditorMode.newOnlyRead()
                )
            }

            BlockType.FILE -> {
                FileBaseFragment.fromFileBlock(block)
            }

            else -> {
                // For unsupported types, a toast is shown and NoteEmptyFragment is still returned,
                // so the caller always gets a fragment.
                ToastUtils.showToast(getApplicationContext().getString(R.string.sharepagebitmapdialog_kt_str_0))
                NoteEmptyFragment()
            }
        }
    }

    override fun getShareFooterView(footerContainer: ViewGroup, shareUrl: String): View {
        // The QR view fills the footer's width and wraps its content height; the share URL is
        // loaded after the layout params are set.
        return SharePageQrCodeView(footerContainer.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }.also {
            it.loadData(shareUrl)
        }
    }

    override fun generatePosterImage(block: BlockDTO, fragment: Fragment): Observable<Bitmap> {
        // For FILE blocks, an error is built and passed through UIErrorTransformer with the app
        // error handler at Gravity.CENTER. onErrorComplete then turns it into a plain completion,
        // so the stream finishes without emitting a bitmap.
        return if (block.type == BlockType.FILE) {
            Observable.error<Bitmap>(
                RuntimeException(getApplicationContext().getString(R.string.not_supported))
            ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .onErrorComplete()
        } else {
            // Waits 500 ms, then moves to the main thread before asking the fragment for a
            // screenshot with offset 0 and shotsIds. If the fragment is not an IPageChild or
            // returns null, Observable.empty() is used. Capture errors are reported and swallowed
            // in the same way as the FILE case.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .flatMap {
                    (fragment as? IPageChild)?.dispatchScreenShot(
                        0,
                        shotsIds
                    )?.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))?.onErrorComplete()
                        ?: Observable.empty()
                }
        }
    }

    /**
     * Returns five share targets in display order. The last item ("more") has a null
     * ComponentName, which is why the element type is ComponentName?.
     */
    override fun getShareItem(): List<ItemMenuImpl<ComponentName?>> {
        return listOf(
            ItemMenuImpl(
                SystemUtils.SHARE_WECHAT_FRIEND_COMPONENT,
                R.drawable.ic_line_share_wexin,
                title = getApplicationContext().getString(R.string.wechat_friends)
            ),
            ItemMenuImpl(
                SystemUtils.SHARE_WECHAT_CIRCLE_COMPONENT,
                R.drawable.ic_line_share_circle,
                title = getApplicationContext().getString(R.string.wechat_moments)
            ),
            ItemMenuImpl(
                SystemUtils.SHARE_QQ_FRIEND_COMPONENT,
                R.drawable.ic_line_share_qq,
                title = getApplicationContext().getString(R.string.qq_friends)
            ),
            ItemMenuImpl(
                SystemUtils.SHARE_WEIBO_CIRCLE_COMPONENT,
                R.drawable.ic_line_share_sina,
                title = getApplicationContext().getString(R.string.weibo)
            ),
            ItemMenuImpl(
                null,
                R.drawable.ic_line_share_more,
                title = getApplicationContext().getString(R.string.more)
            ),
        )
    }

}
