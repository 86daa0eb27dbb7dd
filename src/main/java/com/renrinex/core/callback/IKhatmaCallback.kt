/*
 * Listener for khatma item actions; every argument arrives as Any and must be cast.
 */
package com.renrinex.core.callback

interface IKhatmaCallback {
    fun onWardDone(ob: Any)
    fun onSelect(ob: Any)
    fun removeOnComplete(ob: Any)
    fun onEditRequire(ob: Any)
}
