/*
 * Loads image and video entries from the device media store after a storage permission request,
 * and emits them as lists of Item. Each public method follows the same path: it defers a
 * permission request on the main thread, then flatMaps each emission of that stream into a media
 * store query run on the io scheduler. The three methods differ only in selection and arguments,
 * for both media types, images only or videos only. All of them skip zero-size rows and sort by
 * date taken, newest first, building each Item from the cursor row by row.
 */
package com.zenrorel.media.album.repo

import android.Manifest
import android.database.Cursor
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import androidx.fragment.app.FragmentActivity
import com.zenrorel.media.album.internal.entity.Item
import com.zenrorel.permission.RxPermissions
import com.zenrorel.permission.transformer.RxPermissionTransformer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object AlbumService {
    /**
     * WHERE clause matching either of two bound media types with a positive size; the parentheses
     * keep the OR from absorbing the size test.
     */
    private const val SELECTION_ALL =
        ("("
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + ")"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0")
    /**
     * Same size filter with one media type placeholder, so callers must bind exactly one argument.
     */
    private const val SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
        (MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0")

    /**
     * Binds the two placeholders of SELECTION_ALL, image then video; the count must match the
     * placeholders or the query fails.
     */
    private val SELECTION_ALL_ARGS: Array<String?> =
        arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
    /**
     * The Files table on the external volume holds both images and videos, so one URI serves all
     * three queries.
     */
    private val QUERY_URI = MediaStore.Files.getContentUri("external")
    /**
     * Only these columns are fetched, so Item.valueOf sees a cursor limited to them.
     */
    private val PROJECTION = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.DURATION)
    private const val ORDER_BY =
        MediaStore.Images.Media.DATE_TAKEN + " DESC"

    fun getAlbum(context: FragmentActivity): Observable<List<Item>> {
        // defer creates a fresh RxPermissions request for each subscriber, and the subscribeOn
        // below runs that request on the main thread.
        return Observable.defer {
            RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxPermissionTransformer(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }.subscribeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // The query runs only when the permission stream emits, once per emission, and is
                // moved off the main thread by subscribeOn(Schedulers.io()).
                return@flatMap Observable.fromCallable {
                    val itemList = ArrayList<Item>()
                    val cursor: Cursor? = ContentResolverCompat.query(
                        context.contentResolver, QUERY_URI, PROJECTION,
                        SELECTION_ALL, SELECTION_ALL_ARGS, ORDER_BY,
                        null
                    )
                    // A null cursor skips reading, so an empty list is emitted rather than an
                    // error.
                    if (null != cursor) {
                        try {
                            // A new cursor sits before the first row, so this loop visits every
                            // row once, in ORDER_BY order.
                            while (cursor.moveToNext()) {
                                val item: Item =
                                    Item.valueOf(cursor)
                                itemList.add(item)
                            }
                        } finally {
                            // Closing in finally releases the cursor even if Item.valueOf throws;
                            // a failure to close is only printed, so it never replaces the result
                            // or the earlier error.
                            try {
                                cursor.close()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                    itemList
                }.subscribeOn(Schedulers.io())
            }
    }

    /**
     * Same pipeline as getAlbum, limited to images.
     */
    fun getImages(context: FragmentActivity): Observable<List<Item>> {
        return Observable.defer {
            RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxPermissionTransformer(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }.subscribeOn(AndroidSchedulers.mainThread())
            .flatMap {
                return@flatMap Observable.fromCallable {
                    val itemList = ArrayList<Item>()
                    val cursor: Cursor? = ContentResolverCompat.query(
                        context.contentResolver, QUERY_URI, PROJECTION,
                        SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE,
                        arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()),
                        ORDER_BY,
                        null
                    )
                    if (null != cursor) {
                        try {
                            while (cursor.moveToNext()) {
                                val item: Item =
                                    Item.valueOf(cursor)
                                itemList.add(item)
                            }
                        } finally {
                            try {
                                cursor.close()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                    itemList
                }.subscribeOn(Schedulers.io())
            }
    }

    /**
     * Same pipeline as getAlbum, limited to videos.
     */
    fun getVideos(context: FragmentActivity): Observable<List<Item>> {
        return Observable.defer {
            RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxPermissionTransformer(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }.subscribeOn(AndroidSchedulers.mainThread())
            .flatMap {
                return@flatMap Observable.fromCallable {
                    val itemList = ArrayList<Item>()
                    val cursor: Cursor? = ContentResolverCompat.query(
                        context.contentResolver, QUERY_URI, PROJECTION,
                        SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE,
                        arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()),
                        ORDER_BY,
                        null
                    )
                    if (null != cursor) {
                        try {
                            while (cursor.moveToNext()) {
                                val item: Item =
                                    Item.valueOf(cursor)
                                itemList.add(item)
                            }
                        } finally {
                            try {
                                cursor.close()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                    itemList
                }.subscribeOn(Schedulers.io())
            }
    }
}
