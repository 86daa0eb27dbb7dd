/*
 * Supplies the activity's default ViewModel factory when invoked, for use wherever a factory
 * producer function is expected.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class QuranActivityViewModelFactory(private val activity: ComponentActivity) :
	Function0<ViewModelProvider.Factory> {
	override fun invoke() = activity.defaultViewModelProviderFactory
}
