/*
 * Shows a bottom sheet of contact links. The layout is inflated in onCreateView, and once the view
 * exists each button is wired either to dismiss the sheet or to hand a link to Constants.
 */
package com.torrador.werdy.ui.fragments.setting

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton

import com.renrinex.core.utils.Constants
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmebex.tadabor.R

class AboutCompanyFragment : BottomSheetDialogFragment() {

    /**
     * Builds the sheet with the style returned by getTheme, so the dialog and the theme stay in
     * step.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(),theme)
    }
    /**
     * This runs after onCreateView, which is why requireView can find the buttons here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
       requireView().findViewById<ImageButton>(R.id.aboutcompany_btn_close).setOnClickListener {
           dismiss()
       }
        requireView().findViewById<Button>(R.id.aboutcompany_btn_website).setOnClickListener {
            // Opening the website or the Twitter link leaves the sheet open, and only the close
            // button dismisses it.
            Constants.openWebsite(requireContext(), Constants.companyURL)
        }
        requireView().findViewById<Button>(R.id.aboutcompany_btn_followontwitter).setOnClickListener {
            Constants.openWebsite(requireContext(), Constants.twitterURL)
        }
        requireView().findViewById<Button>(R.id.aboutcompany_btn_whatsapp).setOnClickListener {
            Constants.openWhatsApp(requireContext())
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog, not this call, adds the view to its window.
        return inflater.inflate(R.layout.fragment_about_company, container, false)
    }
    override fun getTheme(): Int {
        return com.renrinex.core.R.style.BaseBottomSheetDialog
    }
}
