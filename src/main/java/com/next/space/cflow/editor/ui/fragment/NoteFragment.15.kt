package com.next.space.cflow.editor.ui.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.viewHolder.getLineHeight
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.widget.whenLayoutStable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.getDp
import com.zenrorel.utils.ScreenUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import kotlin.math.min
import skin.support.content.res.SkinCompatResources

// This file shows part of the class NoteFragment: the screenshot and share dispatch,
// the line measuring, configuration and layout handling, the block size check,
// the space upgrade dialog, and the companion factory.
// Used here, declared in other parts:
//   constructor NoteFragment()
//   private val filterIds: ArrayList<String>
//   val binding: FragmentNoteBinding
//   internal val headerView: EditorHeaderView
//   internal val adapter: BlockAdapter
//   private fun updatePageWidth()
class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild, View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {
    private var subscribe: Disposable? = null

    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        val parent = binding.recyclerView.parent as View
        // 加长recyclerView的高度，让其能够绘制整个内容
        parent.layoutParams.height = 5 * ScreenUtils.getScreenHeight()
        headerView.layoutParams = (headerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = 0
        }
        parent.requestLayout()
        // The capture waits until layout settles; the two values are passed straight to
        // whenLayoutStable. The map runs with whatever children exist at that point.
        return parent.whenLayoutStable(1500L, 10000L).map {
            if (binding.recyclerView.childCount > 0) {
                val lastChild: View =
                    binding.recyclerView.getChildAt(binding.recyclerView.childCount - 1)
                // The bottom is clamped to the RecyclerView height, because content below it is
                // not drawn.
                var bottom: Int = min(lastChild.bottom, binding.recyclerView.height)
                // Only a last child taller than 1.5 times the list height is trimmed to a line
                // boundary. Shorter children keep the clamped bottom.
                if (lastChild.bottom > binding.recyclerView.height * 1.5) {
                    // 最后一个view远高于可见区域且是文本样式，则截到整行的底部
                    val viewHolder = binding.recyclerView.findContainingViewHolder(lastChild)
                    if (viewHolder is IBlockViewHolder) {
                        viewHolder.editorTextView?.let {
                            bottom = findLineBottomPx(it, binding.recyclerView.height)
                        }
                    }
                }
                var add = 0
                // With filterIds the capture starts at the first editor block view, falling back
                // to the last child, and gets an 8dp margin above and below. Without them it
                // starts at the top of the list with no margin.
                val firstChildTop = if (filterIds.isNotEmpty()) {
                    add = getDp(8)
                    binding.recyclerView.children
                        .find { binding.recyclerView.getChildViewHolder(it) is BaseEditorBlockViewHolder }
                        .let { it ?: lastChild }
                        .top
                } else {
                    0
                }
                val screenShot: Bitmap =
                    Bitmap.createBitmap(
                        binding.recyclerView.width,
                        (bottom - firstChildTop + add * 2),
                        Bitmap.Config.ARGB_8888
                    )
                val backColor: Int = SkinCompatResources.getColor(requireContext(), R.color.main_color_w1)
                val screenShotCanvas = Canvas(screenShot)
                screenShotCanvas.drawColor(backColor)
                // Shifting up by the first child's top and down by the margin puts that child 8dp
                // below the bitmap's top edge.
                screenShotCanvas.translate(0f, -firstChildTop.toFloat() + add)
                binding.recyclerView.draw(screenShotCanvas)
                return@map screenShot
            } else {
                // 没有子view时，直接绘制整个根布局
                val bitmap: Bitmap =
                    Bitmap.createBitmap(binding.root.width, binding.root.height, Bitmap.Config.ARGB_8888)
                val backColor: Int = SkinCompatResources.getColor(requireContext(), R.color.main_color_w1)
                val screenShotCanvas = Canvas(bitmap)
                screenShotCanvas.drawColor(backColor)
                binding.root.draw(screenShotCanvas)
                return@map bitmap
            }
        }
    }

    /**
     * Returns a pixel y inside the text view's layout. When the whole text fits within maxHeight
     * it returns maxHeight unchanged; otherwise it returns the bottom of the first line that
     * reaches maxHeight, so the capture never cuts a line in half.
     */
    private fun findLineBottomPx(mText: EditText, maxHeight: Int): Int {
        if (mText.layout.height <= maxHeight) {
            return maxHeight
        }
        // 从估算的行开始，找到第一个底部不小于maxHeight的行
        var resultLine: Int = maxHeight / (mText.layout.getLineHeight(0) * 2)
        while (mText.layout.getLineBottom(resultLine) < maxHeight) {
            resultLine++
        }
        return mText.layout.getLineBottom(resultLine)
    }

    override fun dispatchShareFile(flag: Int): Observable<File> {
        // The share always captures the full page: flag 0 and no filter ids, whatever flag is
        // passed in.
        return dispatchScreenShot(0, emptyList()).map(NoteFragmentDispatchShareFileClosure)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Page width is recomputed 300ms after a configuration change. Any error thrown there is
        // swallowed.
        binding.root.postDelayed({
            try {
                updatePageWidth()
            } catch (_: Throwable) {
            }
        }, 300L)
    }

    override fun onDestroy() {
        // 销毁
        super.onDestroy()
        // 释放所有
        GSYVideoManager.releaseAllVideos()
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // 只是监听宽度变化就行
        if (v == binding.stateLayout && (oldRight - oldLeft) != (right - left)) {
            updatePageWidth()
        }
    }

    internal fun checkBlockSize(currentId: String, item: BlockItem) {
        BlockRepository
            .getBox()
            .flatMap(NoteFragmentCheckBlockSizeClosure(currentId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .subscribe(
                {
                    // 不超过300个块直接转换，否则交给所选空间判断
                    if (it <= 300) {
                        val blockCreate = BlockCreate.getInstance(adapter as BaseBlockAdapter, item)
                        blockCreate.transition(currentId)
                    } else {
                        UserProvider.getInstance().selectWorkspace.observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe(NoteFragmentCheckBlockSizeClosure2x1(this@NoteFragment, item, currentId))
                    }
                }
            )
    }

    internal fun showUpdateSpaceDialog() {
        // This throws if there is no top FragmentActivity.
        val fragmentActivity = getTopFragmentActivity()!!
        showDialog(fragmentActivity.supportFragmentManager, TopButtonStyle.NORMAL_1) {
            title = getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_str_1)
            onCreateViewListener = {
                binding.tvContent.setPadding(getDp(16), 0, getDp(16), 0)
                binding.tvContent.maxLines = 2
                binding.tvContent.gravity = Gravity.CENTER
            }
            content = getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_text_0)

            leftButtonText = getApplicationContext().getString(R.string.user_workspace_upgrade)
            leftButtonListener = {
                UserWidgetProvider.getInstance()
                    .jumpPayPage(getTopFragmentActivity()!!, "", PayFrom.SET_CAP)
                    .subscribe()
                dismiss()
            }
            rightButtonText = getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_str_3)

            rightButtonListener = NoteFragmentShowUpdateSpaceDialogClosure1x3(this)
        }
    }

    companion object {
        fun newInstance(
            uuid: String,
            isEditor: Boolean = false,
            editorMode: EditorMode,
            snapshotId: String = "",
            anchorId: String? = null,
            filterIds: ArrayList<String>? = null,
            isComment: Boolean? = null
        ): NoteFragment {
            return NoteFragment().apply {
                arguments = Bundle().apply {
                    putString("page_id", uuid)
                    putBoolean("is_editor", isEditor)
                    putParcelable("editor_mode", editorMode)
                    putString("snapshotId", snapshotId)
                    putString("anchor_id", anchorId)
                    // isComment is stored only when it is non-null, so a reader can tell "absent"
                    // apart from false.
                    isComment?.let {
                        putBoolean("isComment", it)
                    }
                    // A null filterIds is stored as a null value, not left out.
                    putSerializable("filter_ids", filterIds)
                }
            }
        }
    }
}
