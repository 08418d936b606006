/*
 * Renders a sync-container or sync-reference block in the block editor. bindData shows a
 * placeholder when the container, or the block a reference points to, has no children. It also
 * registers a callback on the adapter's currentContainerId, so the tool menu is shown only for the
 * container currently in focus, and then defers to the base bind. Tapping the container
 * placeholder creates a text child and saves focus on the result. The more-options sheet adds
 * sync-pages and un-sync actions, and un-sync asks for confirmation before running a repository
 * pipeline chosen by block type.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeSyncContainerOrRefrenceBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.fragment.RefrenceSyncBlockPageFragment
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Inflates with attachToRoot false, so the list adapter stays in charge of attaching the row;
 * parent is kept as a property.
 */
class EditorItemViewHolderSyncContainerOrSyncRefrence(adapter: BlockAdapter, var parent: ViewGroup) :
  BaseEditorBlockViewHolder(
    adapter,
    AdapterBlockTypeSyncContainerOrRefrenceBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
  ) {

  // Shows the tool menu only while this block is the adapter's current container
  private val focusListener = object : Observable.OnPropertyChangedCallback() {
    // Reads itemData when the callback fires rather than when it was registered, so after a rebind
    // it compares against the new block; INVISIBLE rather than GONE keeps the menu's space and the
    // row's layout stable.
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
      mBinding.toolMenu.visibility =
        if (adapter.currentContainerId.get() == itemData?.block?.uuid) View.VISIBLE else View.INVISIBLE
    }
  }

  /**
   * The cast holds because the constructor always passes the inflated binding of this type to the
   * base class.
   */
  val mBinding by lazy {
    binding as AdapterBlockTypeSyncContainerOrRefrenceBinding
  }

  /**
   * Placeholder and click wiring are set first, then the focus listener, then the base bind; the
   * tool menu state is applied last from the current currentContainerId.
   */
  override fun bindData(
    item: BlockResponse,
    rtToolbar: IEditorToolsBar?
  ): io.reactivex.rxjava3.core.Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
    mBinding.apply {

      when (item.block.type) {
        BlockType.SYNC_CONTAINER -> {
          // A container whose subNodes is null or empty shows the placeholder; one with any child
          // hides it.
          placeholder.visibility =
            if (item.block.subNodes.isNullOrEmpty()) View.VISIBLE else View.GONE
          bindChildClick(placeholder)
          // Only the container case registers this holder as the placeholder's click listener
          // here.
          placeholder.setOnClickListener(this@EditorItemViewHolderSyncContainerOrSyncRefrence)
        }

        BlockType.SYNC_REFERENCE -> {
          // If the referenced block can't be resolved, block is null, subNodes reads as null and
          // the placeholder is shown.
          val block = item.block.getRefBlock()
          placeholder.visibility =
            if (block?.subNodes.isNullOrEmpty()) View.VISIBLE else View.GONE
          bindChildClick(placeholder)
        }

        else -> {}
      }
    }
    // Runs on every bind; listen removes before adding, so rebinding the same holder does not
    // stack callbacks.
    listen()
    val bindData = super.bindData(item, rtToolbar)
    mBinding.apply {
      // Same rule as focusListener, applied right away so the menu is correct before
      // currentContainerId next changes.
      toolMenu.visibility =
        if (adapter.currentContainerId.get() != itemData?.block?.uuid) View.INVISIBLE else View.VISIBLE
    }
    return bindData
  }

  /**
   * This block has no text editor of its own, so text-based handling in the base class gets null.
   */
  override fun getEditorTextView(): CustomRichEditText? {
    return null
  }


  override fun getIndentGroupView(): GroupBackgroundView {

    return mBinding.indentView
  }

  override fun getDefaultTextColor(): Int {
    return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
  }

  /**
   * Left empty because the block shows no text to color.
   */
  override fun setTextColor(color: Int, isDefault: Boolean) {
  }

  override fun getOptionIcon(): View = mBinding.toolMenu

  /**
   * Placeholder taps are handled here and return early; every other view falls through to the base
   * class.
   */
  override fun onClick(v: View?) {
    if (v == mBinding.placeholder) {
      itemData!!.let {
        val block = it.block
        // The new block's parent depends on type: a container parents the child itself, while a
        // reference parents it under the block it points to.
        val observable = BlockRepository.submitAsCurrentSpaceTransArgs(
          createBlockCallable {
            val parentUUID = when (block.type) {
              BlockType.SYNC_CONTAINER -> {
                block.uuid
              }

              BlockType.SYNC_REFERENCE -> {
                // A reference with no data.ref yields an empty parent id.
                block.data?.ref?.uuid ?: ""
              }

              else -> {
                throw RuntimeException(applicationContext.getString(R.string.editoritemviewholdersynccontainerorsyncrefrence_kt_str_0))
              }
            }
            spaceId = block.spaceId
            parentId = parentUUID
            type = BlockType.TEXT
          }.flatMap(EditorItemViewHolderSyncContainerOrSyncRefrenceTextBlockOpBuilder)
        ).map(EditorItemViewHolderSyncContainerOrSyncRefrenceNewBlockIdMapper)
          .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
        // On success the mapped result is handed to BlockFocusUtils.saveFocus and the adapter's
        // locationIndex is then called with Int.MAX_VALUE and false.
        observable.subscribe { t ->
          BlockFocusUtils.saveFocus(t)
          adapter.locationIndex(Int.MAX_VALUE, false)
        }

      }
      return
    }
    super.onClick(v)
  }

  /**
   * Long-press dragging is turned off for this block.
   */
  override fun isLongPressDragEnabled(ev: MotionEvent): Boolean {
    return false
  }

  /**
   * The tool menu stays available as the more icon, even though its visibility is also switched by
   * focus.
   */
  override fun isAlwaysShowMoreIcon(): Boolean {
    return true
  }

  /**
   * Only SYNC_PAGES and UN_SYNC are handled here; all other options go to the base class.
   */
  override fun clickMoreOption(menus: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
    when (menus.second) {
      BlockSheetOption.SYNC_PAGES -> {
        // An empty id is passed when the block has no uuid.
        val fragment = RefrenceSyncBlockPageFragment.newInstance(itemData?.block?.uuid ?: "")
        BaseBottomSheetNavigationDialogFragment(defaultNavHost = { fragment }).show(
          getTopFragmentActivity()!!.supportFragmentManager,
          fragment.javaClass.name
        )
      }

      BlockSheetOption.UN_SYNC -> {
        // The options sheet is dismissed before the confirmation dialog is shown.
        menus.first.dismissAllowingStateLoss()
        when (itemData!!.block.type) {
          BlockType.SYNC_CONTAINER -> {
            getTopFragmentActivity()!!.supportFragmentManager.showDialog(
              TopButtonStyle.DELETE_2
            ) {
              title = applicationContext.getString(R.string.editoritemviewholdersynccontainerorsyncrefrence_kt_str_1)
              content = applicationContext.getString(R.string.editoritemviewholdersynccontainerorsyncrefrence_kt_text_0)
              leftButtonText = applicationContext.getString(R.string.editor_block_option_un_sync)
              rightButtonText = applicationContext.getString(R.string.baseeditorblockviewholder_kt_str_3)
              leftClickListener = {
                doUnSync()
                dismiss()
              }
              // When the dialog view is created, it looks up the source page and counts affected
              // pages from the box. The result is delivered on the main thread with errors
              // delayed, bound to the dialog's lifecycle, and written into the dialog.
              onCreateViewListener = {
                BlockRepository
                  .getBox()
                  .map(EditorItemViewHolderSyncContainerOrSyncRefrenceSourcePageFinder(this@EditorItemViewHolderSyncContainerOrSyncRefrence))
                  .flatMap(EditorItemViewHolderSyncContainerOrSyncRefrenceAffectedPageCounter(this@EditorItemViewHolderSyncContainerOrSyncRefrence))
                  .observeOn(AndroidSchedulers.mainThread(), true)
                  .bindLifecycle(this as LifecycleOwner)
                  .subscribe(EditorItemViewHolderSyncContainerOrSyncRefrenceSyncCountTextSetter(this))

              }
              rightClickListener = {
                dismiss()
              }
            }
          }

          else -> {
            // References get the same confirmation but with blank content and no page count.
            getTopFragmentActivity()!!.supportFragmentManager.showDialog(
              TopButtonStyle.DELETE_2
            ) {
              title = applicationContext.getString(R.string.editoritemviewholdersynccontainerorsyncrefrence_kt_str_1)
              content = ""
              leftButtonText = applicationContext.getString(R.string.editor_block_option_un_sync)
              rightButtonText = applicationContext.getString(R.string.baseeditorblockviewholder_kt_str_3)
              leftClickListener = {
                doUnSync()
                dismiss()
              }
              rightClickListener = {
                dismiss()
              }
            }
          }
        }
      }

      else -> super.clickMoreOption(menus)
    }
  }

  /**
   * A container builds its un-sync change from the box and saves it. A reference first runs the
   * ref-page copier, then builds and saves, so its copy step comes before the save. Both report
   * errors through UIErrorTransformer.
   */
  private fun doUnSync() {
    itemData!!.let {
      val selfBlock = it.block
      when (selfBlock.type) {
        BlockType.SYNC_CONTAINER -> {
          BlockRepository
            .getBox()
            .map(EditorItemViewHolderSyncContainerOrSyncRefrenceContainerUnsyncBuilder(selfBlock))
            .flatMap(EditorItemViewHolderSyncContainerOrSyncRefrenceContainerUnsyncSaver)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
        }

        BlockType.SYNC_REFERENCE -> {
          BlockRepository
            .getBox()
            .flatMap(EditorItemViewHolderSyncContainerOrSyncRefrenceRefPageCopier(selfBlock))
            .map(EditorItemViewHolderSyncContainerOrSyncRefrenceReferenceUnsyncBuilder(selfBlock))
            .flatMap(EditorItemViewHolderSyncContainerOrSyncRefrenceReferenceUnsyncSaver)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
        }

        else -> {
          throw RuntimeException(applicationContext.getString(R.string.editoritemviewholdersynccontainerorsyncrefrence_kt_str_0))
        }
      }
    }
  }

  /**
   * Removing the callback stops a recycled holder from changing the menu of a row it no longer
   * shows.
   */
  override fun onViewRecycled() {
    super.onViewRecycled()
    adapter.currentContainerId.removeOnPropertyChangedCallback(focusListener)
  }

  /**
   * Removing first makes the add idempotent, so one holder keeps at most one registration.
   */
  private fun listen() {
    adapter.currentContainerId.removeOnPropertyChangedCallback(focusListener)
    adapter.currentContainerId.addOnPropertyChangedCallback(focusListener)
  }

}
