/*
 * Shows the repeat options from the repeat_range string array as a vertical list in a bottom sheet
 * and reports which row was tapped. Each row's click sends its index to repeatSelection. That
 * callback forwards the index to the caller's ISelection and then closes the sheet. The list is
 * built in onActivityCreated, which runs after onCreateView has inflated fragment_repeat, so the
 * synthetic lookup of fgrepeat_rc_list can find the RecyclerView.
 */
package com.valmebex.tadabor_v1.ui.setting.alarm.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.callback.ISelection
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmebex.tadabor_v1.R
import kotlinx.android.synthetic.main.fragment_repeat.*

class RepeatFragment(
    val primaryColor: String,
    val iSelection: ISelection
) : BottomSheetDialogFragment() {
    // Passes the chosen repeat option on and closes the sheet
    val repeatSelection = object : ISelection {
        // ob is the row position passed by RepeatItemView as a boxed Int, not the row's text, so
        // tapping the third row sends 2.
        override fun onSelect(ob: Any) {
            iSelection.onSelect(ob)
            // Closing the sheet right after forwarding makes a single tap both choose an option
            // and close the sheet.
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme comes from getTheme, so the dialog uses the BaseBottomSheetDialog style.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BaseBottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // container.
        return inflater.inflate(R.layout.fragment_repeat, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showRepeatList()
    }

    // This is assigned only in showRepeatList, so reading it before onActivityCreated throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: GenericRecyclerViewAdapter<String>

    private fun showRepeatList() {
        // The array's size becomes the adapter's item count, so an empty array gives an empty
        // list.
        val repeatList: Array<String> = requireContext().resources.getStringArray(R.array.repeat_range)
        adapter = GenericRecyclerViewAdapter<String>(
            requireContext(),
            repeatList.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(parent: ViewGroup?): RecyclerView.ViewHolder {
                    return RepeatItemView(
                        RepeatItemView.getView(
                            requireContext(),
                            parent
                        )
                    )
                }

                override fun bindView(
                    listAdapter: GenericRecyclerViewAdapter<*>?,
                    viewHolder: RecyclerView.ViewHolder?,
                    data: Any?,
                    position: Int
                ) {
                    val holder = viewHolder as RepeatItemView
                    // The row text is read from repeatList by position, and the data argument is
                    // ignored. The holder gets repeatSelection rather than iSelection, so a tap
                    // also dismisses the sheet.
                    holder.bindData(repeatList[position], position, repeatSelection)
                }
            })
        fgrepeat_rc_list.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        fgrepeat_rc_list.adapter = adapter
    }

    companion object {
        /**
         * Builds the fragment by passing both values straight to the constructor.
         */
        fun newInstance(color: String, iSelection: ISelection) = RepeatFragment(
            primaryColor = color,
            iSelection = iSelection
        )
    }
}
