// Stand-in for com.orfium.rx.musicplayer.RxMusicPlayer of the app's own fork (not served): plays the queue in-process on android.media.MediaPlayer (no service, so start() has nothing to start), clip windows with aya and range repeats (a repeat above 3 is the "no limit" choice), AyaChange as each clip starts.
package com.orfium.rx.musicplayer

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.orfium.rx.musicplayer.common.PlaybackState
import com.orfium.rx.musicplayer.common.QueueData
import com.orfium.rx.musicplayer.media.Media
import io.reactivex.subjects.BehaviorSubject

object RxMusicPlayer {
    var state: BehaviorSubject<PlaybackState> = BehaviorSubject.create()
        private set
    val position: BehaviorSubject<Long> = BehaviorSubject.create()
    val queue: BehaviorSubject<QueueData> = BehaviorSubject.create()

    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var current: Media? = null
    private var prepared = false
    private var started = false
    private var playing = false
    private var seeking = false
    private var clip = 0
    private var ayaLeft = 0
    private var rangeLeft = 0
    private val tick = object : Runnable {
        override fun run() {
            onTick()
            if (playing) handler.postDelayed(this, 100)
        }
    }

    fun start(context: Context, intent: Intent) = Unit

    fun stop(context: Context) {
        release()
        resetQueueState()
        state.onNext(PlaybackState.Stopped)
    }

    fun resetState() {
        state = BehaviorSubject.create()
    }

    fun resetQueueState() {
        queue.value?.let { queue.onNext(QueueData(emptyList(), 0, it.repeat)) }
    }

    internal fun isCurrent(media: Media?) = media != null && media === current

    internal fun isPlaying(media: Media) = playing && isCurrent(media)

    internal fun playQueue(list: List<Media>, index: Int, repeat: Int) {
        val media = list.getOrNull(index) ?: return
        release()
        current = media
        val q = QueueData(ArrayList(list), index, media.clips.firstOrNull()?.rangeRepeat ?: repeat)
        queue.onNext(q)
        rangeLeft = times(q.repeat)
        playing = true
        val p = MediaPlayer()
        player = p
        p.setOnPreparedListener { onPrepared(media) }
        p.setOnCompletionListener { onEnd() }
        p.setOnSeekCompleteListener { seeking = false }
        p.setOnErrorListener { _, _, _ -> fail(); true }
        try {
            p.setDataSource(media.url)
            p.prepareAsync()
        } catch (e: Exception) {
            fail()
        }
    }

    internal fun resume() {
        playing = true
        go()
    }

    internal fun pause(media: Media) {
        if (!isPlaying(media)) return
        playing = false
        handler.removeCallbacks(tick)
        if (started) player?.pause()
        state.onNext(PlaybackState.Paused)
    }

    internal fun seek(media: Media, to: Long) {
        val p = player ?: return
        if (!isCurrent(media) || !prepared) return
        val ms = to.coerceIn(0, media.dur)
        seeking = true
        p.seekTo(ms.toInt())
        position.onNext(ms)
        if (media.clips.isNotEmpty()) {
            val i = media.clips.indexOfLast { it.from <= ms }.coerceAtLeast(0)
            if (i != clip) enterClip(i, false)
        }
    }

    internal fun setRepeat(media: Media?, repeat: Int) {
        val q = queue.value ?: return
        if (!isCurrent(media)) return
        rangeLeft = times(repeat)
        queue.onNext(q.copy(repeat = repeat))
    }

    internal fun remove(media: Media?) {
        val q = queue.value ?: return
        if (isCurrent(media)) {
            release()
            state.onNext(PlaybackState.Stopped)
        }
        queue.onNext(q.copy(media = q.media.filter { it !== media }))
    }

    private fun times(n: Int) = if (n > 3) Int.MAX_VALUE else n.coerceAtLeast(1)

    private fun onPrepared(media: Media) {
        prepared = true
        media.dur = player?.duration?.toLong() ?: 0
        state.onNext(PlaybackState.DurationSet(media))
        go()
    }

    private fun go() {
        val p = player ?: return
        if (!prepared || !playing) return
        if (!started) {
            started = true
            if (current!!.clips.isNotEmpty()) enterClip(0, true)
        }
        p.start()
        state.onNext(PlaybackState.Playing(current))
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    private fun onTick() {
        val p = player ?: return
        if (!prepared) return
        val pos = p.currentPosition.toLong()
        position.onNext(pos)
        val clips = current?.clips ?: return
        if (!seeking && clip < clips.size && pos >= clips[clip].to) clipEnd()
    }

    private fun onEnd() {
        val media = current ?: return
        if (media.clips.isNotEmpty()) clipEnd()
        else if (--rangeLeft > 0) seekTo(0)
        else next()
    }

    private fun clipEnd() {
        val clips = current!!.clips
        when {
            --ayaLeft > 0 -> seekTo(clips[clip].from)
            clip + 1 < clips.size -> enterClip(clip + 1, true)
            --rangeLeft > 0 -> enterClip(0, true)
            else -> next()
        }
    }

    private fun enterClip(i: Int, seek: Boolean) {
        val media = current!!
        val c = media.clips[i]
        clip = i
        ayaLeft = times(c.ayaRepeat)
        val pos = player?.currentPosition?.toLong() ?: 0
        if (seek && (pos < c.from || pos >= c.to)) seekTo(c.from)
        state.onNext(
            PlaybackState.AyaChange(
                Media(
                    c.aya, media.title, media.artist, media.url, media.fromAya, media.toAya, media.type,
                    media.dur, media.reciterName, media.reciterPic, arrayListOf(), c.page
                )
            )
        )
    }

    private fun seekTo(ms: Long) {
        val p = player ?: return
        seeking = true
        p.seekTo(ms.toInt())
        if (playing && !p.isPlaying) p.start()
    }

    private fun next() {
        val q = queue.value ?: return
        if (q.index + 1 < q.media.size) {
            playQueue(q.media, q.index + 1, q.repeat)
        } else {
            release()
            state.onNext(PlaybackState.Completed)
            state.onNext(PlaybackState.Stopped)
        }
    }

    private fun fail() {
        release()
        state.onNext(PlaybackState.Idle)
    }

    private fun release() {
        handler.removeCallbacks(tick)
        player?.release()
        player = null
        current = null
        prepared = false
        started = false
        playing = false
        seeking = false
        clip = 0
    }
}
