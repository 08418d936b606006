/*
 * Shows a bottom-sheet menu that copies a URL argument, saves a rendering of the dialog's content
 * layout to the album, or shares that rendering with a chosen app or the system chooser.
 * newInstance stores the URL in the arguments, and onViewCreated builds the menu and one click
 * listener that picks a branch by comparing the clicked item with the local menu instances. The
 * share branches render the content layout onto a white background, write it to one fixed cache
 * file and compress it with Luban. If compression fails, the uncompressed file is used instead. A
 * successful share sets componentResult to true and dismisses the dialog.
 */
package com.next.space.cflow.arch.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.databinding.DialogShareImageMenuDialogBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.ShareMenuDialogFragment
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import android.content.ComponentName
import java.io.File
import java.util.Locale
import java.util.UUID
import top.zibin.luban.Luban

open class ShareImageUrlDialogFragment : BaseBottomDialogFragment<Boolean>(
    com.next.space.cflow.arch.R.layout.dialog_share_image_menu_dialog
) {

    companion object {
        /**
         * The URL goes into the fragment arguments under KEY_URL, and the url delegate below reads
         * it back from there.
         */
        fun newInstance(url: String) = ShareImageUrlDialogFragment().also {
            it.putExtra(KEY_URL, url)
        }

        const val KEY_URL = "url"
    }

    val binding by viewBinding(DialogShareImageMenuDialogBinding::bind)

    private val adapter by lazy {
        ShareMenuDialogFragment.MenuAdapter()
    }

    /**
     * Falls back to the given default when the argument was never set.
     */
    val url by bindExtra(KEY_URL, "")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    private fun initView() {
        // Tapping the navigation bar dismisses the dialog without touching componentResult.
        binding.navigationBar.root.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.recyclerView.adapter = adapter

        binding.recyclerView.setUpOverScroll(0)

        val wechatShareMenu = ItemMenuImpl<ComponentName?>(
            item = SystemUtils.SHARE_WECHAT_FRIEND_COMPONENT,
            drawable = R.drawable.ic_line_share_wexin,
            name = getString(R.string.wechat_friends)
        )

        val wechatCircleMenu = ItemMenuImpl<ComponentName?>(
            item = SystemUtils.SHARE_WECHAT_CIRCLE_COMPONENT,
            drawable = R.drawable.ic_line_share_circle,
            name = getString(R.string.wechat_moments)
        )

        val qqMenu = ItemMenuImpl<ComponentName?>(
            item = SystemUtils.SHARE_QQ_FRIEND_COMPONENT,
            drawable = R.drawable.ic_line_share_qq,
            name = getString(R.string.qq_friends)
        )

        val webBoMenu = ItemMenuImpl<ComponentName?>(
            item = SystemUtils.SHARE_WEIBO_CIRCLE_COMPONENT,
            drawable = R.drawable.ic_line_share_sina,
            name = getString(R.string.weibo)
        )

        // Copy, save and more all carry a null item, so the click listener tells them apart by the
        // instance, not by the item value.
        val copyUrlMenu = ItemMenuImpl<ComponentName?>(
            item = null,
            drawable = R.drawable.ic_line_share_url,
            name = getString(R.string.user_copy_workspace_invitation)
        )

        val saveImageMenu = ItemMenuImpl<ComponentName?>(
            item = null,
            drawable = R.drawable.ic_line_share_img,
            name = getString(R.string.save_image)
        )

        val moreMenu = ItemMenuImpl<ComponentName?>(
            item = null,
            drawable = R.drawable.ic_line_share_more,
            name = getString(R.string.more)
        )
        // List order is display order: copy and save come first, the four app targets follow, and
        // more is last.
        val lst = listOf(
            copyUrlMenu,
            saveImageMenu,
            wechatShareMenu,
            wechatCircleMenu,
            qqMenu,
            webBoMenu,

            moreMenu
        )
        adapter.bindData(true,
            lst
        )
        // Runs after bindData so the layout animation plays on the items just bound.
        binding.recyclerView.runLayoutAnimation()

        adapter.setOnItemClickListener { baseAdapter, baseViewHolder, view, position, item ->
            if (item == copyUrlMenu) {//复制链接
                SystemUtils.copyTextToClipboard(url)
                ToastUtils.showToast(R.string.copied_to_clipboard, ToastUtils.ToastType.NORMAL)
                dismissAllowingStateLoss()
            } else if (item == moreMenu) {//更多
                // Passes a null component to shareFile, unlike the app-targeted branch below,
                // which passes the ComponentName of the clicked item.
                generateBitmap()
                    .flatMap {
                        SystemUtils.shareFile(requireContext(), it.absolutePath, FileProvider7.getAuthority(applicationContext), null)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter.INSTANCE
                        )
                    ).bindLifecycle(this)
                    .subscribe {
                        // Set only when the share stream emits, before the dialog is dismissed.
                        componentResult = true
                        dismissAllowingStateLoss()
                    }
            } else if (item == saveImageMenu) {//保存到相册
                save()
            } else {
                // Reached by the four app menus. item.item holds their SystemUtils share
                // ComponentName.
                generateBitmap()
                    .flatMap {
                        SystemUtils.shareFile(requireContext(), it.absolutePath, FileProvider7.getAuthority(applicationContext), item.item)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter.INSTANCE
                        )
                    ).bindLifecycle(this)
                    .subscribe {
                        componentResult = true
                        dismissAllowingStateLoss()
                    }
            }
        }
    }

    /**
     * Renders, saves and compresses the image inside fromCallable, so any exception reaches
     * subscribers as an error and is shown by the UIErrorTransformer in each caller.
     */
    private fun generateBitmap(): Observable<File> {
        return Observable.fromCallable {
            //获取bitmap（耗时操作)
            val bitmap = BitmapUtils.createBitmap(
                binding.contentLayout,
                Color.WHITE
            )
            // A null bitmap makes !! throw, and the callable turns that into the stream's error.
            BitmapUtils.bitmapToFile(bitmap!!, bitmapFile)
            // The bitmap is no longer needed once it has been written to bitmapFile.
            bitmap.recycle()

            try {
                val paths = Luban.with(applicationContext)
                    .load(bitmapFile)
                    .filter {
                        // Skips empty paths and .gif files. The .png cache file passes this
                        // filter.
                        !TextUtils.isEmpty(it) && !it.lowercase(Locale.ROOT).endsWith(
                            ".gif"
                        )
                    }
                    .get()
                // If Luban returns an empty list, first() throws, and the catch below falls back
                // to the uncompressed file.
                paths.first()
            } catch (e: Throwable) {
                e.printStackTrace()
                // This returns from the fromCallable lambda only, so the stream emits the original
                // file.
                return@fromCallable bitmapFile
            }
        }
    }

    /** 分享的bitmap */
    private val bitmapFile by lazy {
        // The file name is fixed, so each share overwrites the previous image in the cache
        // directory.
        File(
            applicationContext.cacheDir,
            "flow_us_share.png"
        )
    }

    /**
     * Replays the bottom-up entry animation on the RecyclerView by setting a layout animation,
     * rebinding the items and scheduling it.
     */
    private fun RecyclerView.runLayoutAnimation() {
        // 加载布局动画
        val controller = AnimationUtils.loadLayoutAnimation(
            context,
            com.zenrorel.effect.R.anim.layout_animation_from_bottom
        )
        // 设置动画开始的时间
        controller.delay = 0.3f
        // 为RecyclerView设置布局动画
        layoutAnimation = controller
        // 刷新Adapter
        adapter?.notifyDataSetChanged()
        // 调度布局动画
        scheduleLayoutAnimation()
    }

    /**
     * Renders the content layout and saves it to the album under a random UUID name, so repeated
     * saves don't collide. A progress HUD is added only when topFragmentActivity is non-null.
     */
    private fun save() {
        var observable = Observable.fromCallable {
            //获取bitmap（耗时操作)
            val bitmap = BitmapUtils.createBitmap(
                binding.contentLayout,
                Color.WHITE
            )
            // A null bitmap throws here and ends the stream with an error instead of reaching
            // saveImageToAlbum.
            bitmap!!
        }.flatMap {
            //保存到相册中（耗时操作）
            SystemUtils.saveImageToAlbum(
                requireActivity(),
                UUID.randomUUID().toString() + ".png",
                it
            )
        }
        topFragmentActivity?.let { activity ->
            val function = ProgressHUDTransformerImpl<String>(activity).apply {
                loadingNotice = ""
                successNotice = ""
                errorNotice = null
            }
            // Reassigning observable applies the HUD transformer only in this branch. Without an
            // activity the save runs with no progress indicator.
            observable = observable.compose(function)
        }
        // Switches to the main thread before the error transformer and the success toast.
        observable
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter.INSTANCE
                )
            ).bindLifecycle(this)
            .subscribe {
                // The dialog stays open after saving, unlike the share and copy branches.
                ToastUtils.showToast(
                    getString(R.string.saved_to_the_album),
                    ToastUtils.ToastType.NORMAL,
                    Gravity.CENTER
                )
            }
    }
}
