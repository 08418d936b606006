package com.next.space.cflow.cloud

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.ViewGroup
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.user.Screens
import com.zenrorel.fileprovider.FileProvider7
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.AuthRoutes
import server.Store
import server.str
import server.strings
import java.io.File
import com.next.space.cflow.resources.R as Res

/** Files imported into the app's pages from other apps (ImportFile2NextSpaceActivity, the import task on the server). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ImportJobsTest {
    /** A document on the phone's storage, as another app hands it over (a content URI). */
    private fun document(name: String, text: String): Uri {
        val file = File(Environment.getExternalStorageDirectory(), "Download/$name")
        file.parentFile!!.mkdirs()
        file.writeText(text)
        return FileProvider7.getUriForFile(RuntimeEnvironment.getApplication(), file)
    }

    /** A new start of [phone]'s app, then the document [name] shared from another app to [activity]; gives (the user's first page, the importer). */
    private fun shareTo(activity: Class<*>, phone: String, name: String, text: String): Pair<String, androidx.fragment.app.FragmentActivity> {
        SignedInStart.server()
        val userId = Screens.existingUser(phone)
        val pageId = synchronized(Store) { AuthRoutes.spacesOf(userId).first().get("subNodes").strings().first() }
        val note = SignedInStart.signIn(phone)
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, document(name, text)).setClassName(note, activity.name)
        return pageId to SignedInStart.open(share)
    }

    /**
     * A Markdown file shared from another app (ImportFile2NextSpaceActivity): its content imported
     * as a new page under a chosen page; before a page is chosen the import is refused with the
     * app's message.
     */
    @Test
    fun aSharedMarkdownFileIsImportedAsANewPage() {
        val (pageId, importer) = shareTo(com.next.space.cflow.cloud.ui.ImportFile2NextSpaceActivity::class.java, "13800002622", "Trip.md", "# Trip\n\n- [ ] Pack bags\n- Book the train\nLeave at nine\n")
        // the content import is offered once the app has the file types it takes (from the server)
        val content = Screens.view<android.view.View>(importer, R.id.action_import_content)
        check(settle(10000) { content.isEnabled }) { "the content import is never offered for Trip.md" }
        click(content)
        Screens.printScreen(importer)
        val target = Screens.fragment(importer, com.next.space.cflow.cloud.ui.dialog.ImportFileSelectTargetFragment::class.java)
        // the title bar's right-hand action (its views: title, left, right, bottom line)
        val confirm = target.requireView().findViewById<ViewGroup>(R.id.title_bar).getChildAt(2) as android.widget.TextView
        click(confirm)
        SignedInStart.checkWorded(confirm, "the confirm")
        assertEquals(importer.getString(Res.string.importfileselecttargetfragment_kt_str_1), Screens.toast())
        click(Screens.view(importer, R.id.select_page_btn))
        click(Screens.row(importer, R.id.recycler_view, "Getting started"))
        Screens.printScreen(importer)
        // the page row shows the chosen page's name, and the bar's title keeps clear of the confirm
        val pageRow = target.requireView().findViewById<android.widget.TextView>(R.id.page_tv)
        check(settle(5000) { pageRow.text.toString() == "Getting started" && pageRow.isShown && pageRow.width > 0 }) { "the page row shows \"${pageRow.text}\" (${pageRow.width}x${pageRow.height})" }
        // the target page alone on the screen: the import page's words are not shown over its rows
        val shown = Screens.texts(importer)
        assertTrue("the import page shows through the target page: $shown", !content.isShown && listOf(Res.string.import_content, Res.string.import_file).none { importer.getString(it) in shown })
        val title = target.requireView().findViewById<ViewGroup>(R.id.title_bar).getChildAt(0)
        assertTrue("the title ${title.left}..${title.right}, the confirm ${confirm.left}..${confirm.right}", title.width > 0 && title.right <= confirm.left)
        click(confirm)
        fun imported() = synchronized(Store) { Store.get("block", pageId)!!.get("subNodes").strings().mapNotNull { Store.get("block", it) }.firstOrNull { it.get("type").asString == "1" }?.deepCopy() }
        settle(10000) { imported()?.get("subNodes")?.strings()?.size == 4 }
        Screens.printScreen(importer)
        val page = imported() ?: throw AssertionError("no new page under the chosen one: ${Store.get("block", pageId)}")
        val blocks = synchronized(Store) { page.get("subNodes").strings().map { Store.get("block", it)!! } }
        println("the new page: $page; its blocks: $blocks")
        assertEquals("Trip", page.getAsJsonObject("data").getAsJsonArray("segments")[0].asJsonObject.str("text"))
        assertEquals(listOf("8", "4", "5", "0"), blocks.map { it.get("type").asString })
        assertEquals(listOf("Trip", "Pack bags", "Book the train", "Leave at nine"), blocks.map { it.getAsJsonObject("data").getAsJsonArray("segments")[0].asJsonObject.str("text") })
    }

    /**
     * A text file shared into a page's content (ImportFile2PageContentActivity, offered beside the
     * new-page import): the page choice opens at once, and the file's lines land in the chosen page.
     */
    @Test
    fun aSharedTextFileIsImportedIntoAPagesContent() {
        val (pageId, importer) = shareTo(com.next.space.cflow.cloud.ui.ImportFile2PageContentActivity::class.java, "13800002623", "Notes.txt", "Water the seeds\n")
        val targets = importer.packageManager.queryIntentActivities(Intent(Intent.ACTION_SEND).setType("text/plain"), 0).map { it.activityInfo.name.substringAfterLast('.') }
        assertEquals(listOf("ImportFile2NextSpaceActivity", "ImportFile2PageContentActivity"), targets.sorted())
        val target = Screens.fragment(importer, com.next.space.cflow.cloud.ui.dialog.ImportFileSelectTargetFragment::class.java)
        click(Screens.view(importer, R.id.select_page_btn))
        click(Screens.row(importer, R.id.recycler_view, "Getting started"))
        click(target.requireView().findViewById<ViewGroup>(R.id.title_bar).getChildAt(2))
        fun parent() = synchronized(Store) { Store.table("block").values.firstOrNull { b -> "Water the seeds" in b.toString() }?.str("parentId")?.let { Store.get("block", it)!! } }
        check(settle(10000) { parent() != null }) { "no block holds the file's line" }
        assertEquals(pageId, parent()!!.let { if (it.str("uuid") == pageId) pageId else it.str("parentId") })
    }

    /**
     * The same file shared again two days after its first share: the cleanup of old copies that each
     * start runs (SplashActivity) keeps the copy made for the new share, and its lines land in the page.
     */
    @Test
    fun aFileSharedAgainDaysLaterIsImportedAfterTheStartsCleanup() {
        val activity = com.next.space.cflow.cloud.ui.ImportFile2PageContentActivity::class.java
        val (pageId, first) = shareTo(activity, "13800002624", "Seeds.txt", "Sow the seeds\n")
        val twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L
        com.zenrorel.utils.UriUtils.getUriCopyTempDir(first).walkTopDown().forEach { it.setLastModified(twoDaysAgo) }
        first.finish()
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, document("Seeds.txt", "Sow the seeds\n")).setClassName(first, activity.name)
        val importer = SignedInStart.open<androidx.fragment.app.FragmentActivity>(share)
        com.zenrorel.utils.UriUtils.clearUriCopyTempDir(importer.applicationContext)
        val target = Screens.fragment(importer, com.next.space.cflow.cloud.ui.dialog.ImportFileSelectTargetFragment::class.java)
        click(Screens.view(importer, R.id.select_page_btn))
        click(Screens.row(importer, R.id.recycler_view, "Getting started"))
        click(target.requireView().findViewById<ViewGroup>(R.id.title_bar).getChildAt(2))
        fun parent() = synchronized(Store) { Store.table("block").values.firstOrNull { b -> "Sow the seeds" in b.toString() }?.str("parentId")?.let { Store.get("block", it)!! } }
        check(settle(10000) { parent() != null }) { "no block holds the file's line; copies left: ${com.zenrorel.utils.UriUtils.getUriCopyTempDir(importer).walkTopDown().toList()}" }
        assertEquals(pageId, parent()!!.let { if (it.str("uuid") == pageId) pageId else it.str("parentId") })
    }
}
