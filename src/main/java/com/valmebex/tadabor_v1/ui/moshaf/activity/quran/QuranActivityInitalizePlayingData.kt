package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch

internal fun QuranActivity.initalizePlayingData() {
	observeSora()
	// Cancel any earlier run so repeated calls don't overlap initializers.
	initalizerJob?.cancel()
	initalizerJob = lifecycle.coroutineScope.launch {
		soundViewModel.startInitalizing(this@initalizePlayingData)
	}
	// Required data is re-read on every player readiness emission, by one observer however
	// often this runs.
	soundViewModel.playerReady.removeObservers(this)
	soundViewModel.playerReady.observe(this, Observer<Boolean> {
		observeRequiredData()
	})
}
