/*
 * Shows a floating dialog of actions for one aya. Most rows send a Constants service code to the
 * ISelection callback and close the dialog. The bookmark row works differently: it toggles the
 * aya's id in the repository's fasel position list and redraws its own icon while the dialog stays
 * open. The fasel and favourite icons are drawn once at creation from the view model's current
 * data.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.aya_service

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.callback.ISelection
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor_v1.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class AyaServicesFragment(val aya: Aya, val sora: Sora, val iSelection: ISelection) :
    Hilt_AyaServicesFragment() {
    private lateinit var viewModel: AyaServicesViewModel


    companion object {
        fun newInstance(aya: Aya, sora: Sora, iSelection: ISelection) =
            AyaServicesFragment(aya, sora, iSelection)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.aya_services_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the dialog window's default background, so only what the layout draws shows
        // behind its content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        viewModel = ViewModelProvider(this).get(AyaServicesViewModel::class.java)
        // Each service row follows the same pattern. It passes its Constants code to iSelection
        // and then dismisses, so the caller decides what the code means.
        requireView().findViewById<LinearLayout>(com.valmebex.tadabor.R.id.ayaservice_lnr_share).setOnClickListener {
            iSelection.onSelect(Constants.shareService)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(com.valmebex.tadabor.R.id.ayaservice_lnr_library).setOnClickListener {
            iSelection.onSelect(Constants.libraryService)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(com.valmebex.tadabor.R.id.ayaservice_lnr_hadayat).setOnClickListener {
            iSelection.onSelect(Constants.hedayaOfAya)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(com.valmebex.tadabor.R.id.ayaservice_lnr_talawa).setOnClickListener {
            iSelection.onSelect(Constants.talawaService)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(com.valmebex.tadabor.R.id.ayaservice_lnr_favourite)
            .setOnClickListener {
            iSelection.onSelect(Constants.favouriteClassification)

            dismiss()
        }
        // Toggles the fasel mark of this aya
        requireView().findViewById<LinearLayout>(com.valmebex.tadabor.R.id.ayaservice_lnr_bookmark)
            .setOnClickListener {
                // Membership is checked on aya.id in the current list. A present id is removed,
                // and an absent one goes to changeAyaFaselPosition. For example, with list [12]
                // and aya.id 12, the id is removed and the icon switches to ic_bookmark_off.
                if (viewModel.getAyaFaselPosition().contains(aya.id)) {
                    viewModel.removeAyaFaselPosition(aya.id)
                } else
                    viewModel.changeAyaFaselPosition(aya.id)
                // Re-reads the list from the repository, so the icon shows the stored state after
                // the toggle.
                adjustFaselOfAya()

            }

        requireView().findViewById<LinearLayout>(com.valmebex.tadabor.R.id.ayaservice_lnr_note).setOnClickListener {
            iSelection.onSelect(Constants.noteService)
            dismiss()
        }
        // The initial icon state is drawn only after the view model is set. The fasel icon can
        // change later, but the favourite icon stays as it was when the dialog opened.
        adjustFaselOfAya()
        adjustBookmarkView()
    }

    private fun adjustFaselOfAya() {
        var img = requireView().findViewById<ImageView>(com.valmebex.tadabor.R.id.ayaservice_img_bookmark)
        // getAyaFaselPosition never returns null, because the view model turns a null from the
        // repository into an empty list. This makes contains safe to call here.
        if (viewModel.getAyaFaselPosition().contains(aya.id)) {
            img.setImageResource(R.drawable.ic_bookmark)
        } else
            img.setImageResource(R.drawable.ic_bookmark_off)
    }

    private fun adjustBookmarkView() {
        // Picks ic_favourite or ic_favourite_off from isFavouriteAya(aya.id), and is called only
        // once, from onActivityCreated.
        if (viewModel.isFavouriteAya(aya.id)) {
            requireView().findViewById<ImageView>(com.valmebex.tadabor.R.id.ayaservice_img_favourite)
                .setImageResource(R.drawable.ic_favourite)
        } else
            requireView().findViewById<ImageView>(com.valmebex.tadabor.R.id.ayaservice_img_favourite)
                .setImageResource(R.drawable.ic_favourite_off)
    }


}
