/*
 * Exports the annotation children of a PDF file block into a chosen page as new blocks. The user
 * picks a target page (a paged title search, the workspace's sub pages, or a newly created page),
 * whether each annotation becomes a mention or reference or a copy of its content, and whether to
 * export everything or only the colour filtered in an enclosing FilePdfFragment. The picker
 * handlers write those choices back into the internal fields, which convert reads when the export
 * runs. Exporting makes sure a target page id exists, submits every block creation as one batch,
 * reloads the page and returns it as the component result.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toSegment
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.example.pdflibrary.edit.module.EditGraphData
import com.example.pdflibrary.edit.module.EditPdfData
import com.example.pdflibrary.edit.module.EditTextData
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceObject
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.ui.common.toListOrEmpty
import com.next.space.cflow.editor.databinding.DialogFragmentExportPdfAnnotationBinding
import com.next.space.cflow.file.fragment.FilePdfFragment
import com.next.space.cflow.file.utils.PdfDataConvertUtil
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.dialog.PdfAnnotationExportDialog
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.atomic.AtomicReference
import kotlin.sequences.asSequence

//导出annotation到pdf
class ExportPdfAnnotationFragment :
  BaseFragment<BlockDTO>(com.next.space.cflow.editor.R.layout.dialog_fragment_export_pdf_annotation) {

  /**
   * newInstance stores the PDF block id as a fragment extra, which the blockId delegate reads
   * back.
   */
  companion object {
    private const val KEY_BLOCK_ID = "blockId"
    fun newInstance(blockId:String): ExportPdfAnnotationFragment{
      val fragment =  ExportPdfAnnotationFragment()
      fragment.putExtra(KEY_BLOCK_ID, blockId)
      return fragment
    }
  }
  /**
   * When false, every annotation is exported; when true, only annotations whose colour equals the
   * current filter colour of the nearest FilePdfFragment ancestor.
   */
  internal var exportOnlyFilterContent = false
  /**
   * Uuid of the target page; it stays null until a page is picked or created, and exportAnnotation
   * creates a page when it is empty.
   */
  var pageId: String? = null
  /**
   * When true, annotations are exported as mentions or references to the annotation blocks; when
   * false, their text or image is copied into new blocks.
   */
  internal var selectLinkType = true
  /**
   * Id of the PDF block whose sub nodes are read for annotations.
   */
  private val blockId: String by bindExtra(KEY_BLOCK_ID, "")
  internal val binding: DialogFragmentExportPdfAnnotationBinding by viewBinding(DialogFragmentExportPdfAnnotationBinding::bind)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
  }

  /**
   * The left title button navigates up and the right one starts the export; each row opens a
   * picker, and its label starts from the current field value.
   */
  private fun initView(){
    binding.titleBar.leftButton.setOnClickListener {
      findSafeNavController()?.navigationUp()
    }
    binding.titleBar.rightButton.setOnClickListener {
      exportAnnotation()
    }

    binding.tvExportTarget.clicksThrottle().subscribe {
      selectOrCreateTargetPage()
    }

    binding.tvExportType.text = stateToDisplay(selectLinkType)
    binding.llExportType.clicksThrottle().subscribe {
      showSelectType()
    }

    binding.tvExportRange.text = exportRangeToDisplay(exportOnlyFilterContent)
    binding.llExportRange.clicksThrottle().subscribe {
      showExportType()
    }
  }

  /**
   * Shared by the row label and the picker so both show the same wording; false maps to the first
   * resource and true to the second.
   */
  internal fun exportRangeToDisplay(value: Boolean): String{
    return if(!value){
      applicationContext.getString(R.string.dialog_fragment_export_pdf_annotation_text_1)
    } else{
      applicationContext.getString(R.string.exportpdfannotationfragment_kt_str_1)
    }
  }

  private fun showExportType() {
    // Offers false then true with the current value preselected; picks go to the range handler
    // together with the picker and this fragment.
    SimpleHalfBottomPickerDialog(listOf(false, true), exportOnlyFilterContent, {
      return@SimpleHalfBottomPickerDialog exportRangeToDisplay(it)
    }).apply {
      componentObservable.subscribe(ExportPdfAnnotationFragmentExportRangePickHandler(this, this@ExportPdfAnnotationFragment))
    }.show(childFragmentManager, null)
  }

  internal fun stateToDisplay(value: Boolean): String{
    return if(value){
      applicationContext.getString(R.string.dialog_fragment_export_pdf_annotation_text_3)
    } else{
      applicationContext.getString(R.string.exportpdfannotationfragment_kt_str_3)
    }
  }
  private fun showSelectType() {
    // Same pattern as the range picker, but with true listed first.
    SimpleHalfBottomPickerDialog(listOf(true, false), selectLinkType, {
      return@SimpleHalfBottomPickerDialog stateToDisplay(it)
    }).apply {
      componentObservable.subscribe(ExportPdfAnnotationFragmentLinkTypePickHandler(this, this@ExportPdfAnnotationFragment))
    }.show(childFragmentManager, null)
  }

  /**
   * Returns the block only when it is both NORMAL and a Page; for example, a deleted Page or a
   * NORMAL text block both give null.
   */
  internal fun takeExportTargetPage(block: BlockDTO): BlockDTO? {
    if (block.status != BlockStatus.NORMAL) return null
    return if (block.type == BlockType.Page) {
      block
    } else {
      null
    }
  }

  private fun selectOrCreateTargetPage() {
    // The confirm action of the create-page input dialog must dismiss the picker, but the picker
    // is built with that action, so the reference is filled in only after construction.
    val dialogRef = AtomicReference<PdfAnnotationExportDialog?>()

    // The first lambda supplies the search sources: a non-blank filter uses the paged title search
    // with a page size of 20, while a blank filter lists the workspace's sub pages.
    val dialog = PdfAnnotationExportDialog(
      { filterStr ->
        if (!filterStr.isNullOrBlank()) {
          // paged title search, loads the next page until the server's total is reached
          ExportPdfAnnotationFragmentTargetSearchIterable(
            AtomicReference<Int?>(null),
            AtomicReference<Int?>(0),
            AtomicReference<Int?>(0),
            20,
            filterStr,
            this@ExportPdfAnnotationFragment
          )
        } else {
          // For a blank filter, a single-element list wraps one observable that loads the sub
          // pages and passes them through the local filter.
          listOf(
            UserProvider.getInstance().selectWorkspace
              .flatMap(ExportPdfAnnotationFragmentSubPagesLoader)
              .map(ExportPdfAnnotationFragmentLocalTargetPageFilter(this@ExportPdfAnnotationFragment))
          )
        }
      },
      { blockName: String ->
        val context = requireContext()
        val title = applicationContext.getString(R.string.exportpdfannotationfragment_kt_str_4)
        // The hint is the default-title string filled with the app name; onConfirm reuses the same
        // string when the input text is null.
        val hint = applicationContext.getString(
          R.string.exportpdfannotationfragment_kt_str_5,
          getString(R.string.flowus_app_name)
        )
        // Starts page creation, whose subscriber records the new page, then closes both dialogs at
        // once without waiting for the creation to finish.
        val onConfirm: (InputDialog) -> Unit = { inputDialog ->
          val inputText = inputDialog.binding.inputEt.text?.toString()
          createNewPage(
            inputText ?: applicationContext.getString(
              R.string.exportpdfannotationfragment_kt_str_5,
              getString(R.string.flowus_app_name)
            )
          ).subscribe(ExportPdfAnnotationFragmentTargetPageSetter(this@ExportPdfAnnotationFragment))
          inputDialog.dismiss()
          dialogRef.get()?.dismiss()
        }
        val cancelText = applicationContext.getString(R.string.cancel)
        val confirmText = applicationContext.getString(R.string.confirm)
        val inputDialog = InputDialog(context)
        inputDialog.binding.titleTv.text = title
        inputDialog.binding.inputEt.setText(blockName)
        // Assigning the filters array replaces any existing filters, so the only remaining limit
        // is Int.MAX_VALUE characters.
        inputDialog.binding.inputEt.filters = arrayOf(InputFilter.LengthFilter(Int.MAX_VALUE))
        // The suggested name is selected so that typing replaces it.
        inputDialog.binding.inputEt.selectAll()
        inputDialog.binding.inputEt.hint = hint
        inputDialog.binding.leftBtn.text = cancelText
        inputDialog.binding.rightBtn.text = confirmText
        inputDialog.binding.leftBtn.clicksThrottle()
          .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
          .subscribe {
            inputDialog.dismiss()
          }
        inputDialog.binding.rightBtn.clicksThrottle()
          .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
          .subscribe {
            onConfirm(inputDialog)
          }
        inputDialog.show()
        // An empty result tells the picker there is no block to hand back; the page id is set
        // later by the createNewPage subscription.
        Observable.empty()
      }
    )

    dialog.show(this.childFragmentManager, "exportPdfAnnotation")
    // Set after show; the reference is only read when the input dialog is confirmed, which happens
    // later.
    dialogRef.set(dialog)

    // Only the first picked entry is used: its block becomes the target page and its title fills
    // the row.
    dialog.componentObservable.subscribe { result ->
      result.second?.firstOrNull()?.let { (block, _) ->
        block?.let {
          this@ExportPdfAnnotationFragment.pageId = it.uuid
          binding.tvExportTarget.text = it.getDisplayTitle()
        }
      }
    }
  }

  /**
   * With no target page yet, an untitled page is created first and the export continues once its
   * uuid arrives.
   */
  private fun exportAnnotation(){
    if (TextUtils.isEmpty(pageId)) {
      createNewPage().subscribe {
        pageId = it.uuid
        convert(pageId)
      }
    } else {
      convert(pageId)
    }
  }

  /**
   * The new-page operations and the title data change are submitted together in one transaction,
   * then unwrapped to the page block on the main thread; errors are shown centred, with a progress
   * HUD when a top activity exists.
   */
  private fun createNewPage(title: String = ""): Observable<BlockDTO> {
    return BlockRepository.submitAsCurrentSpaceTransArgs(
      UserProvider.getInstance().selectWorkspace.flatMap(ExportPdfAnnotationFragmentNewPageCreator)
        .concatOpResult { result ->
        val dataDTO = BlockDataDTO()
        // The title is converted to segments; exportAnnotation passes the default empty title.
        dataDTO.segments = title.toSegment()
        // createBlock is expected to return a uuid here; a null uuid throws and fails the whole
        // chain. concatOpResult puts the create operations ahead of the data change.
        BlockSubmit.changeDataDTO(result.t.uuid!!, dataDTO)
          .map(ExportPdfAnnotationFragmentNewPageResultBuilder(result, dataDTO))
      }
    ).map(ExportPdfAnnotationFragmentCreatedPageUnwrapper)
      .observeOn(AndroidSchedulers.mainThread(), false)
      .compose(
        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
      ).let { source ->
        topFragmentActivity?.let {
          source.compose(
            ProgressHUDTransformerImpl<BlockDTO>(it).apply {
              setLoadingNotice("")
              setSuccessNotice("")
              setErrorNotice(null)
            }
          )
        } ?: source
      }
  }

  /**
   * Does nothing without a target page id.
   */
  private fun convert(originPageId: String?) {
    if (originPageId.isNullOrEmpty()) return
    BlockRepository.getSubNodesInDb(blockId).map {
      // Walks up the parent fragments to the nearest FilePdfFragment; if none is found, no colour
      // filter applies, even when only filtered content was requested.
      val filterColor = if (exportOnlyFilterContent) {
        var curFragment = this@ExportPdfAnnotationFragment.parentFragment
        while (curFragment != null) {
          if (curFragment is FilePdfFragment) {
            break
          }
          curFragment = curFragment.parentFragment
        }
        if (curFragment is FilePdfFragment) {
          curFragment.curFilterColor
        } else {
          null
        }
      } else {
        null
      }
      // Keeps PDF_ANNOTATION children, converts them to edit data, drops those that fail to
      // convert, applies the colour filter, then sorts them by the natural order of the edit data.
      return@map it.asSequence().filter {
        it.type == BlockType.PDF_ANNOTATION
      }.mapNotNull {
        PdfDataConvertUtil.getEditDataByPdfAnnotation(
          pdfAnnotationDTO = it.data?.pdfAnnotation,
          key = it.uuid
        )
      }.filter {
        filterColor == null || it.color == filterColor
      }.sorted()
        .toList()
    }.flatMap(ExportPdfAnnotationFragmentAnnotationFlattener)
      .concatMap { pdfData: EditPdfData ->
      val blockDTO = BlockDataDTO()
      val blockType: BlockType
      // Text annotations become TEXT blocks holding either a mention of the annotation key or its
      // text with line breaks removed; text must be non-null in copy mode.
      when (pdfData) {
        is EditTextData -> {
          if (selectLinkType) {
            blockDTO.segments = mutableListOf(
              SegmentDTO(type = TextType.MENTION_BLOCK, uuid = pdfData.key)
            ).toListOrEmpty()
          } else {
            blockDTO.segments = mutableListOf(
              SegmentDTO(
                type = TextType.Text,
                text =pdfData.text!!.replace(PdfDataConvertUtil.LINE_BREAK_REGEX,"")
              )
            ).toListOrEmpty()
          }
          blockType = BlockType.TEXT
        }

        is EditGraphData -> {
          // Graph annotations without an ossName produce no block.
          if (pdfData.ossName.isNullOrEmpty()) {
            return@concatMap Observable.empty()
          }
          // In link mode a Ref block displayed as an image points at the annotation; in copy mode
          // a FILE block takes the annotation's ossName and size.
          if (selectLinkType) {
            blockDTO.display = ReferenceType.Image
            blockDTO.ref = ReferenceObject().apply {
              uuid = pdfData.key
            }
            blockType = BlockType.Ref
          } else {
            blockDTO.display = ReferenceType.Image
            blockDTO.ossName = pdfData.ossName
            blockDTO.size = pdfData.size.toLong()
            blockType = BlockType.FILE
          }
        }

        else -> return@concatMap Observable.empty()

      }
      // Each block is created under the target page, and concatMap keeps the sorted order; the
      // operations are then concatenated into one result that keeps the last created block.
      BlockRepository.createBlock(
        type = blockType,
        parentId = originPageId,
      ).doOnNext(ExportPdfAnnotationFragmentBlockDataAttacher(blockDTO))
    }.reduce { acc, next ->
      OpListResult(acc.operations + next.operations, next.t)
    }.toObservable()
      .let { blockCoreOp ->
        BlockRepository.submitAsCurrentSpaceTransArgs(
          blockCoreOp
        )
      }
      .flatMap(ExportPdfAnnotationFragmentOriginPageReloader(originPageId))
      .observeOn(AndroidSchedulers.mainThread(), false)
      .compose(
        UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
      )
      .let { source ->
        topFragmentActivity?.let {
          source.compose(
            ProgressHUDTransformerImpl<BlockDTO>(it).apply {
              setLoadingNotice("")
              setSuccessNotice("")
              setErrorNotice(null)
            }
          )
        } ?: source
      }.subscribe {
        // Runs only when at least one block was created; with no exportable annotations, reduce
        // emits nothing, so nothing is submitted and the screen stays open.
        findSafeNavController()?.navigationUp()
        // Hands the reloaded target page back as the result, then records the export event with
        // the PDF block id.
        this.setComponentResult(it)
        "export_pdf_highlight".trackEvent(
          "file_id" to blockId
        )
      }
  }
}
