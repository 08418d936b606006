/*
 * Shows a bottom-sheet dialog where the user picks an icon from four tabs: emoji, public icons, a
 * local photo or a web link. Each tab's fragment exposes a componentObservable. The dialog
 * subscribes to each one, wraps the picked value in an IconDTO whose IconType matches the tab, and
 * returns it through setComponentResult. A local photo without an ossName is uploaded first, so
 * that tab's result arrives asynchronously. The dialog also has a button that returns an empty
 * IconDTO and a random-emoji button that page-scroll callbacks fade and hide.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.ImageUploadProvider
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.viewpager.widget.ViewPager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.R
import com.next.space.block.model.IconDTO
import com.next.space.block.model.IconDTO.IconType
import com.next.space.cflow.arch.commons.CropConfig
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.databinding.DialogFragmentEmotionSelectBinding
import com.next.space.emotion.EmotionFragment
import com.next.space.repo.EmotionRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.widget.BaseFragmentAdapter
import com.zenrorel.effect.overscroll.setUpOverScroll
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.ArrayList

class IconSelectDialogFragment : BaseBottomDialogFragment<IconDTO>(R.layout.dialog_fragment_emotion_select), ViewPager.OnPageChangeListener {
    /**
     * The value of selectEmoji preselects the current choice in the emoji and icon tabs. A missing
     * extra gives an empty IconDTO, whose value may be null, so the uses below fall back to "".
     */
    private val selectEmoji by bindExtra(KEY_SELECT_EMOJI, IconDTO())
    private val isShowDelete by bindExtra(KEY_IS_SHOW_DELETE, true)
    private val imageType by bindExtra(KEY_IMAGE_TYPE, ImageType.ICON)
    private val cropConfig: CropConfig? by bindExtra(KEY_CROP_CONFIG, null)
    private val binding by viewBinding(DialogFragmentEmotionSelectBinding::bind)

    /**
     * Built lazily on its first use in initView, so childFragmentManager is read only once the
     * view exists.
     */
    private val adapter: BaseFragmentAdapter by lazy {
        BaseFragmentAdapter(
            childFragmentManager,
            BaseFragmentAdapter.Behavior.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.actionBtn.visibility = if (isShowDelete) View.VISIBLE else View.GONE
        binding.viewPager.adapter = adapter
        binding.viewPager.setUpOverScroll()
        binding.viewPager.addOnPageChangeListener(this)
        // Tab titles are matched by position to the fragment list below (0 emoji, 1 icons, 2
        // photo, 3 link), so both lists must keep the same order.
        val titles = ArrayList<String>()
        titles.add("Emoji")
        titles.add("Icons")
        titles.add(applicationContext.getString(com.next.space.cflow.resources.R.string.iconselectdialogfragment_kt_str_0))
        titles.add(applicationContext.getString(com.next.space.cflow.resources.R.string.iconselectdialogfragment_kt_str_1))
        adapter.bindTitle(true, titles)

        val emojiFragment = EmotionFragment.newInstance(selectEmoji.value ?: "")
        val fragments = mutableListOf(
            //pick emoji fragment
            emojiFragment.apply {
                // The second element of the emitted pair is the picked emoji text; the first
                // element is ignored.
                componentObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        val iconDTO = IconDTO()
                        iconDTO.type = IconType.EMOJI
                        iconDTO.value = it.second
                        this@IconSelectDialogFragment.setComponentResult(iconDTO)
                    }
            },

            //pick icon fragment
            PagePublicIconsFragment.newInstance(selectEmoji.value ?: "").apply {
                componentObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    val iconDTO = IconDTO()
                    iconDTO.type = IconType.ICON
                    iconDTO.value = it.second
                    this@IconSelectDialogFragment.setComponentResult(iconDTO)
                }
            },

            //pick photo fragment
            ImageFromLocalFragment().apply {
                // The photo tab receives this dialog's image type and crop config under the same
                // keys the dialog reads its own extras from.
                val bundle = Bundle()
                bundle.putParcelable(KEY_IMAGE_TYPE, this@IconSelectDialogFragment.imageType)
                bundle.putParcelable(KEY_CROP_CONFIG, this@IconSelectDialogFragment.cropConfig)
                arguments = bundle
                // Upload errors go through UIErrorTransformer before the subscriber, so a failed
                // upload is shown to the user and sets no result.
                componentObservable
                    .flatMap {
                        // With no ossName yet, the image is uploaded from its url (a null url
                        // becomes "") and the returned ossName becomes the value. Otherwise the
                        // existing ossName is reused without uploading.
                        if (TextUtils.isEmpty(it.second?.ossName)) {
                            ImageUploadProvider.getInstance().uploadPhoto(it.second?.url ?: "", this@IconSelectDialogFragment.imageType)
                                .map { ossName ->
                                    IconDTO().apply {
                                        this.type = IconType.UPLOAD
                                        this.value = ossName
                                    }
                                }
                        } else {
                            Observable.just(IconDTO().apply {
                                this.type = IconType.UPLOAD
                                this.value = it.second?.ossName
                            })
                        }
                    }.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { iconDTO ->
                        this@IconSelectDialogFragment.setComponentResult(iconDTO)
                    }
            },

            //pick link fragment
            InputWebLinkFragment().apply {
                componentObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    val iconDTO = IconDTO()
                    iconDTO.type = IconType.HTTP
                    // A link result stores the entered url as the value, with type HTTP.
                    iconDTO.value = it.second.url
                    this@IconSelectDialogFragment.setComponentResult(iconDTO)
                }
            }
        ).toList()
        adapter.bindData(true, fragments)
        binding.tableLayout.setViewPager(binding.viewPager)

        // Returns an IconDTO with no type or value. The button is visible only when isShowDelete
        // is true.
        binding.actionBtn.clicksThrottle().subscribe {
            setComponentResult(IconDTO())
        }
        binding.cancelBtn.clicksThrottle().subscribe { dismissAllowingStateLoss() }
        // onErrorReturnItem sits inside flatMap, so a failed lookup yields "" and the click stream
        // keeps working. A null emoji_font also yields "", so an EMOJI result with an empty value
        // can be returned.
        binding.flRandomSelect.clicksThrottle().flatMap {
            EmotionRepository.emojiRepo.getRandomEmotion()
                .map { emotionEntity ->
                    emotionEntity.emoji_font ?: ""
                }.onErrorReturnItem("")
        }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            val iconDTO = IconDTO()
            iconDTO.type = IconType.EMOJI
            iconDTO.value = it
            setComponentResult(iconDTO)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The random button fades out while paging from tab 0 to 1 (alpha goes from 1 to 0 as the
        // offset grows) and fades back in on the reverse swipe; from tab 1 onward it stays hidden.
        when (position) {
            0 -> {
                binding.flRandomSelect.visibility = View.VISIBLE
                // For example, a positionOffset of 0.25 while leaving tab 0 gives an alpha of
                // 0.75.
                binding.flRandomSelect.alpha = 1f - positionOffset
            }

            1 -> {
                binding.flRandomSelect.visibility = View.GONE
                binding.flRandomSelect.alpha = 0f
            }
        }

    }

    /**
     * Only visibility is set here. Alpha is restored by onPageScrolled when scrolling at position
     * 0.
     */
    override fun onPageSelected(position: Int) {
        if (position <= 0) {
            binding.flRandomSelect.visibility = View.VISIBLE
        } else {
            binding.flRandomSelect.visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        //not to do anything
    }

    override val sheetStyle = SheetStyle.FORM_SHEET(false, false);

    companion object {
        /**
         * These keys name this dialog's own extras. The image-type and crop-config keys are also
         * reused for the photo tab's arguments.
         */
        const val KEY_SELECT_EMOJI: String = "select_emoji";
        const val KEY_IS_SHOW_DELETE: String = "is_show_delete";
        const val KEY_IMAGE_TYPE: String = "image_type";
        const val KEY_CROP_CONFIG: String = "crop_config";
    }
}
