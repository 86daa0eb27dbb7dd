/*
 * Highlights an aya on the pager page that is currently first visible, passing the aya and the
 * view model's data repository to that page's view holder.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import com.renrinex.core.bean.quran.Aya
import com.valmebex.tadabor.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QNRecyclerView
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QuranViewHolder

internal fun QuranActivity.waitAndHighlightAya(aya: Any) {
	findViewById<QNRecyclerView>(R.id.quran_pager)
		.apply {
			// The holder bound at this position must be a QuranViewHolder, and aya must be an Aya.
			findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())
				.let {
					(it as QuranViewHolder).highlightAya(aya as Aya, viewModel.dataRepo)
				}
		}
}
