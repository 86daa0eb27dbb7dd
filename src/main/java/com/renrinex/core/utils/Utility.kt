/*
 * Collects stateless activity and context helpers for immersive full screen, sharing text or a PNG
 * through a chooser, and rating or sharing the app by its store listing. Others hide the keyboard
 * and format durations and sura file names. Both share paths go through startChooser, which adds
 * the new-task flag only for non-Activity contexts.
 */
package com.renrinex.core.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.FileProvider
import com.renrinex.core.R
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.TimeUnit

object Utility {

    @Suppress("DEPRECATION")
    fun makeFullScreenFor(activity: Activity) {
        // IMMERSIVE_STICKY keeps both bars hidden; a swipe shows them briefly and they hide again
        // without these flags being cleared.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun startChooser(context: Context, intent: Intent, chooserTitle: String) {
        val chooser = Intent.createChooser(intent, chooserTitle)
        // An Activity can start the chooser in its own task; any other context needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    fun shareData(context: Context, text: String, chooserTitle: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        startChooser(context, intent, chooserTitle)
    }

    fun shareImage(context: Context, authority: String, bitmap: Bitmap) {
        // Every share overwrites the same cache file, so only the latest image survives. authority
        // must name a FileProvider whose paths cover cacheDir/images, or getUriForFile throws
        // IllegalArgumentException.
        val dir = File(context.cacheDir, "images")
        dir.mkdirs()
        val file = File(dir, "share_img.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, authority, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startChooser(context, intent, context.getString(R.string.app_share_name))
    }

    fun formateMilliSeccond(milliseconds: Long): String {
        // Hours are not wrapped, so 3,725,000 ms gives 1:02:05, and 125,000 ms has no hour field
        // and gives 2:05. Locale.ENGLISH keeps the digits ASCII.
        val hours = TimeUnit.MILLISECONDS.toHours(milliseconds)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60
        return if (hours > 0) String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds)
    }

    /**
     * Zero-pads to three digits: 7 gives 007, and 114 stays 114.
     */
    fun getFileNameOFSoraIndex(index: Int): String = String.format(Locale.ENGLISH, "%03d", index)

    fun logicalXOR(x: Boolean, y: Boolean): Boolean = x xor y

    fun hideKeyBoard(activity: Activity) {
        // Falls back to the decor view so a token is always available, unlike
        // Constants.hideSoftKeyboard, which does nothing without focus.
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun storeLink(activity: Activity) =
        "https://play.google.com/store/apps/details?id=" + activity.packageName

    fun rateApp(activity: Activity) {
        try {
            // The market: scheme opens the store app directly; when no app handles it, the same
            // listing opens as a web page.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))))
        }
    }

    fun shareApp(activity: Activity) {
        shareData(activity, activity.getString(R.string.app_name) + "\n" + storeLink(activity),
            activity.getString(R.string.app_share_name))
    }
}
