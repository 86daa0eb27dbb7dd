/*
 * Bottom sheet listing the repeat_times string array and returning a 1-based choice: the tapped
 * row's position plus one goes to the caller, and the sheet closes. Rows are labelled straight
 * from the array, so the first entry reports 1 and the nth reports n.
 */
package com.renrinex.player.fragments.repeat

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renrinex.core.callback.ISelection
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.player.R
import com.valmebex.tadabor_v1.ui.setting.alarm.fragments.RepeatItemView
import kotlinx.android.synthetic.main.fragment_repeat.*

class RepeatFragment(val iSelection: ISelection) : BottomSheetDialogFragment() {
    private val selection = object : ISelection {
        override fun onSelect(ob: Any) {
            // The cast expects the row to report its Int position; a row at position 2 yields 3.
            iSelection.onSelect((ob as Int) + 1)
            dismiss()
        }
    }

    override fun getTheme(): Int = R.style.BaseBottomSheetDialog

    // Passing theme gives the dialog the BaseBottomSheetDialog style returned by getTheme.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_repeat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The row count follows the array length, so adding entries to the resource adds rows with
        // no code change.
        val times = resources.getStringArray(R.array.repeat_times)
        fgrepeat_rc_list.layoutManager = LinearLayoutManager(requireContext())
        fgrepeat_rc_list.adapter = GenericRecyclerViewAdapter<RepeatItemView>(requireContext(), times.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(parent: ViewGroup?): RecyclerView.ViewHolder =
                    RepeatItemView(RepeatItemView.getView(requireContext(), parent))

                override fun bindView(
                    adapter: GenericRecyclerViewAdapter<*>?, holder: RecyclerView.ViewHolder?, item: Any?, position: Int
                ) {
                    (holder as RepeatItemView).bindData(times[position], position, selection)
                }
            })
    }

    companion object {
        fun newInstance(type: RepeatEnum, iSelection: ISelection) = RepeatFragment(iSelection)
    }
}
