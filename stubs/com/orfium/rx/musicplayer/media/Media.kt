// Stand-in for com.orfium.rx.musicplayer.media.Media of the app's own fork of RxMusicPlayer (not served): one queued audio file.
package com.orfium.rx.musicplayer.media

class Media(
    val id: Int,
    val title: String,
    val artist: String,
    val url: String,
    val fromAya: Int,
    val toAya: Int,
    val type: Int,
    var dur: Long,
    val reciterName: String?,
    val reciterPic: String?,
    val clips: ArrayList<SoundClip>,
    val page: Int? = null
)
