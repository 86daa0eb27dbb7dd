/*
 * Listener for single taps, double taps that carry aya and sura numbers, aya selection, and four
 * navigation requests.
 */
package com.renrinex.core.callback

import com.renrinex.core.bean.quran.Aya

interface IGestureCallback{
    fun onSingleTab()
    fun onDoubleTab(aya:Int, sora: Int)
    fun onRequestJuza()
    fun onRequestSura()
    fun onRequestHezb()
    fun onRequestPage()
    fun onAyaSelected(aya: Aya)
}
