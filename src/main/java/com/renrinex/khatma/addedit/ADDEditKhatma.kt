/*
 * Screen that adds or edits a khatma plan, keyed by an ID from the intent extra Constants.alarmID.
 * A positive ID loads that khatma through the view model's currentKhatma. Otherwise the view shows
 * viewModel.getDefault(). When adding, tapping the plan row opens KhatmaTypeSelection, whose
 * chosen Khatma is stored in the view model and echoed into the duration and daily-amount texts.
 * Save passes the ID, picker time and alarm flag to viewModel.saveKhatma and closes the screen.
 */
package com.renrinex.khatma.addedit

import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.renrinex.core.callback.ISelection
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.khatma.R
import com.renrinex.khatma.list.KhatmaViewModel
import com.renrinex.khatma.type.KhatmaTypeSelection
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class ADDEditKhatma : Hilt_ADDEditKhatma() {
    /**
     * Zero or less means a new khatma; a positive value means an existing one is being edited.
     */
    var id: Int = 0
    lateinit var viewModel: KhatmaViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        TransparentStatusBar.setTransparentStatusBar(this)
        supportActionBar?.hide()
        setContentView(R.layout.add_edit_khatma)
        // The view model must exist before the branch below, since both branches use it.
        viewModel = ViewModelProvider(this).get(KhatmaViewModel::class.java)

        // A missing extra yields 0, which selects add mode.
        id = intent.getIntExtra(Constants.alarmID, 0)

        if (id > 0){
            loadKhatma(id)
        }else{
            val khatma = viewModel.getDefault()
            setKhatmaDataToView(khatma)
        }

        findViewById<ImageView>(R.id.addeditkhatma_btn_back).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.addeditkhatma_btn_save).setOnClickListener {
            saveKhatma()
        }
        findViewById<LinearLayout>(R.id.addeditkhatma_lnr_selectkhatma).setOnClickListener {
            // The plan can only be chosen while adding; for an existing khatma the tap does
            // nothing.
            if (id <= 0) chooseKhatma()
        }
    }

    private fun chooseKhatma() {
        KhatmaTypeSelection(object : ISelection {
            override fun onSelect(ob: Any) {
                // The cast throws if the selection ever hands back something other than a Khatma.
                val plan = ob as Khatma
                viewModel.setKhatmaPlanSelected(plan)
                //set khatma data
                findViewById<TextView>(R.id.addeditkhatma_txt_khatmaduration).apply {
                    // For example, total_no_of_days 30 gives the khatma label, getArabicOf(30) and
                    // the day label, joined by spaces.
                    text =
                        "${getString(R.string.khatma)} ${Constants.getArabicOf(plan.total_no_of_days)} ${getString(
                            R.string.day
                        )}"
                }
                findViewById<TextView>(R.id.addeditkhatma_txt_khatmaamount).apply {
                    text = "${getString(R.string.daily_ward)} ${
                        Constants.getAmountOf(
                            plan.quarter_step, this@ADDEditKhatma
                        )
                    }"
                }
            }
        }).show(supportFragmentManager, "KhatmaTypeSelection")
    }

    private fun saveKhatma() {
        // The switch is encoded as 1 for on and 0 for off, the same encoding setKhatmaDataToView
        // reads back through khatma.alarm == 1.
        viewModel.saveKhatma(
            id,
            findViewById<TimePicker>(R.id.addeditkhatma_tp_picker).hour,
            findViewById<TimePicker>(R.id.addeditkhatma_tp_picker).minute,
            if (findViewById<Switch>(R.id.addeditkhatma_sw_enablealarm).isChecked) 1 else 0
        )
        // The screen closes right after the save call, without waiting for any result from it.
        finish()


    }

    private fun loadKhatma(id: Int) {
        // The observer is bound to this activity's lifecycle and refills the view each time
        // currentKhatma emits, including the value loaded below.
        viewModel.currentKhatma.observe(this, Observer {
            setKhatmaDataToView(it)
        })
        viewModel.loadKhatma(id)
    }

    /**
     * Fills the picker, switch and both texts from one Khatma, for loaded and default plans alike;
     * any alarm value other than 1 leaves the switch off.
     */
    private fun setKhatmaDataToView(khatma: Khatma) {
        findViewById<TimePicker>(R.id.addeditkhatma_tp_picker).hour = khatma.hour
        findViewById<TimePicker>(R.id.addeditkhatma_tp_picker).minute = khatma.minute
        findViewById<Switch>(R.id.addeditkhatma_sw_enablealarm).isChecked = khatma.alarm == 1
        findViewById<TextView>(R.id.addeditkhatma_txt_khatmaamount).apply {
            text = "${getString(R.string.daily_ward)} ${
                Constants.getAmountOf(
                    khatma.quarter_step, this@ADDEditKhatma
                )
            }"
        }
        findViewById<TextView>(R.id.addeditkhatma_txt_khatmaduration).apply {
            text =
                "${getString(R.string.khatma)} ${Constants.getArabicOf(khatma.total_no_of_days)} ${getString(
                    R.string.day
                )}"
        }
    }
}
