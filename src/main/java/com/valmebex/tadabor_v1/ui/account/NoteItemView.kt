package com.valmebex.tadabor_v1.ui.account

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.callback.ISelectionOption
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor.R
import com.valmebex.tadabor_v1.ui.account.delete_classification.DeleteClassificationDialog
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder

/**
 * Shows one saved note as a list row and forwards every user action to the caller's
 * ISelectionOption together with this note. bindData fills in the shared aya image, the aya number
 * converted by Constants.getArabicOf, the note text, and the sora name in the sora font. A tap
 * selects the note. A long press opens a confirmation dialog whose remove and edit actions are
 * passed through. The more button opens NoteOptionPopup anchored to itself. getView inflates the
 * row layout that this holder binds.
 */
class NoteItemView(itemView: View) : BaseViewHolder<AyaNote>(itemView) {

    fun bindData(context: Context, ayaNote: AyaNote, soraName: String, iSelection: ISelectionOption) {

        // Every row shows the same bitmap held in Constants.
        itemView.findViewById<ImageView>(R.id.ayanoteview_img_aya).setImageBitmap(Constants.ayaBitmap)

        itemView.findViewById<TextView>(R.id.ayanoteview_txt_ayano).text = Constants.getArabicOf(ayaNote.ayaID)
        itemView.findViewById<TextView>(R.id.ayanoteview_txt_note).text = ayaNote.note
        itemView.findViewById<TextView>(R.id.ayanoteview_txt_soradetails).typeface = AppFont.getSoraJuzaTypeFace(context)
        itemView.findViewById<TextView>(R.id.ayanoteview_txt_soradetails).text = soraName


        // Listeners are replaced on each bind, so a reused row always acts on its current note.
        itemView.findViewById<LinearLayout>(R.id.ayanoteview_lnr_parent).setOnClickListener { iSelection.onSelect(ayaNote) }
        itemView.findViewById<LinearLayout>(R.id.ayanoteview_lnr_parent).setOnLongClickListener {

            val title = context.resources.getString(com.valmebex.tadabor_v1.R.string.delete_note)
            val content = context.resources.getString(com.valmebex.tadabor_v1.R.string.confirm_delete_note)

            val deleteClassificationDialog = DeleteClassificationDialog(context, title, content, object : ISelectionOption {
                // The dialog's own argument is ignored; the captured ayaNote is forwarded instead.
                override fun onSelect(ob: Any) {}
                override fun onRemove(ob: Any) { iSelection.onRemove(ayaNote) }
                override fun onEdit(ob: Any) { iSelection.onEdit(ayaNote) }
            })
            deleteClassificationDialog.show()
            // Returning true consumes the long press, so the click listener does not also fire.
            return@setOnLongClickListener true
        }
        itemView.findViewById<ImageButton>(R.id.ayanoteview_btn_more).setOnClickListener {
            val optionPopup = NoteOptionPopup(context, iSelection, ayaNote)
            optionPopup.showAsDropDown(it, 0, -375, Gravity.TOP)
        }
    }

    companion object {

        fun getView(context: Context, root: ViewGroup?): View {
            // With attachToRoot false, root supplies only layout parameters and the view is
            // returned unattached.
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(com.valmebex.tadabor_v1.R.layout.aya_note_view, root, false)
        }
    }

}
