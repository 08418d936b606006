package com.next.space.cflow.arch.widget

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.next.space.cflow.arch.span.InsetViewPlaceHolderSpan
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
 * where a line would overflow the width it was laid out at; a view set in a line of text by
 * InsetViewPlaceHolderSpan is drawn at the span's place.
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

    /** A red 40 px view laid out at (30, 30) in its parent, set at x = 50 in a line with baseline 100: it covers the span's centre. */
    @Test
    fun aViewInALineIsDrawnAtItsSpan() {
        val view = View(RuntimeEnvironment.getApplication()).apply {
            background = ColorDrawable(Color.RED)
            layout(30, 30, 70, 70)
        }
        val shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        InsetViewPlaceHolderSpan(view, 40, 40).draw(Canvas(shot), "x", 0, 1, 50f, 0, 100, 150, paint)
        // The span is centred on the middle of the line's text.
        val middle = 100 + (paint.fontMetricsInt.ascent + paint.fontMetricsInt.descent) / 2
        assertEquals(Color.RED, shot.getPixel(70, middle))
    }
}
