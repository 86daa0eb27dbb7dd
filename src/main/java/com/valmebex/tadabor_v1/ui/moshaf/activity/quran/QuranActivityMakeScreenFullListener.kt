/*
 * Reapplies the stored flags to the decor view whenever a system UI visibility change arrives with
 * the fullscreen bit cleared.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import android.view.View

internal class QuranActivityMakeScreenFullListener(
	private val decorView: View,
	private val flags: Int
) : View.OnSystemUiVisibilityChangeListener {
	override fun onSystemUiVisibilityChange(visibility: Int) {
		if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
			decorView.systemUiVisibility = flags
		}
	}
}
