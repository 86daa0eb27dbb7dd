package com.valmebex.tadabor_v1.ui.account

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.callback.ISelectionOption
import com.valmebex.tadabor_v1.R

/**
 * Shows a small dropdown with edit and delete rows for one note. Each row calls the matching
 * callback with the note, if a callback was given, and then dismisses the popup.
 */
class NoteOptionPopup(context: Context, iSelection: ISelectionOption?, note: AyaNote) : PopupWindow(context) {

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.note_option_view, null)
        width = 255
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a tap outside the popup close it. The
        // transparent background drawable gives the window a background without any visible fill.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.findViewById<LinearLayout>(com.valmebex.tadabor.R.id.noteoptions_lnr_edit).setOnClickListener { iSelection?.onEdit(note);dismiss() }
        contentView.findViewById<LinearLayout>(com.valmebex.tadabor.R.id.noteoptions_lnr_delete).setOnClickListener { iSelection?.onRemove(note); dismiss() }
    }

}
