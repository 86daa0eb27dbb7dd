/*
 * Runs the recitation player screen, which has a plain listening tab and a memorisation tab that
 * also shows an aya range and repeat counts. All playback state lives in PlayerViewModel: the
 * activity watches its LiveData (current sora, playback state, position) to update the labels,
 * seek bar and play icon, and it passes taps, picker choices and range changes back to it.
 * onCreate must load the view model's data, either from the launch extras or from the last saved
 * state, and build the tabs before selecting one. The initialising coroutine then attaches the
 * observers and the click handlers.
 */
package com.renrinex.player.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.renrinex.core.api.data.Reciters
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.callback.ISelection
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.core.utils.Utility
import com.renrinex.player.R
import com.renrinex.player.fragments.fahres.SuraFragment
import com.renrinex.player.fragments.readers.RecitersFragment
import com.renrinex.player.fragments.repeat.RepeatEnum
import com.renrinex.player.fragments.repeat.RepeatFragment
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.orfium.rx.musicplayer.RxMusicPlayer
import com.orfium.rx.musicplayer.common.PlaybackState
import com.orfium.rx.musicplayer.media.Media

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.activity_player.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hilt injects into this activity through the Hilt_PlayerActivity base, which extends the
 * AppCompatActivity named in the annotation.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PlayerActivity() : Hilt_PlayerActivity(), View.OnClickListener {

    var initalizerJob: Job? = null
    /**
     * Created on first access and scoped to this activity, so the same instance outlives
     * configuration changes.
     */
    val viewModel: PlayerViewModel by viewModels()
    /**
     * Both tabs are assigned only in drawTabs; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playingTab: TabLayout.Tab
    lateinit var tahfezTab: TabLayout.Tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        TransparentStatusBar.setTransparentStatusBar(this)
        setContentView(R.layout.activity_player)
        // Launch extras describe what to play; without them the view model restores the last saved
        // listening state instead.
        if (intent != null && intent.extras != null)
            viewModel.setData(intent.extras!!)
        else {
            // LiveData calls back only once the activity is started, so this observer runs after
            // drawTabs has created both tabs.
            viewModel.tahfezPreviousState.observe(this, Observer {
                if (it == ListeningState.Tahfez)
                    tahfezTab.select()
                else
                    playingTab.select()
            })
            viewModel.loadLatestState(this)
        }
        drawTabs()
        setFontForSoraAndAya()
        initalizePlayingData()
        val bundel = intent?.extras
        // A positive aya id in the extras opens the memorisation tab; any other launch opens the
        // listening tab.
        if (bundel != null && bundel.getInt(Constants.ayaID) > 0) {
            // This fires the tab listener, which stops playback, observes again, and one second
            // later sets the repeat controls to visible a second time.
            tahfezTab.select();
            changeRepeatVisibilty(View.VISIBLE)
        } else {
            // addTab already selected this first tab, so select() is a reselect and the listener
            // does nothing; the controls are hidden directly on the next line.
            playingTab.select();
            changeRepeatVisibilty(View.INVISIBLE)
        }

    }

    private fun drawTabs() {
        // Clearing first keeps a second call from adding duplicate tabs.
        playerview_tb_tabs.removeAllTabs()
        playingTab = playerview_tb_tabs.newTab()
        playingTab.text = getString(R.string.talawa)
        tahfezTab = playerview_tb_tabs.newTab()
        tahfezTab.text = getString(R.string.tahfez)
        // TabLayout selects the first tab added. The listener is registered afterwards, so that
        // selection triggers no callback.
        playerview_tb_tabs.addTab(playingTab)
        playerview_tb_tabs.addTab(tahfezTab)
        playerview_tb_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Each tab change stops playback and observes the sora and the player data again, since
            // stopFinal replaces their LiveData. Reselecting the current tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel.stopFinal()
                observeSora()
                observeRequiredData()
                // After one second, position 0 hides the repeat controls and position 1 shows
                // them; a null tab or any other position changes nothing.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    if (tab?.position == 0)
                        changeRepeatVisibilty(View.INVISIBLE)
                    else if (tab?.position == 1)
                        changeRepeatVisibilty(View.VISIBLE)
                }

            }

        })
    }

    /**
     * Shows or hides the six range and repeat views together. Showing them also fills the
     * spinners, sets the aya image and sets the two repeat labels.
     */
    internal fun changeRepeatVisibilty(visibility: Int) {
        playerview_lnr_fromayah.visibility = visibility
        playerview_lnr_toayah.visibility = visibility
        playerview_lnr_repeatayah.visibility = visibility
        playerview_lnr_repeatrange.visibility = visibility
        playerview_rl_ayano.visibility = visibility
        playerview_txt_ayah.visibility = visibility
        // The listening or memorisation state is saved only when the screen was launched with
        // extras; a restored session only updates the views.
        if (visibility == View.INVISIBLE) {
            if (intent != null && intent!!.extras != null) {
                viewModel.setCurrentState(this, ListeningState.Playing, 0, 0)
            }
        } else {
            if (intent != null && intent!!.extras != null) {
                viewModel.setCurrentState(
                    this,
                    ListeningState.Tahfez,
                    viewModel.startAya,
                    viewModel.getAyatCount(),
                    viewModel.soraIndex
                )
            }
            fillSpinners()
            playerview_img_ayahbg.setImageBitmap(Constants.ayaBitmap)
            // The repeat_times array is read from index 0 for a count of 1, so a stored count of 2
            // shows element 1. A count below 1 or past the array's end throws.
            playerview_txt_repeatayah.text = resources.getStringArray(R.array.repeat_times)[viewModel.getRepeatOfAya() - 1]
            playerview_txt_repeaterange.text =  resources.getStringArray(R.array.repeat_times)[viewModel.getRepeatOfRange() - 1]
        }
    }

    private fun fillSpinners() {

        val count = viewModel.getAyatCount()
        val ayaNumbers = ArrayList<String>()
        // For 7 ayat this gives the labels "1" to "7"; for 0 the range is empty and the spinner
        // has no items.
        for (i in 0..count - 1) {
            ayaNumbers.add("${(i + 1)}")
        }
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ayaNumbers)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // The listener is attached before the adapter, so the selection made below also rebuilds
        // the end-of-range spinner.
        playerview_sp_fromayah.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                fillToAya(position + 1, count)
            }

        }
        playerview_sp_fromayah.adapter = adapter
        // Positions start at 0, so startAya 5 selects the label "5" at position 4.
        playerview_sp_fromayah.setSelection(viewModel.startAya - 1)
    }

    /**
     * Rebuilds the end-of-range spinner so that its choices can never be lower than the chosen
     * start.
     */
    private fun fillToAya(fromAya: Int, count: Int) {
        val ayaNumbers = ArrayList<String>()
        // For fromAya 3 and count 7 this gives "3" to "7", five items.
        for (i in fromAya..count) {
            ayaNumbers.add("${i}")
        }
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ayaNumbers)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        playerview_sp_toayah.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position is an offset from fromAya: with fromAya 3, position 2 sends the range 3
                // to 5.
                viewModel.onRangeChange(fromAya, fromAya + position, this@PlayerActivity)
            }
        }
        playerview_sp_toayah.adapter = adapter
        // Selects the last item: 7 - 3 = 4 is "7", so a new range starts out running to the final
        // aya.
        playerview_sp_toayah.setSelection(count - fromAya)
    }

    private fun initalizePlayingData() {
        // Dispatchers.Main queues this block, so it runs after onCreate returns. The reciter
        // drawing below therefore comes first, and the buttons have no handlers until this block
        // has run.
        CoroutineScope(Dispatchers.Main).launch {
            ViewExtensions.lockScreenView(this@PlayerActivity)
            observeSora()
            viewModel.registerCallbacksForPlaying()
            observeRequiredData()
            ViewExtensions.unlockScreenView(this@PlayerActivity)
            playerview_sk_duration.visibility = View.VISIBLE
            initalizeClickWork()
        }
        // A missing reciter gives null values, so the name is blank and Glide shows the
        // placeholder or its fallback.
        val name = viewModel.getReciter()?.name
        val pic = viewModel.getReciter()?.image
        drawReciterData(name, pic, viewModel.getReciter()?.imgName)
    }

    private fun drawReciterData(name: String?, pic: String?, fileName: String?) {

        playerview_txt_name.text = name
        Glide.with(this)
            .load(pic)
            .placeholder(R.drawable.ic_reader)
            .into(playerview_img_pic)
    }

    /**
     * Routes play, previous and next to onClick and gives each of the other controls its own
     * handler.
     */
    internal fun initalizeClickWork() {
        playerview_btn_play.setOnClickListener(this)
        playerview_lnr_prev.setOnClickListener(this)
        playerview_lnr_next.setOnClickListener(this)
        playerview_btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        playerview_lnr_reciter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showReciters()
            }
        })
        playerview_txt_soraname.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showSoras()
            }
        })
        playerview_lnr_repeatrange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showRepeatOfType(RepeatEnum.RepeatRange)
            }
        })
        playerview_lnr_repeatayah.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showRepeatOfType(RepeatEnum.RepeatAyat)
            }
        })
    }

    private fun showRepeatOfType(reaptType: RepeatEnum) {
        val repeatFragment =
            RepeatFragment.newInstance(reaptType, object : ISelection {
                override fun onSelect(ob: Any) {
                    // The picker returns the chosen count as an Int; 1 to 3 get their own label
                    // and any other value reads as no limit.
                    val result = ob as Int
                    // The count is saved before the label changes, so the shown text always
                    // matches what was stored.
                    viewModel.saveRepeatTimes(result, reaptType, this@PlayerActivity)
                    val txt = when (result) {
                        1 -> R.string.once
                        2 -> R.string.twice
                        3 -> R.string.three_times
                        else -> R.string.no_limit
                    }
                    if (reaptType == RepeatEnum.RepeatRange)
                        playerview_txt_repeaterange.setText(getString(txt))
                    else
                        playerview_txt_repeatayah.setText(getString(txt))
                }
            })
        repeatFragment.show(supportFragmentManager, "")
    }

    private fun showSoras() {
        val fragment = SuraFragment.newInstance(object : ISelection {
            override fun onSelect(obj: Any) {
                viewModel.onSoraChange(this@PlayerActivity, obj as Sora)
                // The aya spinners are refilled only on the memorisation tab, since the new sora
                // can have a different number of ayat.
                if (viewModel.getPlayingState() == ListeningState.Tahfez)
                    fillSpinners()
                observeSora()
            }
        })
        fragment.show(supportFragmentManager, "SuraFragment")
    }

    internal fun observeSora() {
        // Each call adds another observer; the label shows the localised name for the sora id.
        viewModel.soraPlaying.observe(this, Observer {
            playerview_txt_soraname.setText(viewModel.getNameOfSora(it.id, this))
        })
    }

    private fun showReciters() {
        // The current listening state is passed to the reciter list, so the list can depend on
        // which tab is active.
        val fragment = RecitersFragment.newInstance(object : ISelection {
            override fun onSelect(obj: Any) {
               val reciter=obj as Reciters
                viewModel.onReciterChange(this@PlayerActivity, reciter)
                drawReciterData(
                    reciter.name,
                    reciter.image,
                    reciter.imgName
                )
            }
        }, viewModel.getPlayingState())
        fragment.show(supportFragmentManager, "RecitersFragment")
    }

    private fun setFontForSoraAndAya() {
        playerview_txt_soraname.setTypeface(AppFont.getSoraJuzaTypeFace(this))
        playerview_txt_ayah.setTypeface(Constants.ayatFont)
    }

    override fun onClick(v: View?) {
        when (v) {
            playerview_btn_play -> playSound()
            // Previous and next jump back or forward by 10000 in the position units, which are
            // formatted as milliseconds.
            playerview_lnr_prev -> viewModel.seek(-10000, true)
            playerview_lnr_next -> viewModel.seek(10000, true)
        }
    }

    private fun playSound() {
        viewModel.onPlayClicked(this)
    }

    internal fun observeRequiredData() {

        viewModel.playState.observe(this, Observer {
            when (it) {
                is PlaybackState.DurationSet -> {
                    setTimeData(it.media)
                }
                is PlaybackState.Playing -> {
                    setTimeData(it.media)
                    // While playing, the reciter shown is the one carried by the media, with the
                    // image file name taken from the view model.
                    drawReciterData(
                        it.media?.reciterName,
                        it.media?.reciterPic,
                        viewModel.getReciter()?.imgName
                    )
                    updatePlayControlsView(R.drawable.ic_pause);
                }
                is PlaybackState.Paused -> updatePlayControlsView(R.drawable.ic_play)
                is PlaybackState.Completed -> {
                    // Finished media is cleared from the view model, so a later play tap does not
                    // resume it.
                    viewModel.clearMedia()
                    updatePlayControlsView(R.drawable.ic_play)
                }
                is PlaybackState.close -> stopFromNotification()
                is PlaybackState.Stopped -> {
                    updatePlayControlsView(R.drawable.ic_play)
                    playerview_sk_duration.setProgress(0f)
                }
                is PlaybackState.Idle -> {
                    viewModel.resetObserving(this)
                    Toast.makeText(this, getString(R.string.check_connection), Toast.LENGTH_LONG)
                        .show()
                    playerview_sk_duration.setProgress(0f)
                    updatePlayControlsView(R.drawable.ic_play)
                    finish()
                }
            }
        })

        viewModel.position.observe(this, Observer {
            setDurationForView(it, playerview_txt_from)
            playerview_sk_duration.setProgress(it.toFloat())
        })

        // changeRepeat is called with false here, so an incoming value is never written back to
        // the view model.
        viewModel.repeat.observe(this, Observer {
            changeRepeat(it, false)
        })
    }

    private fun setTimeData(media: Media?) {
        // A null media or a null duration throws NullPointerException. A zero or negative duration
        // leaves the seek bar and end label as they were.
        val dur = media?.dur!!
        if (dur > 0) {
            playerview_sk_duration.setProgressMax(dur.toFloat())
            setDurationForView(dur, playerview_txt_to)
        }
    }

    private fun updatePlayControlsView(iconRes: Int) {
        playerview_btn_play.setBackgroundResource(iconRes)
    }

    private fun setDurationForView(duration: Long, textView: TextView) {
        // A negative time shows "0:00" rather than a formatted value.
        if (duration >= 0) {
            textView.text = Utility.formateMilliSeccond(duration)
        } else {
            textView.text="0:00"
        }

    }

    /**
     * Writes the repeat value to the view model only when the caller asks for it.
     */
    private fun changeRepeat(repeat: Int, willBoradcastVal: Boolean) {
        if (willBoradcastVal) {
            viewModel.setRepeat(repeat)
        }
    }

    /**
     * Leaves without stopping the player, since playback was already closed from the notification.
     */
    fun stopFromNotification() {
        finish()
        super.onBackPressed()
    }


    /**
     * The player service and the view model's sound are both stopped before the screen closes, so
     * audio does not outlive it.
     */
    override fun onBackPressed() {
        RxMusicPlayer.stop(this);
        viewModel.stopSound()
        finish()
        super.onBackPressed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Full screen is applied each time the window gains focus, on KitKat and later only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            Utility.makeFullScreenFor(this)
        }

    }

}
