/*
 * Waits 300 ms, then calls startShow on the main dispatcher with the key held by the reference at
 * that moment.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun QuranActivity.showGuidLine(key: Ref.ObjectRef<String>) {
	delay(300)
	withContext(Dispatchers.Main) {
		startShow(key.element)
	}
}
