/*
 * Builds the upload-source menus for file, image, video and audio blocks, shows them in an action
 * sheet, and sends the chosen entry through one pipeline: pick documents, check them, then create
 * placeholder blocks that are uploaded afterwards. menuClick matches the clicked item against the
 * shared menu fields, so the dialog must be given these same instances. A placeholder block is
 * filled from its file, marked with the uploading uri and status 1, inserted through
 * BlockUploadSource, submitted as a transaction in the current space, and then queued as an upload
 * task. The UploadFile helpers form a separate chain: copy into cache and optionally compress,
 * check limits, resolve the OSS target in the selected workspace, then upload under a tag.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.uploadingFile
import android.project.com.editor_provider.model.toSegment
import android.content.Context
import android.view.Gravity
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.cflow.cloud.repo.CloudRepository
import com.next.space.cflow.editor.bean.UploadFile
import com.next.space.cflow.user.provider.UserProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import top.zibin.luban.Luban
import androidx.annotation.DrawableRes
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.ImageUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.db.BlockUploadSource
import com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog
import com.next.space.cflow.editor.ui.dialog.SelectBlockFragment
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.media.album.MimeType
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object FileBlockHelper {
    /**
     * Each menu is created once from applicationContext strings; its payload is its own text (see
     * createMenu).
     */
    val menuTakePhoto = createMenu(applicationContext.getString(R.string.take_photo), R.drawable.ic_take_photo_24px)
    private val menuTakeVideo = createMenu(applicationContext.getString(R.string.fileblockhelper_kt_str_0), R.drawable.ic_take_photo_24px)
    val menuPhoto = createMenu(applicationContext.getString(R.string.select_from_local_album), R.drawable.icon_photo_24px)
    val menuSelectFile = createMenu(applicationContext.getString(R.string.select_from_local_folder), R.drawable.ic_folder_new_24px)
    private val menuAddImageLink = createMenu(applicationContext.getString(R.string.fileblockhelper_kt_str_1), R.drawable.ic_line_block_url)
    private val menuAddAudioLink = createMenu(applicationContext.getString(R.string.fileblockhelper_kt_str_2), R.drawable.ic_line_block_url)
    private val menuAddVideoLink = createMenu(applicationContext.getString(R.string.fileblockhelper_kt_str_3), R.drawable.ic_line_block_url)
    private val menuRefFile = createMenu(applicationContext.getString(R.string.selectblockfragment_kt_str_0), R.drawable.ic_file_reference_24)

    const val REQUEST_CODE_CHOOSE = 1003

    /**
     * The text is also the item's value, so two menus with the same text carry the same payload.
     */
    fun createMenu(menuText: String, @DrawableRes drawableId: Int): ItemMenuImpl<String> {
        return ItemMenuImpl<String>(menuText, drawableId, menuText)
    }

    /**
     * 显示文件选择器弹窗
     * @param blockDTO 原始 BlockDTO
     * @param filterImage 是否仅支持图片选择
     */
    fun showFileSelectDialog(blockDTO: BlockDTO, filterImage: Boolean = false) {
        // A block without a display is treated as a file block; if data itself is null nothing is
        // set, display stays null and getMenuListByDisplay returns an empty menu list.
        if (blockDTO.data?.display == null) {
            blockDTO.data?.display = ReferenceType.File
        }

        val menuList = getMenuListByDisplay(blockDTO, filterImage)
        // Read after the default above, so a block that had no display counts as a file block.
        val isFileBlock = blockDTO.data?.display == ReferenceType.File
        val actionDialog = ActionSheetDialogFragment<String>(null, menuList).apply {
            showFileUploadLimitTipView = true
        }
        // Subscribed before show so the pick handler is already attached when the user chooses.
        actionDialog.componentObservable
            .subscribe(FileBlockHelperFileMenuPickHandler(blockDTO, isFileBlock))
        actionDialog.show(
            topFragmentActivity!!.supportFragmentManager,
            ActionSheetDialogFragment::class.java.name
        )
    }

    /**
     * 根据 ReferenceType 返回对应的菜单列表
     */
    private fun getMenuListByDisplay(
        originBlock: BlockDTO,
        filterImage: Boolean
    ): List<List<ItemMenuImpl<String>>> {
        // Each case returns a single group. filterImage matters only for Image: true leaves take
        // photo, album and image link, dropping the folder and reference entries.
        return when (originBlock.data?.display) {
            ReferenceType.Image -> {
                val imageMenuList = if (filterImage) {
                    listOf(menuTakePhoto, menuPhoto, menuAddImageLink)
                } else {
                    listOf(menuTakePhoto, menuPhoto, menuSelectFile, menuAddImageLink, menuRefFile)
                }
                listOf(imageMenuList)
            }

            ReferenceType.VIDEO -> listOf(listOf(menuTakeVideo, menuPhoto, menuSelectFile, menuAddVideoLink, menuRefFile))
            ReferenceType.File -> listOf(listOf(menuTakePhoto, menuPhoto, menuSelectFile, menuRefFile))
            ReferenceType.AUDIO -> listOf(listOf(menuSelectFile, menuAddAudioLink, menuRefFile))
            else -> emptyList()
        }
    }

    /**
     * 菜单项点击处理 - 入口方法
     */
    internal fun menuClick(menu: ItemMenu<String>, originBlock: BlockDTO, isFileBlock: Boolean) {
        // Without a top activity the click is ignored. Picker branches return the chosen
        // documents; the link and reference branches open their own dialogs and return never, so
        // the shared check-and-create pipeline below never emits for them.
        topFragmentActivity?.let { activity ->
            val observable: Observable<List<DocumentFile>> = when (menu) {
                menuTakeVideo -> SelectFileUtils.takeVideo(activity)

                menuTakePhoto -> {
                    val isImageDisplay = originBlock.data?.display == ReferenceType.Image
                    SelectFileUtils.takePhoto(activity, isImageDisplay)
                }

                menuPhoto -> {
                    val isImageDisplay = originBlock.data?.display == ReferenceType.Image
                    // The album shows only images for image blocks, only videos for video blocks,
                    // and every type otherwise.
                    val mimeTypeSet = when (originBlock.data?.display) {
                        ReferenceType.Image -> MimeType.ofImage()
                        ReferenceType.VIDEO -> MimeType.ofVideo()
                        else -> MimeType.ofAll()
                    }
                    SelectFileUtils.selectImage(activity, mimeTypeSet, isImageDisplay)
                }

                menuSelectFile -> SelectFileUtils.selectFile(activity)

                menuAddImageLink, menuAddAudioLink, menuAddVideoLink -> {
                    showInputWebLinkDialog(topFragmentActivity!!, originBlock)
                    Observable.never()
                }

                menuRefFile -> {
                    // Returns from menuClick entirely if the activity has no fragment manager,
                    // skipping the shared pipeline.
                    val fm = topFragmentActivity?.supportFragmentManager ?: return
                    BaseBottomSheetNavigationDialogFragment {
                        // The reference picker filters by the block's display, and its result is
                        // turned into the block on the main thread by
                        // FileBlockHelperRefBlockConverter.
                        SelectBlockFragment.newInstance(originBlock.data?.display)
                            .apply { componentObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(FileBlockHelperRefBlockConverter(originBlock)) }
                    }.show(fm, "SelectBlockFragment")
                    Observable.never()
                }

                else -> Observable.never()
            }

            // 统一的处理流程
            observable
                .flatMap(FileBlockHelperPickedFilesChecker(activity))
                .flatMap(FileBlockHelperCheckedFilesBlockCreator(originBlock, isFileBlock))
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }

    /**
     * 更新单个文件的占位符
     */
    fun updateFilePaceHolder(
        blockDTO: BlockDTO,
        file: DocumentFile,
        forceFileBlock: Boolean = false
    ): Observable<Pair<BlockDTO, DocumentFile>> {
        // Deferred so the file is measured and the block mutated only at subscription time, once
        // per subscription.
        return Observable.defer {
            val bitmapSize = ImageUtils.getFrameSize(file)

            // mark block as page width if the image exceeds the screen width
            blockDTO.data?.let { data ->
                val screenWidth = XXF.getApplication().resources.displayMetrics.widthPixels
                // Example: a 1080 px screen at density 3 gives 48.dp = 144 px and maxImageWidth
                // 936, so a 1000 px wide image marks the block page width.
                val contentPadding = 48.dp // 24.dp * 2
                val maxImageWidth = screenWidth - contentPadding
                if (bitmapSize.width > maxImageWidth) {
                    // Assigns a new DataFormatDTO, replacing any existing format rather than only
                    // setting the flag.
                    data.format = DataFormatDTO().apply { blockPageWidth = true }
                }
            }


            //记录当前的正在上传的文件的名字和地址
            blockDTO.data?.size = file.length()
            blockDTO.data?.segments = file.name.toSegment()
            blockDTO.data?.width = bitmapSize.width
            blockDTO.data?.height = bitmapSize.height
            blockDTO.uploadingFile = file.uri.toString()
            blockDTO.data?.extName = file.getExtension()
            blockDTO.uploadStatus = 1
            blockDTO.createdAt = System.currentTimeMillis()
            blockDTO.updatedAt = System.currentTimeMillis()

            // The display picked in the dialog is overwritten here: either forced to File or
            // derived from the local file type.
            if (forceFileBlock) {
                blockDTO.data?.display = ReferenceType.File
            } else {
                val localFileType = blockDTO.data?.getFileTypeLocal()
                blockDTO.data?.display = fileTypeToReferenceType(localFileType)

            }

            // 处理 block 创建流程
            with(BlockRepository) {
                // Local insert first, then the local placeholder update, then submission as one op
                // list; each result is paired with its block and file and registered as an upload
                // task.
                BlockUploadSource.insert(blockDTO)
                    .flatMap(FileBlockHelperPlaceholderLocalUpdater(blockDTO))
                    .toOpListResult()
                    .submitAsCurrentSpaceTransArgs()
            }.map(FileBlockHelperBlockFilePairer(blockDTO, file))
                .doOnNext(FileBlockHelperUploadTaskAdder)
        }
    }

    /**
     * 创建多个 Block
     */
    internal fun createBlocks(
        originBlock: BlockDTO,
        selectedFiles: List<DocumentFile>,
        forceFileBlock: Boolean
    ): Observable<Pair<List<BlockDTO>, List<DocumentFile>>> {
        // Work moves to the io scheduler; the origin placeholder is replaced by one block per
        // selected file, and those blocks are then inserted and uploaded, emitting the blocks with
        // their files.
        return Observable.just(selectedFiles)
            .observeOn(Schedulers.io())
            .map(FileBlockHelperFileBlocksBuilder(originBlock, forceFileBlock))
            .flatMap(FileBlockHelperPlaceholderReplacer(originBlock, selectedFiles))
            .flatMap(FileBlockHelperLocalInsertUploader)
    }

    private fun showInputWebLinkDialog(activity: FragmentActivity, block: BlockDTO) {
        // The dialog is shown before its output stream is subscribed below.
        val linkInputDialog = BottomTextInputDialog(R.drawable.ic_upload_bookmark).apply {
            show(activity.supportFragmentManager, "InputWebLinkDialog")
        }

        // The entered text is mapped and applied to the block; errors surface through the UI error
        // handler, and the stream is tied to the activity lifecycle.
        linkInputDialog.componentObservable
            .map(FileBlockHelperWebLinkTextMapper)
            .flatMap(FileBlockHelperWebLinkUpdater(linkInputDialog, block))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(activity)
            .subscribe()
    }

    /**
     * A null or unrecognized type falls back to File.
     */
    fun fileTypeToReferenceType(fileType: Int?): ReferenceType {
        return when (fileType) {
            FileType.IMAGE -> ReferenceType.Image
            FileType.AUDIO -> ReferenceType.AUDIO
            FileType.VIDEO -> ReferenceType.VIDEO
            else -> ReferenceType.File
        }
    }


    /**
     * Copies the picked file into the app cache so it can be read after the picker's grant ends;
     * images are compressed first when [compress] is set. The copy becomes the file to upload.
     */
    fun getFile(context: Context, uploadFile: UploadFile, compress: Boolean): UploadFile {
        // Source order: an existing File, then a path that exists on disk, then a copy read from
        // the uri. Example: name "a.jpg" becomes cacheDir/upload/<random uuid>_a.jpg; a missing or
        // empty name uses a second uuid in its place.
        val source = uploadFile.file
            ?: uploadFile.path?.let { File(it) }?.takeIf { it.exists() }
            ?: uploadFile.uri?.let { uri ->
                val name = uploadFile.name?.takeIf { it.isNotEmpty() } ?: "${UUID.randomUUID()}"
                val target = File(context.cacheDir, "upload/${UUID.randomUUID()}_$name")
                target.parentFile?.mkdirs()
                // A null stream from the resolver means the uri can't be read, so the copy fails
                // with IOException.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(target).use { input.copyTo(it) }
                } ?: throw IOException("can not read $uri")
                target
            }
            ?: throw IOException("no file to upload")
        // A null mime type counts as not an image, so such files are never compressed.
        val isImage = uploadFile.mimeType?.startsWith("image/") == true
        val result = if (compress && isImage) {
            // Compression failing leaves the original copy in place.
            runCatching {
                // ignoreBy(100) tells Luban to leave files under 100 KB uncompressed; if Luban
                // throws or returns an empty list, runCatching falls back to the copy.
                Luban.with(context).load(source).ignoreBy(100).get().first()
            }.getOrDefault(source)
        } else source
        // The same UploadFile is mutated and returned, so later steps read the prepared copy
        // through file and path.
        uploadFile.file = result
        uploadFile.path = result.path
        return uploadFile
    }

    /**
     * Checks the prepared file: it must exist, hold data and pass the workspace's upload limits
     * (CloudRepository shows its own notice otherwise). Emits the file with its local source url.
     */
    fun checkFile(uploadFile: UploadFile): Observable<Pair<UploadFile, String>> {
        val file = uploadFile.file
        // A null, missing or zero-byte file fails the stream with the not-supported message.
        if (file == null || !file.exists() || file.length() == 0L) {
            return Observable.error(RuntimeException(applicationContext.getString(R.string.not_supported)))
        }
        // Without a top activity the stream completes with no item and no error.
        val fragmentManager = topFragmentActivity?.supportFragmentManager ?: return Observable.empty()
        // If the limit check rejects the file its list is empty, and the filter lets the stream
        // complete without emitting.
        return CloudRepository.checkDocumentFile(listOf(DocumentFile.fromFile(file)), fragmentManager)
            .filter { it.isNotEmpty() }
            .map { uploadFile to file.path }
    }

    /** Tag of an upload task: the workspace and the start time, e.g. "space-1_1700000000000". */
    fun getUploadTag(workspaceId: String?, timeMillis: Long): String = "${workspaceId.orEmpty()}_$timeMillis"

    /**
     * First upload step: the OSS target of the file in the selected workspace (the prepared
     * source url, tag and destination). The caller ties the stream to [activity].
     */
    fun uploadPrePareUrl(activity: FragmentActivity, uploadFile: UploadFile): Observable<Pair<UploadFile, OssUploadInfo>> =
        UserProvider.getInstance().selectWorkspace.map { workspace ->
            val source = File(uploadFile.sourceUrl ?: uploadFile.path.orEmpty())
            // The target carries only the file, the workspace uuid and the FILE destination; the
            // tag is chosen in uploadRealUrl2.
            val info = OssUploadInfo().apply {
                file = DocumentFile.fromFile(source)
                spaceId = workspace.uuid
                type = DiskProvider.Destination.FILE
            }
            uploadFile to info
        }

    /**
     * Second upload step: sends the file to its prepared target; emits the file with the stored
     * name (ossName) the server returned.
     */
    fun uploadRealUrl2(activity: FragmentActivity, prepared: Pair<UploadFile, OssUploadInfo>): Observable<Pair<UploadFile, String>> {
        val uploadFile = prepared.first
        // An existing uploadTag is reused; otherwise a tag is built from the target's spaceId and
        // the current time, e.g. a null spaceId gives "_1700000000000".
        val tag = uploadFile.uploadTag ?: getUploadTag(prepared.second.spaceId, System.currentTimeMillis())
        // Uploaded with an empty extra map and a null final argument, subscribed on the io
        // scheduler.
        return DiskProvider.instance.uploadObservable(tag, emptyMap(), prepared.second, null)
            .subscribeOn(Schedulers.io())
            .map { ossName -> uploadFile to ossName }
    }
}
