/*
 * Bottom sheet that shows six fixed plans in a vertical list; when a row reports a selection, it
 * forwards that selection to the caller and closes. Each plan pairs a day count with a daily
 * quarter count whose product is always 240, from 240 days of 1 quarter to 10 days of 24.
 */
package com.renrinex.khatma.type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renrinex.core.callback.ISelection
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.khatma.R
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma

/**
 * Lists the khatma plans (days and daily quarters over the 240 quarters) and hands the chosen
 * plan to the caller.
 */
class KhatmaTypeSelection(val iSelection: ISelection) : BottomSheetDialogFragment() {
    private val plans = listOf(240 to 1, 120 to 2, 60 to 4, 30 to 8, 15 to 16, 10 to 24).map {
        // The pair is swapped going into the constructor: the daily quarter count comes before the
        // day count, and every other argument is the same for all six plans.
        Khatma(0, "", "", "", 1, it.second, it.first, 0, 240, 10, 0, 1)
    }

    override fun getTheme(): Int = com.renrinex.core.R.style.BaseBottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.khatma_type_selection, container, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        list.adapter = GenericRecyclerViewAdapter<Khatma>(requireContext(), plans.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder =
                    KhatmaItemView(KhatmaItemView.getView(requireContext(), viewGroup))

                override fun bindView(adapter: GenericRecyclerViewAdapter<*>?, holder: RecyclerView.ViewHolder?, item: Any?, position: Int) {
                    (holder as KhatmaItemView).bindData(plans[position], requireContext(), object : ISelection {
                        override fun onSelect(ob: Any) {
                            iSelection.onSelect(ob)
                            dismiss()
                        }
                    })
                }
            })
        return list
    }
}
