/*
 * Shows a sharing dialog for one aya and turns it into an image to share. The dialog displays the
 * given bitmap, the sura name and the aya label. After a short wait it snapshots the card layout
 * and writes it as a JPEG to the app's storage path. It reads that file back into a bitmap, passes
 * it to Utility.shareImage with the app's provider authority, and closes itself. The three
 * constructor values are held only to fill the views.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.utils.Utility
import com.valmebex.tadabor.R
import java.io.FileOutputStream
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class PreviewShare(
    val bitmap: Bitmap,
    val sora: Sora,
    val aya: Aya,
): DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(com.valmebex.tadabor_v1.R.layout.preview_share_aya, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A transparent window background keeps the default dialog frame from showing around the
        // card in the layout.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        requireView().findViewById<ImageView>(R.id.previewshare_img_aya).setImageBitmap(bitmap)
        requireView().findViewById<TextView>(R.id.previewshare_txt_suraname).text = sora.name
        // The label is the localized "aya" string, then " : ", then the aya number as converted by
        // Constants.getArabicOf.
        requireView().findViewById<TextView>(R.id.previewshare_txt_aya).text = requireContext().resources.getString(com.valmebex.tadabor_v1.R.string.aya) + " : " + com.renrinex.core.utils.Constants.getArabicOf(aya.ayaNum)

        // The view's own scope runs on the main thread and is cancelled when the dialog closes.
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch {
            // Waits 800 ms so the card has been laid out and drawn before its drawing cache is
            // read.
            kotlinx.coroutines.delay(800)
            requireView().findViewById<LinearLayout>(R.id.sharedialog_lnr_card).isDrawingCacheEnabled = true
            val cardSnapshot: Bitmap = requireView().findViewById<LinearLayout>(R.id.sharedialog_lnr_card).drawingCache
            // The file name is fixed, so each share overwrites the previous image. use closes the
            // stream even if compress throws. Quality 100 is the JPEG maximum.
            FileOutputStream(com.renrinex.core.utils.Constants.getAppSdCardPath(requireContext()) + "share_img.jpg").use {
                cardSnapshot.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    it
                )
            }
            // This local bitmap, decoded from the file just written, shadows the constructor's
            // bitmap for the share call.
            val bitmap = BitmapFactory.decodeFile(com.renrinex.core.utils.Constants.getAppSdCardPath(requireContext()) + "share_img.jpg")
            Utility.shareImage(requireContext(), "com.valmebex.tadabor_v1.provider", bitmap)
            // Dismissing closes the dialog, which also ends the view-scoped coroutine.
            dismiss()
        }
    }


}
