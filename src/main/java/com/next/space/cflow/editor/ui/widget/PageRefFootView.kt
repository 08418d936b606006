/*
 * Shows a footer under a page with three tabbed lists: the pages that link to this page, the pages
 * it mentions, and suggested references that can be turned into links. Each list is a
 * ConcatAdapter that holds a dismissible tip header, the data adapter and an empty-state row. Rows
 * come from BlockRepository off the main thread. refreshList or refreshSuggestList then flatten
 * them, dropping the children of rows whose ids are in the adapters' closeIds. Instances come from
 * create, which sets pageId and pageType before registering the view as a lifecycle observer, so
 * onResume loads data for the right page. Workspaces whose plan type counts as free get a toast
 * instead of suggestion actions, and see an upgrade banner on the suggestion tab.
 */
package com.next.space.cflow.editor.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.BacklinkUpdateEvent
import android.project.com.editor_provider.model.OpenPageEvent
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.appenvironment.pages
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setFontAsHost
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.BacklinkEntity
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.RefSuggestVo
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.AdapterFootRefPageBinding
import com.next.space.cflow.editor.databinding.AdapterItemRefEmptyBinding
import com.next.space.cflow.editor.databinding.AdapterItemRefTipsBinding
import com.next.space.cflow.editor.ui.adapter.BacklinkAdapter
import com.next.space.cflow.editor.ui.adapter.MentionPageAdapter
import com.next.space.cflow.editor.ui.adapter.RefSuggestAdapter
import com.next.space.cflow.editor.ui.widget.spans.CenterImageSpan
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isFree
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.service.SpService
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Lifecycle observer of the hosting fragment; its onResume override is where backlink, mention and
 * workspace data get loaded.
 */
