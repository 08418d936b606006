/*
 * Shows a PDF file block and lets the user read, search, rotate and annotate it. The file is
 * downloaded if it is not on disk. iText then opens it, which prompts for a password when one is
 * needed and supplies the document for text search and selection. The file is loaded into the PDF
 * view in vertical or horizontal read mode; rotation is done by loading a rotated copy written
 * next to the source. Read mode, page index, rotation and the remembered password live in the
 * block's pdf format and are saved through BlockRepository; changes observed on the block trigger
 * a page jump or a full reload. Annotations are child blocks of the page: they are observed and
 * drawn into the view foreground, created, updated or deleted through the BusinessInterface
 * callbacks, and can be exported into a copy of the PDF.
 */
package com.next.space.cflow.file.fragment

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.project.com.editor_provider.BlockPasteAction
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.ImageUploadProvider
import android.project.com.editor_provider.model.getBlockUrl
import android.project.com.editor_provider.model.pdfPageIndex
import android.project.com.editor_provider.model.pdfReadMode
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope

import by.kirich1409.viewbindingdelegate.viewBinding

import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.PdfEditMode
import com.example.pdflibrary.edit.dealinterface.AnnotationActionInterface
import com.example.pdflibrary.edit.dealinterface.BusinessInterface
import com.example.pdflibrary.edit.dealinterface.EditTextInterfaceWidget
import com.example.pdflibrary.edit.dealinterface.SelectColorInterfaceWidget
import com.example.pdflibrary.edit.dealinterface.SelectGraphInterfaceWidget
import com.example.pdflibrary.edit.module.EditGraphData
import com.example.pdflibrary.edit.module.EditPdfData
import com.example.pdflibrary.edit.module.EditTextData
import com.example.pdflibrary.edit.module.RectFData
import com.github.barteksc.pdfviewer.PDFViewHook
import com.github.barteksc.pdfviewer.listener.OnDrawListener
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.Constants
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.shockwave.pdfium.PdfDocument.Bookmark
import com.itextpdf.kernel.crypto.BadPasswordException
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.kernel.pdf.ReaderProperties
import org.apache.pdfbox.pdmodel.PDDocument
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.next.space.PDFAnnotationType
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PDFAnnotationDTO
import com.next.space.block.model.PdfFormatDTO
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.coroutine.RxIO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.arch.dialog.PdfJumpPageDialog
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PdfTreeNode
import com.next.space.cflow.editor.databinding.FragmentFilePdfBinding
import com.next.space.cflow.editor.ui.dialog.ExportPdfAnnotationFragment
import com.next.space.cflow.editor.ui.dialog.HideBarListener
import com.next.space.cflow.editor.ui.dialog.PdfDialogFragment
import com.next.space.cflow.editor.ui.fragment.BackListener
import com.next.space.cflow.editor.ui.fragment.TableFragmentScreenshotFileWriter
import com.next.space.cflow.file.dialog.BottomSearchInputDialog
import com.next.space.cflow.file.model.PdfJumpArgs
import com.next.space.cflow.file.ui.EditTextWidget
import com.next.space.cflow.file.ui.PdfEditWidget
import com.next.space.cflow.file.ui.SelectEditColorWidget
import com.next.space.cflow.file.ui.SelectEditGraphWidget
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.cflow.file.utils.GlobalTaskManager
import com.next.space.cflow.file.utils.PdfDataConvertUtil
import com.next.space.cflow.file.utils.PdfAnnotationWriter
import com.next.space.cflow.file.utils.PdfSearchSession
import com.next.space.cflow.file.utils.PdfTextSearch
import com.next.space.cflow.file.utils.PdfTextSelection
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.NavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.service.SpService
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.permission.requestPermissionsObservable
import com.zenrorel.permission.transformer.FilePermissionTransformer
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.utils.dp
import com.zenrorel.utils.FileUtils
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import okhttp3.internal.closeQuietly

import org.w3c.dom.DOMException

import skin.support.content.res.SkinCompatResources

/**
 * The fragment is its own listener for the PDF view's page, load, error and layer-draw callbacks,
 * and its own BusinessInterface for the annotation editor, so all of these come back to the state
 * fields below.
 */
