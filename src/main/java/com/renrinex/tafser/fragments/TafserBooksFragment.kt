/*
 * Shows the tafser books as a vertical list inside a bottom sheet dialog. After the activity is
 * created, the fragment observes the view model's books LiveData and then asks the view model to
 * load. Every list that arrives builds a new LibraryAdaptor, whose callbacks create and bind
 * TafserBookItemView rows. Each row also gets the ISelection passed to the constructor.
 */
package com.renrinex.tafser.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.api.data.TafserBook
import com.renrinex.core.callback.ISelection
import com.renrinex.tafser.R
import com.renrinex.tafser.adaptor.LibraryAdaptor
import com.renrinex.tafser.adaptor.viewholder.TafserBookItemView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class TafserBooksFragment(val iSelection: ISelection): Hilt_TafserBooksFragment() {

    // View Model
    val viewModel: TafserBooksViewModel by viewModels()

    // Adapter
    lateinit var adaptor: LibraryAdaptor<TafserBookItemView>


    //region constructor
    companion object {
        // The listener is held only as a constructor property, not put in the fragment's
        // arguments.
        fun newInstance(iSelection: ISelection) =
            TafserBooksFragment(iSelection = iSelection)
    }
    //endregion

    override fun getTheme(): Int = R.style.BaseBottomSheetDialog

    /**
     * overrided method to create dialog from class
     * @param savedInstanceState previous instance if saved
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)


    //region life cycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.tafser_books_fragment, container, false)
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner ties delivery to the view, so drawBooks can safely
        // call requireView.
        viewModel.books.observe(viewLifecycleOwner){
            drawBooks(it)
        }
        viewModel.getTafserBooks()
    }
    //endregion

    private fun drawBooks(books: List<TafserBook>) {
        // The item count is fixed at books.size here, so a later list must go through drawBooks
        // again to change the rows.
        adaptor = LibraryAdaptor(
            requireContext(), books.size,
            object : LibraryAdaptor.AdapterDrawData {
                override fun getView(parent: ViewGroup): RecyclerView.ViewHolder =
                    TafserBookItemView(TafserBookItemView.getView(requireContext(), parent))

                // The cast relies on getView above being what creates this adaptor's holders.
                override fun bindView(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder as TafserBookItemView).bindView(requireContext(), books[position], iSelection)
                }
            }, 0
        )
        // The layout manager and adapter are both set again on every call of drawBooks.
        requireView().findViewById<RecyclerView>(R.id.tafserbooksfg_rc_books).
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.tafserbooksfg_rc_books).
        adapter = adaptor
    }
}
