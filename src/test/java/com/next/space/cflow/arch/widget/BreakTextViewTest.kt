package com.next.space.cflow.arch.widget

import android.app.Application
import android.view.View.MeasureSpec
import android.view.ViewGroup
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * BreakTextView (the file names of the cloud file cards) wraps its text by inserting line breaks
 * where a line would overflow the width it was laid out at.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BreakTextViewTest {

    @Test(timeout = 30_000)
    fun aViewNarrowerThanOneCharIsMeasured() {
        val view = BreakTextView(RuntimeEnvironment.getApplication()).apply {
            layoutParams = ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = "W"
        }
        val onePixel = MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY)
        val anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(onePixel, anyHeight)
        view.layout(0, 0, 1, view.measuredHeight)
        // Measured again at the width it now has, where "W" is wider than the line. A busy loop
        // does not heed the test's timeout, so this measure runs on a thread of its own.
        val measure = FutureTask {
            view.forceLayout()
            view.measure(onePixel, anyHeight)
        }
        thread(isDaemon = true, contextClassLoader = javaClass.classLoader) { measure.run() }
        try {
            measure.get(10, TimeUnit.SECONDS)
        } catch (e: TimeoutException) {
            fail("measuring \"W\" at 1 px did not return in 10 s")
        }
        assertEquals("W", view.text.toString())
    }
}
