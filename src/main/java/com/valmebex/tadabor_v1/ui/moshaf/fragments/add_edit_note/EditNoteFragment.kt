/*
 * Shows a bottom sheet where the user writes or edits a personal note for one aya, prefilled with
 * the stored note when one exists. The aya and the result callback come in through the
 * constructor. onActivityCreated fills in the aya image from Constants.ayaBitmap, the aya number
 * and the sora title, then loads any existing note. The save button hands the text to
 * EditNoteViewModel, reports the aya through ISelection, and closes the sheet.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.callback.ISelection
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmebex.tadabor_v1.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class EditNoteFragment(val aya: Aya, val callBack: ISelection) : Hilt_EditNoteFragment() {
    private lateinit var viewModel: EditNoteViewModel


    companion object {
        fun newInstance(aya: Aya, callBack: ISelection) =
            EditNoteFragment(aya, callBack)
    }

    /**
     * Wraps the content in a BottomSheetDialog built with the theme from getTheme, so the sheet is
     * styled by R.style.BaseBottomSheetDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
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
        return inflater.inflate(R.layout.edit_note_fragment, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model must be assigned here before any other step, because the title lookup,
        // the prefill and the save listener all read it.
        viewModel = ViewModelProvider(this).get(EditNoteViewModel::class.java)
        requireView().findViewById<ImageView>(com.valmebex.tadabor.R.id.editnote_img_aya).setImageBitmap(Constants.ayaBitmap)
        var ayaNumView=requireView().findViewById<TextView>(com.valmebex.tadabor.R.id.editnote_txt_ayano)
        ayaNumView.setText(aya.ayaNum.toString())
        var language = LocaleHelper.getLocal(requireContext())
        var titleView = requireView().findViewById<TextView>(com.valmebex.tadabor.R.id.editnote_txt_servicetitle)
        // Only the exact locale "ar" gets soraJuzaNameFont, and any other locale gets the English
        // font. This matches getSoraOfAya, which returns the Arabic name only for "ar".
        if (language.contentEquals("ar"))
            titleView.typeface = Constants.soraJuzaNameFont
        else
            titleView.typeface = AppFont.getEnglishFont(requireContext())
        titleView.text = viewModel.getSoraOfAya(aya.soraNum, requireContext())
        // Runs after the layout is inflated and the view model is set, since it writes into the
        // note EditText through requireView.
        fetchAyaNoteIfExist()
        requireView().findViewById<Button>(com.valmebex.tadabor.R.id.editnote_btn_save).setOnClickListener {
            var noteView = requireView().findViewById<EditText>(com.valmebex.tadabor.R.id.editnote_ed_text)
            // An empty field shows a toast and leaves the sheet open. The check is on length only,
            // so text made only of spaces still counts as non-empty and is saved.
            if (noteView.text.length > 0) {
                viewModel.saveNote(noteView.text.toString(), aya)
                // The caller is told about the aya only after saveNote returns, and the sheet is
                // then dismissed.
                callBack.onSelect(aya)
                dismiss()
            } else {
                Toast.makeText(requireContext(),
                    getString(R.string.enter_note_correctly),
                    Toast.LENGTH_LONG).show()
            }
        }

    }

    private fun fetchAyaNoteIfExist() {
        var note = viewModel.getNoteOfAya(aya)
        // When no note is stored, the field keeps whatever the layout gives it.
        if (note != null) {
            requireView().findViewById<EditText>(com.valmebex.tadabor.R.id.editnote_ed_text).setText(note.note)
        }
    }
}
