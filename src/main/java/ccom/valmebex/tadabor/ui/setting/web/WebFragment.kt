/*
 * Shows a bundled HTML page from the app's assets in a title-less activity, with a close button
 * that finishes the activity. It reads its `WebView` from the layout and configures it before
 * loading the page.
 */
package ccom.valmebex.tadabor.ui.setting.web

import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.renrinex.core.locale.LocaleHelper
import com.valmebex.tadabor.R

class WebFragment : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleHelper.LoadLocal(this)

        super.onCreate(savedInstanceState)

        // This must run before `setContentView`, because window features cannot be requested once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.fragment_web)


        findViewById<ImageButton>(R.id.fgweb_btn_close).setOnClickListener {
            finish()
        }
        // Each line looks up the same `WebView` by id. JavaScript is enabled so the asset page's
        // scripts run.
        findViewById<WebView>(R.id.fgweb_webdetails).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.fgweb_webdetails).settings.displayZoomControls = false
        // A plain `WebViewClient` keeps link navigation inside this `WebView` instead of handing
        // it to an external browser.
        findViewById<WebView>(R.id.fgweb_webdetails).webViewClient = WebViewClient()
        // With a transparent background, the layout's own background shows behind the page.
        findViewById<WebView>(R.id.fgweb_webdetails).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.fgweb_webdetails).loadUrl("file:///android_asset/tadabor.htm")
    }
}
