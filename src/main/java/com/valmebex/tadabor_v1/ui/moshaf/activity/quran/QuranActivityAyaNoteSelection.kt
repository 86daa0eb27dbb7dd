/*
 * Supplies a selection callback that accepts any object and does nothing with it.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import com.renrinex.core.callback.ISelection

class QuranActivityAyaNoteSelection : ISelection {
	override fun onSelect(ob: Any) {
		// Selection is ignored here.
	}
}
