/*
 * Shows a list of AyaAndTafser entries as a vertical nested list inside one row of an outer
 * RecyclerView. The companion inflates the hadaya_collection_view layout. bindData builds a
 * LibraryAdaptor over the list, whose callbacks create a HadayaAyaItem per nested row and bind the
 * entry at that row's position. The nested RecyclerView gets a vertical LinearLayoutManager and
 * then the new adaptor, so each bind replaces the list a recycled holder showed before.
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

class HadayaAyaCollection (itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        /**
         * Inflates with attachToRoot false: the parent's layout params apply, but the outer
         * RecyclerView attaches the view itself.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.hadaya_collection_view, viewGroup, false)
        }
    }

    /**
     * Set only inside bindData; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adaptor: LibraryAdaptor<HadayaAyaItem>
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
                    return HadayaAyaItem(
                        HadayaAyaItem.getView(
                            context, viewGroup
                        )
                    )
                }

                // The cast holds because getView above only returns HadayaAyaItem. position
                // indexes ayaAndTafser, so it must stay below the list size passed as the item
                // count.
                override fun bindView(
                    adapter: LibraryAdaptor<*>,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int,
                    type: Int
                ) {
                        (holder as HadayaAyaItem).bindData(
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
