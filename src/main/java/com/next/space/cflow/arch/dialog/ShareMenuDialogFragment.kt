/*
 * Shows a bottom sheet of share targets for either a text string or a file path passed in as
 * arguments. newInstance stores the type and content in the fragment's arguments, and the
 * bindExtra properties read them back once the view is built. initView chooses which menu entries
 * to show from the type and content, binds them to a grid adapter, and wires clicks. Copy link
 * goes to the clipboard, more shares with a null component, and every other entry shares to its
 * own component. A share that emits reports true through setComponentResult and then dismisses the
 * sheet.
 */
package com.next.space.cflow.arch.dialog

import android.content.ComponentName
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.databinding.DialogShareMenuDialogBinding
import com.next.space.cflow.arch.databinding.ItemShareMenuItemBinding
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.resources.R as Rr
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.recyclerview.layoutmanager.AutoFitGridLayoutManager
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Locale

/**
 * The Boolean result is only ever set to true here, after a share call emits; closing the sheet
 * without sharing sets no result in this code.
 */
class ShareMenuDialogFragment : BaseBottomDialogFragment<Boolean>(R.layout.dialog_share_menu_dialog) {
    override val sheetStyle: SheetStyle = SheetStyle.BOTTOM_SHEET

    companion object {
        /**
         * type is expected to be TYPE_TEXT or TYPE_FILE, and any other value makes every share
         * click show the not-supported toast. content is the text to share, or the file path when
         * type is TYPE_FILE.
         */
        fun newInstance(type: Int, content: String): ShareMenuDialogFragment {
            return ShareMenuDialogFragment().apply {
                putExtra(KEY_TYPE, type)
                putExtra(KEY_CONTENT, content)
            }
        }

        private const val KEY_TYPE = "type"
        private const val KEY_CONTENT = "content"

        const val TYPE_TEXT = 0;
        const val TYPE_FILE = 1;
    }

    private val binding by viewBinding(DialogShareMenuDialogBinding::bind)

    private val adapter: MenuAdapter by lazy {
        MenuAdapter()
    }

    /**
     * Missing arguments fall back to TYPE_TEXT and an empty string; empty content does not start
     * with "http", so it gets the four-item text menu.
     */
    private val type: Int by bindExtra(KEY_TYPE, TYPE_TEXT)
    private val content: String by bindExtra(KEY_CONTENT, "")