class FilePdfFragment : FileBaseFragment(com.next.space.cflow.editor.R.layout.fragment_file_pdf),
    OnPageChangeListener,
    OnLoadCompleteListener, OnPageErrorListener, OnErrorListener, OnDrawListener,
    BusinessInterface {
    /**
     * Set when an observed format change needs a new load, and also by save(). A save therefore
     * makes the block change it produces end in a single reload with the new mode or rotation. The
     * block-change subscriber clears it once it has reloaded.
     */
    private var needReload = false
    /**
     * Page total reported by onPageChanged; it stays 0 until the view first reports a page. It
     * clamps jumps, caps the AI entry at 200 pages and is passed to the outline dialogs.
     */
    private var pageCount = 0

    /**
     * Path of the unrotated source file; rotated copies are named by appending a suffix to it in
     * getRotatePath.
     */
    internal var pdfLocalFilePath: String? = null
    /**
     * A null or empty password is passed to iText as no password; a non-empty value is also handed
     * to the PDF view and may be persisted by save().
     */
    internal var password: String? = null
    /**
     * Page index last written to the block; save() and onPageChanged compare against it so an
     * unchanged page is not submitted again.
     */
    private var lastPageIndex: Int = 0    //上一页
    private var lastReadMode: String = VerticalMode   //上一次的阅读模式
    private var currentReadMode: String = VerticalMode    // 当前阅读模式

    /**
     * Format read from the block at start. save() compares rotation and password against it; while
     * it is null the comparison fails, so every eligible save submits.
     */
    private var lastFormat: PdfFormatDTO? = null
    private var currentPageIndex: Int = 0    //当前页
    /**
     * Rotation in degrees applied to the whole file; Rotate_All steps it by 90 modulo 360, so it
     * takes the values 0, 90, 180 and 270.
     */
    private var currentRotate: Int = 0      // 当前角度
    private var passwordDialog: InputDialog? = null
    /**
     * Cleared when writing a rotated copy fails; after that, Rotate_All only shows a toast.
     */
    internal var pdfFileSupportRotate = true
    /**
     * Only the newest view load may run; every new load cancels this job first.
     */
    private var pdfViewLoadJob: Job? = null
    /**
     * Conflated channel of search queries, each paired with the emitter that receives its results;
     * created lazily by getSearchChannel and cancelled in onDestroyView.
     */
    private var searchChannel: Channel<Pair<String, ObservableEmitter<BottomSearchInputDialog.SearchResult>>>? =
        null
    private var searchJob: Job? = null
    /**
     * The iText document used for search and text selection; it is replaced on each load, and the
     * previous one is closed inside the search session.
     */
    internal var pdfDoc: PdfDocument? = null
    private var docLoadDisposable: Disposable? = null

    /**
     * Records the source path, then loads the file for the current rotation. At rotation 0 the
     * source itself is loaded; at 90 the path is the source path followed by "rotate90".
     */
    internal fun loadPdf(filePath: String) {
        pdfLocalFilePath = filePath
        val rotatePath = getRotatePath(currentRotate)
        loadRotationPdf(rotatePath!!)
    }

    /**
     * Clears load and search state, cancels any earlier load, writes a rotated copy when needed,
     * opens it with iText (asking for a password if required), and then loads the PDF view.
     */
    private fun loadRotationPdf(filePath: String) {
        // PDFView 旋转 PDF 需要先旋转 PDF 再重新加载 PDF View
        loadComplete = false
        // A highlighted search hit refers to the old document, so it is cleared before the new one
        // appears.
        searchLocPage = -1
        searchLocRect = null
        // Cancelling both the pending view load and the pending document open keeps a slower
        // earlier load from replacing this one.
        pdfViewLoadJob?.cancel()
        docLoadDisposable?.dispose()
        // A path that differs from the source means a rotated copy is needed, so it is written
        // first. filter { it } drops a false result, which occurs when there is no source path, so
        // nothing is opened in that case.
        docLoadDisposable =
            (if (filePath != pdfLocalFilePath)
                createRotatePdfFile(filePath, currentRotate).filter { it }
            else
                Observable.just(Unit)).flatMap {
                openPdfDoc(
                    filePath
                )
            }
                .map { OptionalX.of(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext {
                    // A bad password opens the password dialog. If that dialog ends without a
                    // document, switchIfEmpty leaves the screen. A DOMException continues with no
                    // iText document, so the view still loads but has nothing to search. Any other
                    // error is passed on.
                    when (it) {
                        is BadPasswordException -> // 需要密码
                            showPasswordDialog(filePath)
                                .switchIfEmpty(Observable.fromAction<PdfDocument> {
                                    // Leaving is tried in this order: navigate up in the fragment
                                    // navigator, then the activity's back handling, and only then
                                    // finish the activity.
                                    if (findSafeNavController()?.let { it.navigationUp(); true } == true)
                                        return@fromAction
                                    if ((activity as? BackListener)?.let { it.navPreOrDefaultPage(); true } == true)
                                        return@fromAction
                                    activity?.finish()
                                })
                                .map { OptionalX.of(it) }
                        is DOMException ->
                            Observable.just(OptionalX.of(null))
                        else -> Observable.error(it)
                    }

                }

                .subscribe {
                    // The previous document is captured before the swap so that it can be closed
                    // inside the session's updateDocument. NonCancellable lets that close finish
                    // even if the fragment's scope is cancelled.
                    val oldDoc = pdfDoc
                    pdfDoc = it.value
                    // PdfTextSearch caches page text, so it is renewed for the new document.
                    pdfTextSearch = PdfTextSearch()
                    loadPdfView(filePath)
                    lifecycleScope.launch(NonCancellable) {
                        pdfSearchSession.updateDocument { oldDoc?.let { doc -> doc.closeQuietly() } }
                    }
                }
    }

    /**
     * Opens the file with iText on the io scheduler, passing an empty password as none. When the
     * password is missing or wrong, the resulting BadPasswordException reaches the handler in
     * loadRotationPdf.
     */
    private fun openPdfDoc(filePath: String) = Observable.fromCallable {
        PdfDocument(PdfReader(filePath, ReaderProperties().setPassword(password?.takeIf { it.isNotEmpty() }?.toByteArray())))
    }.subscribeOn(Schedulers.io())

    /**
     * 根据角度获取路径，如果角度为0，返回原始路径
     *
     */
    private fun getRotatePath(rotate: Int): String? {

        // Only the remainder modulo 360 matters: a rotate of 450 gives the path suffix "rotate90",
        // and a remainder of 0 returns the source path unchanged.
        if (!TextUtils.isEmpty(pdfLocalFilePath)) {
            val i = rotate % 360
            return if (i > 0) "${pdfLocalFilePath}rotate${i}" else pdfLocalFilePath
        }
        return null
    }


    /**
     * 加入角度创建PDF 文件
     * @param changeRotate 角度
     */
    private fun createRotatePdfFile(rotatePdfFilePath: String, changeRotate: Int): Observable<Boolean> {
        return if (TextUtils.isEmpty(pdfLocalFilePath))
            false.toObservable()
        else
            Observable.just(Unit).map {
                try {
                    PdfDocument(
                        PdfReader(
                            pdfLocalFilePath,
                            ReaderProperties().setPassword(password?.takeIf { it.isNotEmpty() }?.toByteArray())
                        ),
                        PdfWriter(rotatePdfFilePath)
                    ).use { doc ->
                        for (i in 1..doc.numberOfPages) {
                            val page = doc.getPage(i)
                            page.setRotation((page.rotation + changeRotate) % 360)
                        }
                    }
                    true
                } catch (e: Throwable) {
                    // From here on rotation is refused. The copy keeps the file openable, so a
                    // wrong password is still caught when the copy is opened.
                    pdfFileSupportRotate = false
                    // 无法旋转时使用原文件的副本，密码等错误交由打开流程处理
                    File(pdfLocalFilePath!!).copyTo(File(rotatePdfFilePath), true)
                    true
                }
            }
                .subscribeOn(Schedulers.io())
    }

    // 密码错误提示或记住密码开关
    internal fun setStatusText(context: Context, dialog: InputDialog, isError: Boolean = false) {
        val statusText = dialog.binding.statusText
        statusText.makeVisible()
        if (isError && !dialog.binding.inputEt.text.isNullOrEmpty()) {
            statusText.text =
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.password_incorrect)
            statusText.setDrawable(null)
            statusText.setOnClickListener(null)
            return
        }
        val drawable: Drawable = if (rememberPassword)
            SkinCompatResources.getDrawable(context, com.next.space.cflow.resources.R.drawable.ic_check_on)!!
        else
            SkinCompatResources.getDrawable(context, com.next.space.cflow.resources.R.drawable.ic_check_off)!!
        statusText.setDrawable(drawable)
        statusText.text =
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.remember_password)
        statusText.clicksThrottle().subscribe {
            rememberPassword = !rememberPassword
            setStatusText(context, dialog)
        }
    }

    /**
     * Returns a subject that emits the opened document once a password works, and completes when
     * the dialog is dismissed. Disposing the subscriber dismisses the dialog. The bottom bar is
     * hidden while the dialog is shown and restored on dismissal.
     */
    private fun showPasswordDialog(filePath: String): Observable<PdfDocument> {
        binding.bottomBar.makeGone()
        val subject = BehaviorSubject.create<PdfDocument>()
        val context = requireContext()

        // A wrong password shows the error line, and onErrorComplete ends that attempt quietly so
        // the dialog stays open for another try. On success the document is emitted before
        // dismiss, so the subject completes non-empty and the leave action in loadRotationPdf does
        // not run.
        val onConfirm: (InputDialog) -> Unit = { inputDialog ->
            password = inputDialog.binding.inputEt.text?.toString()?.takeIf { it.isNotEmpty() }
            openPdfDoc(filePath)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { setStatusText(context, inputDialog, true) }
                .onErrorComplete()
                .subscribe {
                    subject.onNext(it)
                    inputDialog.dismiss()
                }
        }

        // The dialog is built, configured and shown only when none is open; a second call reuses
        // the open one and just rebinds its dismiss listener.
        val dialog = passwordDialog ?: InputDialog(context).also { inputDialog ->
            inputDialog.binding.titleTv.text =
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_kt_str_4)
            inputDialog.binding.inputEt.setText("")
            // Replaces any filters the dialog set with a length limit of Int.MAX_VALUE, so the
            // password length is effectively unlimited.
            inputDialog.binding.inputEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(Int.MAX_VALUE))
            inputDialog.binding.inputEt.selectAll()
            inputDialog.binding.inputEt.hint =
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.enter_password)
            inputDialog.binding.leftBtn.text =
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.cancel)
            inputDialog.binding.rightBtn.text =
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.confirm)
            inputDialog.binding.leftBtn.clicksThrottle()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe { inputDialog.dismiss() }
            inputDialog.binding.rightBtn.clicksThrottle()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe { onConfirm(inputDialog) }
            inputDialog.show()
        }
        if (passwordDialog == null) {
            passwordDialog = dialog
        }
        // Rebound on each call, so only the newest subject completes; dismissal also clears the
        // reference so the next call builds a fresh dialog.
        dialog.setOnDismissListener {
            passwordDialog = null
            subject.onComplete()
            binding.bottomBar.makeVisible()
        }
        setStatusText(context, dialog)
        return subject.doOnDispose { dialog.dismiss() }
    }

    /**
     * The view load runs inside the search session's updateDocument, so searches and selections do
     * not read the document while the view is being reloaded.
     */
    private fun loadPdfView(filePath: String) {
        pdfViewLoadJob?.cancel()
        pdfViewLoadJob = viewLifecycleOwner.lifecycleScope.launch {
            pdfSearchSession.updateDocument { loadPdfViewNow(filePath) }
        }
    }

    /**
     * Builds the PDF view for the current read mode. Vertical mode scrolls continuously.
     * Horizontal mode swipes sideways with page snap and fling. Both fit pages to width with 10
     * spacing, open at currentPageIndex and report back to this fragment.
     */
    private fun loadPdfViewNow(filePath: String) {
        try {
            val handle = DefaultScrollHandle(requireContext())
            // The scroll handle is held only weakly, so this reference alone does not keep it
            // alive.
            scrollHandleRef = WeakReference(handle)
            if (currentReadMode == VerticalMode) {
                binding.documentReaderView.fromFile(File(filePath))
                    .password(password)
                    .onDrawAll(this)
                    .defaultPage(currentPageIndex)
                    .onPageChange(this)
                    .enableSwipe(true)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(handle)
                    .spacing(10)
                    .autoSpacing(false)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .fitEachPage(false)
                    .onError(this)
                    .onPageError(this)
                    .load()
                return
            }
            binding.documentReaderView.fromFile(File(filePath))
                .password(password)
                .onDrawAll(this)
                .defaultPage(currentPageIndex)
                .onPageChange(this)
                .swipeHorizontal(true)
                .enableSwipe(true)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(handle)
                .spacing(10)
                .autoSpacing(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(false)
                .onError(this)
                .onPageError(this)
                .load()
        } catch (e: Throwable) {
            // Load failures are printed and reported, and the toast shows the message string with
            // the exception text appended.
            e.printStackTrace()
            MonitorUtils.sendException(e)
            ToastUtils.showToast(
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_kt_str_6) + e
            )
        }
    }


    /**
     * Read-mode and action strings compared in pdfOptionActionClick, plus defaults used when the
     * block has no saved format.
     */
    companion object {

        /**
         * Keys, mode strings and defaults shared with callers; DefaultMode is the vertical mode.
         */
        const val KEY_PDF_Mode = "mode"
        const val DefaultPage = 0
        const val DefaultRotate = 0
        const val HorizontalMode = "horizontal"
        const val VerticalMode = "vertical"
        const val DefaultMode = VerticalMode

        // pdf 操作
        const val ExportPdfWithAnnotation = "export_pdf_with_annotation"
        /**
         * Values of the action string passed to pdfOptionActionClick; each one selects a branch
         * there.
         */
        const val Action_Jump = "jump_page" // 跳转
        const val Rotate_Current = "rotate_current" // 只旋转当前页码
        const val Rotate_All = "rotate_all"// 旋转整个文件
        const val ExportAnnotation = "exportAnnotation"

        /**
         * 返回 (是否显示AI入口, AI入口是否可用)
         */
        fun checkAiChatEntryState(blockId: String): Observable<Pair<Boolean, Boolean>> =
            //获取SE的AI开关状态
            UserProvider.getInstance()
                .aiEnable(null, "check_space_ai_user_id")
                .map(FilePdfFragmentAiEnableFlagMapper)
                .distinctUntilChanged()
                //如果SE的AI功能开关开的情况下，
                //是否有GPT使用的权益
                .flatMap(FilePdfFragmentAiChatEntryPermissionCheck(blockId))


        /**
         * Sent to the search dialog when a query cannot be queued, such as after this fragment's
         * view has changed.
         */
        internal val emptySearchResult: BottomSearchInputDialog.SearchResult = FilePdfFragmentEmptySearchResult()
    }



    /**
     * Outline as a flat list with nesting levels, refilled in loadComplete. The same list object
     * is handed to the outline dialogs.
     */
    var catelogues: MutableList<PdfTreeNode> = ArrayList<PdfTreeNode>()

    internal val binding: FragmentFilePdfBinding by viewBinding(FragmentFilePdfBinding::bind)
    private var isFirstLoad = true
    private var hasShowGuide = false
    var curFilterColor: PdfEditColor? = null

    private var scrollHandleRef: WeakReference<DefaultScrollHandle>? = null
    /**
     * Stays true until the AI entry check reports that the entry is usable; it is passed to
     * PdfAIFragment and decides the button tint.
     */
    private var isAiReadOnly = true
    /**
     * Gate for most user actions and saves. It becomes true when the view finishes loading, and
     * false when a reload starts, on a view error, when the view detaches and when the view is
     * destroyed.
     */
    var loadComplete = false
    /**
     * Showing the edit panel displays the guide once ever, using a flag persisted in SpService.
     * Hiding it resets the panel and sets the view's edit mode to NONE, so no drawing mode stays
     * active.
     */
    fun showPdfEditOrNot(isShow: Boolean) {
        if (isShow) {
            hasShowGuide = SpService.getBoolean("pdf_annotation_guide", false, true)
            if (!hasShowGuide) {
                SpService.putBoolean("pdf_annotation_guide", true, true)
                hasShowGuide = true
                showGuideDialog()
            }
            binding.pdfEdit.visibility = View.VISIBLE
        } else {
            binding.pdfEdit.visibility = View.GONE
            binding.pdfEdit.resetUI()
            binding.documentReaderView.editModeChange(PdfEditMode.NONE)
        }
    }

    fun showGuideDialog() {
        BaseBottomSheetNavigationDialogFragment(SheetStyle.FORM_BOTTOM_INPUT_DIALOG) { PdfEditGuideDialog() }
                .show(childFragmentManager, "pdf_guide_dialog")

    }

    /**
     * Full-page outline dialog in pad style. Picking an entry jumps the view to that position. The
     * source path must already be set.
     */
    fun showPdfSummary() {
        BaseBottomSheetNavigationDialogFragment(SheetStyle.FULL_PAGE) {
            PdfDialogFragment(
                    password,
                    pdfLocalFilePath!!,
                    catelogues,
                    { position: Int ->
                        binding.documentReaderView.jumpTo(position)
                    },
                    pageCount,
                    padStyle = true,
                    pdfViewForeground = binding.documentReaderView.pdfViewForeground
            )
        }.show(childFragmentManager, "pdf_dialog")
    }

    fun showSearch() {
        search()
    }

    /**
     * Refuses AI for more than 200 pages, or for a file larger than 36 × 1024 × 1024 = 37,748,736
     * bytes. A missing path becomes File(""), which is not a file, so it passes the size check.
     */
    fun checkAiProcess(): Boolean {
        if (pageCount > 200) {
            ToastUtils.showToast(
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_1686803085777_0)
            )
            return false
        }
        if (File(pdfLocalFilePath ?: "").run { isFile && length() > 36 * 1024 * 1024 }) {
            ToastUtils.showToast(
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_1686803085780_1)
            )
            return false
        }
        return true
    }

    /**
     * Wires the bottom bar, the AI entry state, observation of the block and its annotations, and
     * jump requests sent over RxBus; all subscriptions end with the fragment's lifecycle.
     */
    private fun registerListeners() {
        // The outline dialog opens only after the view has loaded, because it needs the source
        // path and the page count.
        binding.bottomContent.clicksThrottle().subscribe {
            if (loadComplete) {
                BaseBottomSheetNavigationDialogFragment(SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR) {
                    PdfDialogFragment(
                        password,
                        pdfLocalFilePath!!,
                        catelogues,
                        { position: Int ->
                            binding.documentReaderView.jumpTo(position)
                        },
                        pageCount,
                        padStyle = false,
                    )
                }.show(childFragmentManager, "pdf_dialog")
            }
        }

        binding.bottomSearch.clicksThrottle().subscribe { showSearchDialog() }

        binding.bottomAi.clicksThrottle().subscribe {

            if (checkAiProcess())
                findSafeNavController()?.navigation(
                    PdfAIFragment.newInstance(
                        fileBlockId,
                        propertyId,
                        ossName,
                        fileName,
                        isAiReadOnly
                    ), null, PdfAIFragment::class.java.name, NavController.FLAG_NONE
                )
        }
        //获取AI入口的显示状态
        checkAiChatEntryState(fileBlockId)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { checkState ->
                binding.bottomAi.visibility =
                    if (checkState.first) View.VISIBLE else View.GONE

                // When the entry is visible but not usable, it is read-only and loses its green
                // tint.
                isAiReadOnly = !checkState.second
                binding.bottomAi.compoundDrawableTintList = if (!isAiReadOnly) {
                    requireContext().getColorStateList(com.next.space.cflow.resources.R.color.ai_green)
                } else null
            }
        //监听block变化
        if (!TextUtils.isEmpty(pageId)) {
            // Reacts to pdf format changes on the page block, including those made by this
            // fragment's own save(). Nothing happens before load or when no source path is set.
            // For example, a rotation changed to 90 while on page 5 reloads the copy with suffix
            // "rotate90", opening at page 5.
            BlockRepository
                    //监听pdf本身属性的变化
                    .observeChange(pageId!!)
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .filter { !TextUtils.isEmpty(pdfLocalFilePath) }
                    .bindLifecycle(this)
                    .subscribe {
                        val pdfFormat = it?.data?.format?.pdfFormat ?: return@subscribe
                        if (loadComplete) {
                            // A mode change is also copied to lastReadMode, since the value now
                            // matches the block and a later save() need not send it.
                            if (it.pdfReadMode != null && currentReadMode != it.pdfReadMode) {
                                currentReadMode = it.pdfReadMode!!
                                lastReadMode = currentReadMode
                                needReload = true
                            }
                            if (pdfFormat.rotation != null) {
                                if (currentRotate != pdfFormat.rotation) {
                                    currentRotate = pdfFormat.rotation!!
                                    needReload = true
                                }
                            }
                            // A new page index jumps at once unless a reload is pending; the
                            // reload opens at currentPageIndex anyway.
                            if (it.pdfPageIndex != null) {
                                if (currentPageIndex != it.pdfPageIndex) {
                                    currentPageIndex = it.pdfPageIndex!!
                                    lastPageIndex = currentPageIndex
                                    if (!needReload) {
                                        binding.documentReaderView.jumpTo(
                                            currentPageIndex
                                        )
                                    }
                                }
                            }
                            if (needReload) {
                                needReload = false
                                val rotatePath = getRotatePath(currentRotate)
                                if (!TextUtils.isEmpty(rotatePath)) {
                                    loadRotationPdf(rotatePath!!)
                                }
                            }
                        }
                    }

            // First emits the annotations stored in the database, then live updates. Each live
            // list is narrowed to blocks listed in the page's subNodes; the LinkedHashSet keeps
            // the lookups fast. mapNotNull drops any block for which no edit data is returned.
            Observable.concatArrayDelayError(
                //从数据库里面获取所有的笔记
                BlockRepository
                    .getSubNodesInDb(pageId!!),
                //订阅所有子节点变化
                BlockRepository
                    .observeParentLoadAndChange(pageId!!)
                    .map { list ->
                        val curBlock = list.find { it.uuid == pageId }
                        val linkedHashSet: Set<String> = curBlock?.subNodes?.let { set ->
                            LinkedHashSet(set)
                        } ?: emptySet()
                        list.filter { item -> linkedHashSet.contains(item.uuid ?: "") }
                    }
            )
                .map { list ->
                    list.mapNotNull {
                        val pdfAnnotation = it.data?.pdfAnnotation
                        PdfDataConvertUtil.getEditDataByPdfAnnotation(
                            pdfAnnotation,
                            it.uuid
                        )
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .bindLifecycle(this)
                .subscribe { annotations ->
                    binding.documentReaderView.apply {
                        // Every emission replaces all foreground data, so a deleted annotation
                        // disappears on the next update.
                        pdfViewForeground.clearAllData()
                        annotations.forEach {
                            pdfViewForeground.addOrUpdateData(it.page, it.key, it)
                        }
                        invalidate()
                    }
                }
        }
        // Jump requests carry a 1-based page that goes through the same clamp and save as typed
        // input.
        RxBus.subscribeEvent(PdfJumpArgs::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this).subscribe {
                dealJumpPage(it.page.toString())
            }
    }

    /**
     * Empty or null input becomes "", which fails toInt and shows the invalid-page toast.
     */
    private fun showJumpPageDialog() {
        PdfJumpPageDialog(pageCount) { page ->
            dealJumpPage(page.orEmpty())
        }.show(childFragmentManager, "PdfJumpPageDialog")

    }

    /**
     * Takes a 1-based page string and clamps it to the document. With 120 pages, "0" goes to index
     * 0 and "999" to index 119. The jump is then saved. Text that is not a number only shows a
     * toast.
     */
    private fun dealJumpPage(page: String) {
        if (!loadComplete) return
        try {
            var jumpPageIndex = page.toInt()
            if (jumpPageIndex < 1) jumpPageIndex = 1
            else if (jumpPageIndex > pageCount) jumpPageIndex = pageCount
            currentPageIndex = (jumpPageIndex - 1)
            binding.documentReaderView.jumpTo(currentPageIndex)
            save()
        } catch (e: Exception) {
            ToastUtils.showToast(getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_kt_str_7))
        }
    }

    /**
     * Sets the PDF library's global constants for thumbnail ratio and cache sizes, restores the
     * saved format, then wires listeners, the edit interface and text selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Constants.THUMBNAIL_RATIO = 0.15f
        Constants.Cache.THUMBNAILS_CACHE_SIZE = 3
        Constants.Cache.CACHE_SIZE = 100
        getPdfFormatData()
        registerListeners()
        binding.documentReaderView.setBusinessInterface(this)
        // The view asks for a text selection with a 0-based page index and two points; the answer
        // comes back through selectText's callback.
        binding.documentReaderView.textSelector = { pageIndex, start, end, onSelected ->
            selectText(pageIndex, start, end, onSelected)
        }
        val documentReaderView = binding.documentReaderView
        // When the view detaches, loading is marked as not done, the search is stopped and the
        // view is released through the search session.
        documentReaderView.recycleOnDetach = {
            // 释放文档
            loadComplete = false
            searchJob?.cancel()
            recyclePdfView(documentReaderView)
        }

        lifecycle.addObserver(HideBarListener())

        // Undo or redo starting shows the edit panel. When it ends with changed blocks, the view's
        // layers are cleared and the file is reloaded at the current page.
        lifecycleScope.launchWhenResumed {
            UndoRedoManager.getChangeEvent(true)
                .onEach {
                    if (it is UndoRedoManager.StartFragmentChange)
                        showPdfEditOrNot(true)
                    else if (it is UndoRedoManager.EndFragmentChange) {
                        if (it.blockChangedCount > 0 && loadComplete) {
                            val pdfView = binding.documentReaderView
                            pdfView.clearAllLayers()
                            currentPageIndex = pdfView.currentPage
                            getRotatePath(currentRotate)?.let { path -> loadRotationPdf(path) }
                        }
                    }
                }
                .flowOn(Dispatchers.Main)
                .launchIn(lifecycleScope)
        }
    }

    /**
     * The text of the shown document between two points of a page, read under the search session's
     * lock (the document is not changed meanwhile) and handed back on the main thread as a
     * highlight of that page; nothing when the page has no text there.
     */
    private fun selectText(pageIndex: Int, start: PointF, end: PointF, onSelected: (EditTextData) -> Unit) {
        // Runs in the view's lifecycle scope, so the selection is dropped if the view goes away
        // before the text is read.
        viewLifecycleOwner.lifecycleScope.launch {
            val selection = (try {
                // No document, or a load that has not finished, yields null, and nothing is
                // selected. iText pages start at 1, so the view's page index is shifted by one.
                pdfSearchSession.search({ pdfDoc?.takeIf { loadComplete } }, { document ->
                    PdfTextSelection.select(
                        pdfTextSearch.getSearchTextStrategy(pageIndex + 1, document.getPage(pageIndex + 1)),
                        start,
                        end
                    )
                })?.second
            } catch (e: CancellationException) {
                // Cancellation is rethrown so coroutine cancellation still works; any other error
                // is reported and yields no selection.
                throw e
            } catch (e: Exception) {
                MonitorUtils.sendException(e)
                null
            }) ?: return@launch
            onSelected(EditTextData().apply {
                // The highlight stores the page 1-based and one RectFData per rectangle of the
                // selected text.
                page = pageIndex + 1
                text = selection.first
                selection.second.forEach { rectFDataList.add(RectFData(it.left, it.top, it.right, it.bottom)) }
            })
        }
    }

    /**
     * Restores read mode, page, rotation and password from a FILE block before loading; other
     * block types, or no page id, keep the defaults. initView runs in every case.
     */
    private fun getPdfFormatData() {
        if (TextUtils.isEmpty(pageId)) {
            initView()
        } else {
            BlockRepository.getNoteInfo(this@FilePdfFragment.pageId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dto ->

                    if (dto.type == BlockType.FILE) {
                        val pdfFormatDTO = dto.data?.format?.pdfFormat

                        currentReadMode = dto.pdfReadMode ?: DefaultMode
                        currentPageIndex = dto.pdfPageIndex ?: DefaultPage
                        currentRotate = pdfFormatDTO?.rotation ?: DefaultRotate
                        password = pdfFormatDTO?.password

                        lastReadMode = currentReadMode
                        lastPageIndex = currentPageIndex
                        lastFormat = pdfFormatDTO
                    }
                    initView()
                }
        }
    }

    /**
     * Loads the file when path points to an existing file; otherwise, or on any exception, it
     * downloads it. It then hides the bottom bar on pads and forwards edit-panel changes to the
     * PDF view.
     */
    private fun initView() {
        try {

            val pdfFile = File(path!!)
            if (pdfFile.exists()) {
                loadPdf(path!!)
                binding.progressbar.visibility = View.INVISIBLE
            } else
                startDownload(path!!)

        } catch (e: Throwable) {
            e.printStackTrace()
            startDownload(path!!)
        }
        if (isPad()) {
            binding.bottomBar.visibility = View.GONE
            binding.documentReaderView.setPadMode(true)
        } else {
            binding.bottomBar.visibility = View.VISIBLE
            binding.documentReaderView.setPadMode(false)
        }
        binding.pdfEdit.editInterface = (object : PdfEditWidget.PdfEditInterface {
            override fun editModeChange(mode: PdfEditMode) {
                binding.documentReaderView.editModeChange(mode)
            }

            override fun colorChange(color: PdfEditColor) {
                binding.documentReaderView.colorChange(color)

            }

            override fun graphChange(graph: PdfEditGraph) {
                binding.documentReaderView.graphChange(graph)
            }

            override fun leftAction() {

            }

            override fun rightAction() {
            }
        })
    }

    /**
     * Fill paint for the search hit; its colour follows the skin, and it is created on the first
     * draw that needs it.
     */
    private val searchResultPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            setColorIdInSkin({ value -> this.color = value }, com.next.space.cflow.resources.R.color.main_color_B1_03)
        }
    }
    /**
     * Runs document work on the RxIO dispatcher and orders it against document replacement, so
     * reads never meet a closing or reloading document.
     */
    internal val pdfSearchSession = PdfSearchSession<PdfDocument>(Dispatchers.RxIO)

    /** The text search of [pdfDoc]; it caches the text of each page, so it is renewed with the document. */
    internal var pdfTextSearch = PdfTextSearch()
    /**
     * 0-based page index of the highlighted search hit, or -1 when there is none; onLayerDrawn
     * draws searchLocRect only on that page.
     */
    internal var searchLocPage = -1
    /**
     * Hit rectangle in the page's original coordinates; onLayerDrawn scales it to the drawn page
     * size.
     */
    internal var searchLocRect: RectF? = null

    /**
     * Resolves the files directory, attaches the shared listener, then starts a global task that
     * saves the URL's simple file name in that directory. The subscription is disposed at ON_STOP.
     */
    private fun startDownload(url: String) {

        XXF.getFileService().getFilesDir(false, false)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .bindLifecycle(this, Lifecycle.Event.ON_STOP)
                .subscribe { parentFilePath ->
                    GlobalTaskManager.attachListener(url, downloadListener3)
                    GlobalTaskManager.startTask(
                        getApplicationContext(),
                        url,
                        "${parentFilePath}/${FileUtils.getFileSimpleName(url)}"
                    )
                    binding.progressbar.visibility = View.VISIBLE
                }
    }

    /**
     * Listener shared with GlobalTaskManager. It updates the progress bar, loads the file once the
     * download completes, and detaches itself when the download completes, is cancelled or fails.
     */
    internal val downloadListener3 =
        object : DownloadListener3() {
            override fun started(task: DownloadTask) {
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            }

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                if (totalLength <= 0) return
                // The multiply happens in Long before toInt: 5,242,880 of 20,971,520 bytes gives
                // 25. A total of 0 or less is skipped, which avoids dividing by zero.
                val progress = (100 * currentOffset / totalLength).toInt()
                binding.progressbar.progress = progress
            }

            override fun completed(task: DownloadTask) {
                binding.progressbar.visibility = View.INVISIBLE
                GlobalTaskManager.detachListener(this)
                loadPdf(task.file!!.path)
            }

            override fun canceled(task: DownloadTask) {
                GlobalTaskManager.detachListener(this)
            }

            override fun error(task: DownloadTask, e: Exception) {
                ToastUtils.showToast(getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_kt_str_8))
                GlobalTaskManager.detachListener(this)
            }

            override fun warn(task: DownloadTask) {
            }
        }

    /**
     * Stops every search, load and download callback, then releases the view; this runs before
     * super so the binding is still available.
     */
    override fun onDestroyView() {
        loadComplete = false
        searchLocPage = -1
        searchLocRect = null
        searchChannel?.cancel()
        searchChannel = null
        searchJob?.cancel()
        searchJob = null
        pdfViewLoadJob?.cancel()
        pdfViewLoadJob = null
        docLoadDisposable?.dispose()
        docLoadDisposable = null
        GlobalTaskManager.detachListener(downloadListener3)
        recyclePdfView(binding.documentReaderView)
        super.onDestroyView()
    }

    /**
     * UNDISPATCHED starts recycling right away on this thread, and NonCancellable lets it finish
     * even while the fragment's scope is ending.
     */
    private fun recyclePdfView(pdfView: PDFViewHook) {
        val session = pdfSearchSession
        lifecycleScope.launch(NonCancellable, CoroutineStart.UNDISPATCHED, FilePdfFragmentPdfViewRecycler(session, pdfView))
    }

    override fun loadData() {

    }

    override fun subscribeToLocalChange() {
    }


    /**
     * Mode and rotation changes are only saved here. save() sets needReload, so the block change
     * it produces reloads the view. Rotate_All turns 270 into 0. Rotate_Current only shows a
     * toast, and Action_Jump opens the jump dialog.
     */
    override fun pdfOptionActionClick(action: String) {
        when (action) {
            VerticalMode -> {
                if (TextUtils.isEmpty(pdfLocalFilePath)) return
                if (VerticalMode == currentReadMode) return
                currentReadMode = VerticalMode
                save()
            }
            HorizontalMode -> {
                if (TextUtils.isEmpty(pdfLocalFilePath)) return
                if (HorizontalMode == currentReadMode) return
                currentReadMode = HorizontalMode
                save()
            }
            ExportPdfWithAnnotation -> { // 导出带标签的PDF
                exportPdfWithAnnotation()
            }
            Rotate_Current -> { // 只旋转当前页
                ToastUtils.showToast(
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_kt_str_0)
                )
            }
            Rotate_All -> { // 旋转整个PDF
                if (!pdfFileSupportRotate) {
                    ToastUtils.showToast(
                        getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_kt_str_1)
                    )
                    return
                }
                if (loadComplete) {
                    currentRotate = ((currentRotate + 90) % 360)
                    save()
                }
            }
            Action_Jump -> {
                showJumpPageDialog()
            }
            ExportAnnotation -> {
                exportAnnotation()
            }
        }
    }

    /**
     * Asks for storage permission, reads the annotation blocks from the database, picks a
     * destination in downloads, writes a copy of the displayed PDF with the annotations into it,
     * and toasts the saved path, all behind a progress HUD.
     */
    private fun exportPdfWithAnnotation() {
        if (!loadComplete) return
        val context = this.context ?: return

        //申请存储权限
        requestPermissionsObservable(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .compose(FilePermissionTransformer(context))
            .doOnError(FilePdfFragmentExportErrorToast)
            .flatMap {
                //保存标注前从数据库里面获取数据
                BlockRepository.getSubNodesInDb(pageId!!)
            }
            //回到主线程进行标注
            .observeOn(AndroidSchedulers.mainThread())
            .map { list ->
                list.filter {
                    // Only PDF_ANNOTATION blocks with annotation data are exported.
                    it.data?.pdfAnnotation != null && it.type == BlockType.PDF_ANNOTATION
                }.map { it.data!!.pdfAnnotation!! }
            }
            //保存标注成功后，进行本地文件写入
            .observeOn(Schedulers.io()).flatMap { annotations ->
                // 获取下载保存位置
                val downloadFileName = FileUtils.getFileName(fileName)
                val downloadPath = DownloadRepository.getDownloadFile(downloadFileName!!)
                val uri = downloadPath.second
                var file: File? = null
                // With a plain file path, the file is created and opened truncated for read and
                // write. With a content URI, the MediaStore DATA column gives the file used in the
                // toast, or else the URI path plus the file name, and the URI is opened in "wt"
                // mode.
                val parcelFileDescriptor = when {
                    downloadPath.first != null -> {
                        file = File(downloadPath.first!!)
                        FileUtils.createOrExistsFile(file)
                        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_TRUNCATE)
                    }
                    uri != null -> {
                        var cursor: Cursor? = null
                        try {
                            cursor = context.contentResolver.query(uri, null, null, null, null)
                            if (null != cursor) {
                                var path: String? = null
                                if (cursor.moveToFirst()) {
                                    val i = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                                    if (!cursor.isNull(i)) {
                                        path = cursor.getString(i)
                                    }
                                }
                                if (path != null)
                                    file = File(path)
                                else
                                    file = File((uri.path)!!, downloadFileName)
                            }
                        } finally {
                            cursor?.close()
                        }

                        context.contentResolver.openFileDescriptor(uri, "wt")
                    }
                    else -> null
                }

                // Both a descriptor and a file are needed; otherwise the descriptor is closed and
                // nothing is emitted, so neither the path toast nor the tracking runs.
                if (parcelFileDescriptor != null && file != null) {
                    file.also {
                        // 标注写入当前显示的 PDF（含旋转）的副本
                        val sourcePath = getRotatePath(currentRotate) ?: pdfLocalFilePath!!
                        ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor).use { output ->
                            PdfAnnotationWriter.writeCopy(File(sourcePath), password, output) { document ->
                                annotations.forEach { writeAnnotationToPdf(document, it) }
                            }
                        }
                        "pdf_edited_download".trackEvent()
                    }.toObservable()
                } else {
                    parcelFileDescriptor?.close()
                    Observable.empty()
                }
            }.observeOn(AndroidSchedulers.mainThread()).doOnNext(FilePdfFragmentExportSavedPathToast).compose(
                ProgressHUDTransformerImpl<File>(
                    this
                ).apply {
                    setLoadingNotice(
                        getApplicationContext().getString(com.next.space.cflow.resources.R.string.filepdffragment_kt_str_9)
                    )
                    setSuccessNotice("")
                    setErrorNotice(null)
                }
            )
            .subscribe()
    }

    /**
     * Stored page numbers are 1-based, and a missing one counts as page 1, that is index 0.
     * Highlights are written as text highlights; ellipses and rectangles as shapes with isRect set
     * only for rectangles; any other type is skipped.
     */
    private fun writeAnnotationToPdf(pdfFile: PDDocument, pdfAnnotationDTO: PDFAnnotationDTO) {
        when {
            pdfAnnotationDTO.type == PDFAnnotationType.Highlight ->
                doAnnotation((pdfAnnotationDTO.pageNumber
                    ?: 1) - 1, pdfAnnotationDTO, pdfFile!!, true, true)

            pdfAnnotationDTO.type == PDFAnnotationType.Ellipse || pdfAnnotationDTO.type == PDFAnnotationType.Rectangle ->
                doAnnotation((pdfAnnotationDTO.pageNumber
                    ?: 1) - 1, pdfAnnotationDTO, pdfFile!!, false, pdfAnnotationDTO.type == PDFAnnotationType.Rectangle)

            else -> return
        }
    }

    /**
     * pdfRects maps to lists of rectangles; each rectangle becomes its own annotation on the given
     * 0-based page, coloured by name with 0.4f passed to getColor.
     */
    private fun doAnnotation(page: Int, pdfAnnotationDTO: PDFAnnotationDTO, pdfFile: PDDocument, isText: Boolean, isRect: Boolean) {
        if (isText) {
            pdfAnnotationDTO.pdfRects?.forEach {
                it.value.forEach {
                    PdfAnnotationWriter.addHighlight(
                        pdfFile,
                        page,
                        it,
                        PdfDataConvertUtil.getColorByName(pdfAnnotationDTO.color).getColor(0.4f)
                    )
                }
            }
        } else {
            pdfAnnotationDTO.pdfRects?.forEach {
                it.value.forEach {
                    PdfAnnotationWriter.addShape(
                        pdfFile,
                        page,
                        it,
                        PdfDataConvertUtil.getColorByName(pdfAnnotationDTO.color).getColor(0.4f),
                        isRect
                    )
                }
            }
        }
    }


    /**
     * Opens the annotation export sheet for this page; whatever it emits on componentObservable is
     * handled by FilePdfFragmentAnnotationPageOpener on the main thread.
     */
    private fun exportAnnotation() {
        BaseBottomSheetNavigationDialogFragment(
            SheetStyle.FORM_SHEET(
                wrapOnPad = false
            )
        ) {
            val fragment = ExportPdfAnnotationFragment.newInstance(pageId!!)
            fragment.componentObservable.observeOn(AndroidSchedulers.mainThread())
                .flatMap(FilePdfFragmentAnnotationPageOpener)
                .subscribe()
            fragment
        }.show(childFragmentManager, ExportPdfAnnotationFragment::class.java.name)
    }

    /**
     * 保存PDF 当前页，阅读模式，角度和密码
     */
    private fun save() {
        if (!loadComplete || TextUtils.isEmpty(pageId)) return
        val rememberPDFPassword = if (password == null || !rememberPassword) null else password
        val realPassword =
            if (rememberPDFPassword?.isNotEmpty() == true) rememberPDFPassword else ""
        if (
            (currentPageIndex == lastPageIndex) &&
            (currentReadMode == lastReadMode) &&
            ((lastFormat != null && currentRotate == lastFormat?.rotation) && (realPassword == (lastFormat?.password ?: "")))
        ) return
        // Flagging a reload here makes the block change this save produces reload the view in the
        // new mode or rotation.
        needReload = true
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.changePdfFormat(
                pageId!!,
                currentReadMode,
                currentPageIndex,
                currentRotate,
                realPassword
            ).toOpListResult()
        ).subscribe {
            // After a successful submit, the saved rotation, page and mode become the new baseline
            // for the next comparison.
            if (it.retBoolean) {
                lastFormat?.let {
                    it.rotation = currentRotate
                }
                lastPageIndex = currentPageIndex
                lastReadMode = currentReadMode
            }
        }
    }

    /**
     * Starts on, so a typed password is saved unless the user turns the toggle off in the dialog.
     */
    internal var rememberPassword = true

    /**
     * pdfview 翻页回调
     *
     * @param page      当前页
     * @param pageCount 总页面
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        currentPageIndex = page
        this.pageCount = pageCount
        // A page change is written with the page-index operation alone, and lastPageIndex is
        // updated first. When the change comes back from the block, the index already matches, so
        // no jump and no reload follow.
        if (loadComplete && page != lastPageIndex && !TextUtils.isEmpty(pageId)) {
            lastPageIndex = currentPageIndex
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.changePdfPageIndex(
                    pageId!!,
                    currentPageIndex
                ).toOpListResult()
            ).subscribe(FilePdfFragmentPageChangeResultIgnorer)
        }
    }

    /**
     * Marks the load done and rebuilds the outline. On the first load with an anchor, it looks up
     * that annotation and jumps to its page, converted from 1-based to 0-based.
     */
    override fun loadComplete(nbPages: Int) {
        loadComplete = true
        val bookmarks: List<Bookmark> = binding.documentReaderView.tableOfContents

        catelogues.clear()
        bookmarkToCatelogues(catelogues, bookmarks, 1)

        catelogues.toString()


        if (isFirstLoad && anchorId!!.isNotEmpty()) {
            isFirstLoad = false
            BlockRepository.getNoteInDb(
                anchorId!!
            ).mapOptionalX { OptionalX.of(PdfDataConvertUtil.getEditDataByPdfAnnotation(it.data?.pdfAnnotation, it.uuid)) }.observeOn(AndroidSchedulers.mainThread())
                .map { annotation ->
                    val page = annotation.page - 1
                    // 文档加载完成后需等待预绘制再定位
                    binding.documentReaderView.doOnPreDraw {
                        binding.documentReaderView.jumpTo(page)
                    }
                }.subscribe()
        }

    }

    /**
     * Flattens bookmarks depth first: a chapter at level 1 is followed by its sections at level 2
     * before the next chapter.
     */
    private fun bookmarkToCatelogues(list: MutableList<PdfTreeNode>, bookmarks: List<Bookmark>, level: Int) {
        bookmarks.forEach {
            val node = PdfTreeNode().apply {
                name = it.title
                pageNum = it.pageIdx.toInt()
                isExpanded = false
                this.level = level
            }
            list.add(node)
            if (it.children != null && it.children.size > 0) {
                bookmarkToCatelogues(list, it.children, level + 1)
            }
        }

    }

    override fun onPageError(page: Int, t: Throwable?) {
        t?.let { MonitorUtils.sendException(it) }
    }

    /**
     * A failed load leaves loadComplete false, so actions and saves stay blocked until a later
     * load succeeds.
     */
    override fun onError(t: Throwable?) {
        loadComplete = false
        t?.let { MonitorUtils.sendException(it) }
    }

    /**
     * Leaving the screen saves the current page, mode, rotation and password.
     */
    override fun onStop() {
        super.onStop()
        save()
    }


    /**
     * The flag and filter ids are not used. After a 1 ms delayed subscription, the view is drawn
     * into a bitmap on the main thread and put on a white background, and the intermediate bitmap
     * is recycled.
     */
    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {

        return Observable.just(flag)
            .delaySubscription(1, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
            val bitmap = BitmapUtils.createBitmap(
                binding.documentReaderView
            )
            val result = BitmapUtils.drawBitmapBackground(
                bitmap,
                Color.WHITE
            )!!
            bitmap?.recycle()
            result
        }
    }

    /**
     * Shares the same screenshot, converted to a file by TableFragmentScreenshotFileWriter.
     */
    override fun dispatchShareFile(flag: Int): Observable<File> {
        return dispatchScreenShot(flag, emptyList()).map(TableFragmentScreenshotFileWriter)
    }

    /**
     * 搜索结果渲染
     * @param pageWidth   the width of page was on the screen，随缩放变化
     * @param pageHeight  the height of page was on the screen，随缩放变化
     * @param pageIndex the logical page displayed
     */
    override fun onLayerDrawn(canvas: Canvas, pageWidth: Float, pageHeight: Float, pageIndex: Int) {
        if (searchLocPage == pageIndex) {
            searchLocRect?.let { searchLocRect ->
                val originalPageSize = binding.documentReaderView.getOriginalPageSize(pageIndex) ?: return
                val pdfViewWidthRatio = pageWidth / originalPageSize.width
                val pdfViewHeightRatio = pageHeight / originalPageSize.height

                var left = pdfViewWidthRatio * searchLocRect.left
                var right = pdfViewWidthRatio * searchLocRect.right
                var top = pdfViewHeightRatio * searchLocRect.top
                var bottom = pdfViewHeightRatio * searchLocRect.bottom
                if (binding.documentReaderView.isSwipeVertical) {
                    val centerHorizontal = binding.documentReaderView.getSecondaryPageOffset(pageIndex)
                    left += centerHorizontal
                    right += centerHorizontal
                } else {
                    val centerVertical = binding.documentReaderView.getSecondaryPageOffset(pageIndex)
                    top += centerVertical
                    bottom += centerVertical
                }


                canvas.drawRect(left, top, right, bottom, searchResultPaint)
            }
        }
    }

    /**
     * Hides the bottom bar and pads the root by 56dp at the bottom, so the search dialog does not
     * cover the page; the padding is removed when the dialog ends.
     */
    fun showSearchDialog() {
        binding.bottomBar.makeGone()
        binding.root.setPadding(binding.root.paddingLeft, binding.root.paddingTop, binding.root.paddingRight, 56.dp)
        search()
    }

    /**
     * Each query goes to the search channel together with its emitter, but only while this
     * fragment still shows the view that opened the dialog; otherwise an empty result is emitted.
     */
    private fun search() {
        val root = binding.root
        val pdfView = binding.documentReaderView
        BottomSearchInputDialog { keywords ->
            Observable.create<BottomSearchInputDialog.SearchResult> { emitter ->
                if (view == root && getSearchChannel().trySend(keywords to emitter).isSuccess)
                    return@create
                emitter.onNext(emptySearchResult)
            }
        }.apply {
            // This is the dialog's own lifecycle. If it is already destroyed, cleanup runs at
            // once; otherwise it runs when the dialog's scope is cancelled. Cleanup removes the
            // padding and the hit highlight and, if the view is unchanged, restores the bottom
            // bar.
            val lifecycle = lifecycle
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    // 清理搜索状态并恢复底部栏
                    root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, 0)
                    this@FilePdfFragment.searchLocPage = -1
                    this@FilePdfFragment.searchLocRect = null
                    pdfView.invalidate()
                    if (this@FilePdfFragment.view == root) {
                        this@FilePdfFragment.binding.bottomBar.visibility = if (isPad()) View.GONE else View.VISIBLE
                    }
                }
            } else {
                lifecycle.coroutineScope.launch {
                    try {
                        awaitCancellation()
                    } finally {
                        // 清理搜索状态并恢复底部栏
                        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, 0)
                        this@FilePdfFragment.searchLocPage = -1
                        this@FilePdfFragment.searchLocRect = null
                        pdfView.invalidate()
                        if (this@FilePdfFragment.view == root) {
                            this@FilePdfFragment.binding.bottomBar.visibility = if (isPad()) View.GONE else View.VISIBLE
                        }
                    }
                }
            }
        }.show(childFragmentManager, null)

        "pdf_search".trackEvent("file_id" to pageId)

    }

    /**
     * Creates the channel on first use and starts its collector in the view's lifecycle scope.
     * Because the channel is conflated, a new query replaces one that has not been taken yet.
     */
    private fun getSearchChannel(): Channel<Pair<String, ObservableEmitter<BottomSearchInputDialog.SearchResult>>> {
        searchChannel?.let { return it }

        val root = binding.root
        val pdfView = binding.documentReaderView
        return Channel<Pair<String, ObservableEmitter<BottomSearchInputDialog.SearchResult>>>(Channel.CONFLATED).also { channel ->
            searchChannel = channel
            searchJob = viewLifecycleOwner.lifecycleScope.launch {
                FilePdfFragmentSearchQueryCollector(channel, this@FilePdfFragment, root, pdfView)
                    .invoke(this)
            }
        }
    }

    /**
     * Image operations are offered only for shape annotations.
     */
    override fun getEditTextWidget(editPdfData: EditPdfData): EditTextInterfaceWidget {
        val editWidget = EditTextWidget(requireContext())
        editWidget.showImageOperation(editPdfData is EditGraphData)
        return editWidget
    }

    override fun getSelectColorWidget(color: PdfEditColor): SelectColorInterfaceWidget {
        return SelectEditColorWidget(requireContext(), null, 0, color)
    }

    override fun getSelectGraphWidget(): SelectGraphInterfaceWidget {
        return SelectEditGraphWidget(requireContext())
    }

    /**
     * A shape annotation is captured as an image of its area of the view, saved as a PNG,
     * uploaded, and then handed to FilePdfFragmentShapeImageAnnotationCreator. A text highlight is
     * submitted directly. An empty area does nothing.
     */
    override fun createPdfAnnotation(data: EditPdfData?, callback: AnnotationActionInterface?) {
        val context = context ?: return
        if (data is EditGraphData) {
            if (!data.viewRect.isEmpty) {
                val isCircle = data.editGraph == PdfEditGraph.Circle
                // A circle needs ARGB_8888 so the area outside the oval clip stays transparent; a
                // rectangle has no clip and uses the smaller RGB_565 format.
                val bitmap = Bitmap.createBitmap(
                    data.viewRect.width(), data.viewRect.height(),
                    if (isCircle) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
                val canvas = Canvas(bitmap)
                if (isCircle) {
                    canvas.clipPath(
                        Path().apply {
                            addOval(
                                0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), Path.Direction.CW)
                        }
                    )
                }
                // Shifting the canvas by the area's top-left corner makes that corner land at the
                // bitmap's origin.
                canvas.translate(
                    -data.viewRect.left.toFloat(), -data.viewRect.top.toFloat())

                // 裁剪区域隐藏Foreground
                binding.documentReaderView.setNotDrawForeground(true)
                binding.documentReaderView.draw(canvas)
                binding.documentReaderView.setNotDrawForeground(false)

                // 保存截图到缓存文件并记录大小
                val file = File(context.cacheDir, "${System.currentTimeMillis()}.png")
                try {
                    file.deleteOnExit()
                    val fos = FileOutputStream(file)
                    // PNG is lossless, so the quality value of 80 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
                    fos.flush()
                    fos.close()
                    bitmap.recycle()
                    // Path, size and dimensions are filled only when something was written.
                    if (file.length() > 0) {
                        data.filePath = file.absolutePath
                        data.size = file.length().toInt()
                        data.width = data.viewRect.width()
                        data.height = data.viewRect.height()
                    }
                } catch (e: Exception) {
                    MonitorUtils.sendException(e)
                    FileUtils.delete(file)
                }
                ImageUploadProvider
                    .getInstance()
                    .uploadPhoto(data.filePath, ImageType.FILE)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FilePdfFragmentShapeImageAnnotationCreator(data, this, callback))
            }
        } else if (data is EditTextData) {
            createAnnotation(data, callback)
            "highlight_text".trackEvent("file_id" to pageId)
        }
    }

    /**
     * Submits a new annotation block under this page; the result goes to
     * FilePdfFragmentAnnotationCreatedResult together with the edit data and callback, while the
     * fragment is alive.
     */
    internal fun createAnnotation(data: EditPdfData?, callback: AnnotationActionInterface?) {
        val editData = data ?: return
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.createPdfAnnotation(pageId!!, PdfDataConvertUtil.getPdfAnnotationByEditData(editData))
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(FilePdfFragmentAnnotationCreatedResult(editData, callback))

    }

    /**
     * Finds the annotation block through the edit data's key and writes the converted annotation
     * to it.
     */
    override fun updatePdfAnnotation(data: EditPdfData?, callback: AnnotationActionInterface?) {
        val editData = data ?: return
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.updatePdfAnnotation(editData.key, PdfDataConvertUtil.getPdfAnnotationByEditData(editData)).toOpListResult()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FilePdfFragmentAnnotationUpdatedResult<Unit>(callback))
    }

    /**
     * Loads the annotation block by key, builds the delete operation from it, and reports the
     * outcome to the callback.
     */
    override fun deletePdfAnnotation(data: EditPdfData?, callback: AnnotationActionInterface?) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockRepository.getNoteInDb(data?.key ?: "").flatMap(FilePdfFragmentAnnotationDeleteOpBuilder)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(FilePdfFragmentAnnotationDeletedResult(callback))
    }

    /**
     * Copies the annotation block to the clipboard as an inline reference; the key must not be
     * null.
     */
    override fun copyQuote(data: EditPdfData?) {
        BlockRepository.getNoteInDb(data?.key!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    EditorProvider.getInstance().copyBlockListToClipboard(context, listOf(it), BlockPasteAction.AsInlineReference)
                    "copy_pdf_quote".trackEvent("file_id" to pageId)
                }
    }

    /**
     * A text highlight copies its plain text. A shape copies its block either as a block reference
     * or as an image file block, chosen by isRef.
     */
    override fun copyLabel(data: EditPdfData?, isRef: Boolean) {
        val editData = data ?: return
        if (editData is EditTextData)
            SystemUtils.copyTextToClipboard(editData.text)
        else if (editData is EditGraphData) {
            BlockRepository.getNoteInDb(editData.key)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        EditorProvider.getInstance()
                            .copyBlockListToClipboard(
                                context, listOf(it),
                                if (isRef) BlockPasteAction.AsBlockReference else BlockPasteAction.AsFileBlock(
                                    ReferenceType.Image
                                )
                            )
                        "copy_highlight_content".trackEvent("file_id" to pageId)
                    }
        }
    }

    /**
     * Copies the page's block URL built with the annotation key, which is empty when there is no
     * data.
     */
    override fun copyLink(editPdfData: EditPdfData?) {
        val url = getBlockUrl(pageId, editPdfData?.key?:"")
        SystemUtils.copyTextToClipboard(url)
        "copy_highlight_link".trackEvent("file_id" to pageId)

    }

    /*****业务接口********/
    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {
    }

}
