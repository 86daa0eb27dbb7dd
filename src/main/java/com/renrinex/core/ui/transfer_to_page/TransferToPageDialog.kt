/*
 * Untitled dialog that reads a page number from a text field and passes it to ISelection when the
 * button is pressed.
 */
package com.renrinex.core.ui.transfer_to_page

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.EditText
import com.renrinex.core.R
import com.renrinex.core.callback.ISelection

class TransferToPageDialog(context: Context, private val pagesCount: Int, private val iSelection: ISelection) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_transfer_to_page)
        findViewById<Button>(R.id.transfertopage_btn_go)!!.setOnClickListener {
            // toIntOrNull yields null for empty or non-numeric text. With pagesCount 10, the
            // inputs abc, 0 and 11 are ignored and the dialog stays open, while 10 dismisses it
            // and is passed on as Any.
            val page = findViewById<EditText>(R.id.transfertopage_ed_page)!!.text.toString().toIntOrNull()
            if (page != null && page in 1..pagesCount) {
                dismiss()
                iSelection.onSelect(page)
            }
        }
    }
}
