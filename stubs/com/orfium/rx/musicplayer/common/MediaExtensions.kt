// Stand-in for the media extension functions of the app's RxMusicPlayer fork (com.orfium.rx.musicplayer.common, not served).
package com.orfium.rx.musicplayer.common

import com.orfium.rx.musicplayer.RxMusicPlayer
import com.orfium.rx.musicplayer.media.Media

fun Media.isPlaying(): Boolean = RxMusicPlayer.isPlaying(this)

fun List<Media>.isPlaying(): Boolean = any { it.isPlaying() }

fun Media.pause() = RxMusicPlayer.pause(this)

fun List<Media>.pause() = forEach { it.pause() }

fun List<Media>.play(index: Int) {
    if (RxMusicPlayer.isCurrent(getOrNull(index))) RxMusicPlayer.resume()
    else RxMusicPlayer.playQueue(this, index, RxMusicPlayer.queue.value?.repeat ?: 1)
}

fun Media.playStop(repeat: Int) = when {
    isPlaying() -> pause()
    RxMusicPlayer.isCurrent(this) -> RxMusicPlayer.resume()
    else -> RxMusicPlayer.playQueue(listOf(this), 0, repeat)
}

fun List<Media>.playStop(repeat: Int, index: Int) = RxMusicPlayer.playQueue(this, index, repeat)

fun Media.seek(position: Long) = RxMusicPlayer.seek(this, position)

fun Media.seekTo(position: Int) = seek(position.toLong())

fun List<Media>.setRepeat(repeat: Int, index: Int) = RxMusicPlayer.setRepeat(getOrNull(index), repeat)

fun Media?.removeQueue() = RxMusicPlayer.remove(this)
