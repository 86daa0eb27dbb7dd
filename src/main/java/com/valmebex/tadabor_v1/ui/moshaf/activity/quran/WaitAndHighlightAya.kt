/*
 * Waits 300 ms in the caller's coroutine, then asks the activity to highlight the aya on the main
 * dispatcher.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import com.renrinex.core.bean.quran.Aya
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class WaitAndHighlightAya (
    private val activity: QuranActivity,
    private val aya: Aya
) {

     suspend fun run() {
        delay(300)

        withContext(Dispatchers.Main) {
            activity.waitAndHighlightAya(aya)
        }
    }

}
