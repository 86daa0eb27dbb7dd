package com.renrinex.tafser.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.renrinex.core.callback.ISelection
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.R

/**
 * represents the popup with the hadaya options (favourite, share); showFavourite
 * decides whether the favourite line is shown or not
 */
class HadayaOptionPopup : PopupWindow {
    //region     constructor
    /**
     * constructor
     * @param context parent context
     * @param isFavourite boolean
     * @param mSelection listener to detect actions (favourite), (share)
     * @param showFavourite boolean shows the favourite line or not
     */
    constructor(
        context: Context,
        isFavourite: Boolean,
        mSelection: ISelection?,
        showFavourite: Boolean
    ) : super(
        context
    ) {
        // Inflated with no parent, so layout params on the root of hadaya_option_popup are
        // ignored; the popup's own width and height below decide its size.
        val mView = LayoutInflater.from(context).inflate(R.layout.hadaya_option_popup, null)
        contentView = mView
        // PopupWindow sizes are raw pixels, so 257 is not scaled by screen density.
        width = 257
        // With the favourite row shown the height follows content; with it hidden the height stays
        // a fixed 257 pixels.
        if (showFavourite) height =
            ViewGroup.LayoutParams.WRAP_CONTENT else height = 257
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it. A non-null
        // background is needed for that on older Android versions.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The icon shows the current favourite state; the popup itself never toggles it.
        if (isFavourite) {
            mView.findViewById<ImageView>(R.id.hadayaoptions_img_favourite)
                .setBackgroundResource(R.drawable.ic_favourite)
        } else {
            mView.findViewById<ImageView>(R.id.hadayaoptions_img_favourite)
                .setBackgroundResource(R.drawable.ic_favourite_off)
        }

        mView.findViewById<LinearLayout>(R.id.hadayaoptions_lnr_favourite)
            .setOnClickListener { view: View? ->
                if (mSelection != null)
                    // With no listener a tap only closes the popup.
                    mSelection.onSelect(Constants.favouriteHadaya)
                dismiss()
            }

        mView.findViewById<LinearLayout>(R.id.hadayaoptions_lnr_share).setOnClickListener {
            if (mSelection != null)
                mSelection.onSelect(Constants.shareHadaya)
            dismiss()
        }

        if (showFavourite) {
            mView.findViewById<LinearLayout>(R.id.hadayaoptions_lnr_favourite).visibility =
                View.VISIBLE
        } else {
            mView.findViewById<LinearLayout>(R.id.hadayaoptions_lnr_favourite).visibility =
                View.GONE
        }
    }
    //endregion
}
