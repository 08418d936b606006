/*
 * Shows one channel's messages for a workspace as a paged list inside a bottom-sheet navigation,
 * and acts on taps. The workspace id, channel and archived flag come from arguments; initView
 * wires the refresh layout and the adapter, initData then builds a paging source, and the first
 * load runs from onResume. loadData joins a local preview with a fetched page, turns each list
 * into view objects on IO, applies it on the main thread and marks the channel read. Taps are
 * routed by message type to web views, pay pages, provider fragments or page opening, and most
 * branches close the hosting navigation first.
 */
package com.next.space.cflow.message.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.AndroidBottomSheetBehaviorEx
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.next.space.block.model.BlockType
import com.next.space.block.model.push.Action
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.activity.CommonPageDisplayActivity
import com.next.space.cflow.message.R
import com.next.space.cflow.message.databinding.FragmentMessageListBinding
import com.next.space.cflow.message.model.LimitTimeActivity
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.model.Template
import com.next.space.cflow.message.model.Universal
import com.next.space.cflow.message.model.UserMentioned
import com.next.space.cflow.message.provider.model.MessageChannel
import com.next.space.cflow.message.provider.model.MessageType
import com.next.space.cflow.message.provider.model.SPACE_EXPIRATION_TYPES
import com.next.space.cflow.message.repo.MessageRepository
import com.next.space.cflow.message.repo.MessageVOHelper
import com.next.space.cflow.message.ui.adapter.MessageAdapter
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.fragment.navigation.findNavContainer
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Without a workspace id or channel, initData closes the navigation and creates no source, so
 * loadData and the reload in onResume do nothing.
 */
class MessageListFragment : BaseFragment<Unit>(R.layout.fragment_message_list) {
	
	/**
	 * Argument keys read by the bindExtra delegates below; callers must store values under these
	 * keys.
	 */
	companion object {
		const val KEY_WORKSPACE_ID = "workspace_id"
		const val KEY_MESSAGE_TYPE = "message_type"
		const val KEY_ARCHIVED = "archived"
	}
	
	internal val binding: FragmentMessageListBinding by viewBinding(FragmentMessageListBinding::bind)
	
	internal val adapter: MessageAdapter by lazy { MessageAdapter() }
	
	private val workspaceId: String? by bindExtra(key = KEY_WORKSPACE_ID)
	
	private val messageChannel: MessageChannel? by bindExtra(key = KEY_MESSAGE_TYPE)
	
	/**
	 * A null value goes to the paging query unchanged, but markRead treats it as false.
	 */
	private val archived: Boolean? by bindExtra(key = KEY_ARCHIVED)
	
	/**
	 * Set only by initData, which can return early, so every reader checks isInitialized first.
	 */
	private lateinit var msgSource: MessageRepository.PagingMsgSource
	
	internal val helper = MessageVOHelper()
	
