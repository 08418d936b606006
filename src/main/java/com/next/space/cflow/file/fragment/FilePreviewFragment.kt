/*
 * Shows a file preview screen: a title bar with a path breadcrumb and actions above a child
 * container that holds the actual file viewer. loadData either embeds a fragment whose class comes
 * from the arguments, or reads the page's block from the database and builds one with
 * FileBaseFragment.fromFileBlock. The embedded viewer is kept in fileBaseFragment. Edit, summary,
 * search, the AI panel, menu options and screenshots are all forwarded to it, cast to
 * FilePdfFragment for the PDF-only actions. Block status drives the share, delete bar and more
 * buttons through handleStatus, both on load and on each local change observed between onResume
 * and onPause.
 */
package com.next.space.cflow.file.fragment

import android.view.Gravity
import com.next.space.cflow.arch.dialog.setTitle
import com.next.space.cflow.arch.dialog.setContent
import com.next.space.cflow.arch.dialog.setLeftButtonText
import com.next.space.cflow.arch.dialog.setRightButtonText
import com.next.space.cflow.arch.dialog.setBlock
import android.graphics.Bitmap
import android.os.Bundle
import android.project.com.editor_provider.model.displayStatue
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.drawToBitmap
import androidx.lifecycle.Lifecycle
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.navcontroll.trySetNavBarVisible
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.next.space.cflow.editor.databinding.FragmentFilePreviewBinding
import com.next.space.cflow.editor.permission.showShareDialog
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.editor.ui.operation.showMoreDialog
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.file.FileDownloadManager
import com.next.space.cflow.trash.common.NotRecoveryFunction
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.loading.ViewState

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class FilePreviewFragment: FileBaseFragment(R.layout.fragment_file_preview) {
    /**
     * Builds the fragment by reflection from the class name in ARGS_TARGET_FRAGMENT_CLASS, which
     * needs a no-argument constructor. Any exception, or a class that is not a FileBaseFragment,
     * yields null, and loadData then falls back to loadFileFromPage. The new fragment is handed
     * this fragment's arguments bundle.
     */
    private val targetFragment by lazy {
        arguments?.getString(ARGS_TARGET_FRAGMENT_CLASS)?.let {
            try {
                Class.forName(it).newInstance() as? FileBaseFragment
            } catch (e: Exception) {
                null
            }
        }?.apply {
            arguments = this@FilePreviewFragment.arguments
        }
    }
    private val binding by viewBinding(FragmentFilePreviewBinding::bind)
    var fileBaseFragment: FileBaseFragment? = null
    //true：AI只读，false:AI可读写
    private var isAiReadOnly:Boolean = true//初始化只读
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBack.clicksThrottle().subscribe {
            activity?.onBackPressed()
        }
        initView()
        loadData()
    }

    /**
     * The navigation bar is hidden while this screen is started and shown again in onStop.
     */
    override fun onStart() {
        super.onStart()
        trySetNavBarVisible(false)
    }

    override fun onStop() {
        super.onStop()
        trySetNavBarVisible(true)
    }

    private fun initView() {
        // Without a page id the edit and share buttons are hidden up front. The permission check
        // further down can only hide edit, never show it again.
        if(pageId.isEmpty()){
            binding.ivEdit.makeGone()
            binding.shareBtn.makeGone()
        }
        binding.btnMore.clicksThrottle().subscribe {
            showMoreDialog()
        }
        binding.shareBtn.clicksThrottle().subscribe {
            showShareDialog(pageId, childFragmentManager)
        }

        // onErrorComplete drops a failed database lookup for that click, so no dialog appears and
        // the click stream keeps running.
        binding.thoroughDelete.clicksThrottle()
            .flatMap {
                BlockRepository.getNoteInDb(pageId).onErrorComplete()
            }
            .observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this)
            .subscribe {
                showDeletePageForeverDialog(it)
            }

        binding.recovery.clicksThrottle()
            .observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this)
            .subscribe {
                // Each click subscribes a new submission. Errors go first to NotRecoveryFunction
                // with the child fragment manager, and whatever it passes on is shown centred by
                // UIErrorTransformer.
                BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.recoveryNote(pageId).toOpListResult())
                    .map(FilePreviewFragmentRecoveryResultMapper)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .onErrorResumeNext(NotRecoveryFunction(childFragmentManager))
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(this)
                    .subscribe()

            }
        binding.ivSummary.clicksThrottle().subscribe {
            showSummary()
        }
        binding.ivEdit.clicksThrottle().subscribe {
            clickEdit()
        }
        binding.ivSearch.clicksThrottle().subscribe {
            startSearch()
        }
        binding.btnAI.clicksThrottle().subscribe {
            switchAI()
        }

        // The stream emits a pair of (show entry, read-only flag). The divider is recomputed
        // because btnAI visibility just changed.
        FilePdfFragment.checkAiChatEntryState(fileBlockId)
            .observeOn(AndroidSchedulers.mainThread(),false).bindLifecycle(this)
            .subscribe{ (isShow, isReadOnly) ->
                binding.btnAI.visibility = if(isShow) View.VISIBLE else View.GONE
                updateTitleBarDivider()
                // The second pair value is negated before it is stored. The green tint is applied
                // only when the stored flag ends up false, and this stored flag is what switchAI
                // later passes to PdfAIFragment.
                isAiReadOnly = !isReadOnly
                binding.btnAI.imageTintList= if (!isAiReadOnly) requireContext().getColorStateList(com.next.space.cflow.resources.R.color.ai_green) else null
            }

        // The permission lookup runs only when a file block id exists. A result without write
        // permission hides edit and refreshes the divider.
        if (fileBlockId.isNotEmpty()) {
            BlockRepository.getSelfMaxPermission(fileBlockId).observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this)
                .subscribe{
                    if (!it.canWrite) {
                        binding.ivEdit.makeGone()
                        updateTitleBarDivider()
                    }
                }
        }
        // Sets the divider from the current visibility. The asynchronous results above call it
        // again when they arrive.
        updateTitleBarDivider()
    }

    /**
     * The divider appears only when both groups have something visible: the left group is edit or
     * search, the right group is share or AI. Example: edit gone, search visible, share gone, AI
     * visible gives a visible divider, while hiding AI as well removes it.
     */
    private fun updateTitleBarDivider(){
        val showEdit = (binding.ivEdit.visibility == View.VISIBLE || binding.ivSearch.visibility == View.VISIBLE)
        val showShare = (binding.shareBtn.visibility == View.VISIBLE || binding.btnAI.visibility == View.VISIBLE)

        binding.rightDivider.visibility = if (showEdit && showShare) View.VISIBLE else View.GONE
    }

    /**
     * Summary and search do nothing unless the embedded viewer is a FilePdfFragment.
     */
    fun showSummary(){
        (fileBaseFragment as? FilePdfFragment)?.showPdfSummary()
    }

    /**
     * isEdit and the button's selected state flip even when the child is not a FilePdfFragment, in
     * which case nothing else happens.
     */
    fun clickEdit(){
        isEdit = !isEdit
        binding.ivEdit.isSelected = isEdit
        (fileBaseFragment as? FilePdfFragment)?.showPdfEditOrNot(isEdit)
    }

    fun startSearch(){
        (fileBaseFragment as? FilePdfFragment)?.showSearch()
    }

    /**
     * Toggles the right AI panel by switching its layout weight between 0 and 1, animated with
     * ChangeBounds on both containers. Example: weight 0 means hidden, so it becomes 1 and the
     * panel shares the row with the viewer. Closing only sets the weight back to 0. The AI
     * fragment stays attached and is found again by its tag on the next open.
     */
    private fun switchAI(){
        TransitionManager.beginDelayedTransition(binding.rootContainer, ChangeBounds().addTarget(binding.container).addTarget(binding.containerRight))
        val dataContainerLP = (binding.containerRight.layoutParams as LinearLayout.LayoutParams)
        val isShow = dataContainerLP.weight == 0F
        dataContainerLP.weight = if(isShow) 1.0F else 0F
        binding.containerRight.layoutParams = dataContainerLP

        if(isShow){
            val aiChatFragment = childFragmentManager.findFragmentByTag(PdfAIFragment::class.java.name)
            childFragmentManager.beginTransaction().apply {
                // When no AI fragment exists yet, one is created only for a FilePdfFragment whose
                // checkAiProcess returns true. Otherwise the panel widens with nothing placed in
                // it. commitAllowingStateLoss lets the transaction run even after state has been
                // saved.
                if(aiChatFragment!=null){
                    show(aiChatFragment)
                }else{
                    (fileBaseFragment as? FilePdfFragment)?.let { filePdfFragment ->
                        if (filePdfFragment.checkAiProcess())
                            replace(
                                binding.containerRight.id,
                                PdfAIFragment.newInstance(
                                    filePdfFragment.fileBlockId,
                                    filePdfFragment.propertyId,
                                    filePdfFragment.ossName,
                                    filePdfFragment.fileName,
                                    isAiReadOnly
                                ),
                                PdfAIFragment::class.java.name
                            )
                    }
                }
            }.commitAllowingStateLoss()
        }
    }

    companion object{
        const val ARGS_TARGET_FRAGMENT_CLASS = "target_fragment_class"
    }

    var isEdit:Boolean = false

    /**
     * The subscription is bound to ON_PAUSE, so each resume and pause pair holds exactly one
     * change listener.
     */
    override fun onResume() {
        super.onResume()
        subscribeToLocalChange()
    }

    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {
        fileBaseFragment?.dispatchBindNavigation(displayStatus, navigation)
    }

    /**
     * When no viewer is embedded, the whole screen view is drawn to a bitmap instead.
     */
    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        return fileBaseFragment?.dispatchScreenShot(flag, filterId) ?: requireView().drawToBitmap().toObservable()
    }

    override fun subscribeToLocalChange() {
        // Every change to the page reloads its path from the box on the io scheduler. The path's
        // displayStatue then drives both the buttons and the breadcrumb.
        BlockRepository.observeChange(pageId).subscribeOn(Schedulers.io()).flatMap {
            updateTitlePath()
        }.observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                handleStatus(it.displayStatue)
                updateTitlePath(it)
            }
    }

    private fun updateTitlePath(): Observable<List<BlockDTO>> = BlockRepository.getBox()
        .map(BlockFindPathDbFunction(pageId)).map(FilePreviewFragmentTitlePathFilter)

    /**
     * A fragment supplied through the arguments takes priority and is committed straight into the
     * container. Only without one is the file block loaded from the page.
     */
    override fun loadData() {
        targetFragment?.let {
            fileBaseFragment = it
            childFragmentManager.beginTransaction().replace(R.id.container, it).commit()
        } ?: kotlin.run {
            loadFileFromPage()
        }
    }

    private fun loadFileFromPage() {
        // Combines the block and the string from getFileInfo with the title path, destructured
        // below as block, blockPath and path.
        getFileInfo()
            .flatMap { info -> updateTitlePath().map(FilePreviewFragmentTitlePathAppender(info)) }
            .observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this)
            .subscribe { (block, blockPath, path) ->
                val status = path.displayStatue
                handleStatus(status)
                // An illegal block shows the error state with the default error image. The retry
                // action gets a null handler, and no viewer is embedded.
                if (block.isIllegal) {
                    updateTitlePath(path)
                    binding.shareBtn.makeGone()
                    binding.stateLayout.makeVisible()
                    binding.stateLayout.setViewState(ViewState.VIEW_STATE_ERROR)
                    binding.stateLayout.setErrorImage(com.next.space.cflow.resources.R.drawable.ic_error_default)
                    binding.stateLayout.setErrorText(applicationContext.getString(com.next.space.cflow.resources.R.string.filepreviewfragment_kt_str_0))
                    binding.stateLayout.setErrorRetryAction(applicationContext.getString(com.next.space.cflow.resources.R.string.filepreviewfragment_kt_text_0),null)
                    return@subscribe
                }
                // A thoroughly deleted page shows the empty state and embeds no viewer.
                if (status == BlockStatus.DELETED_THOROUGH) {
                    binding.stateLayout.makeVisible()
                    binding.stateLayout.setErrorText(applicationContext.getString(com.next.space.cflow.resources.R.string.filepreviewfragment_kt_str_1))
                    binding.stateLayout.setViewState(ViewState.VIEW_STATE_EMPTY)
                    return@subscribe
                }
                updateTitlePath(path)
                // The new viewer is created with noWrapper set to true and the current anchorId.
                // It becomes the target of every forwarded call.
                fileBaseFragment = FileBaseFragment.fromFileBlock(block, blockPath, anchorId, noWrapper = true)
                childFragmentManager.beginTransaction()
                    .replace(R.id.container, fileBaseFragment!!)
                    .commit()
            }
    }

    private fun updateTitlePath(titlePath: List<BlockDTO>) {
        // For a PDF only the last path element is shown, without icons. Example: a path of space,
        // folder and report.pdf displays just report.pdf. Any other type shows the full path with
        // icons.
        if (titlePath.lastOrNull()?.data?.getFileTypeLocal() == FileType.PDF) {
            binding.titlePathLayout.setIconVisible(false)
            binding.titlePathLayout.updateTitlePath(titlePath.takeLast(1))
        } else {
            binding.titlePathLayout.setIconVisible(true)
            binding.titlePathLayout.updateTitlePath(titlePath)
        }
    }

    private fun showDeletePageForeverDialog(item: BlockDTO) {
        childFragmentManager.showDialog(TopButtonStyle.DELETE) {
            setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.delete_confirm_page))
            setContent(item.getDisplayTitle())
            setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.delete_page))
            setRightButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
            block = item
            // The dialog is dismissed right after the submission is subscribed, without waiting
            // for its result. Success is then handled by
            // FilePreviewFragmentDeletedForeverPageLeaver.
            setLeftClickListener {
                BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.deleteBlockForever(item).toOpListResult())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(this@FilePreviewFragment)
                    .subscribe(FilePreviewFragmentDeletedForeverPageLeaver(this@FilePreviewFragment))
                dismiss()
            }
            setRightClickListener {
                dismiss()
            }
        }
    }

    private fun getFileInfo(): Observable<Pair<BlockDTO, String>> {
        return BlockRepository.getNoteInDb(pageId)
            .flatMap(FilePreviewFragmentDownloadUrlPairer)
    }

    /**
     * NORMAL and DELETED differ only in the delete bar. Null or any other status also hides
     * btnMore, and no branch here makes it visible again.
     */
    private fun handleStatus(status: BlockStatus?) {
        when (status) {
            BlockStatus.NORMAL -> {
                binding.shareBtn.visibility = View.VISIBLE
                binding.deleteLayout.visibility = View.GONE
            }
            BlockStatus.DELETED -> {
                binding.shareBtn.visibility = View.VISIBLE
                binding.deleteLayout.visibility = View.VISIBLE
            }
            else -> {
                binding.shareBtn.visibility = View.GONE
                binding.deleteLayout.visibility = View.GONE
                binding.btnMore.makeGone()
            }
        }
    }

    private fun showMoreDialog() {
        // With a page id, the shared more dialog is used and selected options are forwarded to the
        // embedded viewer. Without one, a local sheet offers only download and open in another
        // app.
        if (pageId.isNotEmpty()) {
            showMoreDialog(pageId, this, false, true, null) { option ->
                fileBaseFragment?.pdfOptionActionClick(option)
            }
        } else {
            ActionSheetDialogFragment(
                null,
                listOf(
                    listOf(
                        ActionSheetDialogFragment.MENU_DOWNLOAD,
                        ActionSheetDialogFragment.MENU_OPEN_IN_OTHER
                    )
                ),
                FilePreviewFragmentMoreMenuItemBinder()
            ).apply {
                componentObservable
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        // The sheet closes before the download starts. The second argument of
                        // download tells it whether to open the file in another app afterwards.
                        dismissAllowingStateLoss()
                        if (it == ActionSheetDialogFragment.MENU_DOWNLOAD) {
                            download(false)
                        } else if (it == ActionSheetDialogFragment.MENU_OPEN_IN_OTHER) {
                            download(true)
                        }
                    }
            }.show(childFragmentManager, ActionSheetDialogFragment::class.java.name)
        }
    }

    private fun download(open: Boolean) {
        // The file name is the part of ossName after the last slash. Example: a/b/report.pdf gives
        // report.pdf, and a name without a slash is used whole.
        FileDownloadManager.downloadUrlWithConfirm(
            path,
            fileSize,
            ossName.substringAfterLast("/"),
            fileBlockId,
            null,
            open
        )
    }
}
