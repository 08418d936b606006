package com.zenrorel.media.album.internal.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.media.album.R
import com.zenrorel.media.album.internal.entity.Item
import com.zenrorel.media.album.internal.entity.SelectionSpec
import com.zenrorel.media.album.internal.ui.widget.SquareFrameLayout
import com.zenrorel.media.album.repo.AlbumService
import com.zenrorel.permission.RxPermissions
import com.zenrorel.permission.transformer.CameraPermissionTransformer
import com.zenrorel.utils.DensityUtil
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.util.Locale

/**
 * The album screen: a grid of the device's pictures/videos (the kinds the session asks for,
 * newest first), an optional camera cell first, a bar with cancel / count / done, and an
 * "original" switch when the session allows it. Shown full screen, or as a window by the anchor
 * view on large screens.
 */
class AlbumFragment : DialogFragment() {

    /**
     * What the user picked; [paths] are known only for a photo taken from the album.
     */
    class Pick(val uris: List<Uri>, val original: Boolean, val paths: List<String>? = null)

    private class Session(val spec: SelectionSpec, val subject: PublishSubject<Pick>)

    private val session: Session? get() = sessions[requireArguments().getString(KEY_SESSION)]
    private val disposables = CompositeDisposable()
    private val items = ArrayList<Item>()
    private val selected = ArrayList<Item>()
    private var original = false
    private var savedOrientation: Int? = null

