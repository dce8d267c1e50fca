package com.welrolor.minimalreader

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the program: the real MainActivity under Robolectric (the host), as on a fresh install,
 * and prints what the screen shows once the welcome is over. Where Robolectric can draw (its native
 * graphics exist for Linux x86_64, macOS and Windows x86_64) the screen is also saved as
 * target/start-screen.png. The README says how to run it; it is no test of its own,
 * so `mvn test` leaves it out.
 */
@RunWith(StartProgram.Runner::class)
class StartProgram {
    /** Robolectric's runner, set to its native graphics where they exist. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        companion object {
            init {
                if (canDraw()) System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }
    }

    @Test
    fun start() {
        ComposeScreen.prepare()
        // With -DserviceStub the dictionary and translation go to the stand-in in stubs/ (README, "Stand-ins").
        val stub = System.getProperty("serviceStub")?.let { stubs.ServiceStub().start() }
        stub?.let { RuntimeEnvironment.getApplication().getSharedPreferences("reader_settings", 0).edit().putString("service_base_url", it.baseUrl).commit() }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = ComposeScreen(controller.get())
        try {
            screen.waitFor(15_000) { "Library" in screen.texts() && "Welcome to your library" !in screen.texts() }
            screen.idle(500)
            println("The screen shows:")
            screen.texts().forEach { println("  $it") }
            if (canDraw()) {
                val view = controller.get().window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File("target/start-screen.png").absoluteFile
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: $file")
            } else {
                println("No screenshot: Robolectric has no native graphics for ${System.getProperty("os.name")} ${System.getProperty("os.arch")}.")
            }
        } finally {
            controller.pause().stop().destroy()
            screen.idle()
            ComposeScreen.releaseDatabase()
            stub?.stop()
        }
    }

    companion object {
        fun canDraw(): Boolean {
            val os = System.getProperty("os.name").lowercase()
            val arch = System.getProperty("os.arch").lowercase()
            return os.contains("mac") || arch == "amd64" || arch == "x86_64"
        }
    }
}
