/*
 * Settings screen that reads and writes user preferences, some through SharedPrefsData directly
 * and some through SettingViewModel. onCreate restores the saved language, keep-screen-on, border
 * and theme state into the views before wiring their listeners, so restoring state writes nothing
 * back. Most other entries open a dialog fragment or AlarmActivity. Choosing a language restarts
 * the activity so that attachBaseContext applies the new locale.
 */
package com.valmebex.tadabor_v1.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.renrinex.core.api.data.Reciters
import com.renrinex.core.callback.ISelection
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.NightModeUtil
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.core.utils.Utility
import com.renrinex.player.activity.ListeningState
import com.renrinex.player.fragments.readers.RecitersFragment
import com.torrador.werdy.ui.fragments.setting.AboutAppFragment
import com.torrador.werdy.ui.fragments.setting.TechniqalSupportFragment
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor.R as TadaborR
import com.valmebex.tadabor_v1.ui.setting.alarm.AlarmActivity
import com.valmebex.tadabor_v1.ui.setting.doaa.DoaaFragment
import com.valmebex.tadabor_v1.ui.setting.fragments.MalamTadaborFragment
import com.valmebex.tadabor_v1.ui.setting.fragments.MoshafTadaborProject
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class SettingActivity : Hilt_SettingActivity() {

    /**
     * Obtained through the activity-scoped viewModels() delegate, so the same instance survives
     * configuration changes such as rotation.
     */
    val viewModel: SettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NightModeUtil.loadNightMode(this)
        // Android requires requestWindowFeature to be called before setContentView, otherwise it
        // throws, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        TransparentStatusBar.setTransparentStatusBar(this)
        setContentView(R.layout.activity_setting)

        // Falls back to the Arabic code when no language has been saved yet.
        val lang = SharedPrefsData.getInstance(this).getSetting(Constants.languageCode, Constants.arabicCode)
        setLanguageName(lang)
        // isChecked is set here, before initClickViews attaches the listener, so restoring the
        // saved value does not trigger a changeSetting write.
        findViewById<Switch>(TadaborR.id.setting_sw_lockscreen).isChecked =
            SharedPrefsData.getInstance(this).getSetting(Constants.keepScreenOn, true)
        initClickViews()
        // handleBorder also sets the switch state before attaching its listener, so opening the
        // screen does not call changeBorderState or resetScale.
        handleBorder()
        handleThemeSelection()

    }

    /**
     * Listeners are attached first and then the stored theme is replayed with performClick. The
     * replay shows the right highlight, but it also calls setThemeSelected again with the same id
     * and colour. A stored id outside 1 to 3 leaves every highlight hidden.
     */
    private fun handleThemeSelection() {
        findViewById<ImageView>(TadaborR.id.setting_img_theme1).setOnClickListener {
            resetThemeState()
            findViewById<ImageView>(TadaborR.id.setting_img_highlighttheme1).visibility = View.VISIBLE
            viewModel.setThemeSelected(1, "#FFFFFF")
        }
        findViewById<ImageView>(TadaborR.id.setting_img_theme2).setOnClickListener {
            resetThemeState()
            findViewById<ImageView>(TadaborR.id.setting_img_highlighttheme2).visibility = View.VISIBLE
            viewModel.setThemeSelected(2, "#F1F1F1")

        }
        findViewById<ImageView>(TadaborR.id.setting_img_theme3).setOnClickListener {
            resetThemeState()
            findViewById<ImageView>(TadaborR.id.setting_img_highlighttheme3).visibility = View.VISIBLE
            viewModel.setThemeSelected(3, "#FFFDF2")

        }

        when (viewModel.theme.first) {
            1 -> findViewById<ImageView>(TadaborR.id.setting_img_theme1).performClick()
            2 -> findViewById<ImageView>(TadaborR.id.setting_img_theme2).performClick()
            3 -> findViewById<ImageView>(TadaborR.id.setting_img_theme3).performClick()
        }
    }

    /**
     * Hides all three highlights so that only the one the click handler then shows stays visible.
     */
    private fun resetThemeState() {
        findViewById<ImageView>(TadaborR.id.setting_img_highlighttheme1).visibility = View.INVISIBLE
        findViewById<ImageView>(TadaborR.id.setting_img_highlighttheme2).visibility = View.INVISIBLE
        findViewById<ImageView>(TadaborR.id.setting_img_highlighttheme3).visibility = View.INVISIBLE
    }

    private fun handleBorder() {
        // The switch reflects the repository value each time the activity is created.
        findViewById<Switch>(TadaborR.id.setting_sw_border).isChecked = viewModel.enableBorder()

        // The Boolean is stored as 1 for enabled and 0 for disabled.
        findViewById<Switch>(TadaborR.id.setting_sw_border).setOnCheckedChangeListener { _, isChecked ->
            viewModel.changeBorderState(if (isChecked) 1 else 0)
        }

    }

    private fun initClickViews() {
        findViewById<ImageButton>(TadaborR.id.setting_btn_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).setOnClickListener {
            openLanguageSelection()
        }

        // Writes straight to shared preferences on every toggle; no view model is involved.
        findViewById<Switch>(TadaborR.id.setting_sw_lockscreen).setOnCheckedChangeListener { _, isChecked ->

            SharedPrefsData.getInstance(this).changeSetting(Constants.keepScreenOn, isChecked)
        }

        findViewById<TextView>(TadaborR.id.setting_txt_rateapp).setOnClickListener {
            Utility.rateApp(this)
        }
        findViewById<TextView>(TadaborR.id.setting_txt_techniqalsupport).setOnClickListener {
            showSupportDialog()
        }

        findViewById<TextView>(TadaborR.id.setting_txt_shareapp).setOnClickListener {
            Utility.shareApp(this)
        }
        findViewById<TextView>(TadaborR.id.setting_txt_aboutapp).setOnClickListener {
            AboutAppFragment().show(supportFragmentManager, "AboutAppFragment")
        }
        findViewById<LinearLayout>(TadaborR.id.setting_lnr_alarms).setOnClickListener {
            startActivity(Intent(this, AlarmActivity::class.java))
        }
        findViewById<LinearLayout>(TadaborR.id.setting_lnr_doaakhatma).setOnClickListener {
            DoaaFragment().show(supportFragmentManager, "DoaaFragment")
        }
        findViewById<TextView>(TadaborR.id.setting_txt_malamtadabor).setOnClickListener {
            MalamTadaborFragment().show(supportFragmentManager, "BaynonaEstablishFragment")
        }
        findViewById<TextView>(TadaborR.id.setting_txt_selectreciter).setOnClickListener {
            showReciters()
        }

        findViewById<TextView>(TadaborR.id.setting_txt_tadabor).setOnClickListener {
            MoshafTadaborProject().show(supportFragmentManager, "MoshafTadaborProject")
        }
    }

    private fun showReciters() {
        // The callback casts the selection to Reciters, so an object of any other type would throw
        // a ClassCastException. ListeningState.Tahfez is passed to the fragment, and the view
        // model saves the choice as the Tahfez reciter.
        RecitersFragment(object : ISelection {
            override fun onSelect(ob: Any) {
                viewModel.onReciterChange(ob as Reciters)
            }

        }, ListeningState.Tahfez).show(supportFragmentManager, "RecitersFragment")
    }

    private fun showSupportDialog() {
        TechniqalSupportFragment().show(supportFragmentManager, "TechniqalSupportFragment")
    }


    /**
     * The fragment reports the chosen language code through ISelection. Selections that are not
     * Strings are ignored.
     */
    private fun openLanguageSelection() {
        val fragment =
            LanguageSelectionFragment.newInstance("#ff0000",
                object : ISelection {
                    override fun onSelect(ob: Any) {

                        if (ob is String) {
                            // The label is updated, then the locale is changed, then the activity
                            // finishes and starts again. The restart makes attachBaseContext run
                            // with the new locale so every string on the screen reloads.
                            setLanguageName(ob)
                            LocaleHelper.changeLocale(ob, this@SettingActivity)
                            finish()
                            startActivity(Intent(this@SettingActivity, SettingActivity::class.java))
                        }
                    }

                })

        fragment.show(supportFragmentManager, "LanguageSelectionFragment")
    }

    /**
     * Maps a language code to its display name on the language button. A code that matches none of
     * the branches leaves the button text unchanged.
     */
    private fun setLanguageName(
        lang: String
    ) {
        if (lang == Constants.arabicCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.arabic)
        else if (lang == Constants.englishCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.english)
        else if (lang == Constants.frenchCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.french)
        else if (lang == Constants.germanyCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.germany)
        else if (lang == Constants.italyCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.italy)
        else if (lang == Constants.latinCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.latin)
        else if (lang == Constants.urduCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.urdu)
        else if (lang == Constants.turkayCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.turkay)
        else if (lang == Constants.spanshCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text = getString(R.string.spansh)
        else if (lang == Constants.portogalCode)
            findViewById<Button>(TadaborR.id.setting_btn_selectlanguage).text =
                getString(R.string.portugal)
    }

    override fun attachBaseContext(newBase: Context) {

        // The context returned by LocaleHelper.onAttach becomes the base context, so getString and
        // the inflated layout resolve resources through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Runs each time the window regains focus, for example after a dialog closes, so
        // full-screen mode is applied again. It only runs on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            Utility.makeFullScreenFor(this)
        }
    }

}
