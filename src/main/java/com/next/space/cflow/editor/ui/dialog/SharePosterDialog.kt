/*
 * Renders a page as a poster image in a full-page bottom sheet, then lets the user save that image
 * to the album or share it to a chosen app. When the view is created it loads the page, swaps in a
 * child fragment built by the subclass, and fills the share card with either a subclass-supplied
 * bitmap or a capture of that fragment. In parallel it loads the page's space to build a share URL
 * for the footer, and shows or hides the footer according to the page's public permission. Save
 * and share both rasterize the same card view, so they reflect whatever has been rendered into it
 * at that moment. Subclasses supply the share targets and the child fragment, and can optionally
 * supply the poster and the footer view.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.ComponentName
import android.graphics.Bitmap
import android.os.Bundle
import android.project.com.editor_provider.model.getShareUrl
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.ShareMenuDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogSharePageBitmapBinding
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.kmm.base.launchWithCatchError
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.UUID
import skin.support.content.res.SkinCompatThemeUtils
import top.zibin.luban.Luban

abstract class SharePosterDialog : BaseBottomDialogFragment<Boolean>(
    R.layout.dialog_share_page_bitmap
) {

    companion object {

        /**
         * Tag for the single child fragment; each attach uses replace, so a later page emission
         * swaps the fragment instead of stacking another one.
         */
        const val FRAGMENT_TAG = "SharePageContentFragment"

        const val KEY_PAGE_ID = "page_id"

        /**
         * Stores the page id under KEY_PAGE_ID, where the pageId delegate reads it back.
         */
        fun packArgs(pageId: String): Bundle {
            return Bundle().apply {
                putString(KEY_PAGE_ID, pageId)
            }
        }
    }

    override val sheetStyle: SheetStyle.FULL_PAGE = SheetStyle.FULL_PAGE
    internal val binding: DialogSharePageBitmapBinding by viewBinding(
        SharePosterDialogBindingFactory(),
        emptyVbCallback()
    )

    /**
     * Falls back to an empty id when the argument is missing, so later lookups run with "" rather
     * than failing on null.
     */
    internal val pageId: String by bindExtra(KEY_PAGE_ID, "")
    /**
     * Created lazily so the click listener is attached once; a tapped menu item is force-unwrapped
     * and passed to share.
     */
    private val shareItemAdapter by lazy {
        ShareMenuDialogFragment.MenuAdapter().apply {
            setOnItemClickListener { _, _, _, _, menu ->
                share(menu!!)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Both buttons use throttled clicks, so rapid taps do not start several saves or
        // dismissals.
        binding.saveBtn.clicksThrottle().subscribe {
            save()
        }
        binding.cancel.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }
        // Only the top corners get an explicit rounded treatment, at 16dp. The fill comes from a
        // skin theme attribute, so the card follows the active skin.
        binding.bottomShareCard.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setTopLeftCorner(RoundedCornerTreatment())
                .setTopRightCorner(RoundedCornerTreatment())
                .setAllCornerSizes(getDp(16f))
                .build()
        ).apply {
            fillColor = SkinCompatThemeUtils.getThemeAttrColorStateList(
                context, com.next.space.cflow.resources.R.attr.main_color_w
            )
        }
        shareItemAdapter.bindData(true, getShareItem())
        binding.shareRecyclerView.adapter = shareItemAdapter

        // Each emission of the page attaches a new child fragment and starts a new poster render.
        // It also looks up the page's space to build the share URL.
        BlockRepository.getNoteInDb(pageId)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { page ->
                dispatchChildFragmentAttach(page)

                // A null spaceId is queried as "". If building the URL fails, the URL is made from
                // the page id alone, so the footer still receives a link.
                BlockRepository.getNoteInDb(page.spaceId ?: "")
                    .map(SharePosterDialogShareUrlBuilder(this))
                    .onErrorReturnItem(pageId.getShareUrl(true, ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(SharePosterDialogFooterViewAdder(this))

            }

        // The footer shows only for a PUBLIC permission whose role is at least READER. A null role
        // counts as NONE, so PUBLIC with no role stays hidden unless NONE ranks at or above
        // READER.
        BlockRepository.getPublicMergePermission(pageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                if (it.first.type == PermissionDTO.PermissionType.PUBLIC &&
                    (it.first.role
                        ?: PermissionDTO.PermissionRole.NONE) >= PermissionDTO.PermissionRole.READER
                ) {
                    binding.shareLayout.shareFooter.makeVisible()
                } else {
                    binding.shareLayout.shareFooter.makeGone()
                }
            }
    }

    private fun dispatchChildFragmentAttach(block: BlockDTO) {
        val fragment = createChildFragment(block)
        // The commit allows state loss, so it does not throw if the dialog's state is already
        // saved. The commit is not run immediately, so the fragment's view may not exist yet when
        // renderPageShot starts.
        childFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment, FRAGMENT_TAG)
            .commitAllowingStateLoss()
        renderPageShot(block, fragment)
    }

    /**
     * Subclasses may provide a ready poster; when empty, a shot of the child fragment is used.
     */
    protected open fun generatePosterImage(block: BlockDTO, fragment: Fragment): Observable<Bitmap> {
        return Observable.empty()
    }

    private fun renderPageShot(block: BlockDTO, fragment: Fragment) {
        // The loading state stays until a bitmap reaches Glide (content) or the chain errors
        // (error).
        binding.stateLayout.setViewState(ViewState.VIEW_STATE_LOADING)
        // A subclass poster wins. The fragment capture is subscribed only when generatePosterImage
        // completes without emitting anything, which is the default.
        generatePosterImage(block, fragment)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .switchIfEmpty(
                createPageShotFromFragment(fragment)
            )
            .doOnError {
                binding.stateLayout.setViewState(ViewState.VIEW_STATE_ERROR)
            }
            .bindLifecycle(this)
            .subscribe {
                // The card is revealed only once there is an image to show, so save and share have
                // content to rasterize.
                binding.shareLayout.root.visibility = View.VISIBLE
                Glide.with(binding.shareLayout.contentImage)
                    .load(it)
                    .transform(RoundedCorners(getDp(6)))
                    .into(binding.shareLayout.contentImage)
                binding.stateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)
            }
    }

    private fun createPageShotFromFragment(fragment: Fragment): Observable<Bitmap> {
        // The emitter is handed to SharePosterDialogFragmentViewWaiter, launched in the child
        // fragment's own lifecycleScope. Each value it emits is then mapped through
        // SharePosterDialogStableViewCapturer into the bitmap.
        return Observable.create { emitter ->
            fragment.lifecycleScope.launchWithCatchError(
                block = SharePosterDialogFragmentViewWaiter(emitter, fragment, this)
            )
        }
            .flatMap(SharePosterDialogStableViewCapturer)
    }

    private fun save() {
        // With no subscribeOn, the capture and album write start on the thread that subscribes.
        // Each save gets a random UUID file name, so repeated saves never overwrite each other.
        var observable = Observable.fromCallable {
            BitmapUtils.createBitmap(
                binding.shareLayout.shareLayoutRoot, 0
            )!!
        }
            .flatMap {
                SystemUtils.saveImageToAlbum(
                    requireActivity(), "${UUID.randomUUID()}.png",
                    it
                )
            }
        // The progress HUD is added only when a top activity exists. The notices are empty, and
        // errorNotice is null.
        getTopFragmentActivity()?.let { activity ->
            observable = observable.compose(ProgressHUDTransformerImpl<String>(activity).apply {
                loadingNotice = ""
                successNotice = ""
                errorNotice = null
            })
        }
        observable
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(SharePosterDialogSavedToAlbumToast)
    }

    private fun share(item: ItemMenu<out ComponentName?>) {
        // Each share uses a fresh, randomly named file in the app cache, so concurrent shares
        // never collide.
        val file = File(
            getApplicationContext().cacheDir,
            "flow_us_share_${UUID.randomUUID()}.png"
        )
        var observable = Observable.fromCallable {
            BitmapUtils.createBitmap(
                binding.shareLayout.shareLayoutRoot, 0
            )!!.apply {
                // The bitmap is recycled right after it is written, so only the file carries the
                // image onward.
                BitmapUtils.bitmapToFile(this, file)
                recycle()
            }

            // GIF paths and empty paths are filtered out of compression. Any failure falls back to
            // the uncompressed file, including an empty result list where first() throws.
            kotlin.runCatching {
                Luban.with(getApplicationContext())
                    .load(file)
                    .ignoreBy(2 * 1024)
                    .filter { path ->
                        if (TextUtils.isEmpty(path)) {
                            return@filter false
                        }
                        val lowerCase = path!!.lowercase()
                        return@filter !(lowerCase.endsWith(".gif"))
                    }
                    .get()
                    .first()
            }
                .onFailure {
                    it.printStackTrace()
                }
                .getOrDefault(file)

        }
            .subscribeOn(Schedulers.io())
        getTopFragmentActivity()?.let { activity ->
            observable = observable.compose(ProgressHUDTransformerImpl<File>(activity).apply {
                loadingNotice = ""
                successNotice = ""
                errorNotice = null
            })
        }
        // Even if capture fails, the cache file path is still handed to the share step.
        observable
            .onErrorReturnItem(file)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // Both guide tasks are marked complete before the share sheet opens, whether or
                // not the user finishes sharing.
                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_APP_PIC_SHARE)
                GuideHelper.complete("dae39919-242f-44e0-ac97-cff567711c4c")
                // The file is exposed through the FileProvider authority and sent to the menu
                // item's component, which may be null. When the share call emits,
                // SharePosterDialogSharedDismisser handles it, and errors surface centered through
                // UIErrorTransformer.
                SystemUtils.shareFile(
                    requireContext(),
                    it.path,
                    FileProvider7.getAuthority(getApplicationContext()),
                    item.item
                )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(this)
                    .subscribe(SharePosterDialogSharedDismisser(this@SharePosterDialog))
            }
    }

    /**
     * Share targets bound into the menu when the view is created.
     */
    abstract fun getShareItem(): List<ItemMenuImpl<ComponentName?>>
    /**
     * Builds the fragment whose rendering becomes the default poster. It is called once per page
     * emission.
     */
    abstract fun createChildFragment(block: BlockDTO): Fragment
    /**
     * Returns null by default, meaning the subclass adds no extra footer view for the given share
     * URL.
     */
    internal open fun getShareFooterView(footerContainer: ViewGroup, shareUrl: String): View? {
        return null
    }
}
