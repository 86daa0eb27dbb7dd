/*
 * Shows each string of the doaa_khatma array as a read-only row in a vertical list inside a bottom
 * sheet. The layout is inflated in onCreateView. The adapter and layout manager are set in
 * onActivityCreated, once the synthetic reference fgdoaa_rc_list can reach the inflated view. Rows
 * have no click handling, so nothing is reported back to the caller.
 */
package com.valmebex.tadabor_v1.ui.setting.doaa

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
import kotlinx.android.synthetic.main.fragment_doaa.*

class DoaaFragment : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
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
        return inflater.inflate(R.layout.fragment_doaa, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The array's length becomes the adapter's item count, so an empty array produces an empty
        // list.
        val doaaList: Array<String> = requireContext().resources.getStringArray(R.array.doaa_khatma)
        adapter = GenericRecyclerViewAdapter<String>(
            requireContext(),
            doaaList.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(parent: ViewGroup?): RecyclerView.ViewHolder {
                    return DoaaItemView(
                        DoaaItemView.getView(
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
                    // The cast holds because getView above creates only DoaaItemView holders.
                    val holder = viewHolder as DoaaItemView
                    // The text is taken from doaaList by position, and the adapter's data argument
                    // is not used.
                    holder.bindData(doaaList[position])
                }
            })
        // The layout is vertical and not reversed, so the first array entry appears at the top.
        fgdoaa_rc_list.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        fgdoaa_rc_list.adapter = adapter

    }

    // This is assigned in onActivityCreated, and reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: GenericRecyclerViewAdapter<String>
}
