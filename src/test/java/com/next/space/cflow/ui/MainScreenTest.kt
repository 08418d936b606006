package com.next.space.cflow.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.nextStarted
import com.next.space.cflow.SignedInStart.open
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.texts
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.repo.UserRepositoryUserRootRecordSaver
import com.next.space.cflow.user.ui.activity.SplashActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The main screen for a signed-in user (the state that sign-in and a first sync leave: the user, a
 * workspace with a page of two text blocks; no server is reached): NoteActivity with its drawer and
 * the workspace's page tree, a page opened from the tree, text typed into a block.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {

    private fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean): T? {
        if (type.isInstance(view) && view.isShown && test(type.cast(view)!!)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, test)?.let { return it }
        return null
    }

    private fun field(root: View, text: String) = find(root, EditText::class.java) { it.text.toString() == text }

    private fun block(id: String, type: BlockType, parent: String, text: String, vararg sub: String) = BlockDTO().apply {
        uuid = id; this.type = type; spaceId = SPACE; parentId = parent; status = BlockStatus.NORMAL
        title = text; subNodes = sub.toList(); createdAt = 1L; updatedAt = 1L; version = 1L
        data = BlockDataDTO().apply { segments = ListOrEmpty(listOf(SegmentDTO(text))) }
        if (type != BlockType.TEXT) permissions = listOf(PermissionDTO(PermissionDTO.PermissionRole.EDITOR, PermissionDTO.PermissionType.USER, userId = USER))
    }

    /** What UserRepository.onUserLogin and the first sync of the user's root leave. */
    private fun signedIn() {
        val user = UserDTO().apply { uuid = USER; phone = "13800000001"; nickname = "Ann"; spaceViews = listOf("view-1") }
        UserSpService.appGuided = true
        UserSpService.displayedAgreementDialog = true
        UserRepository.onUserLogin(user).blockingLast()
        val record = RecordInfoDTO().apply {
            users = linkedMapOf(USER to user)
            spaceViews = linkedMapOf("view-1" to SpaceViewDTO().apply { uuid = "view-1"; spaceId = SPACE; userId = USER })
            spaces = linkedMapOf(SPACE to block(SPACE, BlockType.WorkSpace, "", "Ann's space", PAGE))
            blocks = linkedMapOf(
                PAGE to block(PAGE, BlockType.Page, SPACE, "Plans", "text-1", "text-2"),
                "text-1" to block("text-1", BlockType.TEXT, PAGE, "first line"),
                "text-2" to block("text-2", BlockType.TEXT, PAGE, "second line"),
            )
        }
        Observable.wrap(UserRepositoryUserRootRecordSaver.apply(USER to record)).blockingLast()
    }

    @Test
    fun aSignedInUserOpensAPageFromTheDrawerAndWritesInIt() {
        // The manifest's startup initializers ran with the application (the host installs its providers).
        assertNotNull(XXF.userInfoProvider)
        signedIn()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val note = open<NoteActivity>(nextStarted())
        val drawer = note.binding.sideFragmentContainer

        click(note.binding.bottomBar!!.btnOpenDrawer)
        settle(5000) { find(drawer, TextView::class.java) { it.text.toString() == "Plans" } != null }
        println("drawer: ${texts(drawer)}")
        assertTrue(texts(drawer).containsAll(listOf("Ann's space", "Plans")))
        // On a 320 dp wide screen the drawer's bottom row stands whole inside it; the page's row shows its more and create buttons' art.
        assertEquals(320, note.resources.configuration.screenWidthDp)
        check(settle(5000) { (drawer.parent as androidx.drawerlayout.widget.DrawerLayout).isDrawerOpen(drawer) }) { "the drawer never opened" }
        val bottom = drawer.findViewById<ViewGroup>(com.next.space.cflow.R.id.bottomLayout)
        for (v in (0 until bottom.childCount).map(bottom::getChildAt).filter { it.isShown }) android.graphics.Rect().let {
            assertTrue("${v.resources.getResourceEntryName(v.id)} ${v.width} px, shown $it", v.getGlobalVisibleRect(it) && v.width > 0 && it.width() == v.width && it.height() == v.height)
        }
        val plans = find(drawer, TextView::class.java) { it.text.toString() == "Plans" }!!
        val row = generateSequence(plans as View) { it.parent as? View }.first { it.id == com.next.space.cflow.R.id.title_item_child }
        for (id in listOf(com.next.space.cflow.R.id.iv_more, com.next.space.cflow.R.id.iv_create)) row.findViewById<android.widget.ImageView>(id).let {
            assertTrue("${it.resources.getResourceEntryName(id)} ${it.width}x${it.height}", it.isShown && it.width > 0 && it.drawable != null && !it.contentDescription.isNullOrEmpty())
        }

        click(plans)
        val page = note.binding.contentFragmentContainer
        check(settle(10000) { field(page, "second line") != null }) { "the page is not shown: ${texts(page)}" }
        println("page: ${texts(page)}")
        val first = field(page, "first line")!!
        first.requestFocus()
        first.text.append(" and more")
        first.setSelection(first.text.length)
        settle(500)
        assertEquals("first line and more", first.text.toString())
    }

    companion object {
        const val USER = "user-1"
        const val SPACE = "space-1"
        const val PAGE = "page-1"
    }
}
