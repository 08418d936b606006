/*
 * Shows a bottom sheet of form-sharing settings for a table view: a switch that turns sharing on
 * and, while it is on, a row for who may fill in the form and a one-submission switch. A footer
 * panel holds the share text and a QR-code poster. The parent table is observed through
 * TableRepository, and each emission replaces collectionView and format and rebuilds the rows
 * through updateMenus, which then refreshes the footer. Switch clicks change format in place, and
 * updateShareConfig saves the whole collectionView and rebuilds the rows again. The poster is
 * drawn off screen from a layout, saved as a PNG in the app's external pictures folder, reused
 * after it is first made and deleted in onDestroy.
 */
package com.next.space.cflow.table.ui.form

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.util.Size
import android.view.View
import android.widget.ImageView
import com.next.space.image.loadImage
import com.zenrorel.qrcode.QRCodeProviders
import android.view.ViewGroup
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.FormatDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.drawable.disable
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.widget.SharePanelView
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.getNotAttachViewScreenShot
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.editor.databinding.DialogHeaderFormShareBinding
import com.next.space.cflow.editor.databinding.LayoutFormSharePosterBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.tablelayout.displayName
import com.next.space.cflow.table.ui.tablelayout.formShareLink
import com.next.space.cflow.table.ui.tablelayout.description
import com.next.space.cflow.table.ui.tablelayout.getSwitchIcon
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

/**
 * 分享表单设置弹窗
 */
