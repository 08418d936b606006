/*
 * Builds and shows the page "more" action sheet and the dialogs it opens. The public
 * showMoreDialog turns a page id into its display status, block, collected flag and permission
 * through an Rx chain on the io scheduler. On the main thread it passes them to a private
 * overload, which picks the normal menu, the trash menu or an error toast by BlockStatus. The
 * normal menu is a list of item groups whose content depends on write permission, block type, app
 * abilities and the top-level flags declared here. Switch rows apply their change in a bind-time
 * listener, and all other rows act in one click subscriber. Further helpers show confirmation
 * dialogs for permanent deletion, large downloads off Wi-Fi and the custom template limit.
 */
package com.next.space.cflow.editor.ui.operation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.RectF
import android.os.Build
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.isOpenShare
import android.project.com.editor_provider.model.isPlayOriginalUrl
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.api.DRouter
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.next.space.block.model.Alignment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.commons.ItemMenuString
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.utils.isMindMap
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.cloud.ui.dialog.ExportFileFragment
import com.next.space.cflow.cloud.ui.dialog.ExportMindFragment
import com.next.space.cflow.cloud.ui.dialog.showReNameDialog
import com.next.space.cflow.cloud.ui.operation.FilesBatchOperation
import com.next.space.cflow.comment.fragment.CommentsListFragment
import com.next.space.cflow.dynamic.ui.DynamicFragment
import com.next.space.cflow.editor.common.BlockFindPathDbFunction
import com.next.space.cflow.editor.databinding.AdapterMenuItemBinding
import com.next.space.cflow.editor.font.PageStyleSettingFragment
import com.next.space.cflow.editor.ui.dialog.BlockMoveDialog
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.editor.ui.fragment.PageInfoFragment
import com.next.space.cflow.editor.ui.fragment.PageScrollAnimation
import com.next.space.cflow.file.FileDownloadManager
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.NetUtils
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.dp
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import org.json.JSONObject
import skin.support.content.res.SkinCompatResources

/**
 * Creates a Snackbar on the activity's decor view, restyles it with a white background and black
 * text of up to five lines, moves it to the top of the screen and shows it. Its duration is
 * LENGTH_INDEFINITE, so it stays until dismissed, and the returned instance is how a caller hides
 * it again.
 */
private fun showCustomSnackbar(message: String, activity: FragmentActivity): Snackbar {
    ToastUtils.showToast("")
    // 使用 Snackbar.make 创建 Snackbar
    val snackbar =
        Snackbar.make(activity.window.decorView, "", Snackbar.LENGTH_INDEFINITE)

    // 获取 Snackbar 的视图
    val snackbarView = snackbar.view
    // 设置自定义背景颜色，增强不透明度
    snackbarView.setBackgroundColor(activity.resources.getColor(android.R.color.white)) // 使用白色背景

    // 获取 Snackbar 的 TextView
    val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
    textView.maxLines = 5
    textView.setTextColor(activity.resources.getColor(android.R.color.black)) // 修改文字颜色
    textView.text = message // 设置自定义文本

    // 修改 Snackbar 的位置
    val params = snackbarView.layoutParams as FrameLayout.LayoutParams
    // Gravity TOP on these FrameLayout params pins the view to the top edge instead of the bottom.
    // The cast just above throws ClassCastException if the Snackbar view's params are of any other
    // type.
    params.gravity = Gravity.TOP // 设置位置为顶部
    // The density is kept fractional and only the scaled margins are truncated. For example, a
    // density of 2.75 gives side margins of 44px and a top margin of 13px.
    val density = activity.resources.displayMetrics.density
    val marginDp = (density * 16).toInt() // 16dp 对应的像素值
    params.setMargins(marginDp, (density * 5).toInt(), marginDp, 0) // 添加外边距
    // Reassigning the params makes the view pick up the new gravity and margins before show is
    // called.
    snackbarView.layoutParams = params

    snackbar.show()
    return snackbar
}



/**
 * Entry point for the page menu. A null id returns at once without showing anything. Everything
 * the menu needs is loaded before the sheet appears: zip waits for both the path lookup and the
 * collected flag, and the three flatMap loaders then run one after another. The final value is
 * read as a pair: its first part is a triple of display status, block and collected flag, and its
 * second part is the max permission. Work runs on the io scheduler, and the result is delivered on
 * the main thread, bound to the fragment's lifecycle.
 */
fun showMoreDialog(
    pageId: String?,
    fragment: Fragment,
    isLongClick: Boolean = false,
    showPdfExport: Boolean = false,
    itemClick: ((ItemMenu<String>) -> Unit)? = null,
    pdfOptionAction: ((String) -> Unit)? = null,
) {
    pageId?:return
    SystemUtils.hideSoftKeyBoard(topActivity)
    // zip emits only after each source has emitted. If either source completes without a value, no
    // menu appears.
    Observable.zip(
        BlockRepository.getBox()
            .map(BlockFindPathDbFunction(pageId)),
        BlockRepository.isCollected(pageId),
        MenuMoreDialogPathStatusCombiner
    )
        .flatMap(MenuMoreDialogSelfPermissionLoader)
        .flatMap(MenuMoreDialogAppConfigLoader)
        .flatMap(MenuMoreDialogMembershipLoader)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(), false)
        .bindLifecycle(fragment)
        .subscribe {
            // JSONObject.put with a null value removes the key. So when the block has no type, the
            // event has no page_type field at all.
            DataTrackerUtils.trackEvent("page_menu_click", JSONObject().apply {
                put("page_type", it.first.second.type?.value?.toString())
                put("is_share", it.first.second.isOpenShare)
            })
            showMoreDialog(
                it.first.first,
                it.first.second,
                it.first.third,
                fragment,
                isLongClick,
                showPdfExport,
                itemClick,
                it.second,
                pdfOptionAction
            )
        }

}

/**
 * Routes by the block's display status. NORMAL gets the full page menu, DELETED gets the smaller
 * trash menu, and any other status only shows an error toast. The long-click, PDF-export and
 * PDF-option arguments reach only the NORMAL branch.
 */
