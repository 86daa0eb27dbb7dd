/*
 * Reports whether the device's active network is connected, returning false when there is no
 * active network at all, through the deprecated NetworkInfo API.
 */
package com.renrinex.core.utils

import android.content.Context
import android.net.ConnectivityManager

class InternertChecker(private val context: Context) {

    @Suppress("DEPRECATION")
    fun CheckInternetToContinueDownload(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
