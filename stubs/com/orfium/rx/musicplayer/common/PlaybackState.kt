// Stand-in for com.orfium.rx.musicplayer.common.PlaybackState of the app's RxMusicPlayer fork (not served).
package com.orfium.rx.musicplayer.common

import com.orfium.rx.musicplayer.media.Media

abstract class PlaybackState {
    class Playing(val media: Media?) : PlaybackState()
    class DurationSet(val media: Media?) : PlaybackState()
    class AyaChange(val media: Media?) : PlaybackState()
    object Paused : PlaybackState()
    object Completed : PlaybackState()
    object Stopped : PlaybackState()
    object Idle : PlaybackState()
    object close : PlaybackState()
}
