/*
 * Lets the user pick an image from the device or from a grid of earlier images, and returns the
 * chosen file as the fragment's component result. Both paths, the local picker and a click on a
 * history item, end in setComponentResult with an OssFileDTO. The history grid, its loading and
 * its empty text are set up only when imageType is ICON or COVER. The clear button, though, is
 * wired for every type: it asks the server to clear the recent images for this image type and
 * empties the adapter when the reply is true.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.ImageUploadProvider
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.JsonObject
import com.next.space.adapter.PageCoverItemAdapter
import com.next.space.block.model.OssFileDTO
import com.next.space.cflow.arch.commons.CropConfig
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.next.space.cflow.editor.ui.api.HistoryApiService
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.databinding.FragmentImageFromLocalBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DensityUtil
import com.zenrorel.view.recyclerview.itemdecorations.GridItemDecoration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import retrofit2.CacheType

/**
 * description: 本地图片
 */
class ImageFromLocalFragment  :
    BaseFragment<OssFileDTO?>(com.next.space.R.layout.fragment_image_from_local)
{
    /**
     * Extra keys the caller uses to pass the image type and crop settings into this fragment.
     */
    companion object{
        //图片类型
        const val KEY_IMAGE_TYPE="image_type"
        const val KEY_CROP_CONFIG="crop_config"
    }
    /**
     * Defaults to ICON when the extra is absent. Its serverType is sent with both the history
     * request and the clear request.
     */
    val imageType by bindExtra(KEY_IMAGE_TYPE,ImageType.ICON)
    /**
     * Passed to the image picker unchanged.
     */
    private val cropConfig by bindExtra<CropConfig>(KEY_CROP_CONFIG)

    private val binding by viewBinding(FragmentImageFromLocalBinding::bind)

    /**
     * Created on first use. A click on a history item returns that item's dto as the result.
     */
    private val adapter by lazy{
        PageCoverItemAdapter().also {
            it.setOnItemClickListener { _, _, _, _, dto ->
                setComponentResult(dto)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first, so the grid already has its adapter and layout when loadData binds
        // results into the same adapter.
        initView()
        loadData()
    }

    /**
     * Only ICON and COVER keep an upload history. Every other type hides the history section and
     * skips loading.
     */
    private fun hasUploadHistory():Boolean{
        return imageType==ImageType.ICON||imageType==ImageType.COVER
    }

    private fun initView() {
        binding.clear.clicksThrottle().subscribe {
            showDialog(childFragmentManager) {
                title = applicationContext.getString(R.string.clear_picture_title)
                setLeftButtonListener {
                    // Sends the selected workspace's spaceId, or an empty string when it is null.
                    UserProvider.instance.selectWorkspace.flatMap {
                        apiService<HistoryApiService>().imageRecentlyClear(
                            it.spaceId.orEmpty(),
                            JsonObject().also {
                                it.addProperty("imgType",imageType.serverType)
                            })
                    }.let { observable ->
                        // show a progress HUD only when a top activity is available
                        val activity = getTopFragmentActivity()
                        if (activity != null) {
                            // The HUD is built with an empty loading notice, an empty success
                            // notice and a null error notice.
                            observable.compose(ProgressHUDTransformerImpl<BaseResultDto<Boolean>>(activity).also {
                                it.setLoadingNotice("")
                                it.setSuccessNotice("")
                                it.setErrorNotice(null)
                            })
                        } else {
                            observable
                        }
                    }.map(HttpResultFunction()).observeOn(AndroidSchedulers.mainThread(), false).subscribe {
                        // The shown list is emptied only after the clear request succeeds with a
                        // true result.
                        if (it == true) {
                            adapter.clearData()
                        }
                    }
                    // The dialog closes right after the request is subscribed, without waiting for
                    // the reply.
                    dismiss()
                }
                setRightButtonListener { dismiss() }
            }
        }
        if(imageType==ImageType.ICON){
            binding.tvUploadDescription.text=applicationContext.getString(R.string.imagefromlocalfragment_kt_str_0)
        }

        if(imageType==ImageType.COVER){
            binding.tvUploadDescription.text=applicationContext.getString(R.string.imagefromlocalfragment_kt_str_1)
        }
        // Picker errors are shown centred by UIErrorTransformer and then completed away, so one
        // failure does not end the click stream.
        binding.selectLocalImageBtn.clicksThrottle().flatMap {
            ImageUploadProvider.getInstance()
                .selectPhoto(requireActivity(),cropConfig,binding.root)
                .compose(UIErrorTransformer<String>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .onErrorComplete()
        }.observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this).subscribe {
            // The picked value arrives as a String and becomes the second argument of the DTO.
            setComponentResult(OssFileDTO("", it))
        }
        if(hasUploadHistory()){
            binding.recyclerView.adapter=adapter
            binding.listStateLayout.setEmptyText(applicationContext.getString(R.string.imagefromlocalfragment_kt_str_2))
            // Four columns, with an 8dp gap converted to pixels by the decoration.
            binding.recyclerView.layoutManager= GridLayoutManager(requireContext(),4)
            binding.recyclerView.addItemDecoration(GridItemDecoration(DensityUtil.dip2px(8f),false))
        }else{
            // Without history, the title and the list area are hidden together.
            binding.uploadHistoryTitle.visibility=View.GONE
            binding.listStateLayout.visibility=View.GONE
        }
    }

    private fun loadData() {
        if(!hasUploadHistory()){
            return
        }
        UserProvider.instance
            .selectWorkspace.flatMap {
                // Asks for page 1 with 100 items, using the firstCache mode with the duration
                // 86400000L. This request keys the workspace by uuid, while the clear request uses
                // spaceId.
                apiService<EditorApiService>().getPic(
                    it.uuid.orEmpty(),
                    1,
                    100,
                    imageType.serverType,
                    CacheType.firstCache,
                    86400000L
                )
                    .map(HttpResultFunction())
                    .retry(3L)
            }.observeOn(AndroidSchedulers.mainThread(), true).bindLifecycle(this).subscribe {
                  // Replaces the grid contents with the returned list.
                  adapter.bindData(true,it.list)
              }
    }
}
