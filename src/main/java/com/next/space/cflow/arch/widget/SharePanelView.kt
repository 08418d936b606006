/*
 * Shows a horizontal, scrollable row of share targets and runs the tapped target's share action on
 * the content last passed to setShareContent. Five built-in PreloadShareItems are appended during
 * construction, and callers can insert their own ShareItems through addShareItem. A tap calls the
 * item's onShare and then, for built-in items, publishes the item's PreloadShaeTarget on a
 * BehaviorSubject, so callers can react after the share step. The WeiXin path loads and compresses
 * a thumbnail on an io thread before continuing. The other built-in paths copy the text to the
 * clipboard and hand it to SystemUtils.shareText.
 */
package com.next.space.cflow.arch.widget

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.databinding.ItemSharePanelBinding
import com.next.space.cflow.resources.R
import com.zenrorel.activityresult.ActivityResult
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.File
import top.zibin.luban.Luban

/**
 * 分享面板
 */
class SharePanelView : RecyclerView {
    companion object {
        /**
         * Pixel size given to Glide's override when loading the WeiXin thumbnail, so the decoded
         * bitmap is 100 by 100 at most before it is written to the cache and compressed.
         */
        private val THUMB_SIZE = Size(100, 100)
    }

    /**
     * Payload passed to every item's onShare. The built-in text paths do nothing when text is
     * empty. thumb and backupThumb are typed Any, so any Glide load model can be passed, and
     * backupThumb is read only when loading or compressing thumb fails.
     */
    data class ShareContent(
        val text: String,
        val title: String? = null,
        val describe: String? = null,
        val url: String? = null,
        val thumb: Any? = null,
        val backupThumb: Any? = null,
    )

    enum class PreloadShaeTarget {
        CopyLink,
        WeiXin,
        WeiBo,
        QQ,
        System,
    }

    /**
     * Base entry rendered by the adapter. It is open so callers can add their own entries, and
     * onShare defaults to a no-op.
     */
    open class ShareItem(
        val title: String,
        @DrawableRes val icon: Int,
        val onShare: (ShareContent) -> Unit = {},
    )

    /**
     * Built-in entry whose targetPreload is published to preloadShareObservable by the click
     * listener after onShare returns.
     */
    class PreloadShareItem(
        val targetPreload: PreloadShaeTarget,
        title: String,
        @DrawableRes icon: Int,
        onShare: (ShareContent) -> Unit,
    ) : ShareItem(
        title,
        icon,
        onShare,
    )

    /**
     * Stays null until setShareContent is called, and while it is null every tap is ignored.
     */
    private var shareContent: ShareContent? = null;

    /**
     * The same instance is mutated by setContentPadding and setItemGap, which then invalidate the
     * decorations so offsets are measured again.
     */
    private var decor = ShareItemDecoration()

    private val shareItemAdapter by lazy {
        ShareItemAdapter()
    }

    //用于预览数据处理
    private var preloadShareObservable: BehaviorSubject<PreloadShaeTarget> =
        BehaviorSubject.create();

    /**
     * Kotlin property initializers run before this body, so decor, the adapter and the subject
     * already exist here. The layout manager, decoration and adapter are attached first, then
     * padding and gap are set, then the built-in items are appended in the order CopyLink, WeiXin,
     * WeiBo, QQ, System.
     */
    constructor(context: Context) : super(context) {
        layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        addItemDecoration(decor)
        adapter = shareItemAdapter
        // onShare runs before the target is published. BehaviorSubject replays the latest target
        // to later subscribers, and custom ShareItems publish nothing.
        shareItemAdapter.setOnItemClickListener { adapter, holder, view, position, item ->
            shareContent?.let { shareContent ->
                //点击完成
                item.onShare(shareContent)
                //预览完成通知
                (item as? PreloadShareItem)?.targetPreload?.let(preloadShareObservable::onNext)
            }
        }
        setContentPadding(16.dp)
        setItemGap(13.dp)
        addPreloadShareItems()
    }

