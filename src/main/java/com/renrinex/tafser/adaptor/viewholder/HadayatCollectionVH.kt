/*
 * Renders a list of AyaAndTafser entries as a vertical list nested in a single outer RecyclerView
 * row, with each entry drawn by a HadayaItemVH. It inflates the same hadaya_collection_view layout
 * as the aya collection holder. On each bindData call a new LibraryAdaptor is created, sized by
 * the list and given callbacks that make and bind HadayaItemVH rows. The nested RecyclerView
 * receives its layout manager before that adaptor, and the adaptor replaces any earlier one on a
 * recycled holder.
 */
package com.renrinex.tafser.adaptor.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.api.data.Theme
import com.renrinex.core.bean.tafser.AyaAndTafser
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.tafser.R
import com.renrinex.tafser.adaptor.LibraryAdaptor

class HadayatCollectionVH (itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        /**
         * attachToRoot is false, so layout params come from the parent while attaching stays with
         * the outer RecyclerView.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.hadaya_collection_view, viewGroup, false)
        }
    }

    /**
     * Only assigned in bindData; access before a bind throws UninitializedPropertyAccessException.
     */
    lateinit var adaptor: LibraryAdaptor<HadayaItemVH>
    fun bindData(
        dataReporisitory: DataReporisitory,
        ayaAndTafser: List<AyaAndTafser>,
        theme: Theme,
        isLastItem: Boolean,
        itemtype: Int,
        context: Context,
        showFirst: Boolean
    ) {
        adaptor = LibraryAdaptor(context,
            ayaAndTafser.size,
            object: LibraryAdaptor.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup): RecyclerView.ViewHolder {
                    return HadayaItemVH(
                        HadayaItemVH.getView(
                            context, viewGroup
                        )
                    )
                }

                // Casting to HadayaItemVH is valid because getView only creates that type. The
                // entry is looked up by position, which must be less than ayaAndTafser.size.
                override fun bindView(
                    adapter: LibraryAdaptor<*>,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int,
                    type: Int
                ) {
                        (holder as HadayaItemVH).bindData(
                            dataReporisitory,
                            ayaAndTafser.get(position),
                            theme,
                            position,
                            itemtype,
                            context,
                            showFirst, false
                        )
                }

            }
            , itemViewType
        )

        itemView.findViewById<RecyclerView>(R.id.hadayacollectionview_rc_items).apply {
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        }
            itemView.findViewById<RecyclerView>(R.id.hadayacollectionview_rc_items).adapter = adaptor


    }

}
