package com.welrolor.minimalreader

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.room.MultiInstanceInvalidationService
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Drives Compose content in a Robolectric activity through its semantics tree, as a user would. */
class ComposeDriver(private val activity: Activity) {
    /** Advances the main looper (and with it the frame clock) by one frame. */
    fun frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        // Compose measures and lays out changed content while drawing, which Robolectric does not
        // do, so the pending layout is run here.
        roots().forEach { if (it.hasPendingMeasureOrLayout) it.measureAndLayoutForTest() }
    }

    /** Runs frames until the condition holds; work on other threads gets real time meanwhile. */
    fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; on screen: ${texts()}")
            frame()
            Thread.sleep(5)
        }
    }

    private fun roots(): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun walk(v: View) {
            if (v is ViewRootForTest) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /** Every text on screen, one entry a text node. */
    fun texts(): List<String> = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    fun node(text: String): SemanticsNode? = nodes().firstOrNull { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    }

    fun click(text: String) {
        val target = nodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && n.config.getOrNull(SemanticsActions.OnClick) != null
        } ?: throw AssertionError("no clickable \"$text\" in ${texts()}")
        target.config[SemanticsActions.OnClick].action!!.invoke()
        frame()
    }

    /** A finger drag across the content view from one point to another (fractions of its size). */
    fun swipe(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val view = roots().first() as View
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float, t: Long) {
            val e = MotionEvent.obtain(down, t, action, x * w, y * h, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, fromX, fromY, down)
        for (i in 1..10) {
            frame()
            send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, down + i * 16L)
        }
        send(MotionEvent.ACTION_UP, toX, toY, down + 176L)
        repeat(60) { frame() }
    }

    companion object {
        /**
         * The database enables multi-instance invalidation, which binds Room's service; Robolectric
         * answers a bind with a null binder unless it is given the service's own.
         */
        @OptIn(androidx.room.ExperimentalRoomApi::class)
        fun bindRoomService(app: Application) {
            val binder = Robolectric.setupService(MultiInstanceInvalidationService::class.java).onBind(Intent())
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java), binder)
        }
    }
}
