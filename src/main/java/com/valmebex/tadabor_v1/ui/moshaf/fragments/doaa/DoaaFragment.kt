/*
 * Shows each string of the doaa_khatma array resource as a row of a vertical list inside a bottom
 * sheet. getTheme supplies the sheet style, onCreateDialog builds the BottomSheetDialog with it,
 * and onCreateView inflates the layout. onActivityCreated runs once the view exists, loads the
 * strings and attaches a GenericRecyclerViewAdapter whose callbacks create DoaaItemView holders
 * and bind them by position.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.doaa

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmebex.tadabor_v1.R

class DoaaFragment : BottomSheetDialogFragment() {
    override fun getTheme() = R.style.BaseBottomSheetDialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing theme, which comes from getTheme above, gives the dialog the
        // BaseBottomSheetDialog style.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_doaa, container, false)
    }


    /**
     * Assigned only in onActivityCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: GenericRecyclerViewAdapter<String>

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val doaa = requireContext().resources.getStringArray(R.array.doaa_khatma)
        // The row count is the array length, so an array of 5 strings gives 5 rows.
        adapter = GenericRecyclerViewAdapter<String>(requireContext(), doaa.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup): RecyclerView.ViewHolder =
                    DoaaItemView(DoaaItemView.getView(requireContext(), viewGroup))

                override fun bindView(
                    genericRecyclerViewAdapter: GenericRecyclerViewAdapter<*>?,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int
                ) {
                    val doaaItemView = holder as DoaaItemView
                    // The item argument is ignored and the text comes from the captured array, so
                    // position 2 shows doaa[2].
                    doaaItemView.bindData(doaa[position])
                }
            })

        requireView().findViewById<RecyclerView>(com.valmebex.tadabor.R.id.fgdoaa_rc_list).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        // The layout manager is set on the same list just above, before the adapter is attached.
        requireView().findViewById<RecyclerView>(com.valmebex.tadabor.R.id.fgdoaa_rc_list).adapter = adapter

    }
}
