/*
 * Single-method listener that receives the selected object as Any.
 */
package com.renrinex.core.callback

interface ISelection {
    fun onSelect(ob: Any)
}
