/*
 * Gives HadayatLayoutManager a second name in this package.
 */
package com.renrinex.qurancloud.ui.moshaf.customview.ui

typealias QuranLayoutManager = com.renrinex.core.ui.view.HadayatLayoutManager
