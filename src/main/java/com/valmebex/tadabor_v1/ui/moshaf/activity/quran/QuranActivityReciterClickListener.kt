/*
 * Opens the reciters picker in the Tahfez listening state when clicked. Choosing a reciter tells
 * the sound view model about the change and shows the reciter's name in the activity's label.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import android.view.View
import android.widget.TextView
import com.renrinex.core.api.data.Reciters
import com.renrinex.core.callback.ISelection
import com.renrinex.player.activity.ListeningState
import com.renrinex.player.fragments.readers.RecitersFragment
import com.valmebex.tadabor.R

class QuranActivityReciterClickListener(private val activity: QuranActivity) : View.OnClickListener {
	override fun onClick(v: View?) {
		val recitersFragment = RecitersFragment(object : ISelection {
			override fun onSelect(ob: Any) {
				// The picker must pass a Reciters object, because any other type fails this cast.
				activity.soundViewModel.onReciterChange(activity, ob as Reciters)
				val reciter = activity.findViewById<TextView>(R.id.quran_txt_recitername)
				reciter.text = ob.name
			}
		}, ListeningState.Tahfez)
		recitersFragment.show(activity.supportFragmentManager, "RecitersFragment")
	}
}
