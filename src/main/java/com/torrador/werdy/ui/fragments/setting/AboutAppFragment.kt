/*
 * Bottom sheet that inflates fragment_about_app and shows the app name followed by the build's
 * version name. Its close button dismisses it, and another button opens AboutCompanyFragment.
 * onCreateDialog passes theme, which getTheme sets to BaseBottomSheetDialog.
 */
package com.torrador.werdy.ui.fragments.setting

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmebex.tadabor.BuildConfig
import com.valmebex.tadabor.R

class AboutAppFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageButton>(R.id.aboutapp_btn_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.aboutapp_txt_version).text =
            getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME
        view.findViewById<Button>(R.id.aboutapp_btn_aboutcompany).setOnClickListener {
            // Shown on parentFragmentManager as a separate sheet, and this sheet stays open
            // beneath it.
            AboutCompanyFragment().show(parentFragmentManager, "AboutCompanyFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_app, container, false)
    }

    override fun getTheme(): Int {
        return com.renrinex.core.R.style.BaseBottomSheetDialog
    }
}
