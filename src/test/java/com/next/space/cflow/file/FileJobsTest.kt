package com.next.space.cflow.file

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.find
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.Screens
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.view.recyclerview.adapter.BaseAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.AuthRoutes
import server.FileRoutes
import server.Store
import server.str
import server.strings
import java.io.File
import com.next.space.cflow.resources.R as Res

/**
 * Files on a page, from the start: a file block made from the "/" menu, its file picked in the
 * system's document picker (the test hands the picker's answer to the activity as the system
 * does; a picker left without a choice uploads nothing), uploaded to the storage with its progress
 * and the server recording it on the block, saved on the phone from the block's menu, then opened
 * as its preview page; image and video blocks filled from the app's album.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FileJobsTest {

    /** A user whose first page holds a text block "Notes" (a second page [otherPage] beside it, where named); signed in, the page opened; gives (page, editor). */
    internal fun openPageWithABlock(phone: String, otherPage: String? = null): Triple<NoteActivity, String, NoteFragment> {
        SignedInStart.server()
        val userId = Screens.existingUser(phone)
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(userId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        Screens.addBlock(userId, spaceId, pageId, "Notes")
        // the second top page is the space's as the first (the drawer lists the pages that the user may read)
        otherPage?.let { Screens.addBlock(userId, spaceId, spaceId, it, type = 1) }?.let { other -> synchronized(Store) { Store.get("block", other)!!.add("permissions", Store.get("block", pageId)!!.get("permissions").deepCopy()) } }
        val note = SignedInStart.signIn(phone)
        Screens.openPage(note, "Getting started")
        val editor = Screens.fragment(note, NoteFragment::class.java)
        check(settle(5000) { field(editor, "Notes") != null }) { "the block is not shown" }
        return Triple(note, pageId, editor)
    }

    internal fun field(editor: NoteFragment, text: String) = find(editor.binding.recyclerView, EditText::class.java) { it.text.toString() == text }

    /** The "/" menu of the block [field] (from the edit bar), its row [name] picked. */
    internal fun slashPick(editor: NoteFragment, field: EditText, name: String) {
        field.requestFocus()
        field.setSelection(field.length())
        settle(300)
        val bar = editor.binding.editBar.findViewById<RecyclerView>(R.id.editEventList)
        val index = (bar.adapter as BaseAdapter<*, *>).data.indexOfFirst { (it as? EditInfo)?.type == EditEvent.QuickInsert }
        bar.scrollToPosition(index)
        settle(200)
        click(bar.findViewHolderForAdapterPosition(index)!!.itemView)
        settle(500)
        field.text.insert(field.selectionEnd, name)
        settle(800)
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } ?: throw AssertionError("no \"/\" menu")
        val list = find(menu.contentView, RecyclerView::class.java) { true }!!
        click((0 until list.childCount).map { list.getChildAt(it) }.first { SignedInStart.texts(it).contains(name) })
        settle(1500)
    }

    /** A document on the phone's storage, as the system's picker hands it to an app (a content URI). */
    private fun document(name: String, text: String): Uri {
        val app = RuntimeEnvironment.getApplication()
        val file = File(Environment.getExternalStorageDirectory(), "Download/$name")
        file.parentFile!!.mkdirs()
        file.writeText(text)
        return FileProvider7.getUriForFile(app, file)
    }

    /** Answers the document picker that [activity] started, as the system does: [uri] chosen, or cancelled (null). */
    internal fun answerPicker(activity: Activity, uri: Uri?) {
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        check(settle(5000) { shadowOf(activity).nextStartedActivityForResult?.also { started = it } != null }) { "no picker was started" }
        println("the app started ${started!!.intent}")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started!!.intent.action)
        shadowOf(activity).receiveResult(started!!.intent, if (uri != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, uri?.let { Intent().setData(it) })
        settle(1000)
    }

    internal fun fileBlocks(pageId: String) = synchronized(Store) {
        Store.get("block", pageId)!!.get("subNodes").strings().mapNotNull { Store.get("block", it) }.filter { it.get("type").asString == "11" }.map { it.deepCopy() }
    }

    private fun holders(editor: NoteFragment) = editor.binding.recyclerView.let { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }

    /** The row of the editor's file block (its body takes the taps). */
    internal fun fileRow(editor: NoteFragment): View {
        var row: View? = null
        val list = editor.binding.recyclerView
        settle(5000) {
            row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .firstOrNull { it is com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderFile }?.itemView?.findViewById(R.id.inlineRootView)
            row != null
        }
        return row ?: throw AssertionError("no file block is shown")
    }

    internal fun chooseFromFolder(note: NoteActivity) = SignedInStart.tap(note, note.getString(Res.string.select_from_local_folder))

    @Test
    fun aFileBlockUploadsThePickedDocumentShowsItsProgressAndPreviewsIt() {
        val (note, pageId, editor) = openPageWithABlock("13800002621")
        val progress = java.util.Collections.synchronizedList(ArrayList<String>())
        com.next.space.cflow.cloud.upload.UploadManager.addListener(object : com.next.disk_provider.UploadCallBack {
            override fun onProgress(tag: String, current: Long, total: Long) { progress += "$current/$total" }
            override fun onFailure(tag: String, exception: com.next.disk_provider.UploadException) { progress += "failed: ${exception.cause}" }
        })
        slashPick(editor, field(editor, "Notes")!!, InsertBlockType.InsertFile.blockItem.name)
        Screens.printScreen(note)
        // the harmless mistake: the picker left without a choice; the block stays empty, nothing is uploaded
        chooseFromFolder(note)
        answerPicker(note, null)
        assertEquals(listOf(null), fileBlocks(pageId).map { it.getAsJsonObject("data")?.str("ossName") })
        assertTrue(synchronized(Store) { Store.table("file").isEmpty() })

        // a tap on the empty file block offers the choice again
        click(fileRow(editor))
        chooseFromFolder(note)
        answerPicker(note, document("packing.txt", "Pack bags\nBook the train\n"))
        check(settle(10000) { fileBlocks(pageId).any { it.getAsJsonObject("data")?.str("ossName") != null } }) { "the file never reached the server: ${fileBlocks(pageId)}" }
        Screens.printScreen(note)
        println("progress: $progress; file blocks: ${fileBlocks(pageId)}")
        val block = fileBlocks(pageId).single()
        assertEquals("packing.txt", block.getAsJsonObject("data").getAsJsonArray("segments")[0].asJsonObject.str("text"))
        val ossName = block.getAsJsonObject("data").str("ossName")!!
        val stored = synchronized(Store) { Store.get("file", ossName) }!!
        println("the storage holds $stored")
        assertEquals("Pack bags\nBook the train\n", File(File(FileRoutes.storage, stored.str("bucket")!!), ossName).readText())
        assertEquals("25/25", progress.last())

        // the block's menu saves the file on the phone (which has room for it), where the app says
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        Screens.toast()
        click((holders(editor).first { it is com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderFile } as com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderFile).getOptionIcon()!!)
        Screens.tapScrolling(note, note.getString(Res.string.save_locally))
        settle(10000) { ShadowToast.getTextOfLatestToast()?.contains("Download/") == true }
        val toast = Screens.toast().orEmpty()
        val saved = File(Environment.getExternalStorageDirectory(), "Download").walk().filter { it.isFile && it.name.startsWith("packing") && it.path != "${Environment.getExternalStorageDirectory()}/Download/packing.txt" }.toList()
        println("the app says: $toast; saved: $saved")
        assertTrue(toast, saved.size == 1 && toast.contains(saved.single().parentFile.name))
        assertEquals("Pack bags\nBook the train\n", saved.single().readText())

        // the block opens the file's preview page
        click(fileRow(editor))
        Screens.fragment(note, com.next.space.cflow.file.fragment.FileWebViewFragment::class.java)
        SignedInStart.show(note)
        assertTrue(Screens.texts(note).contains("packing.txt"))
    }

    /**
     * The phone's media store as the app's album reads it (Robolectric has none): the files of
     * [media] with their MIME types, under the ids 1, 2, ...; their rows, columns and bytes.
     */
    class MediaStoreOfThePhone : android.content.ContentProvider() {
        companion object { val media = ArrayList<Pair<File, String>>() }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): android.database.Cursor {
            val id = uri.lastPathSegment?.toLongOrNull()
            val columns = projection ?: arrayOf("_id", "_display_name", "mime_type", "_size", "duration")
            return android.database.MatrixCursor(columns).apply {
                media.forEachIndexed { i, (file, mime) ->
                    val type = if (mime.startsWith("image/")) android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE else android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    if (if (id != null) id == i + 1L else args == null || type.toString() in args)
                        addRow(columns.map { when (it) { "_id" -> i + 1L; "_display_name" -> file.name; "mime_type" -> mime; "_size" -> file.length(); "duration" -> 3000L; "_data" -> file.path; else -> null } })
                }
            }
        }
        private fun file(uri: Uri) = media[uri.lastPathSegment!!.toInt() - 1]
        override fun getType(uri: Uri) = file(uri).second
        override fun openFile(uri: Uri, mode: String): android.os.ParcelFileDescriptor = android.os.ParcelFileDescriptor.open(file(uri).first, android.os.ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * An image block and a video block from the "/" menu, each filled from the app's album (the
     * phone's photo and clip): the video's album offers only the clip; the picked original uploads,
     * the server's block holds it and the page shows it as an image and as a video; the video's block
     * deleted from its menu, the space's file list (its settings) lists both, the video's row marked
     * deleted in words, and a tap on the image's row there opens its page on it.
     */
    @Test
    fun anImageAndAVideoFromTheAlbumUploadAndShow() {
        val (note, pageId, editor) = openPageWithABlock("13800002624", otherPage = "Errands")
        val dir = File(Environment.getExternalStorageDirectory(), "DCIM").apply { mkdirs() }
        val photo = File(dir, "lake.png").apply { writeBytes(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)) }
        val clip = File(dir, "waves.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        MediaStoreOfThePhone.media.apply { clear(); add(photo to "image/png"); add(clip to "video/mp4") }
        org.robolectric.Robolectric.setupContentProvider(MediaStoreOfThePhone::class.java, "media")
        val uploadedIds = ArrayList<String>()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for ((type, file) in listOf(InsertBlockType.InsertImage to photo, InsertBlockType.InsertVideo to clip)) {
            slashPick(editor, field(editor, "Notes")!!, type.blockItem.name)
            SignedInStart.tap(note, note.getString(Res.string.select_from_local_album))
            val album = Screens.fragment(note, com.zenrorel.media.album.internal.ui.AlbumFragment::class.java)
            val grid = find(album.dialog!!.window!!.decorView, RecyclerView::class.java)!!
            // the camera, then the album's media of the block's kind
            check(settle(5000) { grid.childCount > 1 }) { "the album shows nothing" }
            assertEquals(2, grid.adapter!!.itemCount)
            click(grid.getChildAt(1))
            // the original image (the album offers it for an image block), as it is
            find(album.dialog!!.window!!.decorView, android.widget.CheckBox::class.java)?.let { click(it) }
            fun uploaded() = fileBlocks(pageId).filter { it.getAsJsonObject("data")?.str("ossName") != null }
            val before = uploaded().map { it.str("uuid") }
            SignedInStart.tap(note, note.getString(android.R.string.ok))
            check(settle(10000) { uploaded().size > before.size }) { "the picture never reached the server" }
            Screens.printScreen(note)
            val block = uploaded().single { it.str("uuid") !in before }
            println("the server's block: $block")
            uploadedIds += block.str("uuid")!!
            val stored = synchronized(Store) { Store.get("file", block.getAsJsonObject("data").str("ossName")!!) }!!
            assertTrue(File(File(FileRoutes.storage, stored.str("bucket")!!), block.getAsJsonObject("data").str("ossName")!!).readBytes().contentEquals(file.readBytes()))
        }
        val shown = holders(editor)
        assertTrue(shown.map { it.javaClass.simpleName }.toString(), shown.any { it is com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderImage })
        assertTrue(shown.any { find(it.itemView, com.next.space.media.GSYVideoPlayer::class.java) != null })
        // the video's block deleted from its menu by a finger
        val video = shown.first { find(it.itemView, com.next.space.media.GSYVideoPlayer::class.java) != null }.itemView
        SignedInStart.touch(find(video, View::class.java) { it.id == R.id.menuMore && it.isShown } ?: throw AssertionError("the video shows no menu"))
        SignedInStart.tap(note, note.getString(Res.string.delete))
        check(settle(8000) { synchronized(Store) { Store.get("block", uploadedIds.last())!!.get("status")?.asLong } == -1L }) { "the video's block was not deleted" }

        // another page of the space is open when the files are listed
        Screens.openPage(note, "Errands")
        fun page() = SignedInStart.fragments(note.supportFragmentManager).filterIsInstance<NoteFragment>().lastOrNull { it.view != null && it.isResumed }
        check(settle(10000) { page()?.let { it.pageId != pageId && SignedInStart.texts(it.requireView()).contains("Errands") } == true }) { "the page Errands is not open" }

        // the space's files, from its settings in the space switcher, list them
        Screens.openSwitcher(note)
        click(Screens.view(note, R.id.workspace_settings))
        click(Screens.view(note, R.id.space_capacity_layout))
        val files = Screens.fragment(note, com.next.space.cflow.file.fragment.SpaceFileManagerFragment::class.java).binding
        check(settle(5000) { Screens.texts(note).containsAll(listOf("lake.png", "waves.mp4")) }) { "the space's files show ${Screens.texts(note)}" }
        // drawn, its titled bar stands above its rows
        val (bar, row) = listOf(files.titleBar, files.listLayout.recyclerView.getChildAt(0)).map { v -> android.graphics.Rect().also { v.getGlobalVisibleRect(it) } }
        assertTrue("\"${files.titleBar.title.text}\" $bar above $row", files.titleBar.title.text == note.getString(Res.string.adapter_item_workspace_manager_space_file) && files.titleBar.title.height > 0 && bar.bottom <= row.top && row.height() > 0)
        Screens.printScreen(note)

        // the deleted video's row shows its mark, in words
        val list = files.listLayout.recyclerView
        fun fileRow(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { SignedInStart.texts(it).contains(name) }
        val mark = fileRow("waves.mp4").findViewById<TextView>(R.id.fileIsDeleted)
        assertTrue("the deleted file's mark is not shown", mark.isShown)
        SignedInStart.checkWorded(mark, "the deleted file's mark")

        // a tap on a file's row opens the page that holds it, on that file
        SignedInStart.touch(fileRow("lake.png"))
        fun lakeShown(editor: NoteFragment) = holders(editor).firstOrNull { (it as? com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder)?.itemData?.block?.uuid == uploadedIds.first() }
            ?.itemView?.let { it.isShown && it.getGlobalVisibleRect(android.graphics.Rect()) } == true
        // (the page opens scrolled to the file: its title may lie above the rows laid out, one row of eight laid out at times)
        check(settle(20000) { page()?.let { it.pageId == pageId && lakeShown(it) } == true && !files.root.isShown }) {
            "the file's row left ${page()?.pageId} open (the file's page is $pageId): ${page()?.view?.let { SignedInStart.texts(it) }}"
        }
        // Drawn, the page's lines scrolled under the top bar are hidden by it: in the bar's box the window shows only what the bar draws.
        val window = note.window.decorView
        val topBar = find(window, View::class.java) { it.id == R.id.titleLayout }!!
        fun under(): Int {
            val drawn = android.graphics.Bitmap.createBitmap(window.width, window.height, android.graphics.Bitmap.Config.ARGB_8888).also { window.draw(android.graphics.Canvas(it)) }
            val own = android.graphics.Bitmap.createBitmap(topBar.width, topBar.height, android.graphics.Bitmap.Config.ARGB_8888).also { topBar.draw(android.graphics.Canvas(it)) }
            val at = IntArray(2).also(topBar::getLocationInWindow)
            return (0 until minOf(topBar.height, window.height - at[1])).sumOf { y -> (0 until minOf(topBar.width, window.width - at[0])).count { x -> drawn.getPixel(at[0] + x, at[1] + y) != own.getPixel(x, y) } }
        }
        // read once the page has settled under the bar (on a loaded machine the first frames after it opens can still show its lines in the bar's box)
        settle(10000) { under() == 0 }
        assertEquals("pixels of the top bar's box (${topBar.width}x${topBar.height}) that show what lies under it", 0, under())
        Screens.printScreen(note)
    }

    /** An office file on a page, opened: its preview is the online one, and shared, the file itself goes. */
    @Test
    fun anOfficeFilePreviewedOnlineIsSharedAsTheFileItself() {
        SignedInStart.server()
        val userId = Screens.existingUser("13800002628")
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(userId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        val id = Screens.addBlock(userId, spaceId, pageId, "report.docx", type = 11)
        val ossName = "$spaceId/${Store.newId()}/report.docx"
        File(File(FileRoutes.storage, "space"), ossName).apply { parentFile!!.mkdirs(); writeText("the quarter's report") }
        synchronized(Store) {
            Store.put("file", ossName, com.google.gson.JsonObject().apply { addProperty("ossName", ossName); addProperty("bucket", "space"); addProperty("mimeType", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"); addProperty("fileName", "report.docx") })
            Store.get("block", id)!!.getAsJsonObject("data").apply { addProperty("ossName", ossName); addProperty("extName", "docx"); addProperty("size", "the quarter's report".length) }
        }
        val note = SignedInStart.signIn("13800002628")
        Screens.openPage(note, "Getting started")
        // the phone has room for it
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        click(fileRow(Screens.fragment(note, NoteFragment::class.java)))
        val preview = Screens.fragment(note, com.next.space.cflow.file.fragment.FileCommonFragment::class.java)
        var shared: File? = null
        settle(10000) { preview.dispatchShareFile(0).blockingFirst().also { shared = it }.isFile }
        println("shared: $shared")
        assertTrue("the share hands out \"$shared\"", shared!!.isFile && shared!!.readText() == "the quarter's report")
    }

    /**
     * A folder of a paid space saved on the phone from its page's menu: each file in it and in its
     * subfolder, fetched from the storage, lands in a folder of the folder's name (and its
     * subfolder's), as the server's batch of the folder lists them.
     */
    @Test
    fun aFolderIsSavedOnThePhoneWithTheFilesInItAndItsSubfolder() {
        SignedInStart.server()
        val userId = Screens.existingUser("13800002626")
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(userId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        val folder = Screens.addBlock(userId, spaceId, spaceId, "Trip", type = 2)
        val maps = Screens.addBlock(userId, spaceId, folder, "Maps", type = 2)
        // two files uploaded earlier: in the storage, recorded by the server, each a file block of its folder
        for ((parent, name) in listOf(folder to "tickets.txt", maps to "route.txt")) {
            val id = Screens.addBlock(userId, spaceId, parent, name, type = 11)
            val ossName = "$spaceId/${Store.newId()}/$name"
            File(File(FileRoutes.storage, "space"), ossName).apply { parentFile!!.mkdirs(); writeText("$name of the trip") }
            synchronized(Store) {
                Store.put("file", ossName, com.google.gson.JsonObject().apply { addProperty("ossName", ossName); addProperty("bucket", "space"); addProperty("mimeType", "text/plain"); addProperty("fileName", name) })
                Store.get("block", id)!!.getAsJsonObject("data").apply { addProperty("ossName", ossName); addProperty("size", "$name of the trip".length) }
            }
        }
        // and a PDF in it, its card's preview picture not made yet
        val pdf = "$spaceId/${Store.newId()}/plan.pdf"
        File(File(FileRoutes.storage, "space"), pdf).apply { parentFile!!.mkdirs(); org.apache.pdfbox.pdmodel.PDDocument().use { it.addPage(org.apache.pdfbox.pdmodel.PDPage()); it.save(this) } }
        val pdfBlock = Screens.addBlock(userId, spaceId, folder, "plan.pdf", type = 11)
        synchronized(Store) {
            Store.put("file", pdf, com.google.gson.JsonObject().apply { addProperty("ossName", pdf); addProperty("bucket", "space"); addProperty("mimeType", "application/pdf"); addProperty("fileName", "plan.pdf") })
            Store.get("block", pdfBlock)!!.getAsJsonObject("data").apply { addProperty("ossName", pdf); addProperty("extName", "pdf"); addProperty("size", File(File(FileRoutes.storage, "space"), pdf).length()) }
        }
        synchronized(Store) {
            Store.get("block", folder)!!.add("permissions", Store.get("block", pageId)!!.get("permissions").deepCopy())
            Store.put("order", "order-2626", com.google.gson.JsonObject().apply { addProperty("planId", "personal-year"); addProperty("spaceId", spaceId) })
            server.AccountRoutes.markPaid("order-2626")
        }
        val note = SignedInStart.signIn("13800002626")
        Screens.openPage(note, "Trip")
        Screens.printScreen(note)
        // shown as cards, the PDF's card asks for its missing preview, which the server draws from the file's first page
        SignedInStart.touch(find(note.window.decorView, android.widget.ImageView::class.java) { it.id == R.id.showType && it.isShown }!!)
        fun card() = find(note.window.decorView, RecyclerView::class.java) { list -> (0 until list.childCount).any { list.getChildAt(it).findViewById<View>(R.id.thumbnail) != null } }
            ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { card -> find(card, TextView::class.java) { it.text.toString() == "plan.pdf" } != null } }
        check(settle(5000) { card()?.findViewById<View>(R.id.thumbnail)?.isShown == true }) { "plan.pdf is shown as no card with a preview" }
        val preview = "preview" + pdf.substring(pdf.indexOf('/'), pdf.lastIndexOf('.')) + ".png"
        check(settle(10000) { synchronized(Store) { Store.get("file", preview) } != null }) { "no preview was made for the PDF's card" }
        assertTrue(javax.imageio.ImageIO.read(FileRoutes.stored(preview)!!).width > 0)
        Screens.printScreen(note)
        // the sub-folder's card shows its name, the header rows stand inside the window, and in selection mode Delete and Move stand apart
        val cards = card()!!.parent as RecyclerView
        val names = (0 until cards.childCount).mapNotNull { cards.getChildAt(it).findViewById<TextView>(R.id.fileName)?.takeIf { v -> v.isShown && v.width > 0 }?.text?.toString() }
        val faults = listOfNotNull("the cards' names: $names".takeIf { "Maps" !in names }).toMutableList()
        // opened, the folder draws no selection panel under its cards
        find(note.window.decorView, View::class.java) { it.id == R.id.floating_panel }?.let { faults += "outside selection mode the panel shows ${SignedInStart.texts(it)}" }
        fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val header = listOf(find(cards, com.next.space.cflow.editor.ui.widget.EditorHeaderView::class.java)!!, find(cards, View::class.java) { it.id == R.id.menuLayout }!!)
        if (!header.all { box(it).left >= 0 && box(it).right <= note.window.decorView.width }) faults += "the header rows ${header.map { box(it) }} in a window ${note.window.decorView.width} wide"
        SignedInStart.touch(find(cards, View::class.java) { it.id == R.id.selectionMode }!!)
        fun shown(id: Int) = find(note.window.decorView, TextView::class.java) { it.id == id && it.width > 0 }
        check(settle(3000) { shown(R.id.delete) != null && shown(R.id.move) != null }) { "selection mode shows no Delete and Move" }
        if (android.graphics.Rect.intersects(box(shown(R.id.delete)!!), box(shown(R.id.move)!!))) faults += "Delete ${box(shown(R.id.delete)!!)}, Move ${box(shown(R.id.move)!!)}"
        // and the panel's other actions each show their word
        for (id in listOf(R.id.download, R.id.duplicate, R.id.duplicateToPage)) shown(id).let { if (it == null || it.text.isBlank() || it.height == 0) faults += "${note.resources.getResourceEntryName(id)}: \"${it?.text}\" ${it?.width}x${it?.height}" }
        click(find(note.window.decorView, View::class.java) { it.id == R.id.selectCancel }!!)
        assertTrue(faults.joinToString("; "), faults.isEmpty())
        // the phone has room for them
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        com.next.space.cflow.PageScreens.pageMenu(note, note.getString(Res.string.save_locally))
        val download = File(Environment.getExternalStorageDirectory(), "Download")
        // (the downloader gives each saved name a number of its own before the extension)
        fun saved() = download.walk().filter { it.isFile }.associate { it.relativeTo(download).path.replace(Regex("--?\\d+(?=\\.(txt|pdf)$)"), "") to it.readText() }
        settle(10000) { saved().size >= 3 }
        Screens.printScreen(note)
        println("saved: ${saved()}; the app says ${Screens.toast()}")
        assertEquals(mapOf("FlowUs/Trip/tickets.txt" to "tickets.txt of the trip", "FlowUs/Trip/Maps/route.txt" to "route.txt of the trip", "FlowUs/Trip/plan.pdf" to File(File(FileRoutes.storage, "space"), pdf).readText()), saved())

        // in selection mode, tickets.txt picked by a finger, the panel's Download saves it, Duplicate copies it in the folder and Duplicate to page copies it to the page picked
        fun children(id: String) = synchronized(Store) { Store.get("block", id)!!.get("subNodes").strings().map { Store.get("block", it)!!.deepCopy() } }
        val tickets = children(folder).single { it.getAsJsonObject("data").getAsJsonArray("segments")[0].asJsonObject.str("text") == "tickets.txt" }.getAsJsonObject("data").str("ossName")
        fun ticketsIn(id: String) = children(id).count { it.getAsJsonObject("data")?.str("ossName") == tickets }
        fun press(id: Int) {
            SignedInStart.touch(find(cards, View::class.java) { it.id == R.id.selectionMode }!!)
            SignedInStart.touch((0 until cards.childCount).map { cards.getChildAt(it) }.first { card -> find(card, TextView::class.java) { it.text.toString() == "tickets.txt" } != null })
            check(settle(3000) { shown(id)?.isEnabled == true }) { "${note.resources.getResourceEntryName(id)} is not offered for tickets.txt" }
            SignedInStart.click(shown(id)!!)
        }
        val files = download.walk().count { it.isFile }
        press(R.id.download)
        check(settle(10000) { download.walk().count { it.isFile } > files }) { "Download saved nothing: ${saved()}" }
        press(R.id.duplicate)
        check(settle(8000) { ticketsIn(folder) == 2 }) { "Duplicate made no copy: ${children(folder)}" }
        press(R.id.duplicateToPage)
        var copyTo: com.next.space.cflow.editor.ui.dialog.BlockMoveDialog? = null
        check(settle(5000) { SignedInStart.fragments(note.supportFragmentManager).filterIsInstance<com.next.space.cflow.editor.ui.dialog.BlockMoveDialog>().firstOrNull { it.view != null }?.also { copyTo = it } != null }) { "Duplicate to page offers no page" }
        SignedInStart.type(copyTo!!.requireView().findViewById(R.id.tvSearch), "Getting started")
        var target: View? = null
        settle(5000) { find(copyTo!!.requireView().findViewById(R.id.recyclerView), TextView::class.java) { it.text.toString() == "Getting started" }?.also { target = it } != null }
        SignedInStart.click(generateSequence(target ?: throw AssertionError("no \"Getting started\" to copy to")) { it.parent as? View }.first { it.isClickable })
        SignedInStart.tap(note, note.getString(R.string.confirm))
        check(settle(8000) { ticketsIn(pageId) == 1 }) { "Duplicate to page made no copy on the page: ${children(pageId)}" }
        assertEquals(2, ticketsIn(folder))
    }
}
