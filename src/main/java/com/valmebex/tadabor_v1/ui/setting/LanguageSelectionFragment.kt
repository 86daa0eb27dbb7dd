package com.valmebex.tadabor_v1.ui.setting

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renrinex.core.callback.ISelection
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.R

class LanguageSelectionFragment : BottomSheetDialogFragment() {
    var iSelection: ISelection? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (iSelection == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BaseBottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_language_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageButton>(R.id.languageselection_btn_close).setOnClickListener { dismiss() }
        val current = SharedPrefsData.getInstance(requireContext()).getSetting(Constants.languageCode, Constants.arabicCode)
        val list = view.findViewById<LinearLayout>(R.id.languageselection_lnr_list)
        for ((code, name) in listOf(
            Constants.arabicCode to R.string.arabic, Constants.englishCode to R.string.english,
            Constants.frenchCode to R.string.french, Constants.germanyCode to R.string.germany,
            Constants.italyCode to R.string.italy, Constants.latinCode to R.string.latin,
            Constants.urduCode to R.string.urdu, Constants.turkayCode to R.string.turkay,
            Constants.spanshCode to R.string.spansh, Constants.portogalCode to R.string.portugal
        )) {
            val item = layoutInflater.inflate(R.layout.language_item, list, false) as TextView
            item.text = getString(name)
            if (code == current) item.setTextColor(Color.parseColor(requireArguments().getString("color")))
            item.setOnClickListener {
                dismiss()
                iSelection?.onSelect(code)
            }
            list.addView(item)
        }
    }

    companion object {
        fun newInstance(color: String, iSelection: ISelection) = LanguageSelectionFragment().also {
            it.arguments = Bundle().apply { putString("color", color) }
            it.iSelection = iSelection
        }
    }
}
