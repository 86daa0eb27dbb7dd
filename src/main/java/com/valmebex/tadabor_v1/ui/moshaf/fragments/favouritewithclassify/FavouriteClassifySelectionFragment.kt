/*
 * Shows a bottom sheet that lists the stored favourite classifications for one Aya, passed in
 * through the constructor. On activity creation it gets a fragment-scoped view model, wires the
 * add and save buttons, starts observing the classification LiveData, then asks for a load. Each
 * list the view model posts rebuilds the RecyclerView adapter. Every row receives that list entry,
 * the Aya and the view model's repository. Adding a classification opens another dialog whose
 * selection callback triggers a fresh load.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.callback.ISelection
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.favourite_classify_selection_fragment.*

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class FavouriteClassifySelectionFragment(val aya: Aya) : Hilt_FavouriteClassifySelectionFragment() {

    companion object {
        fun newInstance(aya: Aya): FavouriteClassifySelectionFragment {
            return FavouriteClassifySelectionFragment(aya)
        }
    }

    // Replaced with a new instance on every list emission rather than updated in place.
    private lateinit var adapter: GenericRecyclerViewAdapter<ClassificationViewHolder>
    private lateinit var viewModel: FavouriteClassifySelectionViewModel
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing the theme from getTheme applies the bottom sheet style to the dialog itself, not
        // only to the inflated layout.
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
        return inflater.inflate(R.layout.favourite_classify_selection_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the view model and its LiveData live only as long as this
        // dialog fragment.
        viewModel =
            ViewModelProvider(this).get(FavouriteClassifySelectionViewModel::class.java)


        // Adding a classification reloads the list once the dialog reports a selection
        favouriteclassification_txt_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ADDClassification(object : ISelection {
                    override fun onSelect(ob: Any) {
                        fetchClassification()
                    }
                }, null).show(
                    (requireActivity() as QuranActivity).supportFragmentManager,
                    "ADDClassification"
                )
            }
        })


        // Only closes the sheet; nothing is written here, since rows get the repository in
        // bindView.
        favouriteclassification_btn_save.setOnClickListener {
            dismiss()
        }


        // The observer is registered before the load starts, so the posted list is delivered to
        // the adapter.
        observeData()
        fetchClassification()
    }

    fun fetchClassification() {
        viewModel.loadClassifications()
    }

    private fun observeData() {
        // Bound to the view lifecycle, so emissions stop reaching drawClassifications once the
        // view is destroyed.
        viewModel.classifications.observe(viewLifecycleOwner, object :
            Observer<List<FavouriteClassification>?> {
            override fun onChanged(t: List<FavouriteClassification>?) {
                // A null list is ignored and leaves the current adapter in place.
                t?.let { drawClassifications(it) }
            }
        })
    }

    private fun drawClassifications(list: List<FavouriteClassification>) {

        // The row count is fixed at list.size, so with 3 classifications positions 0 to 2 index
        // straight into the captured list.
        adapter = GenericRecyclerViewAdapter<ClassificationViewHolder>(
            requireContext(),
            list.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {

                    return ClassificationViewHolder(
                        ClassificationViewHolder.getView(
                            requireContext(),
                            viewGroup
                        ), requireContext()
                    )
                }

                // The item argument is unused; the row's data comes from list[position] in the
                // enclosing closure.
                override fun bindView(
                    genericRecyclerViewAdapter: GenericRecyclerViewAdapter<*>?,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int
                ) {
                    (holder as ClassificationViewHolder).bindData(
                        list[position],
                        aya,
                        viewModel.dataReporisitory
                    )
                }

            })
        favouriteclassification_rc_items.adapter = adapter
    }


}
