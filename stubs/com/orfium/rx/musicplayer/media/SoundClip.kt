// Stand-in for com.orfium.rx.musicplayer.media.SoundClip of the app's RxMusicPlayer fork (not served): one aya's window [from, to] ms of a Media's file.
package com.orfium.rx.musicplayer.media

class SoundClip(
    val aya: Int,
    val from: Long,
    val to: Long,
    val ayaRepeat: Int,
    val rangeRepeat: Int,
    val page: Int
)