private fun showMoreDialog(
    displayStatus: BlockStatus,
    pageInfo: BlockDTO,
    isCollected: Boolean,
    fragment: Fragment,
    isLongClick: Boolean = false,
    showPdfExport: Boolean = false,
    itemClick: ((ItemMenu<String>) -> Unit)? = null,
    maxPermission: MaxPermission,
    pdfOptionAction: ((String) -> Unit)? = null,
) {
    when (displayStatus) {
        BlockStatus.NORMAL -> {
            showTitleMoreDialog(pageInfo, isCollected, fragment, isLongClick, showPdfExport, itemClick, maxPermission, pdfOptionAction)
        }

        BlockStatus.DELETED -> {
            showTrashOptionDialog(pageInfo, isCollected, fragment, itemClick)
        }
        else -> {
            ToastUtils.showToast(fragment.getString(com.next.space.cflow.resources.R.string.abnormal_state), ToastUtils.ToastType.ERROR)
        }
    }
}

/**
 * Process-wide flags, read each time the title menu is built, so a sheet that is already open
 * ignores later changes. This one starts false, and the history entry also needs editor permission
 * and a type other than file or mind map. Of the next two, isMember gates the quit, template, page
 * info and dynamic entries. isContainsSelf matters only while isMember is false.
 */
var isShowPageHistory = false

//是否为成员
var isMember: Boolean = false

//是否包含自己
var isContainsSelf: Boolean = false
/**
 * Defaults to true. When it is false, the undo/redo row is left out even for users who can write.
 */
var isShowUndoRedoMenu: Boolean = true
/**
 * Builds the menu for a page in normal status and wires up its behaviour. menuContainer holds
 * groups of items in display order. The bind listener turns some items into switch rows, and the
 * click subscriber maps the chosen item to an action. Many items are ItemMenuString instances
 * created on each call, so the bind and click code recognise them by comparing with these same
 * locals. Shared entries are constants on ActionSheetDialogFragment.
 */
