package com.next.space.cflow.message.ui.viewholder

import android.app.Application
import android.graphics.Color
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.model.Universal
import com.next.space.cflow.message.provider.model.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The icon of a row of the message list (MessageViewHolder): either a drawable or the url of a
 * server icon, chosen by the message's type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageIconTest {

    private fun message(type: MessageType, edit: Universal? = null) =
        MessageVO("m", null, type, 0L, false, false, listOfNotNull(edit), null, null)

    @Test
    fun eachMessageShowsOneIcon() {
        val context = RuntimeEnvironment.getApplication()
        // a universal notice with its own icon shows that icon's url
        assertEquals(null to "https://icon", message(MessageType.UNIVERSAL, edit = Universal("c", null, "https://icon", null)).getIcon(context))
        // without an icon and without a space there is nothing to show
        assertEquals(null to null, message(MessageType.UNIVERSAL, edit = Universal("c", null, null, null)).getIcon(context))
        // a form filled in anonymously shows a yellow placeholder icon
        val anonymous = message(MessageType.FORM_COMMIT).getIcon(context)
        assertNull(anonymous.second)
        assertEquals(Color.YELLOW, (anonymous.first as MixedIconDrawable).textBackgroundColor)
    }
}