    /**
     * Performs the same setup as the one-argument constructor; this is the constructor used when
     * the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        addItemDecoration(decor)
        adapter = shareItemAdapter
        shareItemAdapter.setOnItemClickListener { adapter, holder, view, position, item ->
            shareContent?.let { shareContent ->
                //点击完成
                item.onShare(shareContent)
                //预览完成通知
                (item as? PreloadShareItem)?.targetPreload?.let(preloadShareObservable::onNext)
            }
        }
        setContentPadding(16.dp)
        setItemGap(13.dp)
        addPreloadShareItems()
    }

    /**
     * Performs the same setup again, this time with an explicit default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        addItemDecoration(decor)
        adapter = shareItemAdapter
        shareItemAdapter.setOnItemClickListener { adapter, holder, view, position, item ->
            shareContent?.let { shareContent ->
                //点击完成
                item.onShare(shareContent)
                //预览完成通知
                (item as? PreloadShareItem)?.targetPreload?.let(preloadShareObservable::onNext)
            }
        }
        setContentPadding(16.dp)
        setItemGap(13.dp)
        addPreloadShareItems()
    }

    fun setContentPadding(@Px padding: Int) {
        decor.contentPadding = padding
        // RecyclerView asks the decoration for offsets again only after invalidation, so without
        // this call, children that are already laid out keep their old spacing.
        invalidateItemDecorations()
    }

    fun setItemGap(@Px gap: Int) {
        decor.itemGap = gap
        invalidateItemDecorations()
    }

    /**
     * 设置要分享的内容
     */
    fun setShareContent(content: ShareContent) {
        // Replaces any earlier content without rebinding, because the items show only their own
        // title and icon.
        this.shareContent = content
    }

    /**
     * 获取预加载分享控件的控制事件。譬如在用户选中了微信、微博、QQ这些目标时，需要在分享前
     * 进行拉数据的行为。全部准备就绪后再来触发分享
     */
    fun getPreloadShareItemObservable(): Observable<PreloadShaeTarget> {
        // Returns the subject typed as Observable, so callers can subscribe but cannot emit.
        return this.preloadShareObservable
    }

    //添加分享项目，下标越界时追加到末尾
    fun addShareItem(shareItem: ShareItem, index: Int = -1) {
        // With 5 items, index 2 inserts at 2, while the default -1, or 5, or 7 all append at
        // position 5.
        val insertIndex = if (index in 0 until shareItemAdapter.dataSize) {
            index
        } else {
            shareItemAdapter.dataSize
        }
        shareItemAdapter.addItem(insertIndex, shareItem)
    }

    //添加全部预定分享项目
    private fun addPreloadShareItems() {
        addShareItem(
            PreloadShareItem(
                PreloadShaeTarget.CopyLink,
                getApplicationContext().getString(R.string.user_copy_workspace_invitation),
                R.drawable.ic_line_share_url,
            ) {
                // Copies only text and ignores url, then shows a success toast.
                SystemUtils.copyTextToClipboard(it.text)
                ToastUtils.showToast(R.string.clipboard_url_copied, ToastUtils.ToastType.SUCCESS)
            }
        )
        addShareItem(
            PreloadShareItem(
                PreloadShaeTarget.WeiXin,
                getApplicationContext().getString(R.string.wechat),
                R.drawable.ic_line_share_wexin,
            ) {
                // The richer path needs url, title and describe to be non-empty and thumb to be
                // non-null. If any of these is missing, the content goes through the plain text
                // share aimed at SHARE_WECHAT_FRIEND_COMPONENT.
                if (it.url.isNullOrEmpty()
                    || it.title.isNullOrEmpty()
                    || it.describe.isNullOrEmpty()
                    || it.thumb == null
                ) {
                    shareText(it, SystemUtils.SHARE_WECHAT_FRIEND_COMPONENT)
                } else {
                    shareWeiXin(it)
                }
            }
        )
        addShareItem(
            PreloadShareItem(
                PreloadShaeTarget.WeiBo,
                getApplicationContext().getString(R.string.weibo),
                R.drawable.ic_line_share_sina,
            ) {
                shareText(it, SystemUtils.SHARE_WEIBO_FRIEND_COMPONENT)
            }
        )
        addShareItem(
            PreloadShareItem(
                PreloadShaeTarget.QQ,
                "QQ",
                R.drawable.ic_line_share_qq,
            ) {
                shareText(it, SystemUtils.SHARE_QQ_FRIEND_COMPONENT)
            }
        )
        addShareItem(
            PreloadShareItem(
                PreloadShaeTarget.System,
                getApplicationContext().getString(R.string.more),
                R.drawable.ic_line_share_more,
            ) {
                // A null component leaves the choice of target to SystemUtils.shareText.
                shareText(it, null)
            }
        )
    }

