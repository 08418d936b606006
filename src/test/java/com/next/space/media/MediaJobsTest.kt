package com.next.space.media

import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.gson.JsonObject
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import android.app.Notification
import com.google.android.exoplayer2.Player
import com.next.space.cflow.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import server.AuthRoutes
import server.FileRoutes
import server.Store
import server.jsonArray
import server.str
import server.strings
import java.io.File

/**
 * Media from the start: a page holds an audio file block (a WAV the user uploaded); opened from
 * the drawer, the block shows the audio player; its play button plays the file from the server,
 * the playback service shows what plays in its notification, whose stop action pauses the player.
 * The video block beside it plays its file.
 */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Ten seconds of silence, 8 kHz mono 16-bit PCM, in a WAV file. */
    private fun wav(): ByteArray {
        val data = 160000
        val out = java.io.ByteArrayOutputStream()
        fun int(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        fun short(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        out.write("RIFF".toByteArray()); int(36 + data); out.write("WAVEfmt ".toByteArray())
        int(16); short(1); short(1); int(8000); int(16000); short(2); short(16)
        out.write("data".toByteArray()); int(data); out.write(ByteArray(data))
        return out.toByteArray()
    }

    @Test
    fun theAudioAndVideoBlocksPlayTheirFiles() {
        val phone = "13800000276"
        val note = SignedInStart.signIn(phone)
        val block = fileBlock(phone, "tune.wav", "audio", wav())
        val video = fileBlock(phone, "clip.mp4", "video", ByteArray(1024))
        // an open comment on the video, from another device
        val (user, space) = synchronized(Store) { Store.get("block", video)!!.let { it.str("createdBy")!! to it.str("spaceId")!! } }
        val discussion = Store.newId()
        com.next.space.cflow.user.Screens.transact(user, space,
            mapOf("id" to discussion, "table" to "discussion", "path" to emptyList<String>(), "command" to "set",
                "args" to mapOf("uuid" to discussion, "spaceId" to space, "parentId" to video, "resolved" to false, "status" to 1, "createdBy" to user)),
            mapOf("id" to video, "table" to "block", "path" to listOf("discussions"), "command" to "listAfter", "args" to mapOf("uuid" to discussion)))
        val root = note.window.decorView
        val drawer = views(root).filterIsInstance<DrawerLayout>().first()
        drawer.openDrawer(GravityCompat.START, false)
        settle(1000)
        SignedInStart.tap(note, "Getting started")
        check(settle(5000) { !drawer.isDrawerOpen(GravityCompat.START) }) { "the drawer stays open over the page" }
        val audio = { views(root).filterIsInstance<AudioView>().firstOrNull { it.isShown } }
        assertTrue("the page shows no audio player: ${SignedInStart.texts(root)}", settle(10000) { audio() != null })
        println("audio block: ${SignedInStart.texts(audio()!!)}")
        val play = audio()!!.playPauseButton!!
        // The finger's tap is not left to settle: the player it makes is listened to before it can play
        // (under Robolectric the file plays through at once). Playing, the manager starts the
        // playback service: the system runs it, the user taps its notification's stop action.
        check(play.isShown && play.isEnabled) { "the play button can't be tapped" }
        var service: MediaPlaybackService? = null
        var notification: Notification? = null
        val started = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (!isPlaying || service != null) return
                val start = generateSequence { shadowOf(context).nextStartedService }.first { it.component?.className == MediaPlaybackService::class.java.name }
                service = Robolectric.buildService(MediaPlaybackService::class.java, start).create().startCommand(0, 1).get()
                notification = shadowOf(service).lastForegroundNotification
                service!!.onStartCommand(shadowOf(notification!!.actions.single().actionIntent).savedIntent, 0, 2)
            }
        }
        SignedInStart.touch(play, 0)
        // (the looper runs a task at a time until the tap's click has made the player, which is listened
        // to before its own events run: left to idle, the looper could run its whole play-through)
        val looper = shadowOf(android.os.Looper.getMainLooper())
        while (MediaTaskManager.getPlayer(block) == null && !looper.isIdle) looper.runOneTask()
        val player = MediaTaskManager.getPlayer(block) ?: throw AssertionError("the tap made no player")
        player.addListener(started)
        // (the player runs on the app's clock, which settle moves 20 ms a step: fewer steps on a loaded machine)
        assertTrue("the player never played", settle(30000) { notification != null })
        assertFalse(play.isShown)
        settle(500)
        println("played ${player.currentMediaItem?.localConfiguration?.uri}; notification: ${notification!!.extras.getString(Notification.EXTRA_TITLE)} / ${notification!!.extras.getString(Notification.EXTRA_TEXT)}")
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("tune.wav"))
        assertEquals("${context.getString(R.string.now_playing)}：tune.wav", notification!!.extras.getString(Notification.EXTRA_TITLE))
        assertFalse("the stop action did not pause the player", player.playWhenReady)
        // Paused, nothing plays: the manager's next start of the service makes it stop itself.
        assertEquals(null, MediaTaskManager.currentPlayItem)
        service!!.onStartCommand(shadowOf(context).nextStartedService, 0, 3)
        assertTrue(shadowOf(service).isStoppedBySelf)

        // The video block plays the file's URL that the server gives (the platform player stands in
        // for the decoder: it is told the length of the file at that URL).
        // It stands below the audio player: the user scrolls the page down to it.
        val blocks = generateSequence(audio()!!.parent) { it.parent }.filterIsInstance<androidx.recyclerview.widget.RecyclerView>().first()
        fun shownVideo() = views(root).filterIsInstance<GSYVideoPlayer>().singleOrNull { it.isShown }
        for (swipe in 1..10) if (shownVideo() == null) { blocks.scrollBy(0, 100); settle(300) }
        val videoView = shownVideo() ?: throw AssertionError("the page shows no video player")
        // its comment count and its more button show beside each other
        val more = generateSequence(videoView as View) { it.parent as? View }.firstNotNullOf { it.findViewById<com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout>(R.id.ivMore) }.binding
        check(settle(5000) { more.commentText.text.toString() == "1" }) { "the video's comment count shows '${more.commentText.text}'" }
        assertTrue("the count is ${more.commentText.width}px wide, the more button ${more.menuMore.width}px", more.commentText.width > 0 && more.menuMore.width > 0)
        val url = "${System.getProperty("cflow.apiHost")}/api/images/$video/" + synchronized(Store) { Store.table("file").keys.single { it.endsWith("clip.mp4") } }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10000, 0))
        SignedInStart.click(videoView.startButton)
        assertTrue("the video never played: state ${videoView.currentState}", settle(5000) { videoView.currentState == GSYVideoView.CURRENT_STATE_PLAYING })
        assertTrue(videoView.gsyVideoManager.isPlaying)
    }

    /**
     * The audio block shows the length of its file before it plays: an hour long as 1:00:00, and one of
     * thirteen and a half hours with its whole hours, 13:30:00 (the platform's reader gives the lengths).
     */
    @Test
    fun anAudioBlockShowsALengthOfHoursInHours() {
        val phone = "13800001276"
        val note = SignedInStart.signIn(phone)
        for ((name, ms) in listOf("hour.wav" to 3600000L, "night.wav" to 48600000L)) {
            val block = fileBlock(phone, name, "audio", wav())
            val url = "${System.getProperty("cflow.apiHost")}/api/images/$block/" + synchronized(Store) { Store.table("file").keys.single { it.endsWith(name) } }
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(url, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, ms.toString())
        }
        val root = note.window.decorView
        val drawer = views(root).filterIsInstance<DrawerLayout>().first()
        drawer.openDrawer(GravityCompat.START, false)
        settle(1000)
        SignedInStart.tap(note, "Getting started")
        check(settle(5000) { !drawer.isDrawerOpen(GravityCompat.START) }) { "the drawer stays open over the page" }
        val shown = HashSet<String>()
        fun lengths() = views(root).filterIsInstance<AudioView>().filter { it.isShown }
            .map { it.findViewById<android.widget.TextView>(com.next.space.media.R.id.exo_duration).text.toString() }
        settle(10000) { shown.addAll(lengths()); shown.containsAll(listOf("1:00:00", "13:30:00")) }
        // both blocks stand at the end of the page: the user scrolls down to them
        val blocks = views(root).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().firstOrNull { r -> views(r).any { it is AudioView } }
        for (swipe in 1..10) if (!shown.containsAll(listOf("1:00:00", "13:30:00"))) { blocks?.scrollBy(0, 100); settle(1000) { shown.addAll(lengths()); false } }
        assertTrue("the audio blocks show the lengths $shown, not 1:00:00 and 13:30:00", shown.containsAll(listOf("1:00:00", "13:30:00")))
    }

    /** A file block that the user uploaded at the end of the first page: the file in the storage, its record on the server. */
    private fun fileBlock(phone: String, name: String, display: String, bytes: ByteArray): String = synchronized(Store) {
        val user = Store.userByAccount(phone)!!.str("uuid")!!
        val space = Store.table("space").values.single { it.get("permissions").toString().contains(user) }
        val page = space.get("subNodes").strings().first()
        val id = Store.newId()
        val ossName = "${space.str("uuid")}/$id/$name"
        File(FileRoutes.storage, "bucket/$ossName").apply { parentFile!!.mkdirs() }.writeBytes(bytes)
        Store.put("file", ossName, JsonObject().apply { addProperty("ossName", ossName); addProperty("bucket", "bucket") })
        val record = AuthRoutes.record(id, space.str("uuid")!!, page, 11, user, System.currentTimeMillis()).apply {
            add("data", JsonObject().apply {
                addProperty("display", display); addProperty("ossName", ossName); addProperty("size", bytes.size)
                add("segments", AuthRoutes.segments(name))
            })
        }
        Store.apply(op(id, emptyList(), "set", record), user)
        Store.apply(op(page, listOf("subNodes"), "listAfter", JsonObject().apply { addProperty("uuid", id) }), user)
        id
    }

    private fun op(id: String, path: List<String>, command: String, args: JsonObject) = JsonObject().apply {
        addProperty("table", "block"); addProperty("id", id); add("path", jsonArray(*path.toTypedArray()))
        addProperty("command", command); add("args", args)
    }
}
