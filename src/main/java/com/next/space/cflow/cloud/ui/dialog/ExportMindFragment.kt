/*
 * Shows a preview of a mind-map screenshot and saves it to the device album as a PNG. The
 * screenshot comes from mindScreenBitmap, which first uses an injected screenBitmap, then a
 * TreeViewFragment beside the parent fragment, then the child of the topmost
 * PageNavigationFragment, and otherwise fails. In onViewCreated, the preview is rebuilt each time
 * the watermark switch or the bitmap source emits. The transparency switch only changes the
 * backdrop view behind the preview. exportPicture takes a fresh screenshot, adds the watermark and
 * background the switches ask for, pairs it with the note title, saves it, and sends an analytics
 * event when the save succeeds.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.project.com.editor_provider.model.toTitle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.DialogFragmentExportMindBinding
import com.next.space.cflow.editor.ui.fragment.PageNavigationFragment
import com.next.space.cflow.editor.ui.fragment.TreeViewFragment
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.SpaceSecuritySettings
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.utils.dp
import com.zenrorel.view.utils.SystemUtilsKt
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import skin.support.content.res.SkinCompatResources

class ExportMindFragment : BaseFragment<Boolean>(com.next.space.cflow.editor.R.layout.dialog_fragment_export_mind) {

    /**
     * Read from the fragment arguments, falling back to "" when absent. exportPicture uses it to
     * look up the note title.
     */
    private val blockId: String by bindExtra(KEY_BLOCK_ID, "")

    /**
     * When non-null, mindScreenBitmap returns this directly and skips the fragment lookup. In the
     * shown code only newInstance sets it.
     */
    var screenBitmap: Observable<Bitmap>? = null

    private val binding by viewBinding(DialogFragmentExportMindBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findNavController().finishNavigation()
        }
        // Only the button's enabled state changes here. The click subscription below is still
        // registered.
        if (SpaceSecuritySettings.disableExport) {
            binding.titleBar.rightButton.disable()
        }

        binding.titleBar.rightButton.clicksThrottle().subscribe {
            exportPicture()
        }

        // skipInitialValue stops the switch's starting state from firing at once. Resource 0
        // clears the backdrop, so the preview shows over no pattern.
        binding.switchTransparency.checkedChanges()
            .skipInitialValue()
            .subscribe { isChecked ->
                if (isChecked) {
                    binding.imageBackground.setImageResource(R.drawable.transparency)
                } else {
                    binding.imageBackground.setImageResource(0)
                }
            }
        UserProvider.instance.selectWorkspace.map(ExportMindFragmentNoWatermarkCheck)
            .subscribe { pro ->
                if (pro) {
                    binding.pro1.makeVisible()
                } else {
                    binding.pro1.makeGone()
                }
            }
        binding.pro1.clicksThrottle().subscribe(ExportMindFragmentPayPageClick)
        binding.tvWatermark.text =
            this.getString(R.string.dialog_fragment_export_mind_text_3, "FlowUs")
        // combineLatest emits only after both sources have emitted. checkedChanges gives the
        // current switch value on subscription, so the first preview appears as soon as the
        // screenshot arrives.
        val mindBitmap = mindScreenBitmap()
        val watermark = binding.switchWatermark.checkedChanges()
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .map(ExportMindFragmentWatermarkFlagPassThrough)
        Observable.combineLatest(
            mindBitmap, watermark, ExportMindFragmentBitmapWatermarkPairer
        ).map {
            getWatermarkBitmap(it.first, it.second)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // Glide loads the already-built Bitmap, so the preview shows the watermark strip
                // when the switch is on.
                Glide.with(binding.imageScreen)
                    .load(it)
                    .into(binding.imageScreen)
            }


    }

    private fun exportPicture() {
        // zip pairs the first title with the first processed bitmap. A note without segments gives
        // the title "", so the file name is ".png"; a title "Plan" gives "Plan.png".
        var exportObservable = Observable.zip(
            BlockRepository.getNoteInDb(blockId).map {
                it.data?.segments?.toTitle() ?: ""
            },
            mindScreenBitmap().map { getWatermarkBitmap(it, binding.switchWatermark.isChecked) }
                .map {
                    // With transparency on, the bitmap keeps its alpha. Otherwise a same-size
                    // ARGB_8888 copy is filled with bg_color_6 and the screenshot is drawn over
                    // it, so transparent pixels take that colour.
                    if (binding.switchTransparency.isChecked) {
                        it
                    } else {
                        val output = Bitmap.createBitmap(
                            it.width, it.height, Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(output)
                        val backgroundWidth = output.width.toFloat()
                        val backgroundHeight = output.height.toFloat()
                        val backgroundPaint = Paint().apply {
                            color = SkinCompatResources.getColor(requireContext(), R.color.bg_color_6)
                        }
                        // 绘制背景
                        canvas.drawRect(0f, 0f, backgroundWidth, backgroundHeight, backgroundPaint)

                        // 绘制原始图片
                        canvas.drawBitmap(it, 0f, 0f, null)
                        output
                    }
                }) { title, bitmap -> Pair(title, bitmap) }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap { (title, bitmap) ->
                SystemUtilsKt.saveImageToAlbum(requireActivity(), "$title.png", bitmap)
            }.subscribeOn(Schedulers.io())
        // The progress HUD and success notice are attached only when a top activity exists.
        // Without one, the save still runs with no on-screen feedback.
        val noticeText = applicationContext.getString(R.string.exportmindfragment_kt_str_0)
        topFragmentActivity?.let { activity ->
            exportObservable = exportObservable.compose(
                ProgressHUDTransformerImpl<String>(activity).apply {
                    loadingNotice = ""
                    successNotice = noticeText
                    errorNotice = null
                }
            )
        }
        // Each successful save sends one "export_page" event on the io scheduler. onErrorComplete
        // drops logging failures so they don't surface.
        exportObservable.subscribe {
            Observable.fromCallable {
                AppLogBuilder().apply {
                    title = "export_page"
                    properties = listOf(
                        "page_type" to applicationContext.getString(R.string.mind_map),
                        "export_type" to "PNG",
                    )
                    isAssemble = true
                }.send()
            }.subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()

        }
    }

    /**
     * Adds a 32dp strip under the image and centres the text in it, with the baseline 16dp below
     * the original bottom edge. For example, with a width of 1000 px and text 200 px wide, x =
     * (1000 - 200) / 2 = 400. With watermark false, the same Bitmap instance is returned
     * untouched.
     */
    private fun getWatermarkBitmap(bitmap: Bitmap, watermark: Boolean): Bitmap {
        if (watermark) {
            val waterMarkBitmap = Bitmap.createBitmap(bitmap.width,bitmap.height+32.dp,Bitmap.Config.ARGB_8888)
            val canvas = Canvas(waterMarkBitmap)
            canvas.drawBitmap(bitmap,0f,0f,null)
            val paint = Paint().apply {
                textSize = 16f.dp
                color = SkinCompatResources.getColor(requireContext(), R.color.text_color_5)
            }
            val str = applicationContext.getString(R.string.exportmindfragment_kt_str_2,
                "${getString(R.string.flowus_app_name)}")
            val textWidth = paint.measureText(str)
            canvas.drawText(str, (waterMarkBitmap.width-textWidth)/2, bitmap.height.toFloat() + 16.dp, paint)
            return waterMarkBitmap
        } else {
            return bitmap
        }
    }


    /**
     * The lookup order is the injected observable, then a TreeViewFragment among the children of
     * the grandparent fragment, then the page screenshot. The first match wins.
     */
    private fun mindScreenBitmap(): Observable<Bitmap> {
        screenBitmap?.let {
            return it
        }
        parentFragment?.parentFragment?.childFragmentManager?.fragments
            ?.firstOrNull { it is TreeViewFragment }?.let {
                return (it as TreeViewFragment).screenTreeView()
            }

        (topFragmentActivity?.supportFragmentManager?.fragments?.reversed()
            ?.firstOrNull { it is PageNavigationFragment } as? PageNavigationFragment)
            ?.iPageChild?.dispatchScreenShot(0, emptyList())?.let {
                return it
            }
        // When no source is found, subscribers get this error instead of a bitmap.
        return Observable.error(RuntimeException(applicationContext.getString(R.string.exportmindfragment_kt_str_3)))
    }

    companion object {

        private const val KEY_BLOCK_ID = "blockId"

        /**
         * 导出思维导图
         */
        fun newInstance(
            blockId: String,
            screenBitmap: Observable<Bitmap>? = null,
        ): ExportMindFragment {
            // blockId goes into the arguments bundle, but screenBitmap is only assigned as a field
            // on this instance.
            return ExportMindFragment().also { fragment ->
                fragment.putExtra(KEY_BLOCK_ID, blockId)
                fragment.screenBitmap = screenBitmap
            }
        }
    }
}
