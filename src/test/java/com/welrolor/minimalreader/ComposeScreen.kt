package com.welrolor.minimalreader

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * Reads and drives the Compose content of an activity and of its open dialogs through their
 * semantics trees, the way ui-test would (ui-test is not served to Maven).
 */
class ComposeScreen(private val activity: Activity) {
    /** The activity's window and the window of every dialog still showing. */
    fun roots(): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    fun nodes(): List<SemanticsNode> =
        roots().flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /** Every text, edited text and content description on the screen, in tree order. */
    fun texts(): List<String> = nodes().flatMap { labels(it) }

    /** Clicks the node that shows text (a clickable parent merges its children's texts). */
    fun click(text: String) {
        val node = nodes().first { text in labels(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Advances the main looper frame by frame. Each frame also measures and places what changed,
     * since nothing draws the windows here (drawing is where a device would do it).
     */
    fun idle(millis: Long = 16) {
        repeat((millis / 16).coerceAtLeast(1).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            roots().flatMap { composeRoots(it) }.forEach { it.measureAndLayoutForTest() }
        }
    }

    /** Advances frames until condition holds; Room works on its own threads, so this also waits in real time. */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; the screen shows ${texts()}" }
            idle()
            Thread.sleep(5)
        }
    }

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Call before the activity starts. Drops the database singleton of an earlier test, so each
         * test starts on its own empty database; leaves Room's invalidation service unbound (the
         * manifest is not merged, and Robolectric would connect it with a null binder); and lets
         * frames run only as the clock is advanced, so an endless animation (the FAB's pulse)
         * cannot keep the looper busy forever.
         */
        @OptIn(ExperimentalRoomApi::class)
        fun prepare() {
            releaseDatabase()
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).declareComponentUnbindable(ComponentName(app, MultiInstanceInvalidationService::class.java))
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        }

        /** Closes the database singleton and forgets it, so no later test finds this test's data. */
        fun releaseDatabase() {
            val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
            (field.get(null) as AppDatabase?)?.close()
            field.set(null, null)
        }
    }
}

/** Whether the switch (or other toggleable) that shows text is on. */
fun ComposeScreen.isOn(text: String): Boolean =
    nodes().first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && SemanticsProperties.ToggleableState in node.config }
        .config[SemanticsProperties.ToggleableState] == ToggleableState.On
