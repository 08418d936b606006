/*
 * Shows the files stored in one table cell property as a bottom-sheet list, and lets the user
 * view, download, reorder, delete and upload them. loadData merges the saved file segments with
 * local upload records into one adapter list. Every change that leaves the list of uploaded files
 * different (reorder, delete, upload success) goes back through saveBatchFiles, which writes the
 * whole list back as one property value. Upload progress arrives through the UploadCallBack
 * methods, which find rows by their memoryTag. When management is enabled, new files come in from
 * the footer's source picker or from a drag-and-drop, and both go through generateTask.
 */
package com.next.space.cflow.table.ui.dialog

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.DragAndDropPermissions
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.disk_provider.BaseUploadTablePO
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.disk_provider.UploadTablePO
import com.next.space.block.model.FileStorageType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.AdapterItemFileManagerFileBinding
import com.next.space.cflow.editor.databinding.AdapterItemFileManagerFooterBinding
import com.next.space.cflow.editor.databinding.AdapterItemFileManagerPictureBinding
import com.next.space.cflow.editor.databinding.FragmentFileManagerBinding
import com.next.space.cflow.editor.db.UploadSource
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment.Companion.MENU_DELETE
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment.Companion.MENU_DOWNLOAD
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment.Companion.MENU_OPEN_IN_OTHER
import com.next.space.cflow.file.FileDisplayActivity
import com.next.space.cflow.file.FileDownloadManager
import com.next.space.cflow.file.model.DisplayFileArgs
import com.next.space.cflow.table.bean.FileManageVO
import com.next.space.cflow.table.bean.isImage
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.adapter.FileManageItemAdapter
import com.next.space.cflow.upload.UploadFileManager
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Acts as its own upload listener and drag listener, so both kinds of callback update the same
 * adapter list in place.
 */
