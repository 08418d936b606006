/*
 * A bottom sheet of creation choices: folder, page, mind map, table page, or file upload. Each
 * create button posts its FolderClickItem through setComponentResult and then dismisses the sheet.
 * The upload button instead opens an ActionSheetDialogFragment with photo, album and local-folder
 * items, and hands its clicks to CreateTypeDialogUploadMenuHandler together with this dialog. The
 * companion's generateUploadTask turns picked DocumentFiles into FILE blocks under a parent id,
 * inserts them through BlockUploadSource, and then queues their uploads with UploadManager.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.uploadStatus
import android.view.View
import androidx.documentfile.provider.DocumentFile
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.ImageUtils
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.editor.databinding.DialogCreateTypeBinding
import com.next.space.cflow.editor.db.BlockUploadSource
import com.next.space.cflow.editor.ui.activity.helper.getExtension
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.utils.SystemUtils
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.UUID

class CreateTypeDialog
    : BaseBottomDialogFragment<Any>(com.next.space.cflow.editor.R.layout.dialog_create_type) {

    override val sheetStyle: SheetStyle.BOTTOM_SHEET
        get() = SheetStyle.BOTTOM_SHEET

    private val binding by viewBinding(DialogCreateTypeBinding::bind)

    // Read from the fragment arguments under KEY_current_pageId, and empty when newInstance was
    // not used. CreateTypeDialogUploadTaskGenerator passes it as the parent id of new blocks.
    val currentId by bindExtra(KEY_current_pageId, "")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onErrorComplete turns an error in the click stream into completion, so the screen does
        // not crash, but that button stops responding afterwards.
        binding.uploadFile.clicksThrottle()
            .onErrorComplete()
            .subscribe {
                // The action sheet is shown on the top activity's supportFragmentManager, not on
                // this dialog, so dismissing this dialog straight after does not remove the sheet.
                showDialog()
                dismiss()
            }
        binding.addFolder.clicksThrottle()
            .onErrorComplete()
            .subscribe {
                setComponentResult(FolderClickItem.CREATE_FOLDER)
                dismiss()
            }
        binding.addPage.clicksThrottle()
            .onErrorComplete()
            .subscribe {
                setComponentResult(FolderClickItem.CREATE_PAGE)
                dismiss()
            }
        binding.addMindMap.clicksThrottle()
            .onErrorComplete()
            .subscribe {
                setComponentResult(FolderClickItem.CREATE_MIND_MAP)
                dismiss()
            }
        binding.addTablePage.run {
            clicksThrottle()
                .onErrorComplete()
                .subscribe {
                    setComponentResult(FolderClickItem.CREATE_TABLE_PAGE)
                    dismiss()
                }

            // The table page option depends on the collectionEnable ability; GONE also removes the
            // space it would take.
            if (AppEnvironment.ability.collectionEnable) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    // The Disposable returned by subscribe is dropped, so the lint check on the ignored result is
    // silenced.
    @SuppressLint("CheckResult")
    fun showDialog() {
        val topFragmentActivity = getTopFragmentActivity()

        // With no top activity there is nowhere to show the sheet, so nothing happens.
        if (null == topFragmentActivity) return

        val imageCaptureItem = ItemMenuImpl(
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.take_photo),
            com.next.space.cflow.resources.R.drawable.ic_take_photo_24px,
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.take_photo)
        )
        val localAlbumItem = ItemMenuImpl(
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.select_from_local_album),
            com.next.space.cflow.resources.R.drawable.icon_photo_24px,
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.select_from_local_album)
        )
        val localFolderItem = ItemMenuImpl(
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.select_from_local_folder),
            com.next.space.cflow.resources.R.drawable.ic_folder_new_24px,
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.select_from_local_folder)
        )

        // A single inner list holds all three items, wrapped in an outer list with one entry.
        val itemMenuImpls = listOf(
            listOf(
                imageCaptureItem,
                localAlbumItem,
                localFolderItem
            )
        )

        val actionSheet = ActionSheetDialogFragment(null, itemMenuImpls).apply {
            showFileUploadLimitTipView = true
        }
        // Results are moved to the main thread before the handler runs. The handler gets the same
        // item instances that are passed to the sheet, plus this dialog.
        actionSheet.componentObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CreateTypeDialogUploadMenuHandler(
                    imageCaptureItem,
                    topFragmentActivity,
                    localAlbumItem,
                    localFolderItem,
                    this
                )
            )
        actionSheet.show(
            getTopFragmentActivity()!!.supportFragmentManager,
            ActionSheetDialogFragment::class.java.name
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so a keyboard left open by the screen underneath is hidden while the
        // sheet is visible.
        SystemUtils.hideSoftKeyBoard(activity)
    }

    companion object {
        private const val KEY_current_pageId: String = "current_pageId"

        /**
         * The id is kept in the arguments Bundle, so it is still there if the fragment is
         * recreated; currentId reads it back.
         */
        fun newInstance(currentId: String): CreateTypeDialog {
            val args = Bundle()
            args.putString(KEY_current_pageId, currentId)
            val fragment = CreateTypeDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Emits the built blocks once they have been inserted and their uploads queued. Blocks
         * keep the order of the files, so for files [a, b] the block for a comes first.
         */
        fun generateUploadTask(files: List<DocumentFile>, newParentId: String): Observable<List<BlockDTO>> {
            return Observable.just(files)
                .map { selectFiles: List<DocumentFile> ->
                    val blockDTOS: MutableList<BlockDTO> = ArrayList(selectFiles.size)
                    for (selectFile in selectFiles) {
                        val blockDTO = BlockDTO()
                        // The frame size is read from the file itself, and its width and height
                        // are stored in the block data.
                        val frameSize = ImageUtils.getFrameSize(selectFile)
                        blockDTO.uuid = UUID.randomUUID().toString()
                        blockDTO.parentId = newParentId
                        blockDTO.type = BlockType.FILE
                        // The fields below use safe calls, so if data is still null after
                        // checkData they are not set.
                        blockDTO.checkData()
                        blockDTO.data?.size = selectFile.length()
                        // A file with no name gets segments built from an empty string.
                        blockDTO.data?.segments = ListOrEmpty(EditorProvider.getInstance().getSpanText(selectFile.name ?: ""))
                        blockDTO.data?.extName = selectFile.getExtension()
                        blockDTO.data?.width = frameSize.width
                        blockDTO.data?.height = frameSize.height
                        blockDTO.uploadStatus = 1
                        blockDTO.createdAt = System.currentTimeMillis()
                        blockDTO.updatedAt = System.currentTimeMillis()
                        blockDTOS.add(blockDTO)
                    }
                    // Files are kept next to their blocks, so the next step can pair them index by
                    // index.
                    selectFiles to (blockDTOS as List<BlockDTO>)
                }
                .flatMap { selectFileInfo: Pair<List<DocumentFile>, List<BlockDTO>> ->
                    BlockUploadSource.insertList(selectFileInfo.second)
                        .doOnNext {
                            // The ids are gathered in block order, which matches file order, so id
                            // i in the list belongs to file i.
                            val blocks: MutableList<String> = ArrayList(selectFileInfo.second.size)
                            for (secondItem in selectFileInfo.second) {
                                blocks.add(secondItem.uuid ?: "")
                            }
                            // This runs in doOnNext, after insertList emits, so uploads are queued
                            // only once the insert has emitted; every emission queues them again.
                            UploadManager.addUploadTasks(blocks, selectFileInfo.first)
                        }
                        .map { selectFileInfo.second }
                }
        }
    }
}
