/*
 * Shows one aya as a bottom sheet. The sheet has the aya's image, number and sora name above a
 * horizontal pager with one page per aya of the same sora page, and each page holds that aya's
 * tafser entries. onActivityCreated wires the header and buttons, then starts two feeds into
 * drawData: the view model's tafserOfAya LiveData and an Rx fetch of the page's tafser. Each
 * drawData call rebuilds the adapter and layout manager, so the feed that delivers last decides
 * what is shown. ayaPosition is shared by drawData and the prev/next buttons, and on the first
 * opening a tap-target guide points at the swipe hint.
 */
package com.renrinex.tafser.fragments.tafser_page_fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.tafser.AyaAndTafser
import com.renrinex.core.ui.view.HadayatLayoutManager
import com.renrinex.core.ui.view.PagingRecycler
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.DensityConverter
import com.renrinex.tafser.R
import com.renrinex.tafser.activity.LibraryViewModel
import com.renrinex.tafser.adaptor.LibraryAdaptor
import com.renrinex.tafser.adaptor.LibraryAdaptor.AdapterDrawData
import com.renrinex.tafser.adaptor.viewholder.HadayatCollectionVH
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt generates Hilt_TafserPageOrAyaFragment as a BottomSheetDialogFragment subclass; extending
 * it lets this fragment take part in Hilt injection.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class TafserPageOrAyaFragment(val aya: Aya) : Hilt_TafserPageOrAyaFragment() {
    /**
     * Starts at aya.id only until drawData replaces it with the aya's index in distinctAyat; the
     * buttons then keep it within 0 and size minus one.
     */
    var ayaPosition: Int = aya.id
    lateinit var adaptor: LibraryAdaptor<HadayatCollectionVH>
    lateinit var viewModel: LibraryViewModel
    /**
     * One AyaAndTafser per aya number, in list order; set by drawData and read by the next button
     * and by bindView.
     */
    private lateinit var distinctAyat: List<AyaAndTafser>
    private lateinit var hadayatLayout: HadayatLayoutManager
    /**
     * Holds the running page fetch so onDestroyView can dispose of it.
     */
    private var pageFetch: Disposable? = null
    override fun getTheme(): Int {
        return R.style.BaseBottomSheetDialog

    }


    /**
     * Builds the sheet with the theme from getTheme, so the BaseBottomSheetDialog style applies.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the view model lives and is cleared with it; it must be set
        // before the sora name lookup and observeData below.
        viewModel = ViewModelProvider(this).get(LibraryViewModel::class.java)
        viewModel.changeSourceToHadayat(requireContext())
        requireView().findViewById<ImageView>(R.id.tafserpageoraya_img_aya)
            .setImageBitmap(Constants.ayaBitmap)
        requireView().findViewById<TextView>(R.id.tafserpageoraya_txt_ayano)
            .setText(Constants.getArabicOf(aya.ayaNum))
        requireView().findViewById<TextView>(R.id.tafserpageoraya_txt_soraname)
            .setText(viewModel.getSoraById(aya.soraNum).name)
        requireView().findViewById<TextView>(R.id.tafserpageoraya_txt_soraname)
            .setTypeface(Constants.soraJuzaNameFont)
        requireView().findViewById<ImageButton>(R.id.tafserpageoraya_btn_next)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // At the last index the position stays put but the scroll is still issued, so
                    // a tap there re-snaps to the current page.
                    if (ayaPosition < distinctAyat.size - 1)
                        ayaPosition++
                    hadayatLayout.scrollToPositionWithOffset(ayaPosition, 1)
                }
            })
        requireView().findViewById<ImageButton>(R.id.tafserpageoraya_btn_prev)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Mirrors the next button: the position stops at index 0.
                    if (ayaPosition > 0)
                        ayaPosition--
                    hadayatLayout.scrollToPositionWithOffset(ayaPosition, 1)
                }
            })
        observeData()
        adjustViewer()
        // The page number comes from the view model's copy of the aya, looked up by aya and sora
        // number, not from the aya passed in.
        fetchTafserOfPage(viewModel.getAya(aya.ayaNum, aya.soraNum).pageNum)
        showGuidLine()
    }

    private fun adjustViewer() {
        // The snap helper makes each fling settle on exactly one aya page; forcing LTR keeps the
        // page order from flipping under a right-to-left locale.
        PagerSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.tafserpageoraya_rc_items))
        requireView().findViewById<PagingRecycler>(R.id.tafserpageoraya_rc_items)
            .setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        requireView().findViewById<PagingRecycler>(R.id.tafserpageoraya_rc_items)
            .setHasFixedSize(true)
    }

    private fun fetchTafserOfPage(pageNum: Int) {
        // Runs the query on the io scheduler and hands the result to drawData on the main thread;
        // an error is only logged, leaving the pager as it was.
        pageFetch = viewModel.getTafserOfPageInSora(requireContext(), pageNum, aya.soraNum)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                drawData(it)
            }, { Log.d("Error:", it.toString()) })
    }

    // A sheet closed before its page arrives draws nothing.
    override fun onDestroyView() {
        pageFetch?.dispose()
        super.onDestroyView()
    }

    private fun observeData() {
        // Bound to the view lifecycle, so updates stop after onDestroyView; each emission fully
        // redraws the pager.
        viewModel.tafserOfAya.observe(viewLifecycleOwner) { ayat ->
            drawData(ayat)
        }
    }

    private fun drawData(ayat: List<AyaAndTafser>) {
        // one page per aya; the tafser entries of an aya are grouped in its page
        distinctAyat = ayat.distinctBy { it.aya?.ayaNum }
        adaptor = LibraryAdaptor(context, distinctAyat.size, object : AdapterDrawData {
            override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
                return HadayatCollectionVH(
                    HadayatCollectionVH.getView(
                        requireContext(),
                        viewGroup
                    )
                )
            }

            // Filters the full ayat list, not distinctAyat, for entries sharing this page's aya
            // number. For example, entries with aya numbers 5, 5, 6 give two pages: page 0 binds
            // both entries of aya 5 and page 1 the single entry of aya 6. Entries with a null aya
            // share one page.
            override fun bindView(
                adapter: LibraryAdaptor<*>?,
                holder: RecyclerView.ViewHolder?,
                item: Any?,
                position: Int,
                type: Int
            ) {
                (holder as HadayatCollectionVH).bindData(
                    viewModel.dataRepo,
                    ayat.filter { it.aya?.ayaNum == distinctAyat[position].aya?.ayaNum },
                    viewModel.theme,
                    false, 1, requireContext(), true
                )
            }
        }, 1)
        // A new layout manager is made on every draw, and the buttons scroll whichever one was
        // attached last.
        hadayatLayout = HadayatLayoutManager(context, RecyclerView.HORIZONTAL, true, 0f)
        requireView().findViewById<PagingRecycler>(R.id.tafserpageoraya_rc_items)
            .setLayoutManager(hadayatLayout)
        requireView().findViewById<PagingRecycler>(R.id.tafserpageoraya_rc_items)
            .setAdapter(adaptor)
        // indexOfFirst gives -1 when the opened aya is not in the list.
        ayaPosition = distinctAyat.indexOfFirst { it.aya?.ayaNum == aya.ayaNum }
        hadayatLayout.scrollToPositionWithOffset(ayaPosition, 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_tafser_page_or_aya, container, false)
    }

    /**
     * Lazy, so the helper is built on first use in showGuidLine, once the fragment is attached to
     * an activity.
     */
    val guideLinesHelper by lazy { HadayatHelper(requireActivity()) }
    private fun showGuidLine() {
        val key = guideLinesHelper.Hadayat_KEY
        // The swipe hint image is shown only while the guide is still unseen; startShow hides it
        // again when the guide finishes.
        if (!guideLinesHelper.isGuideLineShowed(key)) {
            requireView().findViewById<ImageView>(R.id.tafserpageoraya_img_swipe).visibility =
                View.VISIBLE
            // show the guide after a short delay, back on the main thread
            CoroutineScope(Dispatchers.IO).launch {

                delay(500);
                withContext(Dispatchers.Main) {
                    startShow(key)
                }
            }
        }
    }

    /**
     * Points one tap target at the swipe image, with the library_help text as title and an empty
     * description.
     */
    fun startShow(key: String) {
        // The target radius is 60% of the swipe image width, converted to dp. For example, a width
        // of 100 px gives 60 px before conversion.
        // A sheet closed before the delay has no dialog: the guide waits for the next opening.
        TapTargetSequence(dialog ?: return)
            .targets(
                guideLinesHelper.initGuideLineForView(
                    requireView().findViewById<ImageView>(R.id.tafserpageoraya_img_swipe),
                    resources.getString(com.renrinex.core.R.string.library_help), ""
                ).targetRadius(
                    DensityConverter.convertPixelsToDp(
                        requireView().findViewById<ImageView>(
                            R.id.tafserpageoraya_img_swipe
                        ).width * 0.6f,
                        requireView().findViewById<ImageView>(
                            R.id.tafserpageoraya_img_swipe
                        ).context
                    ).toInt()
                )
            )
            .listener(object : TapTargetSequence.Listener {
                override fun onSequenceFinish() {
                    // Saved only on finish: a cancel leaves the key unsaved, so the guide shows
                    // again on the next opening.
                    guideLinesHelper.saveGuideLineSetting(key, true)
                    requireView().findViewById<ImageView>(R.id.tafserpageoraya_img_swipe)
                        .visibility = View.GONE
                }

                override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {

                }

                override fun onSequenceCanceled(lastTarget: TapTarget?) {}
            })
            .start()
    }
}