private fun showTitleMoreDialog(
    pageInfo: BlockDTO,
    isCollected: Boolean,
    fragment: Fragment,
    isLongClick: Boolean = false,
    showPdfExport: Boolean = false,
    itemClick: ((ItemMenu<String>) -> Unit)? = null,
    maxPermission: MaxPermission,
    pdfOptionAction: ((String) -> Unit)? = null,
) {
    // Write permission gates most entries below, but not all. Collect, copy link, the PDF page
    // controls and the file and folder download entries appear regardless.
    val canWrite = maxPermission.canWrite

    // Undo and redo are created here but only added when the page is writable and
    // isShowUndoRedoMenu is on. Their disabled state is read from UndoRedoManager once, when the
    // menu is built.
    val undoMenu =
        ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.undo),
            com.next.space.cflow.resources.R.drawable.ic_line_toolbar_undo
        )
    val redoMenu =
        ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.redo),
            com.next.space.cflow.resources.R.drawable.ic_line_toolbar_redo
        )

    val pageStyle = ItemMenuString(fragment.getString(com.next.space.cflow.resources.R.string.page_font_and_layout_settings),com.next.space.cflow.resources.R.drawable.ic_menu_layout_font_24)


    val fixWidthMenu =
        ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.page_width_model_fixed),
            com.next.space.cflow.resources.R.drawable.ic_menu_topic
        )
    // A missing data object or a missing flag counts as unchecked. The directory toggle below
    // follows the same rule.
    fixWidthMenu.isItemSelected = pageInfo.data?.pageFixedWidth ?: false

    val floatMenu =
        ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.page_directory),
            com.next.space.cflow.resources.R.drawable.ic_menu_topic
        )
    floatMenu.isItemSelected = pageInfo.data?.directoryMenu ?: false
    val commentAlignmentMenu =
        ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.page_comment_position),
            com.next.space.cflow.resources.R.drawable.ic_line_toolbar_comment
        )
    // Checked means BOTTOM; TOP or no value shows as unchecked. The switch listener writes the
    // same mapping back: checked gives BOTTOM and unchecked gives TOP.
    commentAlignmentMenu.isItemSelected =
        pageInfo.data?.format?.commentAlignment == Alignment.BOTTOM

    val lockMenu =
        ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.lock_page),
            com.next.space.cflow.resources.R.drawable.ic_page_lock
        )
    lockMenu.isItemSelected = pageInfo.isLocked

    val topFixed =
        ItemMenuString(
            applicationContext.getString(com.next.space.cflow.resources.R.string.menumoredialog_kt_str_0),
            com.next.space.cflow.resources.R.drawable.ic_menu_topic
        )
    // These three switches reflect MenuConfig values rather than page data, and they are only
    // added on a long click.
    topFixed.isItemSelected = MenuConfig.topIsFixed
    val latexEngine =
        ItemMenuString(
            applicationContext.getString(com.next.space.cflow.resources.R.string.menumoredialog_kt_str_1),
            com.next.space.cflow.resources.R.drawable.ic_menu_topic
        )
    // Only the value 1 counts as checked. The switch writes 1 when on and 2 when off, so a stored
    // 0 or 2 both show as unchecked.
    latexEngine.isItemSelected = MenuConfig.latexEngine == 1
    val indentLineHide =
        ItemMenuString(
            applicationContext.getString(com.next.space.cflow.resources.R.string.menumoredialog_kt_str_2),
            com.next.space.cflow.resources.R.drawable.ic_menu_topic
        )
    indentLineHide.isItemSelected = MenuConfig.indentLineHide


    val resolveMenu =
        ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.comment_resolved),
            com.next.space.cflow.resources.R.drawable.ic_resolve
        )

    val editFile = ItemMenuString(
        fragment.getString(com.next.space.cflow.resources.R.string.editor_block_option_edit),
        com.next.space.cflow.resources.R.drawable.ic_edit_24
    )

    val asTemplateMenu =  ItemMenuString(
        fragment.getString(com.next.space.cflow.resources.R.string.convert_to_template),
        com.next.space.cflow.resources.R.drawable.ic_fill_settings_template
    ).apply {
        // The template flag arrives asynchronously and is stored on the item once it reaches the
        // main thread. The switch row reads isItemSelected each time it is bound. A null uuid is
        // passed on as an empty string.
        BlockRepository.isCustomTemplate(pageInfo.uuid ?: "")
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                this.isItemSelected = it
            }
    }

    // These are assigned only when the PDF or annotation-export groups are built. While they are
    // null, their branches in the click when can never match, because the chosen item is never
    // null.
    var horizontalMode: ItemMenuString? = null
    var verticalMode: ItemMenuString? = null
    var rotateAllPage: ItemMenuString? = null
    var jumpPage: ItemMenuString? = null
    var annotationExport: ItemMenuString? = null
    var annotationPdfDownLoad: ItemMenuString? = null

    // Each inner list is one group of the sheet, and groups appear in the order they are added.
    val menuContainer = mutableListOf<List<ItemMenu<String>>>()


    // A title ending in .pdf in any letter case, such as report.PDF, together with a non-empty
    // uuid counts as a PDF. These three groups come before everything else and do not depend on
    // permission, so they also appear for an illegal page.
    if (pageInfo.title?.endsWith(".pdf", ignoreCase = true) == true && !TextUtils.isEmpty(pageInfo.uuid)) {
        horizontalMode = ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.turn_pages_horizontally), com.next.space.cflow.resources.R.drawable.ic_menu_flip_horizontal_24
        )
        verticalMode = ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.turn_pages_vertically), com.next.space.cflow.resources.R.drawable.ic_menu_flip_vertical_24
        )
        menuContainer.add(arrayListOf(horizontalMode, verticalMode))

        rotateAllPage = ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.rotate_all_pages), com.next.space.cflow.resources.R.drawable.ic_menu_rotate_clockwise_24
        )
        menuContainer.add(arrayListOf(rotateAllPage))

        jumpPage = ItemMenuString(
            fragment.getString(com.next.space.cflow.resources.R.string.jump_to_page), com.next.space.cflow.resources.R.drawable.ic_menu_move_24px
        )
        menuContainer.add(arrayListOf(jumpPage))
    }

    val playWithNormalMenu = ItemMenuString(applicationContext.getString(com.next.space.cflow.resources.R.string.play_with_quality_normal), com.next.space.cflow.resources.R.drawable.ic_upload_video)
    val playWithOriginal = ItemMenuString(applicationContext.getString(com.next.space.cflow.resources.R.string.play_with_quality_original), com.next.space.cflow.resources.R.drawable.ic_upload_video)

    // When isMember is false and isContainsSelf is true, the quit entry gets its own group, ahead
    // of the groups that depend on permission. Write permission is not checked here.
    if(!isMember && isContainsSelf) {
        menuContainer.add(listOf(ActionSheetDialogFragment.MENU_QUIT_PAGE))
    }

    // For an illegal page the user can write, the whole regular menu is replaced by a single
    // permanent-delete group. An illegal page without write permission falls through to the
    // regular menu instead.
    if (pageInfo.isIllegal && canWrite) {
        menuContainer.add(arrayListOf(ActionSheetDialogFragment.MENU_DELETE_DEEP))
    } else {
        if (canWrite && isShowUndoRedoMenu) {
            menuContainer.add(arrayListOf(undoMenu, redoMenu))
            redoMenu.setItemDisable(!UndoRedoManager.canRedo())
            undoMenu.setItemDisable(!UndoRedoManager.canUndo())

        }
        // Page style is offered to writers of plain pages and to any user of a table or folder,
        // but only when the app ability enables it.
        if (((canWrite && pageInfo.type == BlockType.Page)
                    || pageInfo.type.isTable()
                    || pageInfo.type == BlockType.Folder) && AppEnvironment.ability.setPageStyleEnable) {
            menuContainer.add(arrayListOf(pageStyle))
        }

        // Annotation export needs both write access and the caller's showPdfExport flag. Both
        // items act only through pdfOptionAction.
        if (canWrite && showPdfExport) {
            annotationExport = ItemMenuString(
                fragment.getString(com.next.space.cflow.resources.R.string.export_annotations),
                com.next.space.cflow.resources.R.drawable.ic_line_page_list_export
            )
            annotationPdfDownLoad = ItemMenuString(
                fragment.getString(com.next.space.cflow.resources.R.string.download_pdf_with_annotations),
                com.next.space.cflow.resources.R.drawable.ic_line_block_download
            )
            menuContainer.add(arrayListOf(annotationExport, annotationPdfDownLoad))
        }

        // Settings and page actions form one group, built in the order of the checks below.
        val paramList = mutableListOf<ItemMenu<String>>()

        // Fixed width is offered only when isPad() is true.
        if (canWrite && pageInfo.type == BlockType.Page && isPad()) {
            paramList.add(fixWidthMenu)
        }

        // The floating directory toggle needs child blocks. A page with null or empty subNodes
        // does not get it.
        if (canWrite && pageInfo.type == BlockType.Page && !pageInfo.subNodes.isNullOrEmpty()) {
            paramList.add(floatMenu)
        }

        if (canWrite && AppEnvironment.ability.commentEnable) {
            paramList.add(commentAlignmentMenu)
        }

        // Lock is offered to writers of plain pages and to any user of table, reference-table or
        // mind-map types. type?.isMindMap() == true treats a null type as not a mind map.
        if ((canWrite && pageInfo.type == BlockType.Page)
            || (pageInfo.type.isTable() || pageInfo.type.isRefTable() || pageInfo.type?.isMindMap() == true)
        ) {
            paramList.add(lockMenu)
        }

        // A long click adds the three MenuConfig switches, whatever the page type or permission.
        if (isLongClick) {
            paramList.add(latexEngine)
            paramList.add(topFixed)
            paramList.add(indentLineHide)
        }

        // Export covers writable pages, collection views, reference collections and mind maps,
        // each with its page variant. The click handler later sends the two mind-map types to the
        // mind-map exporter.
        if (canWrite && (pageInfo.type == BlockType.Page
                    || pageInfo.type == BlockType.COLLECTION_VIEW
                    || pageInfo.type == BlockType.COLLECTION_VIEW_PAGE
                    || pageInfo.type == BlockType.REFERENCE_COLLECTION
                    || pageInfo.type == BlockType.REFERENCE_COLLECTION_PAGE
                    || pageInfo.type == BlockType.MIND_MAP
                    || pageInfo.type == BlockType.MIND_MAP_PAGE)
        ) {

            paramList.add(ActionSheetDialogFragment.MENU_EXPORT)
        }

        // 添加自定义模板菜单
        if (isMember && canWrite && AppEnvironment.ability.templateLibEnable && pageInfo.type != BlockType.Folder &&
           pageInfo.type != BlockType.FILE && pageInfo.type != BlockType.EXTERNAL_FILE) {
            // The template row is a switch whose state comes from the asynchronous query above.
            // Flipping it submits the change right away.
            paramList.add(asTemplateMenu)
        }

        // Folders get a download entry here, and files get theirs further down in this group. A
        // block has only one type, so it never gets both.
        if (pageInfo.type == BlockType.Folder) {
            paramList.add(ActionSheetDialogFragment.MENU_DOWNLOAD)
        }

        if (canWrite) {
            paramList.add(ActionSheetDialogFragment.MENU_MOVE)
        }
        if (canWrite && pageInfo.type == BlockType.FILE) {
            paramList.add(ActionSheetDialogFragment.MENU_RENAME)
        }
        // Exactly one of collect or cancel-collect is offered, chosen by the flag loaded before
        // the menu was built.
        if (isCollected) {
            paramList.add(ActionSheetDialogFragment.MENU_COLLECT_CANCEL)
        } else {
            paramList.add(ActionSheetDialogFragment.MENU_COLLECT)
        }

        paramList.add(ActionSheetDialogFragment.MENU_COPY_PAGE_LINK)
        // For a video file, the menu offers the quality not currently in use. A block already
        // playing the original gets the normal option; otherwise it gets the original option. The
        // file type is worked out from extName and display.
        if (pageInfo.type == BlockType.FILE) {
            if (FileTypeUtils.getFileType(pageInfo.data?.extName, pageInfo.data?.display) == FileType.VIDEO) {
                if (pageInfo.isPlayOriginalUrl) {
                    paramList.add(playWithNormalMenu)
                } else {
                    paramList.add(playWithOriginal)
                }
            }
            paramList.add(ActionSheetDialogFragment.MENU_DOWNLOAD)
            paramList.add(ActionSheetDialogFragment.MENU_OPEN_IN_OTHER)
        }


// 将选项添加到 menuContainer 中
        menuContainer.add(paramList)


        // Page-level group: info, activity, history, comment resolution and delete, each with its
        // own gate. The group is added even if every gate fails and it stays empty.
        val pageItems = mutableListOf<ItemMenu<String>>()
        if(isMember && AppEnvironment.ability.pageInfoEnable) {
            pageItems.add(ActionSheetDialogFragment.MENU_PAGE_INFO)
        }

        if(isMember && AppEnvironment.ability.pageDynamicEnable && pageInfo.type != BlockType.FILE) {
            pageItems.add(ActionSheetDialogFragment.MENU_DYNAMIC)
        }

        // History needs editor permission rather than plain write access, plus the global
        // isShowPageHistory flag. It is never shown for files or mind maps.
        if (maxPermission.isEditor) {
            if (isShowPageHistory && pageInfo.type != BlockType.FILE &&
                pageInfo.type != BlockType.MIND_MAP_PAGE &&
                pageInfo.type != BlockType.MIND_MAP
            ) {
                pageItems.add(ActionSheetDialogFragment.MENU_HISTORY)
            }
        }

        if (canWrite && AppEnvironment.ability.commentEnable && pageInfo.type != BlockType.FILE) {
            pageItems.add(resolveMenu)
        }

        // This is the ordinary delete. In this menu, permanent deletion is offered only through
        // the illegal-page branch.
        if (canWrite) {
            pageItems.add(ActionSheetDialogFragment.MENU_DELETE)
        }


// 将选项添加到 menuContainer 中
        menuContainer.add(pageItems)
    }

    // Called for every row as the sheet binds it. For a switch item, it shows the row's switch,
    // restores its state, attaches a listener that applies the change at once, and returns early.
    // Every other row reaches the end, which hides the switch and removes its listener. That reset
    // matters because view holders can be reused: a plain row could otherwise show a switch or
    // keep a stale listener from an earlier switch row.
    val fragmentListener =
        object : ActionSheetDialogFragment.OnBindItemListener<String> {
            override fun onBindItem(
                dialog: ActionSheetDialogFragment<String>,
                holder: XXFViewHolder<AdapterMenuItemBinding, ItemMenu<String>>,
                item: ItemMenu<String>,
                index: Int
            ) {
                if (item == fixWidthMenu) {
                    val binding = holder.binding!!
                    binding.select.visibility = View.VISIBLE
                    binding.select.setChecked(item.isItemSelected)
                    // setChecked runs before this listener is attached, so restoring the saved
                    // state does not submit a change. Each flip submits only pageFixedWidth for
                    // this uuid, and failures are shown centred by UIErrorTransformer.
                    binding.select.setOnCheckedChangeListener { buttonView, isChecked ->
                        BlockRepository.submitAsCurrentSpaceTransArgs(
                            BlockSubmit.updateData(
                                pageInfo.uuid ?: "",
                                BlockDataDTO().apply { pageFixedWidth = isChecked }
                            ).toOpListResult()
                        )
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .compose(
                                UIErrorTransformer(
                                    XXF.getErrorHandler(),
                                    Gravity.CENTER,
                                    ErrorNoFilter,
                                )
                            )
                            .subscribe()
                    }
                    return
                }

                // Same pattern as fixed width, with an analytics event on each flip before the
                // directoryMenu update.
                if (item == floatMenu) {
                    val binding = holder.binding!!
                    binding.select.visibility = View.VISIBLE
                    binding.select.setChecked(item.isItemSelected)
                    binding.select.setOnCheckedChangeListener { buttonView, isChecked ->
                        DataTrackerUtils.trackEvent("float_catalog_switch", JSONObject().apply { put("is_open", isChecked) })
                        BlockRepository.submitAsCurrentSpaceTransArgs(
                            BlockSubmit.updateData(
                                pageInfo.uuid ?: "",
                                BlockDataDTO().apply { directoryMenu = isChecked }
                            ).toOpListResult()
                        )
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .compose(
                                UIErrorTransformer(
                                    XXF.getErrorHandler(),
                                    Gravity.CENTER,
                                    ErrorNoFilter,
                                )
                            )
                            .subscribe()
                    }
                    return
                }
                // This is the only switch row that tolerates a missing binding, and the only one
                // restyled. The switch becomes a rounded two-position control with Top and Bottom
                // labels laid over it.
                if (item == commentAlignmentMenu) {
                    val binding = holder.binding ?: return
                    binding.select.visibility = View.VISIBLE

                    binding.select.setChecked(item.isItemSelected)
                    binding.select.setBackColor(
                        SkinCompatResources.getColorStateList(
                            fragment.requireContext(),
                            com.next.space.cflow.resources.R.color.btn_color_3,
                        )
                    )
                    binding.select.setBackRadius(4f.dp)
                    binding.select.setThumbColor(
                        SkinCompatResources.getColorStateList(
                            fragment.requireContext(),
                            com.next.space.cflow.resources.R.color.main_color_w7,
                        )
                    )

                    // The thumb is 47x28dp and inset 2dp on every side, with 4dp corner radii on
                    // both thumb and track.
                    binding.select.setThumbSize(47.dp, 28.dp)
                    binding.select.setThumbMargin(
                        RectF(
                            2f.dp,
                            2f.dp,
                            2f.dp,
                            2f.dp
                        )
                    )
                    binding.select.setThumbRadius(4f.dp)
                    binding.select.setThumbRangeRatio(2f)
                    binding.select.setPadding(0, 0, 0, 0)

                    binding.select.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        this.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                        this.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                        this.marginEnd = 12.dp
                    }
                    val top = createTextView(
                        fragment,
                        SkinCompatResources.getColorStateList(
                            fragment.requireContext(),
                            com.next.space.cflow.resources.R.color.text_color_4
                        ),
                        com.next.space.cflow.editor.R.id.comment_top,
                        com.next.space.cflow.resources.R.string.top
                    )


                    val bottom = createTextView(
                        fragment,
                        SkinCompatResources.getColorStateList(
                            fragment.requireContext(),
                            com.next.space.cflow.resources.R.color.text_color_4
                        ),
                        com.next.space.cflow.editor.R.id.comment_bottom,
                        com.next.space.cflow.resources.R.string.bottom
                    )

                    // Both labels have zero width and horizontal constraints on each other, which
                    // forms a ConstraintLayout chain between the switch's start and end edges.
                    // With default weights, each label takes half the switch: Top on the left half
                    // and Bottom on the right.
                    val topParams = createLayoutParams()
                    topParams.marginStart = 2.dp
                    topParams.startToStart = com.next.space.cflow.editor.R.id.select
                    topParams.endToStart = com.next.space.cflow.editor.R.id.comment_bottom

                    val bottomParams = createLayoutParams()
                    bottomParams.marginEnd = 2.dp
                    bottomParams.endToEnd = com.next.space.cflow.editor.R.id.select
                    bottomParams.startToEnd = com.next.space.cflow.editor.R.id.comment_top

                    // The two labels refer to each other by the ids set in createTextView, so the
                    // chain resolves whichever label is added first.
                    binding.container.addView(bottom, bottomParams)
                    binding.container.addView(top, topParams)

                    binding.select.setOnCheckedChangeListener { buttonView, isChecked ->
                        BlockRepository.submitAsCurrentSpaceTransArgs(
                            BlockSubmit.updateDataFormatCommentAlignment(
                                pageInfo.uuid ?: "",
                                if (isChecked) Alignment.BOTTOM else Alignment.TOP
                            ).toOpListResult()
                        )
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .compose(
                                UIErrorTransformer(
                                    XXF.getErrorHandler(),
                                    Gravity.CENTER,
                                    ErrorNoFilter,
                                )
                            )
                            .subscribe()
                    }
                    return
                }

                // Lock changes go through EditorOperation.lockPage instead of a direct submit.
                if (item == lockMenu) {
                    val binding = holder.binding!!
                    binding.select.visibility = View.VISIBLE
                    binding.select.setChecked(item.isItemSelected)

                    binding.select.setOnCheckedChangeListener { buttonView, isChecked ->
                        EditorOperation.lockPage(pageInfo.uuid ?: "", isChecked)
                    }
                    return
                }

                // Writes the value to MenuConfig, which sets this switch's state the next time the
                // menu is built, and to PageScrollAnimation.topIsFixed.
                if (item == topFixed) {
                    val binding = holder.binding!!
                    binding.select.visibility = View.VISIBLE
                    binding.select.setChecked(item.isItemSelected)
                    binding.select.setOnCheckedChangeListener { buttonView, isChecked ->
                        DataTrackerUtils.trackEvent("top_fixed_switch", JSONObject().apply { put("is_open",isChecked) })
                        MenuConfig.topIsFixed = isChecked
                        PageScrollAnimation.topIsFixed = isChecked
                    }
                    return
                }

                if (item == latexEngine) {
                    val binding = holder.binding!!
                    binding.select.visibility = View.VISIBLE
                    binding.select.setChecked(item.isItemSelected)
                    binding.select.setOnCheckedChangeListener { buttonView, isChecked ->
                        MenuConfig.latexEngine = if (isChecked) 1 else 2
                    }
                    return
                }

                // After saving the preference, the first NoteFragment among the caller's child
                // fragments gets a full adapter refresh so its rows redraw. If there is none,
                // nothing is refreshed.
                if (item == indentLineHide) {
                    val binding = holder.binding!!
                    binding.select.visibility = View.VISIBLE
                    binding.select.setChecked(item.isItemSelected)
                    binding.select.setOnCheckedChangeListener { buttonView, isChecked ->
                        MenuConfig.indentLineHide = isChecked
                        fragment.childFragmentManager.fragments
                            .firstOrNull { it is NoteFragment }
                            ?.let {
                                (it as NoteFragment).binding.recyclerView.adapter?.notifyDataSetChanged()
                            }
                    }
                    return
                }

                // Each flip submits asTemplate for this uuid. Errors go to
                // MenuMoreDialogTemplateLimitErrorHandler together with the holder, dialog and
                // block. The emitted result goes to MenuMoreDialogTemplateSwitchTracker with the
                // chosen state.
                if (item == asTemplateMenu) {
                    val binding = holder.binding!!
                    binding.select.visibility = View.VISIBLE
                    binding.select.setChecked(item.isItemSelected)
                    binding.select.setOnCheckedChangeListener { buttonView, isChecked ->
                        val operation = BlockSubmit.asTemplate(pageInfo.uuid ?: "",isChecked)
                        BlockRepository.submitAsCurrentSpaceTransArgs(operation.toOpListResult())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .doOnError(MenuMoreDialogTemplateLimitErrorHandler(holder, dialog, pageInfo))
                            .subscribe(MenuMoreDialogTemplateSwitchTracker(isChecked))
                    }
                    return
                }

                val binding = holder.binding!!
                binding.select.visibility = View.GONE
                binding.select.setOnCheckedChangeListener(null)
            }

            // Builds one label: a single centred line coloured from the given state list. From
            // Android O on, it auto-sizes uniformly between 12 and 14sp in 1sp steps; older
            // versions use a fixed 14sp.
            private fun createTextView(
                fragment: Fragment,
                colorStateList: ColorStateList,
                id: Int,
                @StringRes text: Int
            ): TextView {
                val top = TextView(fragment.requireContext())
                top.id = id
                top.setText(text)
                top.gravity = Gravity.CENTER
                top.setLines(1)
                top.setTextColor(colorStateList)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    top.setAutoSizeTextTypeUniformWithConfiguration(
                        12,
                        14,
                        1,
                        TypedValue.COMPLEX_UNIT_SP
                    )
                } else {
                    top.textSize = 14f
                }
                return top
            }

            // Width 0 means match constraints. Top and bottom are tied to the switch, so the label
            // is vertically centred on it. The caller adds the horizontal constraints.
            private fun createLayoutParams(): ConstraintLayout.LayoutParams {
                val topParams = ConstraintLayout.LayoutParams(
                    0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                topParams.bottomToBottom = com.next.space.cflow.editor.R.id.select
                topParams.topToTop = com.next.space.cflow.editor.R.id.select
                return topParams
            }
        }
    // The sheet gets the block, the grouped items, the bind listener and a form-sheet style.
    val fragmentNew =
        ActionSheetDialogFragment(
            pageInfo,
            menuContainer,
            fragmentListener,
            SheetStyle.FORM_SHEET()
        )
    // Every selection arrives here on the main thread as the sheet together with the chosen item.
    fragmentNew
        .componentObservable
        .observeOn(AndroidSchedulers.mainThread(), false)
        .subscribe { (first: BottomSheetDialogFragment, item: ItemMenu<String>) ->
            if (item != lockMenu && item != indentLineHide && item != topFixed && item != floatMenu && item != commentAlignmentMenu) {
                first.dismissAllowingStateLoss()
            }
            // Matching is by equality, first against the shared constants and then against this
            // call's local items. Rows with no branch here, such as the fixed-width, LaTeX or
            // template rows, do nothing on tap beyond closing the sheet.
            when (item) {
                ActionSheetDialogFragment.MENU_MOVE -> {
                    DataTrackerUtils.trackEvent("moveto_pageclick")
                    val show = BlockMoveDialog.newInstance(pageInfo)
                    show.show(fragment.childFragmentManager)
                }

                // Mind-map blocks get the mind-map exporter and everything else gets the file
                // exporter. The tag is ExportFileFragment's name in both cases.
                ActionSheetDialogFragment.MENU_EXPORT -> {
                    BaseBottomSheetNavigationDialogFragment {
                        if (pageInfo.type != BlockType.MIND_MAP_PAGE && pageInfo.type != BlockType.MIND_MAP) {
                            ExportFileFragment.newInstance(pageInfo.uuid ?: "")
                        } else {
                            ExportMindFragment.newInstance(pageInfo.uuid ?: "")
                        }
                    }.show(fragment.childFragmentManager, ExportFileFragment::class.java.name)
                }

                // Collect and cancel-collect submit the same operation, with true or false. Errors
                // are shown centred, and the success consumer receives the caller fragment.
                ActionSheetDialogFragment.MENU_COLLECT -> {
                    DataTrackerUtils.trackEvent("favorite_pageclick")
                    BlockRepository
                        .submitAsCurrentSpaceTransArgs(
                            BlockSubmit.collectBlock(pageInfo.uuid ?: "", true)
                                .toOpListResult(),
                        )
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(
                            UIErrorTransformer(
                                XXF.getErrorHandler(),
                                Gravity.CENTER,
                                ErrorNoFilter,
                            ),
                        )
                        .subscribe(MenuMoreDialogTitleCollectSuccessToast(fragment))
                }

                ActionSheetDialogFragment.MENU_COLLECT_CANCEL -> {
                    DataTrackerUtils.trackEvent("favorite_cancel_pageclick")
                    BlockRepository
                        .submitAsCurrentSpaceTransArgs(
                            BlockSubmit.collectBlock(pageInfo.uuid ?: "", false)
                                .toOpListResult(),
                        )
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(
                            UIErrorTransformer(
                                XXF.getErrorHandler(),
                                Gravity.CENTER,
                                ErrorNoFilter,
                            ),
                        )
                        .subscribe(MenuMoreDialogTitleUncollectSuccessToast(fragment))
                }

                ActionSheetDialogFragment.MENU_COPY_PAGE_LINK -> {
                    EditorOperation.copyPageUrl(pageInfo)
                }

                // Unlike most submits here, this one is bound to the caller fragment's lifecycle
                // and does not switch to the main thread.
                ActionSheetDialogFragment.MENU_DELETE -> {
                    DataTrackerUtils.trackEvent("delete_pageclick")
                    BlockRepository
                        .submitAsCurrentSpaceTransArgs(BlockSubmit.deleteBlock(pageInfo).toOpListResult())
                        .compose(
                            UIErrorTransformer(
                                XXF.getErrorHandler(),
                                Gravity.CENTER,
                                ErrorNoFilter,
                            ),
                        )
                        .bindLifecycle(fragment)
                        .subscribe()
                }

                ActionSheetDialogFragment.MENU_RENAME -> {
                    showReNameDialog(fragment.requireActivity(), pageInfo,{})
                }

                ActionSheetDialogFragment.MENU_DELETE_DEEP -> showDeletePageForeverDialog(pageInfo, fragment)

                // Files download after confirmation, and folders go through the batch download.
                // Any other type does nothing.
                ActionSheetDialogFragment.MENU_DOWNLOAD -> {
                    if (pageInfo.type == BlockType.FILE) {
                        FileDownloadManager.downloadBlockWithConfirm(pageInfo, false)
                    } else if (pageInfo.type == BlockType.Folder) {
                        FilesBatchOperation.download(fragment.childFragmentManager, listOf(pageInfo)).subscribe()
                    }

                }

                // The caller's itemClick runs before the file is downloaded and opened. The event
                // records the file's extension.
                ActionSheetDialogFragment.MENU_OPEN_IN_OTHER -> {
                    itemClick?.invoke(item)
                    FileDownloadManager.downloadAndOpen(pageInfo)
                    DataTrackerUtils.trackEvent("open_with_other_app", JSONObject().apply {
                        put("file_format",pageInfo.data?.extName)
                    })
                }

                ActionSheetDialogFragment.MENU_PAGE_INFO -> {
                    BaseBottomSheetNavigationDialogFragment { PageInfoFragment.newInstance(pageInfo.uuid ?: "") }.show(fragment.childFragmentManager, PageInfoFragment::class.java.name)
                }

                ActionSheetDialogFragment.MENU_DYNAMIC -> {
                    BaseBottomSheetNavigationDialogFragment { DynamicFragment.newInstance(pageInfo.uuid ?: "") }.show(fragment.childFragmentManager, DynamicFragment::class.java.name)
                }
                ActionSheetDialogFragment.MENU_HISTORY -> {

                    DRouter.build("/editor/SnapshotsActivity")
                        .putExtra("uuid",pageInfo.uuid ?: "")
                        .start()
                }

                // Leaving runs on the io scheduler: docsLeave first, then the step from
                // MenuMoreDialogQuitPageLocalDeleter, with the result observed on the main thread.
                // When a top activity exists, a progress HUD wraps the call, using the
                // exit-success text as its success notice and null as its error notice. Without a
                // top activity there is no HUD. MenuMoreDialogQuitPageNavigator receives the
                // result.
                ActionSheetDialogFragment.MENU_QUIT_PAGE -> {
                    var observable = BlockRepository.docsLeave(pageInfo.uuid ?: "")
                        .flatMap(MenuMoreDialogQuitPageLocalDeleter(pageInfo))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(), false)
                    val successNotice = fragment.getString(com.next.space.cflow.resources.R.string.exit_success)
                    val activity = topFragmentActivity
                    if (activity != null) {
                        // 退出时显示进度提示
                        observable = observable.compose(ProgressHUDTransformerImpl<Boolean>(activity).apply {
                            loadingNotice = ""
                            this.successNotice = successNotice
                            errorNotice = null
                        })
                    }
                    observable.subscribe(MenuMoreDialogQuitPageNavigator(fragment))
                }
                redoMenu -> UndoRedoManager.redo()
                undoMenu -> UndoRedoManager.undo()

                // The flag is set on pageInfo before updateLocalExtension is built from it, so the
                // submitted data carries the new choice. The transaction is submitted for the
                // block's space id.
                playWithNormalMenu -> {
                    pageInfo.isPlayOriginalUrl = false
                    BlockRepository.submitAsTrans(BlockSubmit.updateLocalExtension(pageInfo).subscribeOn(Schedulers.io()),
                        pageInfo.spaceId ?: "").subscribe()
                }

                playWithOriginal -> {
                    pageInfo.isPlayOriginalUrl = true
                    BlockRepository.submitAsTrans(BlockSubmit.updateLocalExtension(pageInfo).subscribeOn(Schedulers.io()),
                        pageInfo.spaceId ?: "").subscribe()
                }

                // The PDF entries only pass a fixed action key to pdfOptionAction. With no
                // callback, they do nothing.
                horizontalMode -> pdfOptionAction?.invoke("horizontal")
                verticalMode -> pdfOptionAction?.invoke("vertical")
                rotateAllPage -> pdfOptionAction?.invoke("rotate_all")
                jumpPage -> pdfOptionAction?.invoke("jump_page")
                // Opens the comment list through the sheet's own parent fragment manager.
                resolveMenu -> {
                    BaseBottomSheetNavigationDialogFragment { CommentsListFragment.newInstance(pageInfo.uuid ?: "", true, true, true) }.show(fragmentNew.parentFragmentManager, "CommentsListFragment")
                }
                annotationExport -> pdfOptionAction?.invoke("exportAnnotation")
                annotationPdfDownLoad -> pdfOptionAction?.invoke("export_pdf_with_annotation")

                // Page style opens as a bottom sheet. The result handler is subscribed to the new
                // fragment's componentObservable inside the factory, when the fragment is created.
                pageStyle -> {
                    BaseBottomSheetNavigationDialogFragment(SheetStyle.BOTTOM_SHEET,{
                        PageStyleSettingFragment.newInstance(pageInfo.uuid ?: "").apply {
                            componentObservable.subscribe(MenuMoreDialogPageStyleResultHandler(this))
                        }
                    }).show(fragmentNew.parentFragmentManager, "PageStyleSettingFragment")
                    fragmentNew.dismiss()
                }

                editFile -> UserProvider.instance.openWpsEditor(pageInfo.uuid ?: "", pageInfo.data?.ossName ?: "")
            }

        }
    // The sheet is shown in the caller's child fragment manager, which ties it to the caller
    // fragment.
    fragmentNew.show(fragment.childFragmentManager, ActionSheetDialogFragment::class.java.name)
}

