/*
 * Builds and drives a playback queue of a reciter's recordings in two modes: memorizing (Tahfez),
 * which plays one sora recording cut into per-aya clips over a chosen range with repeat counts,
 * and listening (Playing), which queues whole soras from the chosen one through sora 114. Most
 * selection changes go through playSoundFromSelection, which stops the sound, clears the state,
 * rebuilds media and starts playback. registerCallbacksForPlaying turns RxMusicPlayer's state,
 * position and queue streams into LiveData for the screen. Selections are saved through the
 * repository so that loadLatestState can restore them.
 */
package com.renrinex.player.activity

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renrinex.core.api.data.Reciters
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.db.manager.reciter_aya.ReaderAyatDatabase
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.Utility
import com.renrinex.player.fragments.repeat.RepeatEnum
import com.orfium.rx.musicplayer.RxMusicPlayer
import com.orfium.rx.musicplayer.common.isPlaying
import com.orfium.rx.musicplayer.common.pause
import com.orfium.rx.musicplayer.common.play
import com.orfium.rx.musicplayer.common.playStop
import com.orfium.rx.musicplayer.common.removeQueue
import com.orfium.rx.musicplayer.common.seek
import com.orfium.rx.musicplayer.common.seekTo
import com.orfium.rx.musicplayer.common.setRepeat
import com.orfium.rx.musicplayer.common.PlaybackState
import com.orfium.rx.musicplayer.common.QueueData
import com.orfium.rx.musicplayer.media.Media
import com.orfium.rx.musicplayer.media.SoundClip
import dagger.hilt.android.lifecycle.HiltViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class PlayerViewModel @Inject constructor(var dataRepo: DataReporisitory) : ViewModel() {

    /**
     * Only loadLatestState sets this, to the mode it restored.
     */
    var tahfezPreviousState: MutableLiveData<ListeningState> = MutableLiveData()

    /**
     * Chooses between the two modes; getReciter and initalizeMedia branch on it, and it is saved
     * as 1 for Playing and 2 for any other state.
     */
    private var listenningState: ListeningState =
        ListeningState.Tahfez

    var soraPlaying: MutableLiveData<Sora> = MutableLiveData<Sora>()

    var ayaPlay: MutableLiveData<Aya> = MutableLiveData<Aya>()
    var playState: MutableLiveData<PlaybackState> = MutableLiveData<PlaybackState>()
    var currentMedia: MutableLiveData<Media> = MutableLiveData<Media>()
    var position: MutableLiveData<Long> = MutableLiveData<Long>()
    var repeat: MutableLiveData<Int> = MutableLiveData<Int>()
    var playerReady: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Built by initalizeMedia or taken from the player's queue in startOnceNotPlaying; most
     * methods check isInitialized before touching it.
     */
    lateinit var media: MutableList<Media>

    var soraIndex: Int = 0
    var ayaIndex: Int = 0

    /**
     * Inclusive aya range used only when building memorizing-mode clips; setData sets the end to
     * the sora's ayat count.
     */
    var startAya = 1
    var endAya = 1

    /**
     * Id of the last aya posted to ayaPlay; resetting it to -1 makes the next AyaChange event post
     * even if the aya id is the same.
     */
    private var lastAya: Int = 0
    /**
     * Index of the playing item in media, mirrored from the queue stream and used when resuming,
     * seeking and changing repeat.
     */
    var currentIndex: Int = 0

    /**
     * Last position from the position stream; relative seeks add to it.
     */
    var currentPosition: Long = 0
    /**
     * Holds the three player subscriptions so they can be dropped together on re-registration and
     * in onCleared.
     */
    private val callbacks = CompositeDisposable()


    fun initalizeWithSoraAndAya(context: Context, sora: Int, aya: Int) {
        soraIndex = sora
        ayaIndex = aya
        soraPlaying.postValue(dataRepo.getSoraById(sora))

        initalizeMedia(context)
    }

    /**
     * Replaces media with a fresh list built from soraIndex, startAya, endAya and the mode's
     * reciter; it does not start playback.
     */
    private fun initalizeMedia(context: Context) {

        media = arrayListOf()
        val sora = dataRepo.getSoraById(soraIndex)
        if (listenningState == ListeningState.Tahfez) {
            // Memorizing mode: a single media item holding one clip per aya of the selected range
            if (sora != null) {
                val ayaParts = arrayListOf<SoundClip>()
                // Needs an active memorizing reciter, because the !! throws when getReciter
                // returns null.
                val ayat = ReaderAyatDatabase.getInstance(context, getReciter()?.id!!).readerAyatDao()
                    .getSoraAyatInRange(soraIndex, startAya, endAya)
                for (aya in ayat) {
                    val ayaBySora = dataRepo.getAyaBySora(aya.zAYANUM, aya.soraNum)
                    // Times are scaled by 1000 and truncated, so 12.3456 becomes 12345;
                    // repeat.value must already be set or the !! throws, and the page falls back
                    // to 1 when the aya lookup returns null.
                    ayaParts.add(
                        SoundClip(
                            aya.zAYANUM,
                            (aya.fromTime * 1000f).toLong(),
                            (aya.toTime * 1000f).toLong(),
                            repeatAyaCount,
                            repeat.value!!, ayaBySora?.pageNum ?: 1
                        )
                    )
                }

                // The memorizing file sits in a folder named after the sora and has the same name,
                // joined to the reciter's tahfezSoundPath.
                media.add(
                    Media(
                        soraIndex,
                        sora.searchText,
                        "",
                        getReciter()?.tahfezSoundPath + Utility.getFileNameOFSoraIndex(sora.id) + "/" + Utility.getFileNameOFSoraIndex(
                            sora.id
                        ) + ".mp3",
                        startAya,
                        endAya,
                        0,
                        0,
                        getReciter()?.name,
                        getReciter()?.image,
                        ayaParts
                    )
                )

            } else {
                // With no sora found, playback stops and all local state is cleared.
                stopSound()
            }
        } else {
            // Listening mode: queue every sora from the selected one up to the last (114)
            if (sora != null)
                // Starting from sora 110 this queues 110 through 114, five items, each with no
                // clips and ending at that sora's ayat count.
                for (i in sora.id..114) {
                    val queuedSora = dataRepo.getSoraById(i)
                    media.add(
                        Media(
                            i,
                            queuedSora.searchText,
                            "",
                            getReciter()?.suraUrl + Utility.getFileNameOFSoraIndex(queuedSora.id) + ".mp3",
                            0,
                            queuedSora.ayatCount,
                            1,
                            0,
                            getReciter()?.name,
                            getReciter()?.image,
                            arrayListOf()

                        )
                    )

                }
        }
    }

    /**
     * Resumes at currentIndex only while it is inside the player's current queue; with no queue
     * the size falls back to -1, so playback starts from item 0. Example: a queue of 5 with
     * currentIndex 7 also restarts at 0.
     */
    fun startPlay() {

        if (this::media.isInitialized) {
            if (currentIndex < (RxMusicPlayer.queue.value?.media?.size ?: -1)) {
                media.playStop(1, currentIndex)
            } else {
                media.playStop(1, 0)
            }
        }
    }

    /**
     * With nothing current it plays the first built item, or rebuilds from the saved selection if
     * nothing is built; otherwise it toggles pause and resume on the current media.
     */
    fun onPlayClicked(context: Context) {
        if (currentMedia.value == null) {
            if (this::media.isInitialized && media.size > 0) {
                currentMedia.value = media.get(0)
                currentMedia.value?.let { it.playStop(repeat.value!!) }
            } else {
                playSoundFromSelection(context)
            }
        } else {
            // Pressing while playing pauses; the next press resumes the same media.
            if (currentMedia.value?.isPlaying()!!) {
                if (currentMedia.value != null) {
                    currentMedia.value!!.pause()
                }
            } else {
                currentMedia.value?.let { it.playStop(repeat.value!!) }
            }
        }
    }

    /**
     * Each mode keeps its own active reciter in the repository.
     */
    fun getReciter(): Reciters? {
        if (listenningState == ListeningState.Playing)
            return dataRepo.getActiveReader()
        else
            return dataRepo.getActiveReaderTahfez()
    }

    /**
     * A relative seek is dropped when it would pass the duration: at 30000 plus 10000 with a
     * duration of 35000 nothing happens. An absolute seek passes pos through unchanged.
     */
    fun seek(pos: Int, seekFromCurrentPosition: Boolean) {
        if (this::media.isInitialized && currentIndex < media.size) {
            if (seekFromCurrentPosition) {
                if (currentPosition + pos < media.get(currentIndex).dur) {
                    media.get(currentIndex).seek(currentPosition + pos)
                }

            } else {
                media.get(currentIndex).seekTo(pos)
            }

        }
    }

    /**
     * The new count reaches the player only while it is playing; otherwise it is stored and used
     * by the next rebuild.
     */
    fun setRepeat(rep: Int) {
        this.repeat.value = rep
        if (this::media.isInitialized) {
            if (media.isPlaying()) {
                media.setRepeat(repeat.value!!, this.currentIndex)
            }
        }
    }

    /**
     * If the player is already playing a queue, that list is adopted instead of restarting it;
     * otherwise the local list is started.
     */
    fun startOnceNotPlaying() {
        if (RxMusicPlayer.queue != null && RxMusicPlayer.queue.value != null && RxMusicPlayer.queue.value?.media?.isPlaying()!!) {
            this.media = RxMusicPlayer.queue.value?.media as MutableList<Media>
        } else {
            if (this::media.isInitialized) {
                viewModelScope.launch {

                    startPlay()

                }

            }
        }
    }

    /**
     * The repeat is set first so later builds can read repeat.value, and the callbacks are
     * registered before playback so the first state events reach the LiveData.
     */
    fun startInitalizing(context: Context) {
        viewModelScope.launch {

            setRepeat(1)
            registerCallbacksForPlaying()
            playerReady.value = true
            startOnceNotPlaying()
        }
    }

    /**
     * Pauses the whole list, then resets the local selection state through clearMedia.
     */
    fun stopSound() {
        if (this::media.isInitialized) {
            media.pause()
        }
        clearMedia()
    }

    /**
     * Clearing first keeps repeated calls from subscribing twice.
     */
    fun registerCallbacksForPlaying() {
        callbacks.clear()
        callbacks.add(RxMusicPlayer.state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it is PlaybackState.Playing) {
                    // DurationSet also refreshes soraPlaying, looking the sora up by the media id.
                    currentMedia.value = it.media!!
                } else if (it is PlaybackState.DurationSet) {
                    currentMedia.value = it.media!!
                    updatePlayingSora(it.media)
                } else if (it is PlaybackState.AyaChange) {
                    // Here the media id is taken as the aya number, looked up within soraIndex,
                    // and posted only when it differs from the last one.
                    if (lastAya != it.media!!.id) {
                        lastAya = it.media.id
                        ayaPlay.postValue(
                            dataRepo.getAyaBySora(
                                it.media.id,
                                soraIndex
                            )
                        )
                    }
                }
                // Every state event, of any kind, is forwarded to observers.
                playState.value = it
            }, { }))



        callbacks.add(RxMusicPlayer.position
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe({
                currentPosition = it
                position.value = it
            }, { }))
        callbacks.add(RxMusicPlayer.queue
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe({
                // Mirrors the queue's index and repeat; the bounds check keeps a stale index from
                // reading past the list.
                currentIndex = it.index
                if (currentIndex < it.media.size) {
                    currentMedia.value = it.media.get(it.index)
                }

                repeat.value = it.repeat
            }, { }))

    }





    private fun updatePlayingSora(media: Media) {


        soraPlaying.postValue(dataRepo.getSoraById(media.id))

    }

    /**
     * The reciter is saved under the current mode's key, and playback is rebuilt only if something
     * was already loaded.
     */
    fun onReciterChange(context: Context, reciters: Reciters) {
        if (listenningState == ListeningState.Playing) {
            dataRepo.saveSelectedReciter(reciters)
        } else {
            dataRepo.saveSelectedReciterForTahfez(reciters)

        }
        if (this::media.isInitialized && media.size > 0) playSoundFromSelection(context)
    }


    /**
     * A positive aya id switches to listening mode with the range from that aya to the sora's end,
     * e.g. aya 5 of a 7-aya sora gives 5 to 7. A missing ayaID reads as 0 and keeps memorizing
     * mode, and a missing soraID falls back to the saved sora.
     */
    fun setData(bundle: Bundle) {
        ayaIndex = bundle.getInt(Constants.ayaID)

        if (bundle.containsKey(Constants.soraID)) {
            soraIndex = bundle.getInt(Constants.soraID)
            dataRepo.savePlayingSora(soraIndex)
        } else {
            soraIndex = dataRepo.getPlayingSora()
        }
        if (ayaIndex > 0) {
            dataRepo.saveFromAndToAya(ayaIndex, dataRepo.getSoraById(soraIndex).ayatCount)
            startAya = ayaIndex
            endAya = dataRepo.getSoraById(soraIndex).ayatCount
        }
        listenningState =
            if (ayaIndex > 0) ListeningState.Playing else ListeningState.Tahfez


    }

    /**
     * Restarts from aya 1 of the new sora and from the first queue item, saving the sora for later
     * restores.
     */
    fun onSoraChange(context: Context, sora: Sora) {
        lastAya = -1
        soraIndex = sora.id
        ayaIndex = 1
        soraPlaying = MutableLiveData()
        currentIndex = 0
        dataRepo.savePlayingSora(soraIndex)
        playSoundFromSelection(context)
        currentIndex = 0
    }

    /**
     * Same as onSoraChange but starts from the chosen aya.
     */
    fun onChangeAya(context: Context, aya: Aya) {
        lastAya = -1
        soraIndex = aya.soraNum
        ayaIndex = aya.ayaNum

        soraPlaying = MutableLiveData()
        currentIndex = 0
        dataRepo.savePlayingSora(soraIndex)
        playSoundFromSelection(context)
        currentIndex = 0
    }

    /**
     * The order matters: the old sound must stop before media is replaced, and the new list must
     * exist before startPlay reads it.
     */
    private fun playSoundFromSelection(context: Context) {

        stopSound()
        media = arrayListOf()
        initalizeWithSoraAndAya(context, soraIndex, ayaIndex)
        startPlay()
    }

    /**
     * Repeat count given to each aya clip, as opposed to repeat, which counts the whole range.
     */
    var repeatAyaCount: Int = 1
    /**
     * Saves the count under the aya or range key, then rebuilds so the new counts reach the clips.
     */
    fun saveRepeatTimes(selection: Int, repet: RepeatEnum, context: Context) {
        if (repet == RepeatEnum.RepeatAyat) {
            dataRepo.saveRepeatOfAya(selection)
            repeatAyaCount = selection

        } else {
            dataRepo.saveRepeatOfRange(selection)
            repeat.value = selection
        }
        playSoundFromSelection(context)

    }

    /**
     * Playing resets both repeat counts to 1 and restarts at once; Tahfez only sets the sora, the
     * range and the saved repeats, with no rebuild, so they take effect on the next rebuild.
     */
    public fun setCurrentState(
        context: Context,
        state: ListeningState,
        from: Int,
        to: Int,
        sora: Int = 1
    ) {
        listenningState = state
        dataRepo.savePlayState(if (state == ListeningState.Playing) 1 else 2)

        when (listenningState) {
            ListeningState.Playing -> {
                repeat.value = 1
                repeatAyaCount = 1
                playSoundFromSelection(context)
            }
            ListeningState.Tahfez -> {
                soraIndex = sora

                initTahfez(from, to)


            }
            else -> {

            }
        }
    }

    /**
     * Loads the saved repeat counts before the range, so the next clip build uses them.
     */
    private fun initTahfez(from: Int, to: Int) {
        repeat.value = getRepeatOfRange()
        repeatAyaCount = getRepeatOfAya()

        startAya = from
        endAya = to
    }

    fun getRepeatOfAya(): Int {
        return dataRepo.getRepeatOfAya()
    }

    fun getRepeatOfRange(): Int {
        return dataRepo.getRepeatOfRange()
    }

    /**
     * Asks each media item to remove itself from the player's queue.
     */
    fun clearQueue() {
        if (media != null) {
            if (media.size > 0) {
                for (i in 0 until media.size) {
                    media.get(i).removeQueue()
                }

            }

        }
    }

    /**
     * Fresh LiveData instances leave observers of the old ones without further updates, so screens
     * must observe again after this call.
     */
    fun resetObserving(context: Context) {

        RxMusicPlayer.resetState()

        soraPlaying = MutableLiveData<Sora>()

        ayaPlay = MutableLiveData<Aya>()
        playState = MutableLiveData<PlaybackState>()
        currentMedia = MutableLiveData<Media>()
        position = MutableLiveData<Long>()
        repeat = MutableLiveData<Int>()
        playerReady = MutableLiveData<Boolean>()
        RxMusicPlayer.stop(context)

    }

    /**
     * Resets only the player's queue state, leaving playback and local state alone.
     */
    fun resetObservingWithoutStop() {
        RxMusicPlayer.resetQueueState()

    }

    public fun getPlayingState(): ListeningState {
        return listenningState
    }

    /**
     * Reads the ayat count of the current sora from the repository.
     */
    fun getAyatCount(): Int {
        return dataRepo.getSoraById(soraIndex).ayatCount
    }

    /**
     * Saves the range so loadLatestState can restore it, then rebuilds playback with it.
     */
    fun onRangeChange(from: Int, to: Int, context: Context) {
        startAya = from
        endAya = to
        saveLastFromToPositions(from, to)
        playSoundFromSelection(context)

    }

    private fun saveLastFromToPositions(from: Int, to: Int) {
        dataRepo.saveFromAndToAya(from, to)
    }

    /**
     * A saved play state of 1 means listening and any other value means memorizing; the saved
     * from-aya sets both ayaIndex and startAya.
     */
    fun loadLatestState(context: Context) {
        soraIndex = dataRepo.getPlayingSora()


        repeat.value = getRepeatOfRange()
        repeatAyaCount = getRepeatOfAya()
        listenningState = if (dataRepo.getPlayState() == 1) ListeningState.Playing else {
            ListeningState.Tahfez
        }
        tahfezPreviousState.value = listenningState

        ayaIndex = dataRepo.getFromAya()
        startAya = dataRepo.getFromAya()
        endAya = dataRepo.getToAya()
        playSoundFromSelection(context)

    }

    /**
     * Resets local selection state only; it does not touch the player.
     */
    fun clearMedia() {

        lastAya = -1
        media = arrayListOf()
        currentMedia = MutableLiveData()


        ayaIndex = 1

        soraPlaying = MutableLiveData()
        currentIndex = 0
    }

    fun getNameOfSora(id: Int, context: Context): String {
        return dataRepo.getSoraOfAya(id, context)
    }

    /**
     * Like stopSound, but it also resets the player's queue state and replaces every LiveData, so
     * observers must subscribe again.
     */
    fun stopFinal() {

        if (this::media.isInitialized) {
            media.pause()
        }

        media = arrayListOf()
        resetObservingWithoutStop()
        lastAya = -1
        ayaIndex = 1

        soraPlaying = MutableLiveData()
        currentIndex = 0


        soraPlaying = MutableLiveData<Sora>()

        ayaPlay = MutableLiveData<Aya>()
        playState = MutableLiveData<PlaybackState>()
        currentMedia = MutableLiveData<Media>()
        position = MutableLiveData<Long>()
        repeat = MutableLiveData<Int>()
        playerReady = MutableLiveData<Boolean>()
    }

    /**
     * Reads the player's queue, not the local list, so it reflects playback started elsewhere.
     */
    fun isPlaying(): Boolean {
        if (RxMusicPlayer.queue != null && RxMusicPlayer.queue.value != null) {
            return RxMusicPlayer.queue.value?.media?.isPlaying()!!
        } else {
            return false
        }
    }

    /**
     * Toggles by the player's queue state: pause everything if playing, otherwise play the local
     * list from currentIndex.
     */
    fun pauseOrPlay() {
        if (RxMusicPlayer.queue != null && RxMusicPlayer.queue.value != null && RxMusicPlayer.queue.value?.media?.isPlaying()!!) {

            if (media != null) {

                media.pause()
            }
        } else {
            if (media != null) {
                media.play(currentIndex)
            }

        }
    }

    /**
     * Drops the player subscriptions when the ViewModel is destroyed.
     */
    override fun onCleared() = callbacks.clear()

    /**
     * True only when a local list has been built and the player holds a queue.
     */
    fun isMediaExist(): Boolean {

        return this::media.isInitialized && RxMusicPlayer.queue != null && RxMusicPlayer.queue.value != null

    }

}
