/*
 * Bottom sheet that lists reciters and reports the chosen one. It gets a callback and a listening
 * state through its constructor. Once the activity is created, it gets a RecitersViewModel,
 * observes its reciters LiveData, then asks for the list for that state. Each emitted list
 * rebuilds the adapter, and each row asks the view model whether its reciter is the active one. A
 * tap goes to the outer callback, then the sheet dismisses.
 */
package com.renrinex.player.fragments.readers

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.api.data.Reciters
import com.renrinex.core.callback.ISelection
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.player.R
import com.renrinex.player.activity.ListeningState
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class RecitersFragment(iSelection: ISelection, val playingState: ListeningState) :
    Hilt_RecitersFragment() {
    /**
     * The caller's callback is wrapped so the sheet closes right after the choice is forwarded.
     */
    val selection = object : ISelection {
        override fun onSelect(ob: Any) {
            iSelection.onSelect(ob)
            dismiss()

        }
    }
    private lateinit var viewModel: RecitersViewModel
    /**
     * The adapter is only assigned in drawReciters, and a new one is made for each emitted list.
     */
    private lateinit var adaptor: GenericRecyclerViewAdapter<ReciterViewItem>
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reciters_fragment, container, false)
    }

    override fun getTheme(): Int {
        // This style is passed as the theme to the BottomSheetDialog built in onCreateDialog.
        return R.style.BaseBottomSheetDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, not to the activity.
        viewModel = ViewModelProvider(this).get(RecitersViewModel::class.java)
        fetchReciters()
    }

    private fun fetchReciters() {
        // The observer is registered before loading. The value set by getReciters is then
        // delivered once the fragment is at least started.
        viewModel.reciters.observe(this, Observer { drawReciters(it) })
        viewModel.getReciters(playingState)
    }

    private fun drawReciters(lst: MutableList<Reciters>) {
        // The item count is fixed at lst.size. bindView indexes the same captured list by
        // position, so the two stay in step.
        adaptor = GenericRecyclerViewAdapter<ReciterViewItem>(
            requireContext(),
            lst.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
                    return ReciterViewItem(ReciterViewItem.getView(requireContext(), viewGroup))
                }

                // isActiveReciter runs on every bind, so each bound row makes its own repository
                // call.
                override fun bindView(
                    genericRecyclerViewAdapter: GenericRecyclerViewAdapter<*>?,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int
                ) {
                    (holder as ReciterViewItem).bindData(
                        requireContext(),
                        lst[position],
                        selection, viewModel.isActiveReciter(lst[position])
                    )
                }

            }
        )
        // The layout manager is set again on each redraw, before the new adapter is attached.
        requireView().findViewById<RecyclerView>(R.id.reciterfg_rc_list).let {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.reciterfg_rc_list).adapter = adaptor
    }
    companion object {
        fun newInstance(
            iSelection: ISelection,
            playingState: ListeningState
        ): RecitersFragment {
            return RecitersFragment(iSelection, playingState)
        }
    }
}