/** 回收站的更多菜单*/
private fun showTrashOptionDialog(
    pageInfo: BlockDTO,
    isCollected: Boolean,
    fragment: Fragment,
    itemClick: ((ItemMenu<String>) -> Unit)? = null,
) {
    // The trash menu is a single group. An illegal block gets only permanent delete; otherwise the
    // block gets move and collect or cancel-collect, and files also get rename and open-in-other.
    // No bind listener is passed, so no row shows a switch.
    val paramList: MutableList<ItemMenu<String>>

    if (pageInfo.isIllegal) {
        paramList = mutableListOf(ActionSheetDialogFragment.MENU_DELETE_DEEP)
    } else {
        paramList = mutableListOf()
        paramList.add(ActionSheetDialogFragment.MENU_MOVE)
        if (pageInfo.type == BlockType.FILE) {
            paramList.add(ActionSheetDialogFragment.MENU_RENAME)
        }
        if (isCollected) { // 已经收藏的
            paramList.add(ActionSheetDialogFragment.MENU_COLLECT_CANCEL)
        } else { // 没有收藏的
            paramList.add(ActionSheetDialogFragment.MENU_COLLECT)
        }
        if (pageInfo.type == BlockType.FILE) {
            paramList.add(ActionSheetDialogFragment.MENU_OPEN_IN_OTHER)
        }

    }

    ActionSheetDialogFragment(pageInfo, listOf(paramList))
        .apply {
            componentObservable
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    // Every choice closes the sheet before its action runs.
                    it.first.dismissAllowingStateLoss()
                    when (it.second) {
                        ActionSheetDialogFragment.MENU_MOVE -> {
                            val show = BlockMoveDialog.newInstance(pageInfo)
                            show.show(fragment.childFragmentManager)
                        }
                        ActionSheetDialogFragment.MENU_COLLECT ->
                            BlockRepository
                                .submitAsCurrentSpaceTransArgs(
                                    BlockSubmit.collectBlock(pageInfo.uuid ?: "", true).toOpListResult(),
                                )
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .compose(
                                    UIErrorTransformer(
                                        XXF.getErrorHandler(),
                                        Gravity.CENTER,
                                        ErrorNoFilter,
                                    ),
                                )
                                .subscribe(MenuMoreDialogTrashCollectSuccessToast(fragment))
                        ActionSheetDialogFragment.MENU_COLLECT_CANCEL -> {
                            BlockRepository
                                .submitAsCurrentSpaceTransArgs(
                                    BlockSubmit.collectBlock(pageInfo.uuid ?: "", false).toOpListResult(),
                                )
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .compose(
                                    UIErrorTransformer(
                                        XXF.getErrorHandler(),
                                        Gravity.CENTER,
                                        ErrorNoFilter,
                                    ),
                                )
                                .subscribe(MenuMoreDialogTrashUncollectSuccessToast(fragment))
                        }
                        ActionSheetDialogFragment.MENU_RENAME -> showReNameDialog(fragment.requireActivity(), pageInfo,{})
                        ActionSheetDialogFragment.MENU_DELETE_DEEP -> showDeletePageForeverDialog(pageInfo, fragment)
                        ActionSheetDialogFragment.MENU_DOWNLOAD -> {
                            FileDownloadManager.downloadBlockWithConfirm(pageInfo, false)
                        }
                        // Here open-in-other calls downloadBlockWithConfirm with true. The normal
                        // menu's download passes false, and its open-in-other calls
                        // downloadAndOpen.
                        ActionSheetDialogFragment.MENU_OPEN_IN_OTHER -> {
                            itemClick?.invoke(it.second)
                            FileDownloadManager.downloadBlockWithConfirm(pageInfo, true)
                        }
                    }
                }
        }
        .show(fragment.childFragmentManager, ActionSheetDialogFragment::class.java.name)
}

