package com.next.space.cflow.user.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.FileOutputStream

/**
 * The steps of turning the invitation posters into image files and sharing them (see
 * InviteFragment).
 */
internal object InviteViewModel {

    /**
     * Opens the poster share page with the rendered files.
     */
    class PosterFileConsumer(private val fragment: InviteFragment) : Consumer<List<String>> {
        override fun accept(files: List<String>) {
            if (files.isEmpty()) return
            fragment.findSafeNavController()?.navigation(
                UserWidgetProvider.getInstance().getPosterShareFragment(
                    applicationContext.getString(com.next.space.cflow.resources.R.string.invitefragment_kt_str_0),
                    ArrayList(files)
                )
            )
        }
    }

    /**
     * Drops the index once the files are back in cover order.
     */
    object PosterFileMapper : Function<Pair<String, Int>, String> {
        override fun apply(t: Pair<String, Int>): String = t.first
    }

    /**
     * Tells the off-screen render that the poster image is in place (or that it failed), so the
     * screenshot is taken only after the image was drawn.
     */
    class PosterRequestListener(
        private val emitter: ObservableEmitter<String>,
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            emitter.tryOnError(e ?: RuntimeException("poster not loaded: $model"))
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            emitter.onNext(model.toString())
            emitter.onComplete()
            return false
        }
    }

    /**
     * Writes the rendered poster to file as PNG and gives the file's path.
     */
    class PosterFileSaver(private val file: File) : Function<Bitmap, ObservableSource<out String>> {
        override fun apply(bitmap: Bitmap): ObservableSource<out String> = Observable.fromCallable {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            file.absolutePath
        }
    }
}