    private fun shareWeiXin(shareContent: ShareContent) {
        //复制文本到剪贴板
        if (shareContent.text.isNotEmpty()) {
            SystemUtils.copyTextToClipboard(shareContent.text)
        }
        // Glide's submit().get() blocks, so this callable runs on Schedulers.io, with a 2000 ms
        // timeout on the load.
        Observable.fromCallable {
            Glide.with(context)
                .asBitmap()
                .load(shareContent.thumb)
                .override(THUMB_SIZE.width, THUMB_SIZE.height)
                .timeout(2000)
                .submit()
                .get()
        }.subscribeOn(Schedulers.io())
            .map {
                //文件生成到缓存
                val file = File(getApplicationContext().cacheDir, "share_temp.png")
                // Each call writes to the same share_temp.png in the cache directory, so the file
                // from the previous call is overwritten.
                BitmapUtils.bitmapToFile(it, file)
                //压缩图片
                val compressed = Luban.with(context)
                    .load(file)
                    .get()
                // Luban returns a list, and only its first compressed file is decoded.
                BitmapFactory.decodeFile(compressed.first().absolutePath)
            }.onErrorReturn {
                //如果发送错误，则取出默认配置
                val drawBitmap = Glide.with(context)
                    .asBitmap()
                    .load(shareContent.backupThumb)
                    .error(R.mipmap.ic_launcher)
                    .submit()
                    .get()
                // Reached when loading, writing or compressing the thumbnail throws. It loads
                // backupThumb without a size override, falls back to the launcher icon if that
                // load fails, and draws the result over white.
                BitmapUtils.drawBitmapBackground(drawBitmap, Color.WHITE)
            }.observeOn(AndroidSchedulers.mainThread())
            .compose(
                UIErrorTransformer<Bitmap>(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            ).flatMap {
                Observable.just(false)
            }.compose(
                UIErrorTransformer<Boolean>(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            ).bindLifecycle(this)
            .subscribe({ }, { })
    }

    private fun shareText(shareContent: ShareContent, componentName: ComponentName?) {
        // Empty text returns before the clipboard copy, so nothing at all happens in that case.
        if (shareContent.text.isEmpty()) {
            return
        }
        //复制文本到剪贴板
        SystemUtils.copyTextToClipboard(shareContent.text)
        // Errors from the share call go through UIErrorTransformer, which receives the XXF error
        // handler and centered gravity.
        SystemUtils.shareText(context, shareContent.text, componentName)
            .compose(
                UIErrorTransformer<Boolean>(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe()
    }

    /**
     * Inflates one ItemSharePanelBinding per row and fills it from a ShareItem.
     */
    private class ShareItemAdapter : XXFRecyclerAdapter<ItemSharePanelBinding, ShareItem>() {
        override fun onCreateBinding(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            viewType: Int
        ): ItemSharePanelBinding = ItemSharePanelBinding.inflate(inflater, viewGroup, false)

        override fun onBindHolder(
            holder: XXFViewHolder<ItemSharePanelBinding, ShareItem>?,
            item: ShareItem?,
            index: Int
        ) {
            // When the item or the holder is null, the row is left unchanged.
            if (item != null && holder != null) {
                holder.binding?.let { binding ->
                    binding.title.text = item.title
                    binding.icon.setImageResource(item.icon)
                }
            }
        }
    }

    private class ShareItemDecoration(
        @Px var contentPadding: Int = 0,
        @Px var itemGap: Int = 0
    ) : RecyclerView.ItemDecoration() {
        /**
         * Adds contentPadding before the first item and after the last item, and itemGap after
         * every other item.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left = contentPadding
            }
            // With 5 items, a padding of 16dp and a gap of 13dp, item 0 gets 16 on the left and 13
            // on the right, items 1 to 3 get 13 on the right, and item 4 gets 16 on the right. A
            // single item gets 16 on both sides.
            if (position + 1 == parent.adapter?.itemCount) {
                outRect.right = contentPadding
                return
            }
            outRect.right = itemGap
        }
    }
}
