/*
 * Collects a support message in a bottom sheet and passes it on through Constants.contactUs. The
 * view is inflated in onCreateView and wired in onActivityCreated, and the text is read only when
 * send is tapped.
 */
package com.torrador.werdy.ui.fragments.setting

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import com.renrinex.core.utils.Constants
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmebex.tadabor.R

class TechniqalSupportFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the theme from getTheme, so the dialog matches the base bottom sheet style.
        return BottomSheetDialog(requireContext(),theme)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
       requireView().findViewById<ImageButton>(R.id.techniqalsupport_btn_close).setOnClickListener {
           dismiss()
       }
        requireView().findViewById<Button>(R.id.techniqalsupport_btn_send).setOnClickListener {
            sendIssue()
        }
    }
    /**
     * Trims the typed text so that whitespace alone counts as empty. For example, three spaces
     * become an empty string, which shows a toast and keeps the sheet open for editing.
     */
    private fun sendIssue() {
        val issue=  requireView().findViewById<EditText>(R.id.techniqalsupport_ed_text).text
        val text= issue.toString().trim()
        if(text.isEmpty()){
            Toast.makeText(requireContext(), getString(R.string.please_enter_issue), Toast.LENGTH_LONG).show()
        }else{
            // The sheet is dismissed before the contact call, which receives the support title
            // string and the trimmed text.
            dismiss()
            Constants.contactUs(requireContext(), getString(R.string.techniqel_support), text, "support@company.example")

        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_techniqal_support, container, false)
    }
    override fun getTheme(): Int {
        return com.renrinex.core.R.style.BaseBottomSheetDialog
    }
}