    /**
     * Grid adapter holding one icon and title cell per share entry; the payload of each entry is
     * its target ComponentName, or null for copy link and more.
     */
    internal class MenuAdapter :
        XXFRecyclerListAdapter<ItemShareMenuItemBinding, ItemMenu<out ComponentName?>>(object :
            DiffUtil.ItemCallback<ItemMenu<out ComponentName?>>() {
            override fun areItemsTheSame(
                oldItem: ItemMenu<out ComponentName?>,
                newItem: ItemMenu<out ComponentName?>
            ): Boolean {
                // Entries are matched by title alone, so two entries with the same title would be
                // treated as one item during diffing.
                return oldItem.itemTitle == newItem.itemTitle
            }

            override fun areContentsTheSame(
                oldItem: ItemMenu<out ComponentName?>,
                newItem: ItemMenu<out ComponentName?>
            ): Boolean {
                // Content equality rests entirely on ItemMenu's hashCode, so changes that do not
                // alter the hash are not redrawn.
                return oldItem.hashCode() == newItem.hashCode()
            }
        }) {
        override fun onCreateBinding(
            inflater: LayoutInflater?,
            parent: ViewGroup?,
            viewType: Int
        ): ItemShareMenuItemBinding {
            // attachToParent is false because the RecyclerView adds the cell itself; the non-null
            // assertion assumes the base adapter always passes an inflater.
            return ItemShareMenuItemBinding.inflate(inflater!!, parent, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<ItemShareMenuItemBinding, ItemMenu<out ComponentName?>>?,
            item: ItemMenu<out ComponentName?>?,
            position: Int
        ) {
            val binding = holder!!.binding!!
            // Glide loads the drawable resource id stored as itemIcon and ties the request to the
            // icon view.
            Glide.with(binding.icon)
                .load(item!!.itemIcon)
                .into(binding.icon)
            binding.title.text = item.itemTitle
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The auto-fit grid is given 70dp converted to pixels, so the cell sizing follows screen
        // density.
        binding.recyclerView.layoutManager =
            AutoFitGridLayoutManager(requireContext(), 70.getDp())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.setUpOverScroll(0)

        // Each entry pairs a target component, an icon and a title; the component is read back as
        // item.item in the click handler.
        val wechatFriend = ItemMenuImpl(
            SystemUtils.SHARE_WECHAT_FRIEND_COMPONENT,
            Rr.drawable.ic_line_share_wexin,
            applicationContext.getString(com.next.space.cflow.resources.R.string.wechat_friends)
        )

        val wechatCircle = ItemMenuImpl(
            SystemUtils.SHARE_WECHAT_CIRCLE_COMPONENT,
            Rr.drawable.ic_line_share_circle,
            applicationContext.getString(com.next.space.cflow.resources.R.string.wechat_moments)
        )

        val qqFriend = ItemMenuImpl(
            SystemUtils.SHARE_QQ_FRIEND_COMPONENT,
            Rr.drawable.ic_line_share_qq,
            applicationContext.getString(com.next.space.cflow.resources.R.string.qq_friends)
        )

        val weibo = ItemMenuImpl(
            SystemUtils.SHARE_WEIBO_CIRCLE_COMPONENT,
            Rr.drawable.ic_line_share_sina,
            applicationContext.getString(com.next.space.cflow.resources.R.string.weibo)
        )

        // Copy link and more carry no component; the click handler returns for both before
        // reaching the ComponentName casts.
        val copyLink = ItemMenuImpl(
            null,
            Rr.drawable.ic_line_share_url,
            applicationContext.getString(com.next.space.cflow.resources.R.string.user_copy_workspace_invitation)
        )

        val more = ItemMenuImpl(
            null,
            Rr.drawable.ic_line_share_more,
            applicationContext.getString(com.next.space.cflow.resources.R.string.more)
        )

        val list = mutableListOf<ItemMenu<out ComponentName?>>()

        if (type == TYPE_TEXT) {
            if (content.startsWith("http")) {
                list.addAll(arrayListOf<ItemMenu<out ComponentName?>>(wechatFriend, qqFriend, weibo, copyLink, more))
            } else {
                list.addAll(arrayListOf<ItemMenu<out ComponentName?>>(wechatFriend, qqFriend, weibo, more))
            }
        } else {
            // Files get WeChat Moments only when the resolved MIME type contains "image", such as
            // "image/png". A non-image type or a null MIME type gives the same four entries as
            // plain text.
            FileUtils.getMimeType(content)?.let {
                if (it.lowercase(Locale.ROOT).contains("image")) {
                    list.addAll(arrayListOf<ItemMenu<out ComponentName?>>(wechatFriend, wechatCircle, qqFriend, weibo, more))
                } else {
                    list.addAll(arrayListOf<ItemMenu<out ComponentName?>>(wechatFriend, qqFriend, weibo, more))
                }
            } ?: run {
                list.addAll(arrayListOf<ItemMenu<out ComponentName?>>(wechatFriend, qqFriend, weibo, more))
            }

        }

        adapter.bindData(true, list)

        // Runs after bindData so the layout animation has cells to animate.
        runLayoutAnimation()

        adapter.setOnItemClickListener { _, holder, itemView, position, item ->
            if (item == copyLink) {
                SystemUtils.copyTextToClipboard(content)
                ToastUtils.showToast(getString(Rr.string.copied_to_clipboard), ToastUtils.ToastType.NORMAL)
                // dismissAllowingStateLoss avoids the exception plain dismiss throws if the host
                // state has already been saved.
                dismissAllowingStateLoss()
                return@setOnItemClickListener
            }
            // "More" opens the system chooser without a target component
            if (item == more) {
                // Same share calls as the targeted branch below, but with a null component instead
                // of a cast.
                when (type) {
                    TYPE_TEXT -> {
                        SystemUtils.shareText(
                            requireContext(),
                            content,
                            null
                        ).observeOn(AndroidSchedulers.mainThread(), false)
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).bindLifecycle(this)
                            .subscribe {
                                // The result is set before dismissing so that it is recorded while
                                // the fragment is still attached.
                                setComponentResult(true)
                                dismissAllowingStateLoss()
                            }
                    }

                    TYPE_FILE -> {
                        // The FileProvider authority lets shareFile build a content URI for the
                        // path rather than exposing a raw file path.
                        SystemUtils.shareFile(
                            requireContext(),
                            content,
                            FileProvider7.getAuthority(applicationContext),
                            null
                        ).observeOn(AndroidSchedulers.mainThread(), false).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .bindLifecycle(this)
                            .subscribe {
                                setComponentResult(true)
                                dismissAllowingStateLoss()
                            }
                    }

                    else -> ToastUtils.showToast(
                        applicationContext.getString(
                            Rr.string.not_supported
                        )
                    )
                }
                return@setOnItemClickListener
            }

            // Reached only for the four entries built with a component, so each cast to
            // ComponentName here sees a component created in initView.
            when (type) {
                TYPE_TEXT -> {
                    SystemUtils.shareText(
                        requireContext(),
                        content,
                        item.item as ComponentName
                    ).observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).bindLifecycle(this)
                        .subscribe {
                            setComponentResult(true)
                            dismissAllowingStateLoss()
                        }
                }

                TYPE_FILE -> {
                    SystemUtils.shareFile(
                        requireContext(),
                        content,
                        FileProvider7.getAuthority(applicationContext),
                        item.item as ComponentName
                    ).observeOn(AndroidSchedulers.mainThread(), false).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .bindLifecycle(this)
                        .subscribe {
                            setComponentResult(true)
                            dismissAllowingStateLoss()
                        }
                }

                else -> ToastUtils.showToast(
                    applicationContext.getString(
                        Rr.string.not_supported
                    )
                )
            }
        }


    }

    /**
     * Loads a from-bottom layout animation and applies it to the grid; initView ignores the
     * returned RecyclerView.
     */
    private fun runLayoutAnimation(): RecyclerView {
        binding.recyclerView.context.let {
            val controller: LayoutAnimationController =
                AnimationUtils.loadLayoutAnimation(it, com.zenrorel.effect.R.anim.layout_animation_from_bottom)

            // Delay between successive cells, expressed as a fraction of the animation duration.
            controller.delay = 0.3f

            binding.recyclerView.layoutAnimation = controller
            // Forces a full rebind so that scheduleLayoutAnimation plays on the next layout pass.
            binding.recyclerView.adapter?.notifyDataSetChanged()
            binding.recyclerView.scheduleLayoutAnimation()
        }

        return binding.recyclerView
    }


}