/** 永远删除页面 */
private fun showDeletePageForeverDialog(
    item: BlockDTO,
    fragment: Fragment,
) {
   // Confirms permanent deletion in a DELETE-style dialog that names the block by its display
   // title. The left button deletes and the right one cancels. The block is also handed to the
   // dialog through its block property.
   fragment.childFragmentManager.showDialog(TopButtonStyle.DELETE) {
        setTitle(fragment.getString(com.next.space.cflow.resources.R.string.delete_confirm))
        setContent(item.getDisplayTitle())
        setLeftButtonText(fragment.getString(com.next.space.cflow.resources.R.string.delete_page))
        setRightButtonText(fragment.getString(com.next.space.cflow.resources.R.string.cancel))
        block = item
        // The dialog closes right away instead of waiting for the submit. Errors are shown
        // centred, and on success MenuMoreDialogDeleteForeverNavigator runs with the caller
        // fragment.
        setLeftClickListener {
            BlockRepository
                .submitAsCurrentSpaceTransArgs(BlockSubmit.deleteBlockForever(item).toOpListResult())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter,
                    ),
                )
                .subscribe(MenuMoreDialogDeleteForeverNavigator(fragment))
            dismiss()
        }
        setRightClickListener {
            dismiss()
        }
    }
}

/**
 * Decides whether a download can be skipped or needs a data warning, then hands control to
 * downloadBlock. A non-null file in the callback means the file is already complete on disk; null
 * means the caller should download it. The okdownload task is built only to look up the stored
 * status for this url and path.
 */