	private fun initView() {
		// Pulling down reloads from the first page; pulling up appends the next page.
		binding.root.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
			override fun onRefresh(refreshLayout: RefreshLayout) {
				loadData()
			}
			
			override fun onLoadMore(refreshLayout: RefreshLayout) {
				loadData(loadMore = true)
			}
		})
		
		binding.recyclerView.adapter = adapter
		// The divider uses the shared list drawable when it resolves; if getDrawable returns null,
		// the decoration keeps its default divider.
		binding.recyclerView.addItemDecoration(
			DividerItemDecoration(
				requireContext(),
				DividerItemDecoration.VERTICAL
			).apply {
				ResourcesCompat.getDrawable(
					requireContext().resources,
					com.next.space.cflow.resources.R.drawable.divider_color_3_in_list,
					null
				)?.let { this.setDrawable(it) }
			}
		)
		
		// A null message matches none of the typed branches and lands in else, where the let skips
		// opening but the navigation still closes.
		adapter.onClick = setOnClick@{
			when (it?.type) {
				MessageType.UNKNOWN -> {
					gotoMarket(childFragmentManager)
				}
				
				MessageType.LIMIT_TIME_ACTIVITY -> {
					// 限时折扣
					val vo = it.edits?.firstOrNull()
					if (vo !is LimitTimeActivity) {
						return@setOnClick
					}
					val value = vo.jumpUrl ?: return@setOnClick
					EditorProvider.instance.showWebViewDialog(childFragmentManager, value)
				}
				
				in MessageType.SPACE_EXPIRATION_TYPES -> {
					upgradeWorkspace()
				}
				
				MessageType.WECHAT_CLIP_ERROR -> {
					// Shown on the activity's fragment manager, not childFragmentManager, and this
					// navigation is then closed.
					UserProvider.instance
						.jumpNewUserTaskList(requireActivity().supportFragmentManager)
					findSafeNavController()?.finishNavigation()
				}
				
				MessageType.GIVE_SPACE_CAPACITY -> {
					// A missing workspace id is passed as an empty string; the jump only starts
					// once the returned stream is subscribed.
					UserWidgetProvider.instance.jumpPayPage(
						topFragmentActivity!!, workspaceId ?: "", PayFrom.CAPACITY
					).subscribe()
					findSafeNavController()?.finishNavigation()
				}
				
				MessageType.UNIVERSAL -> {
					val universal = it.edits?.firstOrNull()
					if (universal !is Universal) {
						return@setOnClick
					}
					// A jump URL wins over an action; with neither, the tap does nothing.
					if (universal.jumpUrl != null) {
						showUrl(universal.jumpUrl!!)
					} else if (universal.action != null) {
						performAction(universal.action!!)
					}
				}
				
				MessageType.TEMPLATE -> {
					val template = it.edits?.firstOrNull()
					if (template !is Template) {
						return@setOnClick
					}

					if (template.action != null) {
						performAction(template.action!!)
					}
				}
				
				else -> {
					it?.let { message -> gotoMessageBlock(message) }
					findSafeNavController()?.finishNavigation()
				}
			}
		}
	}
	
	/**
	 * Closes the navigation before the URL opens with this fragment's context.
	 */
	private fun showUrl(url: String) {
		findSafeNavController()?.finishNavigation()
		EditorProvider.instance.showUrl(
			requireContext(),
			url
		)
	}
	
	/**
	 * Every action closes the navigation first; ACTIVITY and JUMP_TO_SPACE_INFO then show a bottom
	 * sheet that hosts a provider fragment, and UPGRADE opens the pay page.
	 */
	private fun performAction(action: Action) {
		when(action) {
			Action.ACTIVITY -> {
				// 显示优惠弹窗
				findSafeNavController()?.finishNavigation()
				BaseBottomSheetNavigationDialogFragment {
					UserWidgetProvider.instance.getActivityEventFragment()
				}.apply {
					this.show(
						topFragmentActivity!!.supportFragmentManager,
						"activity-from-message"
					)
				}
			}
			
			Action.JUMP_TO_SPACE_INFO -> {
				findSafeNavController()?.finishNavigation()
				// The settings fragment is built before the sheet so its class simple name can
				// serve as the show tag.
				val fragment = UserProvider.instance.getWorkspaceSettingFragment(childFragmentManager, workspaceId ?: "")
				BaseBottomSheetNavigationDialogFragment {
					fragment
				}.show(requireActivity().supportFragmentManager, fragment::class.simpleName)
			}
			
			Action.UPGRADE -> {
				findSafeNavController()?.finishNavigation()
				upgradeWorkspace()
			}
		}
	}
	
	override fun onResume() {
		super.onResume()
		// The recycler is registered as the nested scrolling child of the hosting bottom sheet,
		// but only while it is visible. AndroidBottomSheetBehaviorEx takes the call; other
		// behaviors are left alone.
		if (binding.recyclerView.isShown) {
			val sheetDialogFragment = findNavContainer()
			if (sheetDialogFragment is XXFBottomSheetDialogFragment<*>) {
				val behavior: BottomSheetBehavior<*>? = sheetDialogFragment.behavior
				when (behavior) {
					is AndroidBottomSheetBehaviorEx ->
						behavior.setNestScrollingChild(binding.recyclerView)
					
					else ->
						null
				}
			}
		}
		
		// The first load happens here, not in onViewCreated; once anything is loaded, resuming
		// does not reload, while a source that is still empty retries on every resume.
		if (::msgSource.isInitialized && msgSource.loadedCount == 0L) {
			loadData()
		}
	}
	
	/**
	 * For each workspace that selectWorkspace emits, opens its pay page from the inbox; the inner
	 * pay-page stream is disposed on ON_DESTROY.
	 */
	private fun upgradeWorkspace() {
		UserProvider.instance
			.selectWorkspace
			.subscribe {
				UserWidgetProvider.instance.jumpPayPage(
					topFragmentActivity!!,
					it.uuid ?: "",
					PayFrom.NOTIFICATION_INBOX
				)
					.bindLifecycle(this@MessageListFragment, Lifecycle.Event.ON_DESTROY)
					.subscribe(MessageListFragmentUpgradeNavigationFinisher(this@MessageListFragment))
			}
	}
	
	/**
	 * Messages without a location block are ignored; PUBLISH_PAGE opens the parent page at full
	 * height in subscription mode and stops there.
	 */
	private fun gotoMessageBlock(item: MessageVO) {
		val parent = item.location?.block ?: return
		if (item.type == MessageType.PUBLISH_PAGE) {
			CommonPageDisplayActivity.launch(
				requireContext(),
				parent.uuid ?: "",
				parent.uuid,
				SheetStyle.FORM_SHEET(fullHeight = true),
				CommonPageDisplayActivity.ShowType.Subscription
			)
			return
		}
		
		// The anchor is the first author of the first dynamic edit for COMMENTED messages, or else
		// the block id of a first edit that is a UserMentioned; any other case gives null.
		val noteUuid = if (item.type == MessageType.COMMENTED) {
			item.dynamicVo?.dynamic?.edits?.getOrNull(0)?.authors?.get(0)
		} else {
			val mention = item.edits?.getOrNull(0)
			if (mention !is UserMentioned) {
				null
			} else {
				mention.block?.uuid
			}
		}
		// For a page with an anchor, the note path is looked up on IO and handed to the mind-map
		// picker; on error, the fallback gets the parent and the anchor. Every other case posts an
		// OpenPageEvent on RxBus, with the anchor worked out again the same way.
		if (parent.type == BlockType.Page && !noteUuid.isNullOrEmpty()) {
			noteUuid
				.let {
					BlockRepository.getNotePathInDb(it)
			}
				.flatMap(MessageListFragmentMindMapPicker(parent))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread(), false)
				.subscribe(
					MessageListFragmentAnchoredPageOpener(noteUuid),
					MessageListFragmentOpenFallbackOnError(parent, noteUuid)
				)
		} else {
			val noteUuid1 = if (item.type == MessageType.COMMENTED) {
				item.dynamicVo?.dynamic?.edits?.getOrNull(0)?.authors?.get(0)
			} else {
				val mention = item.edits?.getOrNull(0)
				if (mention !is UserMentioned) {
					null
				} else {
					mention.block?.uuid
				}
			}
			RxBus.postEvent(
				OpenPageEvent(
					block = parent,
					anchorId = noteUuid1
				)
			)
		}
	}
	
	private fun initData() {
		if (workspaceId == null || messageChannel == null) {
			findSafeNavController()?.finishNavigation()
			return
		}
		// SUBSCRIBE is queried under a fixed constant id instead of the bound workspace; markRead
		// repeats the same choice, so both places must change together.
		val workspaceId = if (messageChannel == MessageChannel.SUBSCRIBE) {
			"00000000-0000-0000-0000-000000000000"
		} else {
			workspaceId!!
		}
		this.msgSource = MessageRepository.getPagingMessagesInLocal(
			workspaceId,
			messageChannel!!,
			archived
		)
	}
	
	/**
	 * Emits up to two lists: a local preview only while nothing is loaded, then the next page when
	 * loading more or refreshNext otherwise. concatArrayDelayError still runs the second source if
	 * the preview fails and reports the error at the end.
	 */
	private fun loadData(loadMore: Boolean = false) {
		if (!::msgSource.isInitialized) {
			return
		}
		Observable.concatArrayDelayError(
			if (msgSource.loadedCount == 0L) {
				msgSource.preview()
			} else {
				Observable.empty()
			}.doOnNext {
				// tag is the calling file and method
				val element = Thread.currentThread().stackTrace[2]
				val tag = element.fileName + "-" + element.methodName
				// A log line is queued only when saveLogForTag accepts the tag.
				if (saveLogForTag(tag)) {
					enqueueLog(LogLevel.D, tag, "load preview data: ${it.size}, total=${msgSource.loadedCount}")
				}
			},
			
			if (loadMore) {
				msgSource.next()
			} else {
				msgSource.refreshNext()
			}.doOnNext {
				val element = Thread.currentThread().stackTrace[2]
				val tag = element.fileName + "-" + element.methodName
				if (saveLogForTag(tag)) {
					enqueueLog(LogLevel.D, tag, "load next data: ${it.size}, total=${msgSource.loadedCount}")
				}
			}
		)
			// One page after the other, so a late preview never replaces the network page after it.
			.concatMap { list ->
				BlockRepository.getBox().flatMap(MessageListFragmentMessageVoConverter(list, this))
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread(), false)
			.doOnNext(Consumer{
				// hasMore is read after each list; when it is false, both refresh and load more
				// end in the no-more-data state.
				if (msgSource.hasMore) {
					binding.root.finishRefresh()
					binding.root.finishLoadMore()
				} else {
					binding.root.finishLoadMoreWithNoMoreData()
					binding.root.finishRefreshWithNoMoreData()
				}
			})
			// Marks the channel read after each display, as the usage guides do, so its tab count clears.
			.doOnNext {
				// Runs once for each emitted list, so a first load that includes a preview marks
				// the channel read twice.
				MessageRepository.markRead(
					if (messageChannel == MessageChannel.SUBSCRIBE) "00000000-0000-0000-0000-000000000000" else workspaceId!!,
					messageChannel!!,
					archived ?: false
				)
			}
			.bindLifecycle(this)
			.subscribe(MessageListFragmentMessagesApplier(loadMore, this), {
				binding.root.finishRefresh()
				binding.root.finishLoadMore()
			})
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// initView runs before initData so the listener and adapter are in place before any load;
		// the load itself waits for onResume.
		initView()
		initData()
	}
	
	/**
	 * Shown for UNKNOWN messages; the left button fetches the app config, passes it to the market
	 * opener on the main thread, then dismisses and closes the navigation without waiting for it,
	 * and the right button only dismisses.
	 */
	private fun gotoMarket(fragmentManager: FragmentManager) {
		showDialog(fragmentManager, TopButtonStyle.NORMAL_1) {
			title = applicationContext.getString(com.next.space.cflow.resources.R.string.messagelistfragment_kt_str_0)
			content = applicationContext.getString(com.next.space.cflow.resources.R.string.adapter_message_item_unknown_text_0)
			leftButtonText = applicationContext.getString(com.next.space.cflow.resources.R.string.adapter_message_item_unknown_text_1)
			rightButtonText = applicationContext.getString(com.next.space.cflow.resources.R.string.cancel)
			
			setLeftClickListener {
				UserProvider.instance.getAppConfig()
					.observeOn(AndroidSchedulers.mainThread(), false)
					.subscribe(MessageListFragmentAppMarketOpener)
				
				dismiss()
				findSafeNavController()?.finishNavigation()
			}
			
			setRightClickListener {
				dismiss()
			}
		}
	}
}
