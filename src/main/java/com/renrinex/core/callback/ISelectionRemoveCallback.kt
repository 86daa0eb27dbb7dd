/*
 * Listener that receives an object either when it is selected or when it is removed.
 */
package com.renrinex.core.callback

interface ISelectionRemoveCallback {
    fun onSelect(ob: Any)
    fun onRemove(ob: Any)
}
