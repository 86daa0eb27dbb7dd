/*
 * Lets the user add or edit one Quran alarm, and the alarm id in the intent picks the mode: any id
 * above zero edits that alarm, while zero or below adds a new one. In edit mode, loadAlarm first
 * observes the view model's currentAlarm and then asks for the fetch. Each alarm that arrives
 * fills the title, time picker, sora label and repeat label. The selection dialogs and the loaded
 * alarm write into soraID and repeatState. saveAlarm copies those, with the typed name and picked
 * time, into the alarm it hands to the view model before closing.
 */
package com.valmebex.tadabor_v1.ui.setting.alarm.edit

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.bean.sora_names.Swarnames
import com.renrinex.core.callback.ISelection
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.NightModeUtil
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.core.utils.Utility
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.fahres_index.fragment.FahresFragment
import com.valmebex.tadabor_v1.ui.fahres_index.viewholder.FahresType
import com.valmebex.tadabor_v1.ui.setting.alarm.fragments.RepeatFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_edit_alarm.*

@AndroidEntryPoint(AppCompatActivity::class)
class EditAlarmActivity : Hilt_EditAlarmActivity() {
    // Sora chosen for the alarm; it stays 0 until the picker reports a sora or a loaded alarm
    // carries a positive one.
    private var soraID = 0
    // Index into the repeat_range string array; it stays 0 unless the repeat dialog or a loaded
    // alarm sets a positive index.
    private var repeatState = 0
    val viewModel: EditAlarmViewModel by viewModels()

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context through LocaleHelper so resources resolve in the app's chosen
        // language; a null base is passed on as null.
        super.attachBaseContext(newBase?.let { LocaleHelper.onAttach(newBase) })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Reapplies full-screen mode each time the window gains focus, on KitKat or newer only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            Utility.makeFullScreenFor(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Night mode, the no-title feature and the transparent status bar are set before
        // setContentView, because window features must be requested before content is added.
        NightModeUtil.loadNightMode(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        TransparentStatusBar.setTransparentStatusBar(this)
        setContentView(R.layout.activity_edit_alarm)
        // The sora label uses the sora font when the locale is "ar" and the English font
        // otherwise, so it suits the names the picker writes into it.
        if (LocaleHelper.getLocal(this).contentEquals("ar"))
            editalarm_txt_sora.typeface = AppFont.getSoraJuzaFont(this)
        else
            editalarm_txt_sora.typeface = AppFont.getEnglishFont(this)
        // Uses the same id test as saveAlarm and loadAlarm to pick the heading; for example, id 5
        // shows the edit title and id 0 shows the add title.
        if (intent?.getIntExtra(Constants.alarmID, 1)!! > 0)
            editalarm_txt_title.text = getString(R.string.edit_alarm)
        else
            editalarm_txt_title.text = getString(R.string.add_alarm)
        editalarm_lnr_repeat.setOnClickListener {
            showRepeat()
        }
        editalarm_lnr_sora.setOnClickListener {
            showSoraSelection()
        }
        editalarm_btn_save.setOnClickListener {
            saveAlarm()
        }
        editalarm_btn_back.setOnClickListener {
            finish()
        }
        loadAlarm()
    }

    private fun saveAlarm() {
        val alarmID = intent?.getIntExtra(Constants.alarmID, 1)!!
        // Editing reuses the observed alarm so its id and status carry into the update; until it
        // has arrived, or when no alarm has this id, nothing is saved. Adding starts from a fresh
        // QuranAlarm.
        val currentAlarm: QuranAlarm = if (alarmID > 0)
            viewModel.currentAlarm.value ?: return
        else
            QuranAlarm()

        currentAlarm.name = editalarm_ed_title.text.toString()
        currentAlarm.hour = editalarm_pk_time.hour
        currentAlarm.minute = editalarm_pk_time.minute
        currentAlarm.repeatState = repeatState
        currentAlarm.soraID = soraID

        // The id goes along so the view model can tell an update from an insert; the screen closes
        // right after the call returns.
        viewModel.updateAlarm(this,currentAlarm, alarmID)
        finish()

    }

    private fun loadAlarm() {
        val alarmID = intent?.getIntExtra(Constants.alarmID, 1)!!
        if (alarmID > 0) {
            // The observer is registered before the fetch, so the value that viewModel.loadAlarm
            // posts reaches it. A sora or repeat value of 0 leaves that label as the layout set
            // it.
            viewModel.currentAlarm.observe(this, { alarm ->
                editalarm_ed_title.setText(alarm?.name)
                if (alarm.soraID > 0) {
                    editalarm_txt_sora.text =
                        viewModel.dataRepo.getSoraOfAya(alarm.soraID, this)
                    soraID = alarm.soraID
                }
                if (alarm.repeatState > 0) {
                    // The stored repeatState is used directly as an index, so a value of 2 shows
                    // the third entry of repeat_range.
                    editalarm_txt_repeattext.text =
                        resources.getStringArray(R.array.repeat_range)[alarm.repeatState]
                    repeatState = alarm.repeatState
                }
                editalarm_pk_time.hour = alarm.hour
                editalarm_pk_time.minute = alarm.minute
            })
            viewModel.loadAlarm(alarmID)
        }
    }

    private fun showSoraSelection() {
        // The picker reports a Swarnames; the label takes its Arabic or English name by locale,
        // and soraID takes its sora number for the next save.
        val fahresFragment = FahresFragment.newInstance(FahresType.SoraSelection,
            object : ISelection {
                override fun onSelect(ob: Any) {
                    editalarm_txt_sora.text =
                        if (LocaleHelper.getLocal(this@EditAlarmActivity)
                                .contentEquals("ar")
                        ) (ob as Swarnames).ar
                        else (ob as Swarnames).en
                    soraID = ob.soranum
                }
            })

        fahresFragment.show(supportFragmentManager, "FahresFragment")
    }

    private fun showRepeat() {
        val repeatFragment =
            RepeatFragment.newInstance("", object : ISelection {
                override fun onSelect(ob: Any) {
                    // The dialog reports an Int index into repeat_range, which sets both the label
                    // and repeatState for saveAlarm.
                    editalarm_txt_repeattext.text =
                        resources.getStringArray(R.array.repeat_range)[ob as Int]
                    repeatState = ob
                }
            })
        repeatFragment.show(supportFragmentManager, "RepeatFragment")

    }
}
