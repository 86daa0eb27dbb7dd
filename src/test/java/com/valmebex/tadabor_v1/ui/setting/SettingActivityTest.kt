/*
 * Robolectric tests of the settings screen opened from the reader: language, screen and theme
 * switches, reciter, doaa, about and company links, support mail, rate and share, and the text
 * sheets. settingsIntent starts the app, taps the page once, presses the settings button and
 * captures the intent; openSettings then starts it. sheet drains the main looper and requires the
 * tagged dialog to be showing. returnToReader finishes the settings screen and pauses and resumes
 * the reader, which must then finish and give way to a new QuranActivity that reflects the stored
 * settings.
 */
package com.valmebex.tadabor_v1.ui.setting

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import ccom.valmebex.tadabor.ui.setting.web.WebFragment
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned by settingsIntent. returnToReader depends on it to reach the original reader.
     */
    private lateinit var reader: Activity

    @Test
    fun languageRestartsTheScreenInItAndTheReaderFollows() {
        val st = openSettings()
        val button = st.findViewById<Button>(R.id.setting_btn_selectlanguage)
        assertEquals("العربية", button.text.toString())
        button.performClick()
        val list = sheet(st, "LanguageSelectionFragment").requireView().findViewById<LinearLayout>(R.id.languageselection_lnr_list)
        assertEquals(10, list.childCount)
        assertEquals(Color.RED, (list.getChildAt(0) as TextView).currentTextColor)
        // Row index 1 stores "en". The settings screen finishes, and follow must yield a new
        // SettingActivity running in that locale.
        list.getChildAt(1).performClick()
        assertEquals("en", prefs().getSetting(Constants.languageCode, ""))
        assertTrue(st.isFinishing)
        val again = AppLauncher.follow() as SettingActivity
        assertEquals("English", again.findViewById<Button>(R.id.setting_btn_selectlanguage).text.toString())
        assertEquals("en", again.resources.configuration.locales[0].language)
        // The reader started before the change must also restart, and the new one must run in "en"
        // too.
        val newReader = returnToReader(again)!!
        assertEquals("en", newReader.resources.configuration.locales[0].language)
    }

    @Test
    fun screenBorderAndThemeAreStoredAndTheReaderFollows() {
        val st = openSettings()
        val lock = st.findViewById<Switch>(R.id.setting_sw_lockscreen)
        val border = st.findViewById<Switch>(R.id.setting_sw_border)
        assertTrue(lock.isChecked)
        assertFalse(border.isChecked)
        assertEquals(View.VISIBLE, st.findViewById<View>(R.id.setting_img_highlighttheme1).visibility)
        lock.performClick()
        border.performClick()
        st.findViewById<View>(R.id.setting_img_theme3).performClick()
        // Each default argument differs from its expected value: true against false, 0 against 1,
        // 0f against -1f, and 0 against 3. Each check therefore proves that a value was written.
        assertFalse(prefs().getSetting(Constants.keepScreenOn, true))
        assertEquals(1, prefs().getSetting(Constants.drawBorder, 0))
        assertEquals(-1f, prefs().getSetting(Constants.scalePortrait, 0f))
        assertEquals(3, prefs().getSetting(Constants.pageTheme, 0))
        // Only the chosen theme's highlight is visible. Theme 1's highlight becomes INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, st.findViewById<View>(R.id.setting_img_highlighttheme1).visibility)
        assertEquals(View.VISIBLE, st.findViewById<View>(R.id.setting_img_highlighttheme3).visibility)

        val newReader = returnToReader(st)!!
        // Masking the flags with FLAG_KEEP_SCREEN_ON gives 0 only when the recreated reader
        // cleared that flag.
        assertEquals(0, newReader.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val page = newReader.findViewById<RecyclerView>(R.id.quran_pager).getChildAt(0).findViewById<View>(R.id.QuranPage_parentLay)
        // The new reader must paint the page's parent layout with theme 3's solid colour.
        assertEquals(Color.parseColor("#FFFDF2"), (page.background as ColorDrawable).color)
    }

    @Test
    fun reciterChoiceIsKept() {
        val st = openSettings()
        st.findViewById<View>(R.id.setting_txt_selectreciter).performClick()
        // single fails unless the reciter list has exactly one row.
        val row = rows(sheet(st, "RecitersFragment").requireView().findViewById(R.id.reciterfg_rc_list)).single()
        row.findViewById<View>(R.id.reciteritem_lnr_parent).performClick()
        idle()
        // Tapping the row stores reciter id 1 as the active one and closes the sheet once the
        // looper is drained.
        assertEquals(1, st.viewModel.dataRepo.getActiveReaderTahfez()!!.id)
        assertNull(st.supportFragmentManager.findFragmentByTag("RecitersFragment"))
    }

    @Test
    fun doaaSheetListsTheLinesOfTheDoaa() {
        val st = openSettings()
        st.findViewById<View>(R.id.setting_lnr_doaakhatma).performClick()
        val lines = st.resources.getStringArray(R.array.doaa_khatma)
        val rows = rows(sheet(st, "DoaaFragment").requireView().findViewById(R.id.fgdoaa_rc_list))
        // Rows must match the string array in full and in order.
        assertEquals(lines.toList(), rows.map { it.findViewById<TextView>(R.id.doaaitem_txt_text).text.toString() })
    }

    @Test
    fun aboutShowsNameAndVersionAndTheCompanyLinks() {
        val st = openSettings()
        st.findViewById<View>(R.id.setting_txt_aboutapp).performClick()
        val about = sheet(st, "AboutAppFragment").requireView()
        assertEquals("Quran Reader 1.0", about.findViewById<TextView>(R.id.aboutapp_txt_version).text.toString())
        about.findViewById<View>(R.id.aboutapp_btn_aboutcompany).performClick()
        val company = sheet(st, "AboutCompanyFragment").requireView()
        company.findViewById<View>(R.id.aboutcompany_btn_website).performClick()
        // Each company button starts a view intent whose data must equal the expected link
        // exactly.
        assertEquals(Constants.companyURL, opened().dataString)
        company.findViewById<View>(R.id.aboutcompany_btn_followontwitter).performClick()
        assertEquals(Constants.twitterURL, opened().dataString)
        company.findViewById<View>(R.id.aboutcompany_btn_whatsapp).performClick()
        assertEquals("https://wa.me/", opened().dataString)
    }

    @Test
    fun supportRefusesAnEmptyTextAndMailsAText() {
        val st = openSettings()
        st.findViewById<View>(R.id.setting_txt_techniqalsupport).performClick()
        val support = sheet(st, "TechniqalSupportFragment")
        val text = support.requireView().findViewById<EditText>(R.id.techniqalsupport_ed_text)
        // A whitespace-only issue is refused with a toast. The sheet stays added and no activity
        // is started.
        text.setText("  \n ")
        support.requireView().findViewById<View>(R.id.techniqalsupport_btn_send).performClick()
        assertEquals(st.getString(R.string.please_enter_issue), ShadowToast.getTextOfLatestToast())
        assertTrue(support.isAdded)
        assertNull(shadowOf(app).nextStartedActivity)
        text.setText(" pages do not turn ")
        support.requireView().findViewById<View>(R.id.techniqalsupport_btn_send).performClick()
        // The mail intent reaches the test wrapped in a chooser, under EXTRA_INTENT.
        val mail = opened().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@company.example", mail.dataString)
        assertEquals(st.getString(R.string.techniqel_support), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The text is sent trimmed: " pages do not turn " becomes "pages do not turn".
        assertEquals("pages do not turn", mail.getStringExtra(Intent.EXTRA_TEXT))
        idle()
        // The sheet is removed only after the looper runs the posted dismissal.
        assertFalse(support.isAdded)
    }

    @Test
    fun rateOpensTheStoreAppOrItsPageAndShareOpensTheShareSheet() {
        val st = openSettings()
        val store = "https://play.google.com/store/apps/details?id=" + app.packageName
        // With checking on, starting an intent that no activity resolves throws, so rate must
        // choose a link that has a handler.
        shadowOf(app).checkActivities(true)
        answer("https")
        st.findViewById<View>(R.id.setting_txt_rateapp).performClick()
        // With only an https handler registered, rate falls back to the store web page. Once a
        // market handler exists, it opens the market link instead.
        assertEquals(store, opened().dataString)
        answer("market")
        st.findViewById<View>(R.id.setting_txt_rateapp).performClick()
        assertEquals("market://details?id=" + app.packageName, opened().dataString)
        // Checking is turned off again so the share chooser is started without resolving a
        // handler.
        shadowOf(app).checkActivities(false)

        st.findViewById<View>(R.id.setting_txt_shareapp).performClick()
        val share = opened()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the app name, a newline, then the same store web link.
        assertEquals("Quran Reader\n$store", text)
    }

    @Test
    fun malamAndProjectSheetsShowTheirTextAndTheProjectOpensItsPage() {
        val st = openSettings()
        st.findViewById<View>(R.id.setting_txt_malamtadabor).performClick()
        // texts collects every TextView in the sheet, so the check holds wherever in the layout
        // the text sits.
        assertTrue(texts(sheet(st, "BaynonaEstablishFragment").requireView()).contains(st.getString(R.string.malam_tadabor_text)))
        st.findViewById<View>(R.id.setting_txt_tadabor).performClick()
        val project = sheet(st, "MoshafTadaborProject")
        assertTrue(texts(project.requireView()).contains(st.getString(R.string.tadabor_project_text)))
        project.requireView().findViewById<View>(R.id.tadaborproject_btn_more).performClick()
        val web = AppLauncher.follow() as WebFragment
        assertEquals("file:///android_asset/tadabor.htm", shadowOf(web.findViewById<WebView>(R.id.fgweb_webdetails)).lastLoadedUrl)
        // Pressing More closes the project sheet and opens the bundled HTML asset in the web view.
        assertNull(st.supportFragmentManager.findFragmentByTag("MoshafTadaborProject"))
    }

    @Test
    fun languageSheetSurvivesTheScreenBeingRecreated() {
        // A controller is used so the activity can be recreated in place.
        val controller = Robolectric.buildActivity(SettingActivity::class.java, settingsIntent()).setup()
        controller.get().findViewById<View>(R.id.setting_btn_selectlanguage).performClick()
        sheet(controller.get(), "LanguageSelectionFragment")
        controller.recreate()
        idle()
        val st = controller.get()
        // After recreation the language sheet is not restored. Opening it again still works, and
        // row index 2 stores "fr".
        assertNull(st.supportFragmentManager.findFragmentByTag("LanguageSelectionFragment"))
        st.findViewById<View>(R.id.setting_btn_selectlanguage).performClick()
        sheet(st, "LanguageSelectionFragment").requireView().findViewById<LinearLayout>(R.id.languageselection_lnr_list).getChildAt(2).performClick()
        assertEquals("fr", prefs().getSetting(Constants.languageCode, ""))
    }

    private fun settingsIntent(): Intent {
        reader = AppLauncher.startApp()
        val img = reader.findViewById<RecyclerView>(R.id.quran_pager).getChildAt(0).findViewById<View>(R.id.quranpage_img_view)
        val t = SystemClock.uptimeMillis()
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        // Idling past the double-tap timeout lets the gesture handling confirm a single tap before
        // the settings button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
        reader.findViewById<View>(R.id.quran_lnr_setting).performClick()
        // The settings screen is not started here. The test takes the intent the reader started
        // and launches it separately.
        return AppLauncher.nextStartedActivity()!!
    }

    private fun openSettings() = AppLauncher.start(settingsIntent()) as SettingActivity

    private fun returnToReader(from: Activity): QuranActivity? {
        from.finish()
        // Pausing and resuming the reader makes it react to the changed settings, which the
        // assertion expects to finish it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(reader)
        assertTrue(reader.isFinishing)
        return AppLauncher.follow() as QuranActivity
    }

    private fun sheet(st: SettingActivity, tag: String): DialogFragment {
        idle()
        val f = st.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        assertTrue(f.dialog!!.isShowing)
        return f
    }

    private fun rows(rc: RecyclerView): List<View> {
        val a = rc.adapter!!
        // A holder is created and bound for every adapter position, so all items are checked
        // whether or not they are laid out.
        return (0 until a.itemCount).map { i -> a.createViewHolder(rc, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView }
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    /**
     * Registers a dummy activity under the package "host.<scheme>" with a VIEW and DEFAULT filter,
     * so view intents with that scheme resolve.
     */
    private fun answer(scheme: String) {
        val pm = shadowOf(app.packageManager)
        val c = ComponentName("host.$scheme", "host.$scheme.Main")
        pm.addActivityIfNotPresent(c)
        pm.addIntentFilterForActivity(c, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
    }

    /**
     * The !! fails the test at once when nothing was started.
     */
    private fun opened(): Intent = shadowOf(app).nextStartedActivity!!

    private fun prefs() = SharedPrefsData.getInstance(app)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
