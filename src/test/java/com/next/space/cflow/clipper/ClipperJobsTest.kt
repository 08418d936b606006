package com.next.space.cflow.clipper

import android.content.ComponentName
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.clipper.ui.fragment.ClipperFromShareFragment
import com.next.space.cflow.cloud.ui.ImportFile2NextSpaceActivity
import com.next.space.cflow.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AiRoutes
import server.Store

/**
 * The clipper from the start: another app shares a text with a link; the system hands it to the
 * app's share screen, which shows the link and where it will land; a link to the app's own host is
 * refused, a link elsewhere is saved as a row of the chosen page on the server; so is a plain text.
 */
@RunWith(RobolectricTestRunner::class)
class ClipperJobsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun aSharedLinkLandsInTheChosenPage() {
        val server = SignedInStart.server()
        SignedInStart.signIn("13800000275")
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: $server/share/abc")
        val handler = context.packageManager.resolveActivity(share, 0)?.activityInfo
        assertEquals(ImportFile2NextSpaceActivity::class.java.name, handler?.name)
        val activity = SignedInStart.open<ImportFile2NextSpaceActivity>(share.setComponent(ComponentName(context, handler!!.name)))
        val sheet = find(activity, ClipperFromShareFragment::class.java).requireView()
        val text = sheet.findViewById<EditText>(R.id.edit_text)
        assertEquals("Look: $server/share/abc", text.text.toString())
        val pageName = sheet.findViewById<TextView>(R.id.page_name)
        check(settle(10000) { pageName.text.isNotEmpty() }) { "the share screen names no page to save into" }
        println("share screen: ${SignedInStart.texts(sheet)}")

        // A link to the app's own host is refused: nothing is saved.
        val save = sheet.findViewById<TitleBar>(R.id.title_bar).rightButton
        SignedInStart.click(save)
        settle(2000)
        val holding = { link: String -> synchronized(Store) { Store.table("block").values.filter { it.toString().contains(link) } } }
        assertEquals(emptyList<Any>(), holding("$server/share/abc"))

        SignedInStart.type(text, "Look: https://example.org/article")
        SignedInStart.click(save)
        assertTrue("the clip never reached the server", settle(10000) { holding("https://example.org/article").isNotEmpty() })
        settle(2000)
        val isRow = { it: com.google.gson.JsonObject -> it.has("collectionProperties") || (it.get("data") as? com.google.gson.JsonObject)?.has("collectionProperties") == true }
        val row = holding("https://example.org/article").single(isRow)
        val table = synchronized(Store) { Store.get("block", row.get("parentId").asString) }
        println("saved row under ${AiRoutes.title(table!!)}: $row")

        // A plain text shared the same way is saved as a row of the same page, titled with the text.
        val note = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy milk and bread")
        val again = SignedInStart.open<ImportFile2NextSpaceActivity>(note.setComponent(ComponentName(context, handler.name)))
        val sheet2 = find(again, ClipperFromShareFragment::class.java).requireView()
        assertEquals("Buy milk and bread", sheet2.findViewById<EditText>(R.id.edit_text).text.toString())
        SignedInStart.click(sheet2.findViewById<TitleBar>(R.id.title_bar).rightButton)
        assertTrue("the text never reached the server", settle(10000) { holding("Buy milk and bread").isNotEmpty() })
        assertEquals(row.get("parentId").asString, holding("Buy milk and bread").single(isRow).get("parentId").asString)
    }

    /** The fragment of [type] that the screen shows, in any fragment manager under [activity]. */
    private fun <T : Fragment> find(activity: FragmentActivity, type: Class<T>): T {
        var found: T? = null
        check(settle(10000) { found = SignedInStart.fragments(activity.supportFragmentManager).filterIsInstance(type).firstOrNull { it.view != null }; found != null }) { "no ${type.simpleName} is shown" }
        return found!!
    }
}
