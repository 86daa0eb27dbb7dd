/*
 * Listener for an int progress value and a nullable error message.
 */
package com.renrinex.core.callback

interface IProgress {
    fun onProgress(progress: Int)
    fun onError(e: String?)
}
