// Stand-in for com.orfium.rx.musicplayer.common.QueueData of the app's RxMusicPlayer fork (not served): the queue, its playing index and range repeat.
package com.orfium.rx.musicplayer.common

import com.orfium.rx.musicplayer.media.Media

data class QueueData(val media: List<Media>, val index: Int, val repeat: Int)
