/*
 * Untitled, non-cancelable dialog whose only content is an indeterminate spinner padded by 48
 * pixels on each side.
 */
package com.renrinex.core.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar

class WaitingDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(ProgressBar(context).apply { setPadding(48, 48, 48, 48) })
    }
}
