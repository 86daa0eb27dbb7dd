/*
 * Select, edit and remove listener whose arguments arrive as Any and must be cast.
 */
package com.renrinex.core.callback

interface ISelectionOption {
    fun onSelect(ob: Any)
    fun onEdit(ob: Any)
    fun onRemove(ob: Any)
}
