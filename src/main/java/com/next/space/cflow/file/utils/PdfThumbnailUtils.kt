/*
 * Renders small thumbnails of PDF pages off the main thread, shows them in image views, and reuses
 * them from a shared memory cache. A load first checks the cache under a key built from file name
 * and page index. On a miss it renders the page on an IO thread and stores the bitmap in the
 * cache, then reads it back from the cache on the main thread. Each task is kept in a map under
 * the same key so that cancelLoadBitmapFromPdf or clean can dispose it, and clean also empties the
 * cache.
 */
package com.next.space.cflow.file.utils

import android.graphics.Bitmap
import android.util.LruCache
import android.widget.ImageView
import com.example.pdflibrary.PdfDocument
import com.example.pdflibrary.PdfiumCore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.HashMap

class PdfThumbnailUtils private constructor(){

    companion object {
        private var instance: PdfThumbnailUtils? = null

        @Synchronized
        fun get(): PdfThumbnailUtils {
            // Holds the companion's lock while the single instance is created on the first call.
            return getInstance()!!
        }

        /**
         * The cache lives in the companion, so all callers share one 30 MB store.
         */
        val imageCache: ImageCache by lazy {
            ImageCache()
        }

        private fun getInstance(): PdfThumbnailUtils? {
            if (instance == null) {
                instance = PdfThumbnailUtils()
            }
            return instance
        }
    }

    /**
     * Created on the first load; maps each key to the task that is rendering that page.
     */
    private var loadBitmapTaskMap: HashMap<String, Disposable>? = null

    /**
     * Every thumbnail is a 100 by 150 bitmap, so each page is scaled into that box.
     */
    val bitmapWidth = 100
    val bitmapHeight = 150

    fun loadBitmapFromPdf(
        imageView: ImageView?,
        pdfiumCore: PdfiumCore?,
        pdfDocument: PdfDocument?,
        fileName: String?,
        pageIndex: Int
    ) {
        // Any missing argument or a negative page makes the call do nothing, and the view keeps
        // its current image.
        if (imageView == null || pdfiumCore == null || pdfDocument == null || fileName == null || pageIndex < 0){
            return
        }
        if (loadBitmapTaskMap == null){
            loadBitmapTaskMap = HashMap<String, Disposable>()
        }
        // The key joins the name and index with a separator, so each file and page gets its own
        // cached bitmap.
        val key = fileName + "_" + pageIndex
        // The tag records which page this view should show now, for example "a.pdf_2". The
        // subscriber below compares its key against the tag.
        imageView.tag = key
        val bitmap = imageCache.getBitmapFromLruCache(key)
        // On a hit the bitmap is set at once and no task is started.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
            return
        }

        val disposable = Observable.just(Unit)
            .map {
                // subscribeOn moves the page opening and rendering onto the IO scheduler.
                pdfiumCore.openPage(pdfDocument, pageIndex)
                // 从 PDF 加载 Bitmap
                val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
                pdfiumCore.renderPageBitmap(
                    pdfDocument,
                    bitmap,
                    pageIndex,
                    0,
                    0,
                    bitmapWidth,
                    bitmapHeight,
                )
                // The map step yields Unit, so the bitmap reaches the subscriber only through the
                // cache. If the entry is evicted before delivery, the view is given null.
                imageCache.addBitmapToLruCache(key, bitmap)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe{
                // If the view has since been reused for another page, the bitmap stays in the
                // cache and is not shown here.
                if (imageView.tag.toString() == key) {
                    val value = imageCache.getBitmapFromLruCache(key)
                    imageView.setImageBitmap(value)
                }
            }
        loadBitmapTaskMap?.put(key, disposable)
    }

    fun cancelLoadBitmapFromPdf(fileName: String?, pageIndex: String) {
        // The key must match the one built in loadBitmapFromPdf. Passing "2" as pageIndex matches
        // index 2.
        val key = fileName + "_" + pageIndex
        if (loadBitmapTaskMap != null && loadBitmapTaskMap!!.containsKey(key)) {
            val disposable = if (loadBitmapTaskMap != null)
                loadBitmapTaskMap!![key] else null
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
            // The entry is removed whether or not the task had already finished.
            loadBitmapTaskMap?.remove(key)
        }
    }

    /**
     * Empties the cache for every caller, then disposes each task still running. The map itself is
     * kept for later loads.
     */
    fun clean(){
        imageCache.clearCache()
        loadBitmapTaskMap?.entries?.forEach {
            if (!it.value.isDisposed) {
                it.value.dispose()
            }
        }
        loadBitmapTaskMap?.clear()
    }


    class ImageCache {
        /**
         * LruCache:
         *
         * 特性:LruCache是最近最少使用算法，
         * Least Recently Used Algorithm 根据使用时间顺序来实现，当缓存满的时候，
         * 会清除最少使用的缓存对象。简单来讲：LruCache内存缓存只能存在一定大小的图片缓存，
         * 超出限制就会从使用时间最少的那个对象开始进行删除，以为新图片提供空间
         */
        /**
         * 缓存空间的最大限制
         */
        private val lruCache: LruCache<String, Bitmap>? = object : LruCache<String, Bitmap>(30 * 1024 * 1024) {
            // The size is counted in bytes, not entries. A 100 by 150 RGB_565 thumbnail has 200
            // bytes per row, so it takes 30,000 bytes and about 1,048 fit in 30 MB.
            override fun sizeOf(key: String, value: Bitmap): Int {
                return value.rowBytes * value.height
            }
        }

        /**
         * 从内存中取出Bitmap
         */
        @Synchronized
        fun getBitmapFromLruCache(key: String): Bitmap? {
            return if (lruCache != null) {
                lruCache[key]
            } else null
        }

        /**
         * 添加Bitmap到内存缓存
         */
        @Synchronized
        fun addBitmapToLruCache(key: String, bitmap: Bitmap?) {
            // An existing entry is never replaced, so the first bitmap stored for a key wins, and
            // a null bitmap is ignored. The nested get re-enters the same lock.
            if (getBitmapFromLruCache(key) == null) {
                if (lruCache != null && bitmap != null) lruCache.put(key, bitmap)
            }
        }

        /**
         * Views already showing a cached bitmap keep their own reference to it.
         */
        fun clearCache(){
            lruCache?.evictAll()
        }
    }

}
