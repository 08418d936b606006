/*
 * Lets the user set up and start a server export of one note block, as PDF or Word, and then
 * download the file. Every picker on the screen edits one shared request object, `taskReq`, in
 * place. The export button fills that request with the block's ids, enqueues it and passes the
 * answer through `ExportFileFragmentTaskResultPoller`, which yields the file URL, the file length
 * and the block. `loadData` runs once when the view is created and decides whether the
 * database-range row is shown. Both flows first look up the block in the local database and fail
 * with an error message if it is absent.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.export.ExportResultDTO
import com.next.space.block.model.export.ExportTaskReqDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import com.next.space.cflow.editor.databinding.DialogFragmentExportFileBinding
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.next.space.cflow.editor.ui.fragment.ActionSheetSelectDialogFragment
import com.next.space.cflow.editor.ui.operation.showDownloadConfirmDialog
import com.next.space.cflow.file.FileDownloadManager
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.SpaceSecuritySettings
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import com.zenrorel.utils.EncryptUtils
import com.zenrorel.view.actiondialog.ItemMenuImpl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import java.text.NumberFormat

class ExportFileFragment : BaseFragment<Boolean>(com.next.space.cflow.editor.R.layout.dialog_fragment_export_file) {

    companion object {
        private const val KEY_BLOCK_ID = "blockId"

        //可选缩放比例
        private val list = ArrayList<Float>().apply {
            // Values are fractions where 1.0 means 100%. The scale menu marks the entry equal to
            // the current scale, so the default 1.0f set in taskReq must stay in this list or no
            // entry shows as selected.
            add(0.25f)
            add(0.5f)
            add(0.75f)
            add(1.0f)
            add(1.25f)
            add(1.5f)
            add(2.0f)
        }

        /**
         * The block id travels as a fragment argument and is read back lazily through `bindExtra`.
         */
        fun newInstance(blockId: String): ExportFileFragment {
            return ExportFileFragment().apply {
                putExtra(KEY_BLOCK_ID, blockId)
            }
        }
    }

    private val blockId: String by bindExtra(KEY_BLOCK_ID, "")

    internal val binding: DialogFragmentExportFileBinding by viewBinding(
        ExportFileFragmentViewBinder(),
        emptyVbCallback()
    )

    /**
     * Created on first access and then mutated by the format, range, size and scale pickers and by
     * `exportFile`, so it holds the user's choices for the life of this fragment instance. The
     * defaults are PDF, A4, current database range and scale 1.0f.
     */
    internal val taskReq by lazy {
        ExportTaskReqDTO().apply {
            eventName = ExportTaskReqDTO.EventName.EXPORT
            request = ExportTaskReqDTO.RequestDTO().apply {
                exportOptions = ExportTaskReqDTO.ExportOptionsDTO().apply {
                    type = ExportTaskReqDTO.ExportType.PDF
                    pdfFormat = ExportTaskReqDTO.PdfFormat.A4
                    dataBaseRange = ExportTaskReqDTO.DataBaseRange.CURRENT
                    scale = 1.0f
                }
            }
        }
    }

    /**
     * `initView` runs before `loadData` so that the rows whose visibility `loadData`'s subscriber
     * toggles already have their listeners. It also means `loadData` sees the default export type.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {

        binding.titleBar.leftButton.setOnClickListener {
            //关闭
            findSafeNavController()?.navigationUp()
        }

        if (SpaceSecuritySettings.disableExport) {
            //禁止导出
            binding.titleBar.rightButton.disable()
        }

        binding.titleBar.rightButton.setOnClickListener {
            //导出
            exportFile()
        }

        binding.exportFormatBtn.setOnClickListener {
            //选择导出文件类型
            showFileFormatSelectDialog()
        }

        binding.menuExportRangeLayout.setOnClickListener {
            //导出数据库范围：当前/所有
            val itemMenuList = mutableListOf<ItemMenuImpl<ExportTaskReqDTO.DataBaseRange>>().apply {

                // Read once when the menu opens; each item is marked selected only if it equals
                // this value, so a null range selects neither item.
                val selectedType = taskReq.request?.exportOptions?.dataBaseRange

                add(ItemMenuImpl(ExportTaskReqDTO.DataBaseRange.CURRENT, ExportTaskReqDTO.DataBaseRange.CURRENT.getDisplayTitle()))
                last().isItemSelected = last().item == selectedType

                add(ItemMenuImpl(ExportTaskReqDTO.DataBaseRange.ALL, ExportTaskReqDTO.DataBaseRange.ALL.getDisplayTitle()))
                last().isItemSelected = last().item == selectedType
            }

            // The choice is handled by `ExportFileFragmentRangeMenuSelect`, which receives this
            // fragment.
            val dialog = ActionSheetSelectDialogFragment(null, itemMenuList)
            dialog.componentObservable
                .subscribe(ExportFileFragmentRangeMenuSelect(this))
            dialog.show(childFragmentManager, ActionSheetSelectDialogFragment::class.java.name)
        }

        // Clearing first leaves exactly one entry per PdfFormat. Each entry is labelled with the
        // format's value in upper case, and its callback writes that format into taskReq.
        binding.sizeSwitch.clearItems()
        val formats = ExportTaskReqDTO.PdfFormat.values()
        formats.forEach { format ->
            binding.sizeSwitch.addItem(format.value.uppercase(), format) {
                taskReq.request?.exportOptions?.pdfFormat = format
            }
        }
        binding.sizeSwitch.setSelected(formats.first())

        binding.menuExportScaleLayout.setOnClickListener {
            // Selection uses exact float equality with the stored scale. This works because both
            // sides come from the same literals, for example 1.0f == 1.0f for the default.
            val itemMenuList = list.map { f ->
                ItemMenuImpl(f, f.toPercent(), f == taskReq.request?.exportOptions?.scale)
            }
            val dialog = ActionSheetSelectDialogFragment(null, itemMenuList)
            dialog.componentObservable
                .subscribe(ExportFileFragmentScaleMenuSelect(this))
            dialog.show(childFragmentManager, ActionSheetSelectDialogFragment::class.java.name)
        }
    }

    private fun showFileFormatSelectDialog() {
        // Sized for the two entries added below.
        val itemMenuList = mutableListOfExpectedSize<ItemMenuImpl<ExportTaskReqDTO.ExportType>>(2).apply {
            //PDF
            add(ItemMenuImpl(ExportTaskReqDTO.ExportType.PDF, "PDF"))
            last().isItemSelected = last().item == taskReq.request?.exportOptions?.type

            //WORD
            add(ItemMenuImpl(ExportTaskReqDTO.ExportType.WORD, "Word"))
            last().isItemSelected = last().item == taskReq.request?.exportOptions?.type
        }

        val dialog = ActionSheetSelectDialogFragment(null, itemMenuList)
        dialog.componentObservable
            .subscribe {
                // The dialog is dismissed before the choice is stored and shown on the format
                // button.
                dialog.dismissAllowingStateLoss()
                taskReq.request?.exportOptions?.type = it.second.item
                binding.exportFormatBtn.text = it.second.itemTitle

                // PDF shows the range, size and scale rows, and Word hides them. Hidden options
                // keep their values in taskReq.
                when (it.second.item) {
                    ExportTaskReqDTO.ExportType.PDF -> {
                        binding.menuExportRangeLayout.visibility = View.VISIBLE
                        binding.menuExportSizeLayout.visibility = View.VISIBLE
                        binding.menuExportScaleLayout.visibility = View.VISIBLE
                    }

                    ExportTaskReqDTO.ExportType.WORD -> {
                        binding.menuExportRangeLayout.visibility = View.GONE
                        binding.menuExportSizeLayout.visibility = View.GONE
                        binding.menuExportScaleLayout.visibility = View.GONE
                    }

                    else -> {
                        ToastUtils.showToast(getApplicationContext().getString(R.string.not_yet_implemented))
                    }
                }
            }
        dialog.show(childFragmentManager, ActionSheetSelectDialogFragment::class.java.name)
    }

    /**
     * Uses the default locale's percent format, which multiplies by 100 and drops decimals: 0.25f
     * gives "25%" and 1.25f gives "125%". If formatting throws, the fallback keeps the float text,
     * so 0.25f becomes "25.0%".
     */
    internal fun Float.toPercent(): String {
        return try {
            NumberFormat.getPercentInstance().apply {
                maximumFractionDigits = 0
            }.format(this)
        } catch (e: Throwable) {
            e.printStackTrace()
            "${this * 100f}%"
        }
    }

    /**
     * The `when` has no else branch, so adding a DataBaseRange value forces a new case here.
     */
    internal fun ExportTaskReqDTO.DataBaseRange.getDisplayTitle(): String {
        return when (this) {
            ExportTaskReqDTO.DataBaseRange.ALL -> {
                getApplicationContext().getString(R.string.editor_custom_template_all)
            }

            ExportTaskReqDTO.DataBaseRange.CURRENT -> {
                getApplicationContext().getString(R.string.dialog_fragment_export_file_text_3)
            }
        }
    }

    /**
     * Records an "export_page" tracking event with the block type and the export type current at
     * that moment. It then loads the block's children from the box and maps them through the two
     * check functions to a Boolean. The subscriber uses that Boolean to show or hide the range
     * row.
     */
    private fun loadData() {
        BlockRepository.getNoteInDb(blockId)
            .switchIfEmpty(Observable.error(RuntimeException(getApplicationContext().getString(R.string.exportfilefragment_kt_str_2))))
            .flatMap { block ->
                //埋点
                DataTrackerUtils.trackEvent("export_page", JSONObject().apply {
                    put("page_type", block.type?.value)
                    put("export_type", taskReq.request?.exportOptions?.type?.value)
                })

                BlockRepository
                    .getBox()
                    .map(
                        BlockFindChidrenForEditorDbFunction(
                            block.uuid ?: ""
                        )
                    )
                    .map(ExportFileFragmentChildCollectionCheck)
                    .map(ExportFileFragmentCollectionBlockCheck(block))
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this@ExportFileFragment)
            .subscribe { data ->
                //数据库范围栏是否显示
                if (data) {
                    binding.menuExportRangeLayout.visibility = View.VISIBLE
                } else {
                    binding.menuExportRangeLayout.visibility = View.GONE
                }
            }

    }

    /**
     * The block is fetched again on each export, and its uuid and spaceId are written into the
     * shared taskReq before enqueueing, so a repeated export reuses all earlier choices.
     * `HttpResultFunction` unwraps the response, and the pairer joins it with the block for the
     * poller step.
     */
    private fun exportFile() {
        var observable = BlockRepository.getNoteInDb(blockId)
            .switchIfEmpty(Observable.error(RuntimeException(getApplicationContext().getString(R.string.exportfilefragment_kt_str_2))))
            .flatMap { block ->
                taskReq.request?.blockId = block.uuid
                taskReq.request?.spaceId = block.spaceId

                apiService<EditorApiService>()
                    .enqueueTask(taskReq)
                    .map(HttpResultFunction())
                    .map(ExportFileFragmentBlockTaskPairer(block))
            }
            .flatMap(ExportFileFragmentTaskResultPoller)
        val notice = getApplicationContext().getString(R.string.exportfilefragment_kt_str_4)
        val topFragmentActivity = getTopFragmentActivity()
        // The loading HUD is added only when a top activity exists; otherwise the export runs
        // without it.
        if (topFragmentActivity != null) {
            observable = observable.compose(
                ProgressHUDTransformerImpl<Triple<ExportResultDTO.FileUrlResultDTO, Long, BlockDTO>>(topFragmentActivity).apply {
                    loadingNotice = notice
                    successNotice = ""
                    errorNotice = null
                }
            )
        }
        // Passing true to observeOn delays errors until queued results have been delivered on the
        // main thread. `UIErrorTransformer` presents failures, and the subscriber's error callback
        // only prints the stack trace.
        observable
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this@ExportFileFragment)
            .subscribe({ (fileUrl, length, block) ->
                val url = fileUrl.url ?: ""
                // The screen closes before the download confirmation opens. The confirmation
                // receives the URL and the byte length returned with the result.
                findSafeNavController()?.navigationUp()
                showDownloadConfirmDialog(
                    url,
                    length,
                    XXF.getApplication(),
                ) { _, _ ->

                    val name = fileUrl.ossName.let { str ->
                        if (str.isNullOrEmpty()) {
                            // With no server file name, the name is the MD5 string of the URL,
                            // "_", the block's display title, a dot and the export type's value.
                            EncryptUtils.encryptMD5ToString(url) + "_" + "${block.getDisplayTitle()}.${taskReq.request?.exportOptions?.type?.value}"
                        } else {
                            // A server-provided name is kept, prefixed with the URL's MD5 string
                            // and "_". This ties the saved name to the URL.
                            EncryptUtils.encryptMD5ToString(url) + "_" + str
                        }
                    }

                    // Saves the single URL into the "export" folder, with no file type given and
                    // without opening it after download.
                    FileDownloadManager.downloadUrl(
                        downloadUrl = listOf(url),
                        fileName = name,
                        fileParentName = "export",
                        fileType = null,
                        open = false
                    )
                }
            }, { e -> e.printStackTrace() })
    }
}