class FormShareDialog(view: CollectionViewDTO) :
    BottomSheetMenuDialog() {

    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    /**
     * Replaced by each table emission in onCreate; the row click handlers and the saved config
     * read this field when they run, so they act on the latest view.
     */
    var collectionView: CollectionViewDTO = view
    /**
     * Always the same object as collectionView.format, since both are set together in init and
     * onCreate, so writing shareOpen or formOnlyOneSubmit changes the view that updateShareConfig
     * sends.
     */
    lateinit var format: FormatDTO
    /**
     * A null formShared reads as off; setting it writes straight into format.
     */
    private var shareOpen: Boolean
        get() = format.formShared == true
        set(value) {
            format.formShared = value
        }
    /**
     * Null until the first table emission, and while it is null updateMenus treats the user as
     * unable to edit.
     */
    private var tableVo: TableVO? = null
    /**
     * Caches the link emitted by formShareLink so later calls to getShareLink reuse it instead of
     * subscribing again.
     */
    private var shareLink: String? = null

    /**
     * True until a poster has been saved in this dialog; while it is true,
     * getOrCreatePosterLocalFile redraws even if a file with the same name is already on disk.
     */
    private var firstLoadPoster = true

    init {
        if (collectionView.format == null) {
            collectionView.format = FormatDTO()
        }
        format = collectionView.format!!
        // Builds the rows before any table data arrives, so every row starts disabled; the footer
        // does not exist yet, so updateSharePanelView returns early.
        updateMenus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Follows the parent table of this view; each emission brings the current roles and the
        // stored view, and the subscription ends with the dialog's lifecycle.
        TableRepository.getTableAndObserveChange(
            collectionView.parentId
        )
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { tableVo ->
                this.tableVo = tableVo
                this.collectionView = tableVo.collectionView

                // Same defaulting as in init, so format is never null when updateMenus reads it.
                if (this.collectionView.format == null) {
                    this.collectionView.format = FormatDTO()
                }
                format = this.collectionView.format!!
                updateMenus()
            }
    }

    /**
     * Only clicks on a row's right button are passed to that row's listener here, so the sharing
     * and one-submission switches react to the switch itself.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // A row's own click handler also tells the right (switch) button apart.
        setOnMenuClickListener { _, menu, view ->
            if (view.id == VIEW_ID_ITEM_RIGHT_BUTTON) menu.onClickListener?.onClick(view)
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogHeaderFormShareBinding.inflate(parent.layoutInflater, parent, false)
        return binding.root
    }

    override fun onCreateFooterView(parent: ViewGroup): View {
        // Kept in a field so updateSharePanelView can show, hide and fill it later; the 16dp top
        // margin separates it from the rows.
        sharePanelView = SharePanelView(parent.context).apply {
            val marginLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            marginLayoutParams.topMargin = 16.dp
            layoutParams = marginLayoutParams
        }
        sharePanelView?.addShareItem(
            SharePanelView.ShareItem(applicationContext.getString(R.string.formsharedialog_kt_str_0),R.drawable.ic_share_qrcode,{
                // Tapping the QR item gets the poster path, with a progress overlay while it is
                // drawn; PosterShareSubscriber receives the path, and receives nothing if saving
                // failed.
                parent.context.getOrCreatePosterLocalFile()
                    .compose(ProgressHUDTransformerImpl<String>(this).apply {
                        setLoadingNotice("")
                        setSuccessNotice("")
                        setErrorNotice(null)
                    })
                    .bindLifecycle(this)
                    .subscribe(PosterShareSubscriber(this))
            }),1)

        // Sets the panel's visibility and content from the current shareOpen before the panel is
        // returned.
        updateSharePanelView()
        return sharePanelView as SharePanelView
    }

    private var sharePanelView: SharePanelView? = null

    override fun onDestroy() {
        super.onDestroy()
        // Removes the poster, whose name depends only on the view's uuid, so a later dialog for
        // the same view draws it again.
        FileUtils.delete(requireContext().getPosterLocalFile())
    }

    /**
     * One file per view: a view with uuid abc maps to form_share_poster_abc.png.
     */
    private fun Context.getPosterLocalFile() = File(
        getExternalFilesDir(Environment.DIRECTORY_PICTURES),
        "form_share_poster_${collectionView.uuid}.png"
    )

    private fun Context.getOrCreatePosterLocalFile(): Observable<String> {
        val file = getPosterLocalFile()
        // Once this dialog has saved the poster, the existing file is reused without redrawing.
        if (!firstLoadPoster && file.exists()){
            // The tag is built from the file and method names of a stack frame, and the message is
            // queued only when saveLogForTag returns true for that tag.
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "get exits file: $file")
            }
            return Observable.just(file.absolutePath)
        }
        // Without the dialog's root view group there is nothing to measure against, so no path is
        // emitted.
        val root = (view as? ViewGroup) ?: return Observable.empty()
        val binding = LayoutFormSharePosterBinding.inflate(root.layoutInflater, root, false)
        // Renders the unattached poster layout at the root's width with a wrapped height; the
        // block fills it through setPosterInfo.
        return getNotAttachViewScreenShot(root, binding.root, root.width, ViewGroup.LayoutParams.WRAP_CONTENT) {
            setPosterInfo(binding)
        }.observeOn(Schedulers.io())
            .flatMap { bitmap ->
                if (BitmapUtils.bitmapToFile(bitmap,file)){
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "create new file: $file")
                    }
                    Observable.just(file.absolutePath)
                }else{
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "create file failed: $file")
                    }
                    // A failed write emits no path, so firstLoadPoster stays true and the next
                    // request redraws.
                    Observable.empty()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Only a saved file clears the flag, so later requests reuse that file.
                firstLoadPoster = false
            }
    }

    private fun setPosterInfo(binding: LayoutFormSharePosterBinding): Observable<Unit> {
        binding.title.text = collectionView.displayName
        // Errors from the login user are delayed behind emitted values; a null user hides the
        // name, email and divider.
        val userObservable = UserProvider.getInstance()
            .getLoginUser()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .doOnNext {
                val user: UserDTO? = it
                if (user != null) {
                    binding.userName.text = user.nickname
                    binding.tvDep.text = user.email
                    binding.userIcon.loadAvatar(user)
                    binding.userName.makeVisible()
                    binding.tvDep.makeVisible()
                    binding.divider.makeVisible()
                } else {
                    binding.userName.makeGone()
                    binding.tvDep.makeGone()
                    binding.divider.makeGone()
                }

            }
        // The QR code encodes the full share text, which holds the link, the app name and the view
        // name, not the link alone.
        val qrcodeObservable = binding.ivQrCode.context.getShareText()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnNext {
                binding.ivQrCode.loadQrCode(it)
            }
        // Zip waits for both the user and the QR code; an error becomes completion and an empty
        // result becomes Unit, so the caller still gets a Unit when either source fails.
        return Observable.zip(userObservable, qrcodeObservable, { _, _ ->
            Unit
        }).map { Unit }
            .onErrorComplete()
            .defaultIfEmpty(Unit)
    }

    /**
     * Example: link L, app name A and view name V give "L 【A】V".
     */
    private fun Context.getShareText(): Observable<String> {
        return getShareLink().map { shareLink ->
            "$shareLink 【${with(SystemUtilsExtend) { this@getShareText.getAppName() }}】${collectionView.displayName}"
        }
    }

    private fun getShareLink(): Observable<String> {
        return if (shareLink == null) collectionView.formShareLink.doOnNext { shareLink = it }
        else Observable.just(shareLink!!)
    }

    private fun updateSharePanelView() {
        // Returns early until onCreateFooterView has built the panel.
        val sharePanelView = sharePanelView?: return
        val context = sharePanelView.context?:return
        if (shareOpen) {
            sharePanelView.makeVisible()
            // Each call subscribes again to fill the panel's share text, bound to the dialog's
            // lifecycle.
            context.getShareText()
                .bindLifecycle(this)
                .subscribe {
                    this@FormShareDialog.sharePanelView?.setShareContent(SharePanelView.ShareContent(it))
                }
            collectionView.formShareLink
            // Prepares the poster before a tap on the QR item; while firstLoadPoster is true this
            // redraws it, and afterwards it only finds the existing file.
            context.getOrCreatePosterLocalFile()
                .bindLifecycle(this)
                .subscribe()
        } else {
            sharePanelView.makeGone()
        }
    }

    /**
     * Rebuilds every row from the current state; it runs from init, from each table emission and
     * after each saved config, and ends by refreshing the footer.
     */
    private fun updateMenus() {
        clearMenus()
        val schemeMenus = mutableListOf<Menu>()

        var enableOperation = true
        val tableVo = tableVo
        // Editing needs the user's role on this view and on the table to both be EDITOR; any other
        // role on either gives rows that only show a toast.
        if (tableVo == null ||
            tableVo.currentRole != PermissionDTO.PermissionRole.EDITOR
            || tableVo.tableRole != PermissionDTO.PermissionRole.EDITOR
        ) {
            enableOperation = false
        }

        // 分享
        val shareTextRes = R.string.formsharedialog_kt_str_2.takeIf {
            shareOpen
        } ?: R.string.formsharedialog_kt_str_3
        val rightIcon = shareOpen.getSwitchIcon()
        val shareSetMenu = Menu(
            null,
            text = applicationContext.getString(shareTextRes),
            rightIcon = rightIcon
        ) {

            if (enableOperation.not()) {
                ToastUtils.showToast(applicationContext.getString(R.string.user_role_name_none))
                return@Menu
            }

            // Only the switch toggles sharing; the new value is saved and then tracked as the
            // string true or false.
            if (it.id == VIEW_ID_ITEM_RIGHT_BUTTON) {
                shareOpen = !shareOpen
                updateShareConfig()
                DataTrackerUtils.trackEvent(
                    "form_share_switch",
                    "is_open" to shareOpen.toString(),
                )
            }
        }
        schemeMenus.add(shareSetMenu)
        if (shareOpen) {

            // 分享权限
            var formPermission = format.formPermission
                ?: com.next.space.block.model.table.FormatDTO.FormPermission.LOGIN
            val privateMenu = Menu(
                null,
                text = formPermission.description,
                rightIcon = DrawableInSkin(R.drawable.ic_menu_next_20px)
            ) {
                if (enableOperation.not()) {
                    ToastUtils.showToast(applicationContext.getString(R.string.user_role_name_none))
                    return@Menu
                }
                val dialog =FormSharePermissionConfigDialog(collectionView, formPermission)
                // PermissionConfigSubscriber handles what the permission dialog emits; that dialog
                // is shown as a child of this one.
                dialog.componentObservable.subscribe(PermissionConfigSubscriber(this))
                dialog.show(childFragmentManager, null)
            }
            var rightIcon: Drawable
            val enable: Boolean
            // With NO_LOGIN, the one-submission switch is drawn off and disabled, and its click
            // returns before changing anything.
            if (formPermission == com.next.space.block.model.table.FormatDTO.FormPermission.NO_LOGIN){
                // 防刷开关
                rightIcon = false.getSwitchIcon()
                rightIcon.disable()
                enable = format.formOnlyOneSubmit == true
            }else {
                // 防刷开关
                enable = format.formOnlyOneSubmit != true
                // enable holds the value a click will store. A null formOnlyOneSubmit gives enable
                // true and an off icon, and a click stores true. A true value gives an on icon,
                // and a click stores false.
                rightIcon = (!enable).getSwitchIcon()
            }
            val privateCheckMenu = Menu(
                null,
                text = applicationContext.getString(R.string.formsharedialog_kt_str_5),
                rightIcon = rightIcon
            ) {
                if (enableOperation.not()) {
                    ToastUtils.showToast(applicationContext.getString(R.string.user_role_name_none))
                    return@Menu
                }
                if (formPermission == com.next.space.block.model.table.FormatDTO.FormPermission.NO_LOGIN) return@Menu

                // 防刷开关
                format.formOnlyOneSubmit = enable
                updateShareConfig()
            }
            schemeMenus.add(privateMenu)
            schemeMenus.add(privateCheckMenu)
        }

        // Without edit rights every right icon is greyed out, matching the toast the rows show.
        if (enableOperation.not()) {
            schemeMenus.forEach {
                it.rightIcon?.disable()
            }

        }

        addMenuGroupItems(items = schemeMenus)
        notifyMenusChanged()
        updateSharePanelView()
    }

    internal fun updateShareConfig() {
        // Sends the whole collectionView, with format already changed in place, and redraws the
        // rows once the save emits.
        TableRepository.updateFormShareConfig(collectionView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateMenus()
            }
    }

}

/**
 * The rows of this sheet take their click handler (which also gets the right button's clicks) as
 * a trailing lambda; this builds the BottomSheetMenuDialog.Menu they stand for.
 */
private fun Menu(
    icon: Drawable?,
    text: String,
    rightIcon: Drawable? = null,
    onClick: View.OnClickListener,
): BottomSheetMenuDialog.Menu = BottomSheetMenuDialog.Menu(icon = icon, text = text, rightIcon = rightIcon, onClickListener = onClick)

/** Shows the user's avatar picture. */
private fun ImageView.loadAvatar(user: UserDTO) = loadImage(user.avatar)

/** Shows content as a QR code, drawn at the view's size (200dp before it is laid out). */
private fun ImageView.loadQrCode(content: String) {
    // Example: a view not yet laid out (width 0) gets a 200dp square bitmap, and a view 300px wide
    // gets a 300x300 one.
    val size = width.takeIf { it > 0 } ?: 200.dp
    setImageBitmap(QRCodeProviders.of(content).setContentMargin(4).setOutputSize(Size(size, size)).build())
}