class FileManagerDialogFragment :
    BaseBottomDialogFragment<Unit>(R.layout.fragment_file_manager),
    UploadCallBack, View.OnDragListener {
    companion object {
        const val KEY_BLOCK_ID = "block_id"
        const val KEY_TABLE_PROPERTY_KEY = "table_property_key"
        const val KEY_FILE_MANAGE_ENABLE = "file_manage_enable"
    }

    /**
     * The block and property key are read from the fragment arguments; both fall back to an empty
     * string when absent.
     */
    internal val blockId: String by bindExtra(KEY_BLOCK_ID, "")
    internal val tablePropertyKey: String by bindExtra(KEY_TABLE_PROPERTY_KEY, "")
    /**
     * When false, the footer, the drop target and the delete menu entry are all left out, so the
     * dialog is view-only.
     */
    private val enableManage: Boolean by bindExtra(KEY_FILE_MANAGE_ENABLE, false)

    private val binding: FragmentFileManagerBinding by viewBinding(FragmentFileManagerBinding::bind)
    /**
     * The footer is inflated lazily against the list, so it exists only once the view binding can
     * be reached; its click opens the upload source picker.
     */
    private val footBinding: AdapterItemFileManagerFooterBinding by lazy {
        AdapterItemFileManagerFooterBinding.inflate(
            layoutInflater,
            binding.recyclerView,
            false
        ).apply {
            root.setOnClickListener {
                showFileSourceSelectDialog()
            }
        }
    }
    private val adapter: FileManageItemAdapter by lazy {
        FileManageItemAdapter(blockId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.run {
            // Drops are only accepted in manage mode; otherwise no drag listener is set at all.
            if (enableManage) root.setOnDragListener(this@FileManagerDialogFragment)
            actionBtn.setOnClickListener {
                dismissAllowingStateLoss()
            }

            // Item animations are switched off, likely so that in-place progress refreshes do not
            // flicker.
            RecyclerViewUtils.clearItemAnimator(recyclerView)
            // In manage mode the footer is appended after the file rows, so the file rows keep
            // adapter positions 0 to dataSize-1 and the footer sits at absolute position dataSize.
            recyclerView.adapter =
                if (enableManage) {
                    ConcatAdapter(
                        adapter,
                        XXFViewAdapter(footBinding.root)
                    )
                } else {
                    adapter
                }

            adapter.setOnItemChildClickListener { adapter, holder, view, position, data ->
                when (val binding = holder!!.binding!!) {
                    is AdapterItemFileManagerFileBinding -> {
                        when (view) {
                            binding.more -> {
                                showDeleteMenuDialog(position)
                            }

                            binding.uploadCancel -> {
                                // Cancelling an upload removes the row, stops the running task and
                                // deletes its stored record, all keyed by the row's memoryTag
                                // string.
                                this@FileManagerDialogFragment.adapter.removeItem(position)
                                UploadFileManager.cancelTask(data.segmentDTO.memoryTag?.toString() ?: "")
                                UploadSource.remove(data?.segmentDTO?.memoryTag?.toString() ?: "").subscribe()
                            }

                            else -> {
                                // do nothing
                            }
                        }
                    }

                    is AdapterItemFileManagerPictureBinding -> {
                        when (view) {
                            binding.more -> {
                                showDeleteMenuDialog(position)
                            }

                            else -> {
                                // do nothing
                            }
                        }
                    }
                }
            }
            // Only uploaded files can be opened; rows that are added, uploading or failed ignore
            // taps.
            adapter.setOnItemClickListener { adapter, holder, view, position, data ->
                if (data.status != BaseUploadTablePO.UploadStatus.SUCCESS) {
                    return@setOnItemClickListener
                }
                val list: List<FileManageVO>
                val index: Int
                // A tapped image opens in a gallery of every image in the list, starting at the
                // tapped one. For example, with rows [doc, img1, img2], tapping img2 gives list
                // [img1, img2] and index 1. Any other file opens alone at index 0.
                if (data.isImage()) {
                    list = adapter.data.filter { (it as FileManageVO).isImage() }
                    index = list.indexOf(data)
                } else {
                    list = arrayListOf(data)
                    index = 0
                }

                FileDisplayActivity.launch(
                    requireContext(),
                    blockId,
                    arrayListOf<DisplayFileArgs>().apply {
                        addAll(
                            list.map {
                                DisplayFileArgs(
                                    propertyId = tablePropertyKey,
                                    ossName = it.segmentDTO.url ?: "",
                                    fileSize = it.segmentDTO.size ?: 0,
                                    fileName = it.segmentDTO.text
                                )
                            }
                        )
                    },
                    index,
                )
            }

            // Drag-to-reorder is allowed in all four directions, since the list may be laid out as
            // a grid. The swipe flags are 0, so onSwiped is never reached.
            ItemTouchHelper(
                object : ItemTouchHelper.SimpleCallback(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                    0
                ) {
                    override fun onMove(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
                    ): Boolean {
                        // A move whose target is the footer (absolute position at or past
                        // dataSize) is refused, so the footer always stays last.
                        if (target.absoluteAdapterPosition >= adapter.dataSize) {
                            return false
                        }

                        // Binding positions are relative to the file adapter, not to the
                        // ConcatAdapter, so they index adapter.data directly.
                        val from = viewHolder.bindingAdapterPosition
                        val to = target.bindingAdapterPosition
                        // The backing list is swapped one step at a time as the drag passes each
                        // neighbour. A save request is sent for every step, and each request waits
                        // one second before it subscribes.
                        Collections.swap(adapter.data, from, to)
                        adapter.notifyItemMoved(from, to)

                        // 位置交换后，保存数据
                        saveBatchFiles()
                        return true
                    }

                    override fun getMovementFlags(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder
                    ): Int {
                        // The footer row gets no movement flags, so it cannot be picked up and
                        // dragged.
                        if (viewHolder.absoluteAdapterPosition >= adapter.dataSize) {
                            return makeMovementFlags(0, 0)
                        }
                        return super.getMovementFlags(recyclerView, viewHolder)
                    }

                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                    }
                }
            ).attachToRecyclerView(binding.recyclerView)
        }

        // The observer is added after the fragment is already created, so Lifecycle replays
        // onCreate straight away and registration happens at once. Removing the listener in
        // onDestroy stops callbacks once the fragment is gone.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                UploadFileManager.addListener(this@FileManagerDialogFragment)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                UploadFileManager.removeListener(this@FileManagerDialogFragment)
            }
        })
    }

    private fun loadData() {
        // Builds the list from the property's saved segments. Segments with no storage type, and
        // the "," separator segments written by saveBatchFiles, are dropped, so only real files
        // are left.
        BlockRepository.getNoteInDb(blockId)
            .map {
                (it.data?.collectionProperties?.get(tablePropertyKey)
                    ?: ListOrEmpty<SegmentDTO>()).filter { it.fileStorageType != null && !TextUtils.equals(it.text, ",") }
            }
            .map {
                it.map {
                    // Saved files start as finished uploads with progress 100 of 100.
                    FileManageVO(BaseUploadTablePO.UploadStatus.SUCCESS, 100, 100, it)
                }
            }
            .flatMap { serverList ->
                UploadSource.resetState(UploadFileManager.uploadTaskList)
                    .flatMap(FileManagerDialogFragmentUploadRecordsLoader(this))
                    .map(FileManagerDialogFragmentFileListMerger(serverList))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                // The merged list is bound on the main thread, and the subscription ends with the
                // fragment's lifecycle.
                adapter.bindData(true, it)
            }
    }

    /**
     * Writes the cell value as the uploaded files in their current order. Rows still added,
     * uploading or failed are left out, so they are not saved until they succeed.
     */
    private fun saveBatchFiles() {
        adapter.data.filter { it.status == BaseUploadTablePO.UploadStatus.SUCCESS }
            .let { list ->
                TableRepository.uploadPropertyRecord(
                    blockId,
                    tablePropertyKey,
                    ListOrEmpty<SegmentDTO>().apply {
                        // Items are joined by separator segments. For example, files A, B and C
                        // become [A, ",", B, ",", C], five segments in all; an empty list writes
                        // an empty segment list.
                        list.forEachIndexed { index, fileManageVO ->
                            // files are separated by a "," text segment
                            if (index > 0) {
                                add(
                                    SegmentDTO(
                                        type = TextType.Text,
                                        text = ","
                                    )
                                )
                            }
                            // The row's own segment object is added as it is; it is not a copy.
                            add(fileManageVO.segmentDTO)
                        }
                    }
                )
                    .delaySubscription(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
            }
    }

    /**
     * The position is captured when the menu opens and is used to index adapter.data once a menu
     * item is picked.
     */
    private fun showDeleteMenuDialog(position: Int) {
        val actionSheetDialogFragment =
            ActionSheetDialogFragment(
                menus = arrayListOf<List<ItemMenu<String>>>().apply {
                    // Download and open-in-other are always offered; delete appears only in manage
                    // mode.
                    add(listOf(MENU_DOWNLOAD, MENU_OPEN_IN_OTHER))
                    if (enableManage) {
                        add(listOf(MENU_DELETE))
                    }
                }
            )
        actionSheetDialogFragment.componentObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (dialog, menu) ->
                dialog.dismissAllowingStateLoss()
                when (menu) {
                    MENU_DOWNLOAD -> {
                        // The third argument is false here and true for open-in-other; that is the
                        // only difference between the two actions.
                        FileDownloadManager.downloadFileManageVOWithConfirm(adapter.data[position], blockId, false)
                    }

                    MENU_OPEN_IN_OTHER -> {
                        FileDownloadManager.downloadFileManageVOWithConfirm(adapter.data[position], blockId, true)
                    }

                    MENU_DELETE -> {
                        // Deleting removes the row and then rewrites the saved property value
                        // without it.
                        adapter.removeItem(position)
                        saveBatchFiles()
                    }
                }
            }
        actionSheetDialogFragment.show(
            childFragmentManager,
            ActionSheetDialogFragment::class.simpleName
        )
    }

    /**
     * Offers camera, album and folder as upload sources, then runs the chosen one through picking,
     * a cloud-file check and task creation. Each file that comes out is added to the list as a new
     * row.
     */
    private fun showFileSourceSelectDialog() {
        val cameraMenu =
            ItemMenuImpl(
                item = applicationContext.getString(com.next.space.cflow.resources.R.string.take_photo),
                drawable = com.next.space.cflow.resources.R.drawable.ic_take_photo_24px,
                name = applicationContext.getString(com.next.space.cflow.resources.R.string.take_photo)
            )
        val photoMenu =
            ItemMenuImpl(
                item = applicationContext.getString(com.next.space.cflow.resources.R.string.select_from_local_album),
                drawable = com.next.space.cflow.resources.R.drawable.icon_photo_24px,
                name = applicationContext.getString(com.next.space.cflow.resources.R.string.select_from_local_album)
            )
        val folderMenu =
            ItemMenuImpl(
                item = applicationContext.getString(com.next.space.cflow.resources.R.string.select_from_local_folder),
                drawable = com.next.space.cflow.resources.R.drawable.ic_folder_new_24px,
                name = applicationContext.getString(com.next.space.cflow.resources.R.string.select_from_local_folder)
            )
        // Without an attached activity nothing can be picked, so the picker is not shown.
        val activity = activity
            ?: return
        val openGraphDialogFragment =
            ActionSheetDialogFragment(
                menus = arrayListOf<List<ItemMenu<String>>>(
                    arrayListOf(
                        cameraMenu as ItemMenu<String>,
                        photoMenu as ItemMenu<String>,
                        folderMenu as ItemMenu<String>
                    )
                ),
            )
        // The source sheet is told to show its upload limit tip view.
        openGraphDialogFragment.showFileUploadLimitTipView = true
        openGraphDialogFragment.componentObservable
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(
                FileManagerDialogFragmentFileSourcePicker(cameraMenu, activity, photoMenu, folderMenu)
            )
            .flatMap(FileManagerDialogFragmentCloudFileChecker(activity))
            .flatMap {
                // generateTask stores the upload records before its result reaches the subscriber,
                // so each new row here has a matching record.
                generateTask(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // New rows start in the added state at 0 of 100. Each keeps its task tag as
                // memoryTag, and later progress callbacks use that tag to find the row.
                adapter.addItems(
                    it.map {
                        FileManageVO(
                            BaseUploadTablePO.UploadStatus.ADDED,
                            0,
                            100,
                            SegmentDTO(
                                text = it.fileName,
                                type = TextType.Url,
                                url = it.filePath,
                                size = it.fileSize,
                                width = it.width,
                                height = it.height,
                                fileStorageType = FileStorageType.INTERNAL,
                                memoryTag = it.tag
                            )
                        )
                    }
                )

            }
        openGraphDialogFragment.show(
            this@FileManagerDialogFragment.childFragmentManager,
            ActionSheetDialogFragment::class.simpleName
        )
    }

    /**
     * Gives each file a fresh random UUID tag and builds a table upload task for it under this
     * block and property. The tasks are inserted into UploadSource, and the result is then mapped
     * by the queuer with the same tag map.
     */
    private fun generateTask(files: List<DocumentFile>): Observable<List<UploadTablePO>> {
        return Observable.just(files)
            .flatMap { list ->
                // each file gets a random tag that identifies its upload task
                val tag: Map<String, DocumentFile> =
                    list.associateBy({ UUID.randomUUID().toString() }, { it })
                // Tasks follow the tag map's iteration order. Each key is the tag that later
                // arrives in the UploadCallBack methods.
                val tasks = tag.map {
                    UploadTablePO.create(
                        it.key,
                        it.value,
                        this@FileManagerDialogFragment.blockId,
                        "",
                        tablePropertyKey,
                        "",
                        UploadTablePO.ModuleType.TABLE,
                    )
                }
                UploadSource.insert(tasks)
                    .map(FileManagerDialogFragmentUploadTaskQueuer(tasks, tag))
            }
    }

    /**
     * Every row whose memoryTag matches the tag is marked as uploading and given the byte counts.
     */
    override fun onProgress(tag: String, current: Long, total: Long) {
        adapter.data.forEachIndexed { index, data ->
            if (TextUtils.equals(data.segmentDTO.memoryTag?.toString(), tag)) {
                data.status = BaseUploadTablePO.UploadStatus.UPLOADING
                data.current = current
                data.total = total
                // The notify is posted to the list view's queue rather than called directly. The
                // UPDATE_PROGRESS payload asks the adapter for a partial rebind instead of a full
                // one.
                binding.recyclerView.post {
                    adapter.notifyItemChanged(index, FileManageItemAdapter.UPDATE_PROGRESS)
                }
            }
        }
    }

    /**
     * On success the row's url becomes the returned object key, which is what saveBatchFiles and
     * the display and download actions then use.
     */
    override fun onSuccess(tag: String?, objectKey: String, fileName: String) {
        adapter.data.forEachIndexed { index, data ->
            if (TextUtils.equals(data.segmentDTO.memoryTag?.toString(), tag)) {
                data.status = BaseUploadTablePO.UploadStatus.SUCCESS
                data.current = 100
                data.total = 100
                data.segmentDTO.url = objectKey
                binding.recyclerView.post {
                    adapter.notifyItemChanged(index)
                }
                // Once the upload is done its local record is removed, and the row is saved into
                // the property through saveBatchFiles.
                UploadSource.remove(tag ?: "")
                    .subscribe()
                saveBatchFiles()
            }
        }
    }

    /**
     * A failed row is kept in the list with zeroed progress, and its local record is not removed
     * here.
     */
    override fun onFailure(tag: String, exception: UploadException) {
        adapter.data.forEachIndexed { index, data ->
            if (TextUtils.equals(data.segmentDTO.memoryTag?.toString(), tag)) {
                data.status = BaseUploadTablePO.UploadStatus.FAILED
                data.current = 0
                data.total = 0
                binding.recyclerView.post {
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Only ACTION_DROP does any work. The method returns true for every event, including
     * ACTION_DRAG_STARTED, and that return is what keeps further events, such as the drop, coming
     * to this view.
     */
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        if (v == null || event == null) {
            return false
        }
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {

            }

            DragEvent.ACTION_DRAG_ENTERED -> {

            }

            DragEvent.ACTION_DRAG_EXITED -> {

            }

            DragEvent.ACTION_DRAG_ENDED -> {

            }

            DragEvent.ACTION_DROP -> {
                var dragPermissions: DragAndDropPermissions? = null
                // Read access to the dropped URIs is requested on API 24 and above, and released
                // in doFinally once the pipeline ends.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dragPermissions =
                        requireActivity().requestDragAndDropPermissions(event)
                } else {
                    // DO nothing
                }
                val clipData = event.clipData
                // Dropped clip items are gathered on the IO thread, and items with no URI are
                // skipped. For example, a drop of three items where one has only text gives two
                // URIs.
                Observable.fromCallable {
                    val result =
                        mutableListOfExpectedSize<Uri>(clipData.itemCount)
                    for (index in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(index)
                        item.uri?.let {
                            result.add(it)
                        }
                    }
                    result
                }.subscribeOn(Schedulers.io())
                    .filter(FileManagerDialogFragmentNonEmptyUriFilter)
                    .flatMap {
                        // A URI is kept only when fromSingleUri returns a file for it.
                        var files = ArrayList<DocumentFile>()
                        it.forEach {
                            val file =
                                DocumentFile.fromSingleUri(
                                    requireActivity(),
                                    it
                                )
                            file?.let { files.add(it) }
                        }
                        generateTask(files)
                    }
                    .doOnError(FileManagerDialogFragmentUploadErrorReporter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .doFinally {
                        // The permission object exists only on API 24 and above, so the release
                        // has the same check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dragPermissions?.release()
                        }
                    }
                    .bindLifecycle(this)
                    .subscribe {
                        // Dropped files are added one row at a time, each in the same added state
                        // as files from the source picker.
                        it.forEach {
                            adapter.addItem(
                                FileManageVO(
                                    BaseUploadTablePO.UploadStatus.ADDED,
                                    0,
                                    100,
                                    SegmentDTO(
                                        text = it.fileName,
                                        type = TextType.Url,
                                        url = it.filePath,
                                        size = it.fileSize,
                                        width = it.width,
                                        height = it.height,
                                        fileStorageType = FileStorageType.INTERNAL,
                                        memoryTag = it.tag
                                    )
                                )
                            )
                        }
                    }
            }

            else -> {
                // 拖拽过程中的其他动作，通常不需多做处理，或记录日志
            }
        }

        // 必须返回true表示事件已被处理，否则系统会继续将事件传递
        return true
    }
}
