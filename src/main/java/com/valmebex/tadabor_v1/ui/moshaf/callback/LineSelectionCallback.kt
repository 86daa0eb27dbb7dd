/*
 * Declares a single callback that receives a list of selected aya positions.
 */
package com.valmebex.tadabor_v1.ui.moshaf.callback

import com.renrinex.core.bean.aya_position.AyaPositions

interface LineSelectionCallback {

    fun onLinesSelected(lines: List<AyaPositions>)

}
