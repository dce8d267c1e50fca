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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock

/** Drives Compose content in a Robolectric activity through its semantics tree, as a user would. */
class ComposeDriver(private val activity: Activity) {
    init {
        // One frame every 16 ms of looper time, so an endless animation (a loading spinner) runs
        // one frame an idleFor(16 ms) instead of frames without end at one instant.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /** Advances the main looper (and with it the frame clock) by one frame. */
    fun frame() {
        // At most a few hundred tasks a frame, so that work which keeps rescheduling itself at one
        // instant shows up as a timeout of waitUntil rather than a hang.
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + 16
        for (i in 0 until 500) {
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next == 0L || next > end) break
            looper.runOneTask()
        }
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()))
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

    /** A tap at a point of the content view (fractions of its size). */
    fun tap(x: Float, y: Float) {
        val view = roots().first() as View
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * view.width, y * view.height, 0))
        frame()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * view.width, y * view.height, 0))
        repeat(40) { frame() }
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
