/*
 * Gives tests one handle on everything Compose shows. The activity's decor view and the
 * framework's private mViews list of attached windows (read by reflection) are searched for
 * Compose owners. Their semantics nodes are then flattened into one list that texts, click and
 * isOn read. Time moves only through idle, which steps the paused choreographer and forces layout,
 * so every action and wait goes through it. prepare must run before an activity starts, and
 * releaseDatabase after it is destroyed.
 */
package com.welrolor.minimalreader

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.room.ExperimentalRoomApi
import androidx.room.MultiInstanceInvalidationService
import com.welrolor.minimalreader.data.AppDatabase
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers

/**
 * Reads and drives the Compose content of an activity and of its open dialogs through their
 * semantics trees, the way ui-test would (ui-test is not served to Maven).
 */
class ComposeScreen(private val activity: Activity) {
    /** The activity's window and every window still showing over it: dialogs and popups (menus). */
    fun roots(): List<View> =
        (listOf(activity.window.decorView) + ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")).distinct()

    /**
     * Passing true asks for merged nodes, so a clickable row carries its children's texts in one
     * node.
     */
    fun nodes(): List<SemanticsNode> =
        roots().flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /** Every text, edited text and content description on the screen, in tree order. */
    fun texts(): List<String> = nodes().flatMap { labels(it) }

    /** Clicks the node that shows text (a clickable parent merges its children's texts). */
    fun click(text: String) {
        // first throws if no clickable node shows the text. When several do, the earliest in tree
        // order wins.
        val node = nodes().first { text in labels(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        // The action is invoked directly, not through a touch, and frames are then run so its
        // result is composed.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Advances the main looper frame by frame. Each frame also measures and places what changed,
     * since nothing draws the windows here (drawing is where a device would do it).
     */
    fun idle(millis: Long = 16) {
        // Rounds down to whole 16 ms frames and runs at least one, so 40 ms gives 2 frames and 5
        // ms gives 1.
        repeat((millis / 16).coerceAtLeast(1).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            roots().flatMap { composeRoots(it) }.forEach { it.measureAndLayoutForTest() }
        }
    }

    /** A finger drag across the activity's content from one point to another (fractions of its size). */
    fun swipe(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val view = composeRoots(activity.window.decorView).first().view
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) {
            // step runs from 0 to 10, so each event moves a tenth of the way. At step 5 from 0.2
            // to 0.8, x is 0.5 of the width.
            val x = (fromX + (toX - fromX) * step / 10) * view.width
            val y = (fromY + (toY - fromY) * step / 10) * view.height
            // Event times advance 16 ms per step from one shared down time, so all the events form
            // a single gesture.
            MotionEvent.obtain(start, start + step * 16L, action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) {
            idle()
            send(MotionEvent.ACTION_MOVE, step)
        }
        send(MotionEvent.ACTION_UP, 10)
        // A second of frames lets any fling or settle animation finish.
        idle(1000)
    }

    /** Advances frames until condition holds; Room works on its own threads, so this also waits in real time. */
    fun waitFor(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // check throws with the current texts, so a timeout reports what the screen held.
            check(System.currentTimeMillis() < end) { "timed out; the screen shows ${texts()}" }
            idle()
            // The short sleep gives background threads real time between frames.
            Thread.sleep(5)
        }
    }

    /**
     * A node can hold several text strings, but at most one edited text.
     */
    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * Walks the view tree depth first and stops at the first Compose owner on each branch.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Call before the activity starts. Drops the database singleton of an earlier test, so each
         * test starts on its own empty database; binds Room's invalidation service to its own binder
         * (the manifest is not merged: Robolectric would connect it with a null binder, or, left
         * unbindable, disconnect it with a null name once the database closes); and lets
         * frames run only as the clock is advanced, so an endless animation (the FAB's pulse)
         * cannot keep the looper busy forever.
         */
        @OptIn(ExperimentalRoomApi::class)
        fun prepare() {
            // Runs first, so the new test never sees the previous singleton.
            releaseDatabase()
            val app = RuntimeEnvironment.getApplication()
            val service = Robolectric.setupService(MultiInstanceInvalidationService::class.java)
            // Registers the service's own binder for its component name, so Room's bind receives a
            // real binder.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java), service.onBind(Intent()))
            // While paused, frames fire only as the looper clock advances, at 16 ms each, the same
            // step idle uses.
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
            // Robolectric empties the main looper after each test, so a dispatch that Compose's main
            // dispatcher (one for the whole process) had posted can be lost; the dispatcher then
            // waits for it for good and no state change recomposes. Running its dispatch here
            // carries out what it holds and lets it post again.
            val main = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
            (main.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(main) as Runnable).run()
        }

        /**
         * Waits for a closed book's page layout to end, then forgets the database singleton, so no later
         * test finds this test's data. It is not closed:
         * closing unbinds Room's invalidation service through the current test's application, which
         * for a database of an earlier test never bound it, and Room rejects the disconnect that
         * Robolectric then posts (with a null name).
         */
        fun releaseDatabase() {
            awaitPagination()
            // INSTANCE is static, so it is set with a null receiver.
            val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
            field.set(null, null)
        }

        /**
         * Waits until no thread still lays out the pages of a closed book: the layout goes on after
         * its reader has gone, and once Robolectric has reset the framework for the next test it
         * fails there and its error lands on that test's main thread, where Compose's dispatcher stops.
         */
        private fun awaitPagination() {
            // Gives up after 30 seconds and returns anyway, so a thread that never ends cannot
            // stall the suite.
            val end = System.currentTimeMillis() + 30_000
            while (System.currentTimeMillis() < end &&
                Thread.getAllStackTraces().values.any { frames -> frames.any { it.className.startsWith("unnamed.HtmlPaginator") } }) {
                Thread.sleep(20)
            }
        }
    }

    /**
     * Presses at a point of the activity's content (pixels) and holds it for holdMillis before
     * lifting; Compose's long-press timeout runs on a real-time timer, so this also waits in real time.
     */
    fun press(x: Float, y: Float, holdMillis: Long = 800) {
        val view = composeRoots(activity.window.decorView).first().view
        val start = SystemClock.uptimeMillis()
        // Down and up share one down time, so the framework sees a single gesture.
        MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
        val end = System.currentTimeMillis() + holdMillis
        // Real time passes while frames keep running, so both the timeout and recomposition move
        // on.
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
        // Frames after the release let its effects settle.
        idle(300)
    }

    /** The texts and descriptions of one node. */
    fun labelsOf(node: SemanticsNode): List<String> = labels(node)

    /** One touch event (MotionEvent action) at a point of the activity's content (pixels), for a gesture begun at downTime. */
    fun touch(action: Int, x: Float, y: Float, downTime: Long) {
        val view = composeRoots(activity.window.decorView).first().view
        // The caller supplies the down time, so separate calls form one gesture, and the event
        // time is taken as now.
        MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }
}

/** Whether the switch (or other toggleable) that shows text is on. */
fun ComposeScreen.isOn(text: String): Boolean =
    nodes().first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && SemanticsProperties.ToggleableState in node.config }
        .config[SemanticsProperties.ToggleableState] == ToggleableState.On