    private lateinit var titleView: TextView
    private lateinit var doneView: TextView
    private lateinit var emptyView: TextView
    private lateinit var adapter: GridAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val spec = session?.spec
        if (spec == null) {
            // the session is gone with its process: nobody waits for this screen any more
            dismissAllowingStateLoss()
            return
        }
        setStyle(STYLE_NO_TITLE, spec.themeId)
        if (spec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            savedOrientation = requireActivity().requestedOrientation
            requireActivity().requestedOrientation = spec.orientation
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val spec = session?.spec ?: SelectionSpec()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(themeColor(android.R.attr.colorBackground, Color.WHITE))
        }
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = DensityUtil.dip2px(52)
        }
        val cancel = barText(android.R.string.cancel).apply { setOnClickListener { dismissAllowingStateLoss() } }
        titleView = barText(0).apply { gravity = Gravity.CENTER }
        doneView = barText(android.R.string.ok).apply { setOnClickListener { deliverSelected() } }
        bar.addView(cancel)
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(doneView)
        root.addView(bar)

        val content = FrameLayout(context)
        val span = if (spec.gridExpectedSize > 0) {
            maxOf(1, resources.displayMetrics.widthPixels / spec.gridExpectedSize)
        } else {
            spec.spanCount
        }
        adapter = GridAdapter(spec, span)
        val grid = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, span)
            adapter = this@AlbumFragment.adapter
        }
        content.addView(grid)
        emptyView = TextView(context).apply {
            setText(R.string.xxf_album_empty)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        content.addView(emptyView)
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        if (spec.originalable) {
            val originalView = CheckBox(context).apply {
                setText(R.string.xxf_album_original)
                isChecked = original
                setOnCheckedChangeListener { _, checked -> original = checked }
            }
            root.addView(originalView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(DensityUtil.dip2px(12), 0, 0, DensityUtil.dip2px(8)) })
        }
        updateBar(spec)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spec = session?.spec ?: return
        val activity = requireActivity()
        val source = when {
            spec.onlyShowImages() -> AlbumService.getImages(activity)
            spec.onlyShowVideos() -> AlbumService.getVideos(activity)
            else -> AlbumService.getAlbum(activity)
        }
        disposables.add(
            source.map { list -> list.filter { item -> spec.mimeTypeSet.any { it.toString().equals(item.mimeType, true) } } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    items.clear()
                    items.addAll(list)
                    emptyView.visibility = if (items.isEmpty() && !spec.capture) View.VISIBLE else View.GONE
                    adapter.notifyDataSetChanged()
                }, { error -> showError(error) })
        )
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val anchor = session?.spec?.anchorView
        if (anchor != null && anchor.isAttachedToWindow && resources.configuration.smallestScreenWidthDp >= 600) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            window.setGravity(Gravity.TOP or Gravity.START)
            window.setLayout(DensityUtil.dip2px(400), DensityUtil.dip2px(560))
            window.attributes = window.attributes.apply {
                x = location[0]
                y = location[1] + anchor.height
            }
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (activity?.isChangingConfigurations != true) {
            finish(null)
        }
    }

    override fun onDestroy() {
        savedOrientation?.let { activity?.requestedOrientation = it }
        if (activity?.isFinishing == true) {
            finish(null)
        }
        super.onDestroy()
    }

    private fun finish(pick: Pick?) {
        val key = arguments?.getString(KEY_SESSION) ?: return
        val ended = sessions.remove(key) ?: return
        pick?.let { ended.subject.onNext(it) }
        ended.subject.onComplete()
    }

    private fun deliverSelected() {
        if (selected.isEmpty()) return
        finish(Pick(selected.map { it.contentUri }, original))
        dismissAllowingStateLoss()
    }

    private fun toggle(spec: SelectionSpec, item: Item) {
        if (selected.remove(item)) {
            adapter.notifyDataSetChanged()
            updateBar(spec)
            return
        }
        if (selected.size >= spec.maxSelectable) {
            ToastUtils.showToast(getString(R.string.xxf_album_max_selectable, spec.maxSelectable))
            return
        }
        if (spec.mediaTypeExclusive && selected.isNotEmpty() && selected[0].isVideo != item.isVideo) {
            ToastUtils.showToast(getString(R.string.xxf_album_type_conflict))
            return
        }
        selected.add(item)
        adapter.notifyDataSetChanged()
        updateBar(spec)
    }

    private fun updateBar(spec: SelectionSpec) {
        titleView.text = String.format(Locale.getDefault(), "%d/%d", selected.size, spec.maxSelectable)
        doneView.isEnabled = selected.isNotEmpty()
        doneView.alpha = if (selected.isNotEmpty()) 1f else 0.4f
    }

    /**
     * Takes a photo into the session's capture folder (through its FileProvider authority) and
     * hands it back as the pick; with a public strategy it is also saved into the picture album.
     */
    private fun capture(spec: SelectionSpec) {
        val strategy = spec.captureStrategy ?: return
        val activity = requireActivity()
        disposables.add(
            Observable.defer { RxPermissions(activity).request(Manifest.permission.CAMERA) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(CameraPermissionTransformer(activity))
                .flatMap {
                    val file = captureFile(activity, strategy.directory)
                    val uri = FileProvider.getUriForFile(activity, strategy.authority, file)
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    XXF.startActivityForResult(activity, intent, REQUEST_CAPTURE)
                        .filter { it.isOk && file.length() > 0 }
                        .flatMap { _ ->
                            if (strategy.isPublic) {
                                SystemUtils.saveImageFileToAlbum(activity, file, file.name).map { Pick(listOf(uri), original, listOf(file.absolutePath)) }
                            } else {
                                Observable.just(Pick(listOf(uri), original, listOf(file.absolutePath)))
                            }
                        }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pick ->
                    finish(pick)
                    dismissAllowingStateLoss()
                }, { error -> showError(error) })
        )
    }

    private fun captureFile(activity: FragmentActivity, directory: String?): File {
        var dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(activity.filesDir, Environment.DIRECTORY_PICTURES)
        if (!directory.isNullOrEmpty()) {
            dir = File(dir, directory)
        }
        dir.mkdirs()
        return File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg")
    }

    private fun showError(error: Throwable) {
        ToastUtils.showToast(error.message ?: error.javaClass.simpleName, ToastUtils.ToastType.ERROR)
    }

    private fun barText(textRes: Int): TextView {
        return TextView(requireContext()).apply {
            if (textRes != 0) setText(textRes)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            val padding = DensityUtil.dip2px(16)
            setPadding(padding, 0, padding, 0)
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun themeColor(attr: Int, fallback: Int): Int {
        val value = TypedValue()
        return if (requireContext().theme.resolveAttribute(attr, value, true) && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
            && value.type <= TypedValue.TYPE_LAST_COLOR_INT) value.data else fallback
    }

    private inner class GridAdapter(private val spec: SelectionSpec, private val span: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val cameraOffset get() = if (spec.capture && spec.captureStrategy != null) 1 else 0

        override fun getItemCount(): Int = items.size + cameraOffset

        override fun getItemViewType(position: Int): Int = if (position < cameraOffset) TYPE_CAMERA else TYPE_MEDIA

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            val cell = SquareFrameLayout(context).apply {
                val margin = DensityUtil.dip2px(1)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { setMargins(margin, margin, margin, margin) }
                setBackgroundColor(0x22888888)
            }
            val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (viewType == TYPE_CAMERA) {
                image.scaleType = ImageView.ScaleType.CENTER
                image.setImageResource(android.R.drawable.ic_menu_camera)
                cell.setOnClickListener { capture(spec) }
                return object : RecyclerView.ViewHolder(cell) {}
            }
            val check = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
            val size = DensityUtil.dip2px(22)
            cell.addView(check, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END).apply {
                setMargins(0, DensityUtil.dip2px(4), DensityUtil.dip2px(4), 0)
            })
            val duration = TextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setShadowLayer(2f, 0f, 0f, Color.BLACK)
            }
            cell.addView(duration, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END
            ).apply { setMargins(0, 0, DensityUtil.dip2px(4), DensityUtil.dip2px(2)) })
            return MediaHolder(cell, image, check, duration)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is MediaHolder) return
            val item = items[position - cameraOffset]
            val context = holder.itemView.context
            val resize = resources.displayMetrics.widthPixels / span
            if (item.isGif) {
                spec.imageEngine.loadGifThumbnail(context, resize, null, holder.image, item.contentUri)
            } else {
                spec.imageEngine.loadThumbnail(context, resize, null, holder.image, item.contentUri)
            }
            val index = selected.indexOf(item)
            holder.check.text = if (index < 0) "" else if (spec.countable) (index + 1).toString() else "\u2713"
            holder.check.setBackgroundColor(if (index < 0) 0x66000000 else 0xFF2C7BE5.toInt())
            holder.duration.text = if (item.isVideo) formatDuration(item.duration) else ""
            holder.itemView.setOnClickListener { toggle(spec, item) }
        }
    }

    private class MediaHolder(view: View, val image: ImageView, val check: TextView, val duration: TextView) :
        RecyclerView.ViewHolder(view)

    companion object {
        private const val KEY_SESSION = "album_session"
        private const val TYPE_CAMERA = 1
        private const val TYPE_MEDIA = 2
        private const val REQUEST_CAPTURE = 59993
        private val sessions = HashMap<String, Session>()

        private fun formatDuration(ms: Long): String {
            val seconds = ms / 1000
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
        }

        /**
         * Shows the album for [spec] and emits the user's pick once, then completes (without a
         * pick when the album is closed).
         */
        @JvmStatic
        fun show(activity: FragmentActivity, spec: SelectionSpec, requestCode: Int): Observable<Pick> {
            return Observable.defer {
                val key = "album_" + requestCode + "_" + SystemClock.uptimeMillis()
                val subject = PublishSubject.create<Pick>()
                sessions[key] = Session(spec, subject)
                AlbumFragment().apply {
                    arguments = Bundle().apply { putString(KEY_SESSION, key) }
                }.show(activity.supportFragmentManager, key)
                subject
            }.subscribeOn(AndroidSchedulers.mainThread())
        }
    }
}
