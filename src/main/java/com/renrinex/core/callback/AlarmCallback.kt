/*
 * Listener called with an item when it is selected, or with an item and a new int state.
 */
package com.renrinex.core.callback

interface AlarmCallback {
    fun onSelect(ob: Any)
    fun onStateChange(ob: Any, state: Int)
}
