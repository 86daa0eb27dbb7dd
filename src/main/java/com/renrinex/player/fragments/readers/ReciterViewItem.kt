/*
 * Row holder for the reciter picker. It shows the reciter's name, loads the image with Glide, and
 * passes taps to ISelection. The active reciter gets a highlight colour and an active label
 * appended to the name. getView inflates the layout whose ids bindData looks up.
 */
package com.renrinex.player.fragments.readers

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.api.data.Reciters
import com.renrinex.core.callback.ISelection
import com.renrinex.player.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

class ReciterViewItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindData(
        context: Context,
        reciters: Reciters,
        iSelection: ISelection,
        isActive: Boolean
    ) {
        // Both branches set the colour and the text. A recycled row therefore never keeps the
        // active styling from an earlier binding.
        if (isActive) {
            itemView.findViewById<TextView>(R.id.reciteritem_txt_name)
                .setTextColor(context.resources.getColor(R.color.tab_seletion))
            itemView.findViewById<TextView>(R.id.reciteritem_txt_name).text =
                "${reciters.name} (${context.getString(R.string.active)})"
        } else {
            itemView.findViewById<TextView>(R.id.reciteritem_txt_name)
                .setTextColor(context.resources.getColor(R.color.white_st))
            itemView.findViewById<TextView>(R.id.reciteritem_txt_name).text = reciters.name
        }

        // The ic_reader placeholder shows while the image at reciters.image loads.
        val drawable: RequestBuilder<Drawable> =
            Glide.with(context).load(reciters.image)
                .placeholder(R.drawable.ic_reader)

        drawable.into(itemView.findViewById<ImageView>(R.id.reciteritem_img_image))
        // Each tap sends this row's Reciters object to the selection callback.
        itemView.findViewById<LinearLayout>(R.id.reciteritem_lnr_parent)
            .setOnClickListener { iSelection.onSelect(reciters) }
    }

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            // The parent is passed only for layout params, because attachToRoot is false.
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.reciter_item_view, viewGroup, false)
        }
    }
}