class PageRefFootView(context: Context, private val fragment: Fragment) : FrameLayout(context),
  DefaultLifecycleObserver {
  /**
   * Assigned by create right after construction; every repository query and link submission in
   * this class is keyed by it.
   */
  private var pageId: String = ""
  /**
   * Decides which tabs updateMentionIsShow shows and whether initMentionList loads anything at
   * all.
   */
  private var pageType: BlockType = BlockType.Page
  /**
   * Mirrors the selected workspace's isShowBacklink setting, with true when the setting is absent;
   * updateIsShow needs it true to show the content.
   */
  private var isShowBacklink: Boolean = false
  /**
   * Changed only through setEditorMode; a global-read mode hides the content in updateIsShow.
   */
  private var editorMode: EditorMode? = null

  /**
   * Inflated and attached to this FrameLayout on first access, which the init block triggers.
   */
  val binding by lazy {
    AdapterFootRefPageBinding.inflate(layoutInflater, this, true)
  }

  /**
   * Bounded to 16dp square so CenterImageSpan draws it at a fixed size after each tip title that
   * has a help page.
   */
  private var helpIcon = DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_help).apply {
    setBounds(0, 0, 16.dp, 16.dp)
  }

  /**
   * Tip header above the backlink rows; updateView hides it for good once the HIDE_TIP_1
   * preference is true, and links its help icon to the reference page.
   */
  private val tips1Binding by lazy {
    AdapterItemRefTipsBinding.inflate(layoutInflater, binding.backlinkList, false).apply {
      updateView(
        this,
        HIDE_TIP_1,
        applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_text_0),
        AppEnvironment.pages.referencePage
      )
    }
  }

  /**
   * Tip header above the mention rows, keyed by HIDE_TIP_2 and linked to the same reference page
   * as the first tip.
   */
  private val tips2Binding by lazy {
    AdapterItemRefTipsBinding.inflate(layoutInflater, binding.backlinkList, false).apply {
      updateView(
        this,
        HIDE_TIP_2,
        applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_0),
        AppEnvironment.pages.referencePage
      )
    }
  }

  /**
   * Tip header above the suggestion rows, keyed by HIDE_TIP_3; its help icon opens the reference
   * advice page instead.
   */
  private val tips3Binding by lazy {
    AdapterItemRefTipsBinding.inflate(layoutInflater, binding.backlinkList, false).apply {
      updateView(
        this,
        HIDE_TIP_3,
        applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_text_1),
        AppEnvironment.pages.referenceAdvice
      )
    }
  }

  /**
   * Empty-state row placed after the backlink adapter inside the backlink ConcatAdapter.
   */
  internal val empty1Binding by lazy {
    AdapterItemRefEmptyBinding.inflate(layoutInflater, binding.backlinkList, false).apply {
      emptyView.text =
        applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_1)
    }
  }

  internal val empty2Binding by lazy {
    AdapterItemRefEmptyBinding.inflate(layoutInflater, binding.backlinkList, false).apply {
      emptyView.text =
        applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_2)
    }
  }

  internal val empty3Binding by lazy {
    AdapterItemRefEmptyBinding.inflate(layoutInflater, binding.backlinkList, false).apply {
      emptyView.text =
        applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_3)
    }
  }

  /**
   * Triangle clicks toggle the row's uuid in closeIds and re-flatten the cached rows. A refBtn
   * click asks for confirmation and then submits a cancelLink operation between the clicked block
   * and this page.
   */
  private val backlinksAdapter by lazy {
    BacklinkAdapter(fragment).apply {
      setOnItemChildClickListener { _, _, view, _, data: BacklinkEntity ->
        when (view.id) {
          R.id.ivTriangle -> {
            if (data.isOpen) {
              // refreshList reads closeIds: tapping an open row closes it, so its children are
              // filtered out on the next pass.
              closeIds.add(data.current?.uuid ?: "")
            } else {
              closeIds.remove(data.current?.uuid ?: "")
            }
            // Re-flattens the cached backlinkList on a background thread instead of reloading from
            // the repository.
            refreshBacklinks()
          }

          R.id.refBtn -> {
            fragment.childFragmentManager.showDialog(TopButtonStyle.DELETE_2) {
              setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_4))
              setContent(applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_5))
              setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_6))
              setRightButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
              setLeftButtonListener {
                // The dialog instance goes to the handler together with the tapped entry; this
                // listener does not dismiss it itself, unlike the cancel button.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                  BlockSubmit.cancelLink(
                    data.current?.uuid ?: "",
                    pageId
                  ).toOpListResult()
                )
                  .subscribe(
                    PageRefFootViewBacklinkUnlinkHandler(
                      this@PageRefFootView,
                      data,
                      this@showDialog
                    )
                  )
              }
              setRightButtonListener {
                this@showDialog.dismiss()
              }
            }
          }
        }
      }
      // A row tap opens the page that contains the referencing block, through gotoBlock.
      setOnItemClickListener { _, _, _, _, data: BacklinkEntity ->
        gotoBlock(data.current?.uuid)
      }
      registerAdapterDataObserver(PageRefFootViewBacklinksDataObserver(this, this@PageRefFootView))
    }
  }

  /**
   * A row tap posts an OpenPageEvent for the tapped page instead of navigating directly.
   */
  private val mentionPageAdapter by lazy {
    MentionPageAdapter().apply {
      setOnItemClickListener { adapter, view, position, itemViewType, data ->
        RxBus.postEvent(OpenPageEvent(data!!))
      }
      registerAdapterDataObserver(PageRefFootViewMentionPageDataObserver(this@PageRefFootView, this@apply))
    }
  }

  /**
   * While isSpaceFree is true, every child click and row tap stops at a toast. Otherwise triangles
   * and category titles collapse sections, refBtn links one entry, and allSetRef links a whole
   * category.
   */
  private val refSuggestAdapter by lazy {
    RefSuggestAdapter(fragment).apply {
      setOnItemChildClickListener { adapter, holder, view, position, data: RefSuggestVo ->
        if (isSpaceFree) {
          ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_7))
          return@setOnItemChildClickListener
        }
        when (view.id) {
          R.id.ivTriangle -> {
            if (data.isOpen) {
              // Group rows are toggled by their block uuid, which refreshSuggestList compares
              // against the children's groupPageId.
              closeIds.add(data.current?.uuid ?: "")
            } else {
              closeIds.remove(data.current?.uuid ?: "")
            }
            refreshSuggest()
            return@setOnItemChildClickListener
          }

          R.id.typeTitle -> {
            if (data.isOpen) {
              // Category headers are toggled by categoryType, so refreshSuggestList drops every
              // row of that category after the header.
              closeIds.add(data.categoryType)
            } else {
              closeIds.remove(data.categoryType)
            }
            refreshSuggest()
            return@setOnItemChildClickListener
          }

          R.id.refBtn -> {
            // Entries in the CATEGORY_MENTION_ME category are linked to this page; any other entry
            // is linked to its own groupPageId, with an empty id when that is null.
            val groupPageId =
              if (data.categoryType == "CATEGORY_MENTION_ME") pageId else data.groupPageId
                ?: ""
            // Submission errors reach UIErrorTransformer, which reports them centered through the
            // app error handler once the result is back on the main thread.
            BlockRepository.submitAsCurrentSpaceTransArgs(
              BlockSubmit.setLinkOperation(
                data.current?.uuid ?: "",
                groupPageId
              ).toOpListResult()
            )
              .observeOn(AndroidSchedulers.mainThread())
              .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
              .subscribe(PageRefFootViewSuggestAcceptHandler(this@PageRefFootView, data))
            return@setOnItemChildClickListener
          }

          R.id.allSetRef -> {
            // defer builds the chain at subscription time from the current suggestList. Each
            // matching entry becomes one setLinkOperation, and reduceOrNull joins them with
            // concatOpResult into one observable for a single submit call. For example, entries a,
            // b and c become a.concatOpResult(b).concatOpResult(c).
            Observable.defer {
              suggestList?.filter {
                // Only indent-1 rows are linked; category headers and indent-0 group rows of the
                // same category are skipped.
                it.categoryType == data.categoryType && it.indent == 1
              }
                ?.map {
                  val refPageId =
                    if (it.categoryType == "CATEGORY_MENTION_ME") pageId else it.groupPageId
                      ?: ""
                  BlockSubmit.setLinkOperation(it.current?.uuid ?: "", refPageId).toOpListResult()
                }
                ?.reduceOrNull { observable1, observable2 ->
                  observable1.concatOpResult(
                    observable2
                  )
                }
                ?: Observable.never()
            }
              .let {
                BlockRepository.submitAsCurrentSpaceTransArgs(it)
              }
              .observeOn(AndroidSchedulers.mainThread())
              .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
              .subscribe(PageRefFootViewSuggestAcceptAllHandler(this@PageRefFootView, data))
          }
        }
      }
      // Same free-plan guard as the child clicks; otherwise the tap opens the block's page like a
      // backlink row.
      setOnItemClickListener { _, _, _, _, data ->
        if (isSpaceFree) {
          ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.pagereffootview_kt_str_7))
          return@setOnItemClickListener
        }
        gotoBlock(data.current?.uuid)
      }
      registerAdapterDataObserver(PageRefFootViewRefSuggestDataObserver(this, this@PageRefFootView))
    }
  }

  /**
   * Collapse state of the whole content area behind ivTriangle; updateTriangleStatus animates the
   * view to match it.
   */
  private var backlinksIsOpen = true

  /**
   * Assembling the adapters in fromCallable on the io scheduler also first touches the lazy tip,
   * empty and adapter properties there. Only attaching them to the RecyclerViews and wiring the
   * help click happen back on the main thread.
   */
  init {
    Observable.fromCallable {
      // Order inside each ConcatAdapter puts the tip header first, then the data rows, then the
      // empty-state row.
      val backlinkListAdapter = ConcatAdapter(
        XXFViewAdapter(tips1Binding.root, tips1Binding.hashCode()),
        backlinksAdapter,
        XXFViewAdapter(empty1Binding.root, empty1Binding.hashCode()),
      )
      val mentionListAdapter = ConcatAdapter(
        XXFViewAdapter(tips2Binding.root, tips2Binding.hashCode()),
        mentionPageAdapter,
        XXFViewAdapter(empty2Binding.root, empty2Binding.hashCode()),
      )
      val suggestListAdapter = ConcatAdapter(
        XXFViewAdapter(tips3Binding.root, tips3Binding.hashCode()),
        refSuggestAdapter,
        XXFViewAdapter(empty3Binding.root, empty3Binding.hashCode()),
      )
      // All three adapters are returned together so the subscriber can destructure them and attach
      // them in one main-thread pass.
      Triple(
        backlinkListAdapter,
        mentionListAdapter,
        suggestListAdapter
      )
    }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { (backlinkListAdapter, mentionListAdapter, suggestListAdapter) ->
        binding.backlinkList.adapter = backlinkListAdapter
        binding.mentionList.adapter = mentionListAdapter
        binding.suggestList.adapter = suggestListAdapter
        binding.helpView.clicksThrottle().subscribe(PageRefFootViewHelpClick(context))
        // Only the backlink list loses its item animator; the mention and suggestion lists keep
        // theirs.
        RecyclerViewUtils.clearItemAnimator(binding.backlinkList)
      }

    backlinksIsOpen = true
    binding.contentView.makeVisible()
    // Clicks within 100 ms are dropped, so a quick double tap cannot start two opposite
    // animations.
    binding.ivTriangle.clicksThrottle(100L).subscribe {
      backlinksIsOpen = !backlinksIsOpen
      updateTriangleStatus()
    }

    // 设置滚动的阴影效果
    binding.titleBar.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
      if (scrollX == 0) {
        binding.gradientLeft.makeGone()
        binding.gradientRight.makeVisible()
      } else if (!binding.titleBar.canScrollHorizontally(1)) {
        binding.gradientLeft.makeVisible()
        binding.gradientRight.makeGone()
      } else {
        binding.gradientLeft.makeVisible()
        binding.gradientRight.makeVisible()
      }
    }

    // Opens the pay page tagged with PayFrom.LINK_SUGGEST. The result, bound to the fragment's
    // ON_DESTROY, goes to PageRefFootViewWorkspaceInfoReloader with this view.
    binding.upgrade.clicksThrottle().subscribe {
      // 升级空间
      UserWidgetProvider.getInstance().jumpPayPage(fragment, "", PayFrom.LINK_SUGGEST)
        .bindLifecycle(fragment, Lifecycle.Event.ON_DESTROY)
        .subscribe(PageRefFootViewWorkspaceInfoReloader(this))
    }

    // skipInitialValue ignores the checked id present at subscription, so only later tab changes
    // reload data.
    binding.titleRadio.checkedChanges().skipInitialValue().subscribe {
      when (it) {
        R.id.backlinksTitle -> {
          binding.backlinkList.makeVisible()
          binding.mentionList.makeGone()
          binding.suggestList.makeGone()
          binding.upgradeLayout.makeGone()
          binding.bottomMask.makeGone()
          // Each switch to the backlink tab fetches the tree again, without isFirst, so
          // updateIsShow is not re-run from here.
          initBacklinks()
          binding.backlinksTitle.setFontAsHost(FontType.MEDIUM, fragment)
          binding.mentionTitle.setFontAsHost(FontType.NORMAL, fragment)
          binding.suggestTitle.setFontAsHost(FontType.NORMAL, fragment)
        }

        // The mention tab only changes visibility; its rows are loaded by initMentionList in
        // onResume.
        R.id.mentionTitle -> {
          binding.backlinkList.makeGone()
          binding.mentionList.makeVisible()
          binding.suggestList.makeGone()
          binding.upgradeLayout.makeGone()
          binding.bottomMask.makeGone()
          binding.mentionTitle.setFontAsHost(FontType.MEDIUM, fragment)
          binding.backlinksTitle.setFontAsHost(FontType.NORMAL, fragment)
          binding.suggestTitle.setFontAsHost(FontType.NORMAL, fragment)
        }

        R.id.suggestTitle -> {
          binding.backlinkList.makeGone()
          binding.mentionList.makeGone()
          binding.suggestList.makeVisible()
          // The banner and bottom mask depend on isSpaceFree as last loaded by loadWorkspaceInfo.
          if (isSpaceFree) {
            binding.upgradeLayout.makeVisible()
            binding.bottomMask.makeVisible()
          } else {
            binding.bottomMask.makeGone()
            binding.upgradeLayout.makeGone()
          }
          binding.suggestTitle.setFontAsHost(FontType.MEDIUM, fragment)
          binding.backlinksTitle.setFontAsHost(FontType.NORMAL, fragment)
          binding.mentionTitle.setFontAsHost(FontType.NORMAL, fragment)
          // Each visit to the suggestion tab disposes any pending search and starts a new one.
          initSuggestList()
        }
      }
    }
  }

  /**
   * Runs on every resume of the fragment. It reloads backlinks with isFirst, mentions and the
   * workspace plan, and subscribes again to workspace changes and backlink update events, both
   * bound to the fragment.
   */
  override fun onResume(owner: LifecycleOwner) {
    initBacklinks(true)
    initMentionList()
    loadWorkspaceInfo()
    UserProvider.getInstance().observeWorkSpaceSelectChange()
      .observeOn(AndroidSchedulers.mainThread())
      .bindLifecycle(fragment)
      .subscribe {
        // A workspace without settings counts as showing backlinks.
        isShowBacklink = it.setting?.isShowBacklink ?: true
        updateIsShow()
      }

    // Only events for this page pass, and each one reloads the backlinks after a 500 ms delay.
    RxBus.subscribeEvent(BacklinkUpdateEvent::class.java, false)
      .filter { it.uuid == pageId }
      .delay(500L, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
      .bindLifecycle(fragment)
      .subscribe {
        initBacklinks()
      }
  }

  /**
   * False for collection views, reference collections and folders, both the plain and the page
   * forms where both exist; initMentionList returns early for these.
   */
  private fun isShowMention(): Boolean {
    return pageType != BlockType.REFERENCE_COLLECTION_PAGE
        && pageType != BlockType.REFERENCE_COLLECTION
        && pageType != BlockType.COLLECTION_VIEW
        && pageType != BlockType.COLLECTION_VIEW_PAGE
        && pageType != BlockType.Folder
  }

  /**
   * Sets up one tip header. If the preference under spKey is true the content is hidden and
   * nothing else is wired. Otherwise the title gets the text, plus a tappable help icon when uuid
   * is non-empty, and the cancel button goes to PageRefFootViewRefTipsDismissClick with the same
   * key.
   */
  private fun updateView(
    binding: AdapterItemRefTipsBinding,
    spKey: String,
    textTitle: String,
    uuid: String
  ) {
    if (SpService.getBoolean(spKey, false)) {
      binding.content.makeGone()
    } else {
      binding.content.makeVisible()

      binding.title.also { view ->
        val titleStr = SpannableStringBuilder().apply {
          append(textTitle)
          if (uuid.isNotEmpty()) {
            // A one-character string carries both the image span and the clickable span over its
            // full length, so tapping the icon opens the help page.
            val helpIconSpan = SpannableString("‣").apply {
              setSpan(CenterImageSpan(helpIcon), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
              setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                  //跳转帮助页面
                  EditorProvider.getInstance().startReleasePageDisplay(context, uuid)
                }
              }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            append(helpIconSpan)
            // A TextView only routes taps to a ClickableSpan through a movement method, so it is
            // set only when a help span was added.
            binding.title.movementMethod = LinkClickMovementMethod.getInstance()
          }
        }
        view.text = titleStr
      }

      Observable.just(binding.cancel)
        .flatMap(PageRefFootViewCancelClicksMapper)
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(PageRefFootViewRefTipsDismissClick(spKey, binding))
    }
  }

  /**
   * A null id returns at once; otherwise the block's path inside its page is looked up and passed
   * to the opener on the main thread.
   */
  private fun gotoBlock(blockId: String?) {
    val uuid = blockId ?: return
    BlockRepository.getPathInPage(uuid, true)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(PageRefFootViewGotoBlockPageOpener(uuid))
  }

  /**
   * An unchanged mode returns early, so repeated calls do not re-run updateIsShow.
   */
  fun setEditorMode(editorMode: EditorMode?) {
    if (this.editorMode == editorMode) return
    this.editorMode = editorMode
    updateIsShow()
  }

  /**
   * All three must hold for contentLayout to show. With backlinks enabled and a non-read mode, a
   * null or empty backlinkList still keeps it gone.
   */
  private fun updateIsShow() {
    if (isShowBacklink && !editorMode.isGlobalRead() && (backlinkList?.isNotEmpty() == true)) {
      binding.contentLayout.makeVisible()
    } else {
      binding.contentLayout.makeGone()
    }
  }


  /**
   * Collection view pages and folders show only the backlink tab, and folders also lose the
   * background's horizontal margins and show bottomBlackView. Any other type shows the mention
   * tab, plus the suggestion tab, help and beta tag only when refSuggestionEnable is on.
   */
  fun updateMentionIsShow() {
    when (pageType) {
      BlockType.COLLECTION_VIEW_PAGE -> {
        binding.mentionTitle.makeGone()
        binding.suggestTitle.makeGone()
        binding.helpView.makeGone()
        binding.betaTag.makeGone()
        binding.bottomBlackView.makeGone()
      }

      BlockType.Folder -> {
        binding.mentionTitle.makeGone()
        binding.suggestTitle.makeGone()
        binding.helpView.makeGone()
        binding.betaTag.makeGone()
        binding.bottomBlackView.makeVisible()
        val layoutParams = binding.background.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = 0
        layoutParams.marginEnd = 0
        binding.background.layoutParams = layoutParams
      }

      else -> {
        binding.mentionTitle.makeVisible()
        if (!AppEnvironment.ability.refSuggestionEnable) {
          binding.suggestTitle.makeGone()
          binding.helpView.makeGone()
          binding.betaTag.makeGone()
        } else {
          binding.suggestTitle.makeVisible()
          binding.helpView.makeVisible()
          binding.betaTag.makeVisible()
        }
        binding.bottomBlackView.makeGone()
      }
    }
  }


  /**
   * Opening rotates the triangle to 0 degrees and slides the content back to a zero offset.
   * Closing rotates it to -90 degrees and slides the content up by its own height, hiding it when
   * the animation ends.
   */
  private fun updateTriangleStatus() {
    if (backlinksIsOpen) {
      // setListener(null) clears the hide-on-end listener a previous close left on the animator,
      // since a ViewPropertyAnimator keeps its listener across animations.
      binding.ivTriangle.animate().rotation(0f).setDuration(150).setListener(null)
      binding.contentView.makeVisible()
      // An already settled view needs no slide, so the method stops after making it visible.
      if (binding.contentView.translationY == 0f) return
      binding.contentView.animate()
        .translationY(0f)
        .setDuration(150)
        .setListener(null)
    } else {
      binding.ivTriangle.animate().rotation(-90f).setDuration(150).setListener(null)
      binding.contentView.animate()
        .translationY(-binding.contentView.height.toFloat())
        .setDuration(150)
        .setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            binding.contentView.makeGone()
          }
        })
    }
  }

  /**
   * False until loadWorkspaceInfo delivers the plan, so suggestion actions are allowed until then.
   */
  private var isSpaceFree: Boolean = false

  /**
   * Updates isSpaceFree from the selected workspace's plan type; called on resume and also
   * reachable from helper classes in this package.
   */
  internal fun loadWorkspaceInfo() {
    UserProvider.getInstance().selectWorkspace
      .observeOn(AndroidSchedulers.mainThread())
      .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
      .bindLifecycle(fragment)
      .subscribe {
        isSpaceFree = it.planType.isFree
      }
  }

  /**
   * Unflattened backlink rows: replaced by initBacklinks, pruned by deleteBacklinks, and read by
   * refreshList to build what the adapter shows.
   */
  internal var backlinkList: MutableList<BacklinkEntity>? = null
  /**
   * Disposed at the start of each deleteBacklinks call so that only the latest delete rebinds the
   * adapter.
   */
  private var deleteDisposable: Disposable? = null
  /**
   * Disposed at the start of each initSuggestList call, so an older suggestion response cannot
   * overwrite a newer one.
   */
  private var lastSearch: Disposable? = null
  /**
   * Raw suggestion rows, in order: category headers, then group rows and children;
   * refreshSuggestList flattens it and deleteSuggestByCategoryType narrows it.
   */
  private var suggestList: List<RefSuggestVo>? = null

  /**
   * The map step runs on whatever thread the repository emits on; it stores the fresh tree and
   * flattens it under the view's lock. Errors go to PageRefFootViewBacklinksErrorFallback, and an
   * empty stream becomes an empty list.
   */
  private fun initBacklinks(isFirst: Boolean = false) {
    // 相关页面
    BlockRepository.getBacklinkTree(pageId)
      .map {
        synchronized(this@PageRefFootView) {
          backlinkList = it.toMutableList()
          refreshList(backlinkList)
        }
      }
      .observeOn(AndroidSchedulers.mainThread())
      .onErrorResumeNext(PageRefFootViewBacklinksErrorFallback)
      .defaultIfEmpty(emptyList())
      .bindLifecycle(fragment)
      .subscribe {
        if (it.isEmpty()) {
          // With no rows the root height is set to 0, so the footer takes no space; the adapter is
          // not rebound in this case.
          binding.root.layoutParams =
            (binding.root.layoutParams as ViewGroup.LayoutParams).apply { height = 0 }
        } else {
          binding.root.layoutParams =
            (binding.root.layoutParams as ViewGroup.LayoutParams).apply { height = LayoutParams.WRAP_CONTENT }
          backlinksAdapter.bindData(true, it)
          // Only the load started from onResume re-checks visibility; tab switches and event
          // reloads leave contentLayout as it is.
          if (isFirst) {
            updateIsShow()
          }
        }
      }
  }

  /**
   * Removes every row whose block uuid matches, then drops indent-0 rows left without children,
   * and rebinds the flattened result on the main thread.
   */
  internal fun deleteBacklinks(uuid: String) {
    if (deleteDisposable != null) {
      deleteDisposable!!.dispose()
    }
    // The flatten pass runs off the main thread, so every background access to backlinkList holds
    // the view's lock; disposing the previous delete only drops its UI update, not its list
    // mutation.
    Observable.defer {
      synchronized(this@PageRefFootView) {
      if (backlinkList is MutableList<BacklinkEntity>) {
        val iterator = backlinkList!!.iterator()
        while (iterator.hasNext()) {
          if (iterator.next().current?.uuid == uuid) iterator.remove()
        }
        // 移除已没有子项的顶层条目
        var i = backlinkList!!.size - 1
        // Walking backwards keeps the indexes below i valid after removeAt. For example, [P(indent
        // 0, uuid p), c(pageId p)] with c deleted becomes [P]; at i = 0, P has no next row, so P
        // is removed too.
        while (i >= 0) {
          val entity = backlinkList!![i]
          // A top-level row survives only if the row right after it names it as pageId, so any
          // child directly after its parent keeps the parent.
          if (entity.indent == 0 && (entity.current?.uuid != backlinkList!!.getOrNull(i + 1)?.pageId)) {
            backlinkList!!.removeAt(i)
          }
          i--
        }
        // refreshList runs right here, still inside the lock, before the result moves to the main
        // thread.
        Observable.just(refreshList(backlinkList))
      } else {
        Observable.empty()
      }
      }
    }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        backlinksAdapter.bindData(true, it)
      }.also {
        deleteDisposable = it
      }
  }

  /**
   * Uses the same lock as the other background readers because it flattens backlinkList on the io
   * scheduler.
   */
  private fun refreshBacklinks() {
    Observable.fromCallable { synchronized(this@PageRefFootView) { refreshList(backlinkList) } }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread()).subscribe { it ->
        backlinksAdapter.bindData(true, it)
      }
  }

  /**
   * Indent-0 rows are copied with isOpen set from closeIds; children pass through unless their
   * pageId is the last closed parent. For example, with A closed, [A, a1(pageId A), B, b1(pageId
   * B)] becomes [A(closed), B, b1].
   */
  private fun refreshList(data: List<BacklinkEntity>?): List<BacklinkEntity> {
    if (data == null) return emptyList()
    val resultList = mutableListOf<BacklinkEntity>()
    var closeParentId: String? = null
    for (entity in data) {
      val newEntity = if (entity.indent == 0) {
        val b = backlinksAdapter.closeIds.contains(entity.current?.uuid).not()
        if (!b) {
          closeParentId = entity.current?.uuid
        }
        // Parents are rebuilt rather than changed, so the isOpen flag never writes back into
        // backlinkList.
        BacklinkEntity(entity.current, b, entity.indent, entity.pageId)
      } else if (closeParentId != entity.pageId) {
        entity
      } else null // 忽略的情况
      newEntity?.let { resultList.add(it) }
    }
    return resultList
  }

  /**
   * Returns early for the page types excluded by isShowMention; otherwise it fetches on io and
   * binds the rows on the main thread.
   */
  fun initMentionList() {
    if (!isShowMention()) return
    // 相关页面
    BlockRepository.getMentionList(pageId)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { it ->
        mentionPageAdapter.bindData(true, it)
      }
  }

  /**
   * Re-flattens the cached suggestList without a network call, after a section or group is
   * toggled.
   */
  private fun refreshSuggest() {
    Observable.fromCallable { refreshSuggestList() }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        refSuggestAdapter.bindData(true, it)
      }
  }

  /**
   * Category headers (titleType 1) get isOpen set in place. Indent-0 group rows are copied with
   * their open state, and children are dropped when their groupPageId is the closed group. One
   * closeId serves both levels: a closed header drops every later row of its category until
   * another row resets closeId.
   */
  private fun refreshSuggestList(): List<RefSuggestVo> {
    suggestList?.let { list ->
      val resultList = mutableListOf<RefSuggestVo>()
      var closeId: String? = null
      for (vo in list) {
        val newVo = if (closeId == vo.categoryType) {
          null //分区下全部忽略
        } else if (vo.titleType == 1) {
          // Example: with category X in closeIds, the X header stays with isOpen false and every
          // following X row hits the first branch and is dropped.
          if (refSuggestAdapter.closeIds.contains(vo.categoryType)) {
            closeId = vo.categoryType
            vo.isOpen = false
          } else {
            vo.isOpen = true
          }
          vo
        } else if (vo.indent == 0) {
          val b = refSuggestAdapter.closeIds.contains(vo.current?.uuid).not()
          if (!b) {
            closeId = vo.current?.uuid
          }
          RefSuggestVo().apply {
            this.current = vo.current
            this.isOpen = b
            this.categoryType = vo.categoryType
            this.groupPageId = vo.groupPageId
          }
        } else if (closeId == vo.groupPageId) {
          //忽略的情况
          null
        } else vo

        newVo?.let { resultList.add(it) }
      }
      return resultList
    }
    return emptyList()
  }

  /**
   * isSaveDTO and the current isSpaceFree are passed to getSuggestList. The map step stores the
   * raw rows and flattens them on the emitting thread.
   */
  internal fun initSuggestList(isSaveDTO: Boolean = true) {
    lastSearch?.dispose()
    BlockRepository.getSuggestList(pageId, isSaveDTO, isSpaceFree)
      .map {
        suggestList = it
        refreshSuggestList()
      }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        refSuggestAdapter.bindData(true, it)
      }.also {
        lastSearch = it
      }
  }

  /**
   * Drops every row of the category, its header included, then re-flattens what is left.
   */
  internal fun deleteSuggestByCategoryType(categoryType: String) {
    Observable.fromCallable {
      suggestList = suggestList?.filter { it.categoryType != categoryType }
      refreshSuggestList()
    }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        refSuggestAdapter.bindData(true, it)
      }
  }

  /**
   * The HIDE_TIP keys name SpService booleans; once one is true, updateView keeps the matching tip
   * hidden.
   */
  companion object {
    const val HIDE_TIP_1 = "hide_tip_1"
    const val HIDE_TIP_2 = "hide_tip_2"
    const val HIDE_TIP_3 = "hide_tip_3"

    /**
     * Sets pageId and pageType before updateMentionIsShow and before addObserver. If the fragment
     * is already resumed, adding the observer replays onResume at once, and that load must see the
     * right page.
     */
    fun create(
      fragment: Fragment,
      pageId: String,
      pageType: BlockType = BlockType.Page
    ): PageRefFootView {
      return PageRefFootView(fragment.requireContext(), fragment).apply {
        this.pageId = pageId
        this.pageType = pageType
        this.updateMentionIsShow()
        layoutParams = RecyclerView.LayoutParams(
          LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT
        )
        fragment.lifecycle.addObserver(this)
      }
    }
  }
}
