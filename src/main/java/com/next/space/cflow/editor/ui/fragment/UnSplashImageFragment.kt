package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.next.space.block.model.OssFileDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.imageErrorPlaceHolder
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.UnSplashEntity
import com.next.space.cflow.editor.bean.UnSplashReq
import com.next.space.cflow.editor.databinding.AdapterUnsplashImageItemBinding
import com.next.space.cflow.editor.databinding.FragmentUnsplashImageBinding
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DensityUtil
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.recyclerview.itemdecorations.GridItemDecoration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The Unsplash tab of the cover picker: searches Unsplash pictures through the server
 * (covers/externalUrl/list) and hands the tapped picture back as the cover. The picture's download
 * location is reported to Unsplash when it is picked, as its API asks.
 */
class UnSplashImageFragment : BaseFragment<OssFileDTO>(R.layout.fragment_unsplash_image) {
    private val binding by viewBinding(FragmentUnsplashImageBinding::bind)

    private var searchDisposable: Disposable? = null

    private val adapter: UnSplashImageAdapter by lazy {
        UnSplashImageAdapter().apply {
            setOnItemClickListener { _, _, _, _, item ->
                item ?: return@setOnItemClickListener
                reportDownload(item)
                setComponentResult(OssFileDTO(item.raw, item.raw))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(GridItemDecoration(DensityUtil.dip2px(8f), false))
        binding.editInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(binding.editInput.text?.toString()?.trim().orEmpty())
                true
            } else {
                false
            }
        }
        // An empty search lists Unsplash's default pictures.
        search("")
    }

    private fun search(keyword: String) {
        binding.listStateLayout.setViewState(ViewState.VIEW_STATE_LOADING)
        searchDisposable?.dispose()
        searchDisposable = apiService<EditorApiService>()
            .unSplashSearch(UnSplashReq(search = keyword.ifEmpty { null }))
            .map(HttpResultFunction())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnError { binding.listStateLayout.setViewState(ViewState.VIEW_STATE_ERROR) }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { resp ->
                adapter.bindData(true, resp.results)
                binding.listStateLayout.setViewState(
                    if (resp.results.isEmpty()) ViewState.VIEW_STATE_EMPTY else ViewState.VIEW_STATE_CONTENT
                )
            }
    }

    /**
     * Unsplash counts a download when its download location is requested; a failure is ignored.
     */
    private fun reportDownload(item: UnSplashEntity) {
        val location = item.links?.download_location
        if (location.isNullOrEmpty()) return
        apiService<EditorApiService>()
            .postUnsplashLink(location)
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }
}

/**
 * Grid cells of Unsplash pictures, each with its photographer's name.
 */
internal class UnSplashImageAdapter : XXFRecyclerAdapter<AdapterUnsplashImageItemBinding, UnSplashEntity>() {

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterUnsplashImageItemBinding {
        return AdapterUnsplashImageItemBinding.inflate(inflater!!, parent, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterUnsplashImageItemBinding, UnSplashEntity>?,
        item: UnSplashEntity?,
        index: Int
    ) {
        val binding = holder?.binding ?: return
        binding.userName.text = item?.name.orEmpty()
        Glide.with(binding.image)
            .load(item?.raw)
            .error(imageErrorPlaceHolder(binding.image.context))
            .into(binding.image)
    }
}
