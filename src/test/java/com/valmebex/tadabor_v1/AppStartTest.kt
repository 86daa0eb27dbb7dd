/*
 * Starts a stub file server on port 8089 over a local folder, then launches the app's activity
 * chain. Each activity is built and shown, then the next intent it starts is awaited, until none
 * comes within nextStartedActivity's timeout or five have started. It prints the last screen's
 * visible texts, renders it to a PNG, and checks both the chain and that each listed database file
 * exists in the app's database directory.
 */
package com.valmebex.tadabor_v1

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubserver.FileServer
import java.io.File

/** Boots the app from the manifest's launcher, follows the activities it starts, prints the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherCopiesDataAndOpensReader() {
        val server = FileServer.start(8089, File("stubs/stubserver/files"))
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val started = mutableListOf<String>()
        var activity: Activity? = null
        // The cap of five ends the loop if activities keep starting one another. The expected
        // chain stops after two, when the reader starts nothing within the wait.
        while (intent != null && started.size < 5) {
            activity = AppLauncher.start(intent)
            started += activity.javaClass.simpleName
            intent = AppLauncher.nextStartedActivity()
        }
        println("Activities: $started")
        printTexts(activity!!.window.decorView)
        writePng(activity.window.decorView, File("target/screen.png"))
        // The server stops before the assertions, so a failed assertion does not leave it running.
        server.stop(0)

        assertEquals(listOf("SplashActivity", "QuranActivity"), started)
        listOf("Ayatpositions1.db", "quran_data.db", "rectangles2.db", "Hedayat.db", "SoraTranslated.db", "Moyser.db", "Ghareeb.db")
            .forEach { assertTrue(it, app.getDatabasePath(it).exists()) }
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    private fun writePng(view: View, file: File) {
        // coerceAtLeast(1) keeps createBitmap from getting a zero size when the decor view has no
        // layout yet.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${file.absolutePath}")
    }
}
