/*
 * Returns the activity's ViewModelStore on each call, for code that expects a store producer
 * function.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class QuranActivityViewModelStore(private val activity: ComponentActivity) :
	Function0<ViewModelStore> {
	override fun invoke() = activity.viewModelStore
}
