package com.next.space.cflow.arch.widget

import com.zenrorel.arch.apiService
import com.zenrorel.arch.service.SpService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

const val ETAG = "ETag"
const val IF_NONE_MATCH = "If-None-Match"

/**
 * The cached ETag is loaded first, then a conditional request may call loadImage a second time
 * with a new tag; the request is returned, so that a view bound again disposes of it.
 */
fun loaderImgWithHead(url: String, loadImage: (String, String) -> Unit): Disposable? {
    if (url.isEmpty()) {
        loadImage("",url)
        return null
    }
    val localTag = SpService.getString(url, "") ?: ""
    if(localTag.isNotEmpty()){
        loadImage(localTag,url)
    } else {
        //先使用本地的
        loadImage(localTag,url)
    }
    // Only http URLs of at most 100 characters are checked against the server; any other URL
    // relies on the cached tag alone.
    if (url.startsWith("http") && url.length <= 100) {//发起网络请求
        val imgService = apiService<ImageService>()
        return imgService
            .getImg(url, localTag)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { result ->
                val newTag = result.headers()[ETAG]
                // A response without an ETag header changes nothing, and codes other than 304 or
                // 200 are ignored.
                if (newTag != null) {
                    if (result.code() == 304) {
                        //ETag没有变则 直接加载本地的
                        loadImage(localTag,url)
                    } else if (result.code() == 200) {
                        //公共缓存新的 且本地更新
                        SpService.putString(url, newTag)
                        // Storing the new tag under the URL key lets the next call load with it
                        // straight away.
                        loadImage(newTag,url)
                    }
                }
            }
    }
    return null
}