fun showDownloadConfirmDialog(url: String, fileSize: Long, context: Context, downloadBlock: (String, File?) ->Unit) {
    DownloadRepository.getPreviewsSavePath(url).subscribe { file ->
            // 检查文件是否已经下载完成
            val task = DownloadTask.Builder(url, file)
                .setConnectionCount(1)
                .setPassIfAlreadyCompleted(true)
                .build()
            val status = StatusUtil.getStatus(task)
            // okdownload's record and the file itself must agree. A COMPLETED record whose file
            // was deleted falls through to a fresh download.
            if (status == StatusUtil.Status.COMPLETED && file.exists()) {
                downloadBlock(url, file)
            } else {
                // 检查网络状态
                if (!NetUtils.isWifiConnection(context) && fileSize > 5000000L) {
                    // 流量下载提示
                    val top = topFragmentActivity ?: return@subscribe
                    // The warning applies only off Wi-Fi and above 5,000,000 bytes. For example,
                    // 6,000,000 bytes on mobile data shows it, while exactly 5,000,000 bytes, or
                    // any size on Wi-Fi, downloads directly. This fileSize shadows the Long
                    // parameter with its formatted text for the message.
                    val fileSize = FileFormatUtils.format(fileSize)
                    // If no FragmentActivity was on top, the subscriber has already returned, and
                    // no download starts.
                    top.supportFragmentManager.showDialog {
                        setTitle(context.getString(com.next.space.cflow.resources.R.string.data_usage_warning))
                        setContent(context.getString(com.next.space.cflow.resources.R.string.download_warning_message, fileSize))
                        setLeftButtonText(context.getString(com.next.space.cflow.resources.R.string.continue_download))
                        setRightButtonText(top.getString(com.next.space.cflow.resources.R.string.cancel))
                        // Continue closes the dialog and starts the download with a null file.
                        // Cancel only closes the dialog.
                        setLeftButtonListener {
                            dismiss()
                            downloadBlock(url, null)
                        }
                        setRightButtonListener {
                            dismiss()
                        }
                    }
                } else {
                    downloadBlock(url, null)
            }
        }
    }
}


/**
 * 显示添加自定义模板权益不足弹窗
 */
fun showTemplateLimitReachedDialog(
    parent: Fragment,
    spaceId: String
) {
    // Upgrade closes the dialog, then opens the pay page for spaceId with PayFrom.CAPACITY. Cancel
    // only closes the dialog. The texts come from ResourcesUtil rather than the parent fragment.
    parent.childFragmentManager.showDialog(TopButtonStyle.NORMAL_1) {
        setTitle(ResourcesUtil.getString(com.next.space.cflow.resources.R.string.editor_custom_template_upgrade_title))
        setContent(ResourcesUtil.getString(com.next.space.cflow.resources.R.string.editor_custom_template_upgrade_content))
        setLeftButtonText(ResourcesUtil.getString(com.next.space.cflow.resources.R.string.user_workspace_upgrade))
        setRightButtonText(ResourcesUtil.getString(com.next.space.cflow.resources.R.string.cancel))
        setLeftClickListener {
            dismiss()
            UserWidgetProvider.instance
                .jumpPayPage(parent, spaceId, PayFrom.CAPACITY).subscribe()
        }
        setRightClickListener {
            dismiss()
        }
    }
}
