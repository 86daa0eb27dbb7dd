/*
 * Shows a title-less dialog on a transparent background with a given title, description and three
 * buttons; edit and delete each report to the ISelectionOption callback and then close the dialog,
 * while cancel only closes it.
 */
package com.valmebex.tadabor_v1.ui.account.delete_classification

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.renrinex.core.callback.ISelectionOption
import com.valmebex.tadabor_v1.R

class DeleteClassificationDialog(
    context: Context,
    title: String,
    desc: String,
    iSelectionCallback: ISelectionOption
) : Dialog(context) {

    init {
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        setContentView(R.layout.delete_classification_msg)
        findViewById<TextView>(com.valmebex.tadabor.R.id.deleteclassification_txt_desc).text = desc
        findViewById<TextView>(com.valmebex.tadabor.R.id.deleteclassification_txt_title).text = title
        // The callback receives fixed strings rather than an item, so the caller must already know
        // which item the dialog was opened for.
        findViewById<Button>(com.valmebex.tadabor.R.id.deleteclassification_btn_edit).setOnClickListener {
            iSelectionCallback.onEdit("Edit")
            dismiss()
        }
        findViewById<Button>(com.valmebex.tadabor.R.id.deleteclassification_btn_delete).setOnClickListener {
            iSelectionCallback.onRemove("Delete")
            dismiss()
        }
        findViewById<Button>(com.valmebex.tadabor.R.id.deleteclassification_btn_cancel).setOnClickListener {
            dismiss()
        }
    }
}
