/*
 * Dialog for naming a favourite classification. When a classification is passed in, its name is
 * prefilled in the edit field. Save with a non-empty name passes the text and that classification,
 * or null, to FavouriteClassifySelectionViewModel.addNewClassification, reports "added" through
 * ISelection and closes. Save with an empty field only shows a toast, and Cancel only closes.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.callback.ISelection
import com.valmebex.tadabor_v1.R

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class ADDClassification(
    val iSelection: ISelection,
    val classification: FavouriteClassification?
) :
    Hilt_ADDClassification() {
    private lateinit var viewModel: FavouriteClassifySelectionViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.add_classification, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background means only the layout's own drawing is visible, not the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // ViewModelProvider(this) scopes the view model to this dialog rather than to its
        // activity.
        viewModel = ViewModelProvider(this).get(FavouriteClassifySelectionViewModel::class.java)


        // Only an existing classification prefills the field; with null the field keeps its layout
        // default.
        classification?.let {
            requireView().findViewById<EditText>(com.valmebex.tadabor.R.id.addclassification_ed_name)
                .setText(it.name)
        }

        requireView().findViewById<AppCompatButton>(com.valmebex.tadabor.R.id.addclassification_btn_save)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only an empty field is rejected, so a name of two spaces has length 2 and is
                    // saved.
                    if (requireView().findViewById<EditText>(com.valmebex.tadabor.R.id.addclassification_ed_name)
                            .text.toString().length > 0
                    ) viewModel.addNewClassification(
                        requireView().findViewById<EditText>(com.valmebex.tadabor.R.id.addclassification_ed_name)
                            .text.toString(),
                        classification
                    ).also {
                        // Runs after addNewClassification returns, and sends the same "added" text
                        // whether a classification was created or renamed, then closes the dialog.
                        iSelection.onSelect("added")
                        dismiss()
                    }
                    else
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.please_enter_name),
                            Toast.LENGTH_LONG
                        ).show()
                }
            })

        requireView().findViewById<AppCompatButton>(com.valmebex.tadabor.R.id.addclassification_btn_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Closes without calling iSelection, so the caller hears nothing on cancel.
                    dismiss()
                }
            })
    }
}
