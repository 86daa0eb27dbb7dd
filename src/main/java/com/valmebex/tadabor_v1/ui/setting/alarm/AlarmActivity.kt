/*
 * Shows the stored alarms in a vertical list and routes the user's actions on it. Alarms are
 * requested from AlarmViewModel on create and again on every resume, and each list that arrives
 * builds a fresh adapter of AlarmViewHolder rows. A row tap opens EditAlarmActivity with that
 * alarm's ID, and the add button opens it with -1. A switch toggle goes through alarmCallback to
 * the view model, which saves the new status and schedules or cancels the alarm.
 */
package com.valmebex.tadabor_v1.ui.setting.alarm

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.alarm.QuranAlarm
import com.renrinex.core.callback.AlarmCallback
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.NightModeUtil
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.core.utils.Utility
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.setting.alarm.edit.EditAlarmActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class AlarmActivity : Hilt_AlarmActivity() {
    val viewModel by viewModels<AlarmViewModel>()
    lateinit var adapter: GenericRecyclerViewAdapter<QuranAlarm>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NightModeUtil.loadNightMode(this)
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        TransparentStatusBar.setTransparentStatusBar(this)
        setContentView(R.layout.activity_alarm)
        fetchData()
        findViewById<ImageButton>(com.valmebex.tadabor.R.id.alarmview_btn_back).setOnClickListener {
            finish()
        }
        // -1 opens the editor for a new alarm
        findViewById<FloatingActionButton>(com.valmebex.tadabor.R.id.alarmview_btn_add).setOnClickListener {
            this.openEditAlarm(-1)
        }


    }

    private fun fetchData() {
        // Each call replaces the earlier observer, so one list update builds one adapter.
        viewModel.alarms.removeObservers(this)
        viewModel.alarms.observe(this, { list ->
            this.drawAlarms(list)
        })
        viewModel.fetchAlarms()
    }

    private fun drawAlarms(list: List<QuranAlarm>) {
        // A new adapter is built for each list update. Its item count is fixed at list.size, and
        // bindView reads from this captured list by position, not from the item argument.
        adapter = GenericRecyclerViewAdapter(
            this, list.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
                    return AlarmViewHolder(AlarmViewHolder.getView(this@AlarmActivity, viewGroup))
                }

                override fun bindView(
                    genericRecyclerViewAdapter: GenericRecyclerViewAdapter<*>?,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int
                ) {
                    (holder as AlarmViewHolder).bindData(
                        this@AlarmActivity,
                        list[position],
                        alarmCallback
                    )
                }
            })

        findViewById<RecyclerView>(com.valmebex.tadabor.R.id.alarmview_rc_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(com.valmebex.tadabor.R.id.alarmview_rc_list).adapter = adapter
    }

    /**
     * One callback serves every row, and each call carries the QuranAlarm bound to that row, which
     * the casts below rely on.
     */
    var alarmCallback: AlarmCallback = object : AlarmCallback {
        override fun onSelect(ob: Any) {
            this@AlarmActivity.openEditAlarm((ob as QuranAlarm).ID)
        }

        override fun onStateChange(ob: Any, state: Int) {
            viewModel.updateAlarm(this@AlarmActivity, ob as QuranAlarm, state)
        }
    }

    private fun openEditAlarm(id: Int) {
        val intent = Intent(this, EditAlarmActivity::class.java)
        // The ID travels under the Constants.alarmID extra: a row with ID 5 sends 5, and the add
        // button sends -1.
        intent.putExtra(Constants.alarmID, id)
        this.startActivity(intent)
    }

    /**
     * Reloading here shows changes made in EditAlarmActivity after returning to this screen. On
     * first launch this runs right after onCreate, so the list is fetched twice.
     */
    override fun onResume() {
        super.onResume()
        fetchData()
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context passes through LocaleHelper.onAttach, so this activity's resources come
        // from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Full screen is applied again each time the window regains focus, and only on KitKat or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            Utility.makeFullScreenFor(this)
        }
    }
}
