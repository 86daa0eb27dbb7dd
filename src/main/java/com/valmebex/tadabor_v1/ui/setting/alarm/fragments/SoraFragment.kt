/*
 * Bottom sheet dialog fragment that inflates fragment_sora with the BaseBottomSheetDialog theme.
 * It keeps the color string and the ISelection it is given as public properties.
 */
package com.valmebex.tadabor_v1.ui.setting.alarm.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrinex.core.callback.ISelection
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmebex.tadabor_v1.R

class SoraFragment(
    val primaryColor: String,
    val iSelection: ISelection
) : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme comes from getTheme, so this sheet is styled the same way as the repeat and
        // doaa sheets.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BaseBottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment attaches the inflated view itself.
        return inflater.inflate(R.layout.fragment_sora, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    companion object {
        /**
         * The factory passes the color and callback straight to the constructor.
         */
        fun newInstance(color: String, iSelection: ISelection) = SoraFragment(
            primaryColor = color,
            iSelection = iSelection
        )
    }
}
