/*
 * Shows a horizontal, snapping list of tafsir pages that opens at the page given in the launching
 * intent and passes an optional aya to every page it binds. onCreate gets the view model, reads
 * the aya from the intent extras, then sets up the recycler, the book button and the one-time
 * guide. drawItems builds the adapter if the library is ready; otherwise it asks the view model to
 * prepare it and re-registers observers so that sourceChange calls drawItems again. Each bound
 * page loads its ayas and tafsir through an Rx chain whose Disposable is kept in the item view's
 * tag. Picking a book calls onBookChange, and willDownloadBook shows or hides the waiting dialog.
 */
package com.renrinex.tafser.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.api.data.TafserBook
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.tafser.AyaAndTafser
import com.renrinex.core.callback.ISelection
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.ui.WaitingDialog
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.DensityConverter
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.core.utils.Utility
import com.renrinex.tafser.R
import com.renrinex.tafser.adaptor.LibraryAdaptor
import com.renrinex.tafser.adaptor.viewholder.TafserPageView
import com.renrinex.tafser.fragments.TafserBooksFragment
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.firebase.analytics.FirebaseAnalytics

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(AppCompatActivity::class)
class LibraryActivity : Hilt_LibraryActivity() {
    lateinit var adaptor: LibraryAdaptor<TafserPageView>
    lateinit var layoutManager: LinearLayoutManager
    val anaylatics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(this)
    }
    lateinit var viewModel: LibraryViewModel
    /**
     * Set only when the intent carries both an aya id and a sora id, and every page bind passes it
     * to bindData, so those extras are expected.
     */
    private lateinit var selectedAya: Aya
    val guideLinesHelper: LibraryGuideHelper by lazy {
        LibraryGuideHelper(this)
    }
    val waitingDialog: WaitingDialog by lazy {
        WaitingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        TransparentStatusBar.setTransparentStatusBar(this)
        LocaleHelper.changeLocale(LocaleHelper.getLanguage(this), this)
        supportActionBar?.hide()
        setContentView(R.layout.activity_library)

        viewModel =
            ViewModelProvider(this).get(LibraryViewModel::class.java)

        // The extras are checked with get rather than getInt, because getInt returns 0 for a
        // missing key, which cannot be told apart from a stored 0.
        if (this.intent.extras?.get(Constants.ayaID) != null && this.intent.extras?.get(
                Constants.soraID
            ) != null
        ) {
            selectedAya =
                viewModel.getAya(
                    this.intent.extras?.getInt(Constants.ayaID)!!,
                    this.intent.extras?.getInt(Constants.soraID)!!
                )
        }

        viewModel.refreshDataSource(this)

        adjustViewer()
        drawItems()
        initalizeLibraryBooks()
        showGuidLine()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Full screen is applied again each time the window regains focus, for example after the
        // waiting dialog or the books sheet closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            Utility.makeFullScreenFor(this)
        }
    }

    private fun initalizeLibraryBooks() {
        findViewById<Button>(R.id.library_btn_name).text=viewModel.getTafserBookName(this)
        findViewById<Button>(R.id.library_btn_name).setOnClickListener {
            openBooksView()
        }
        findViewById<ImageButton>(R.id.library_btn_back).setOnClickListener {
            finish()
        }
        observeBookChange()
    }

    /**
     * Each call adds new observers, so callers reset the view model's observers before calling it
     * again; otherwise one change would fire drawItems or the dialog logic more than once.
     */
    private fun observeBookChange() {
        viewModel.sourceChange.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                drawItems()
            }

        })
        viewModel.willDownloadBook.observe(this, object : Observer<Boolean> {
            override fun onChanged(downloading: Boolean?) {
                // A null emission would throw here; only true shows the dialog, and false also
                // refreshes the book name once the download ends.
                if (downloading!!) {
                    waitingDialog.show()
                } else {
                    waitingDialog.dismiss()
                    findViewById<Button>(R.id.library_btn_name).text = viewModel.getTafserBookName(this@LibraryActivity)
                }
            }

        })
    }

    private fun openBooksView() {
        TafserBooksFragment.newInstance(object : ISelection {
            override fun onSelect(ob: Any) {
                // An Arabic locale shows the book's name and any other locale shows name_en; the
                // button updates at once, before the book change completes.
                findViewById<Button>(R.id.library_btn_name).text =
                    if (LocaleHelper.getLocal(this@LibraryActivity).contentEquals("ar"))
                        (ob as TafserBook).name
                    else (ob as TafserBook).name_en
                // The reset and re-observe come before onBookChange, so the change it starts
                // reaches only the new observers.
                viewModel.resetObserveOfSource()
                observeBookChange()
                viewModel.onBookChange(this@LibraryActivity, ob)
            }

        }).show(supportFragmentManager, "TafserBooksFragment")
    }

    private fun drawItems() {
        waitingDialog.dismiss()
        // The old adapter is detached first, so its holders are unbound before a new adapter is
        // built or the library is prepared.
        findViewById<RecyclerView>(R.id.library_rc_recycler).adapter=null
        if (viewModel.isLibraryReady(this)) {
            adaptor = LibraryAdaptor(
                this,
                viewModel.moshafPageCount,
                object : LibraryAdaptor.AdapterDrawData {
                    override fun getView(viewGroup: ViewGroup): RecyclerView.ViewHolder =
                        TafserPageView(TafserPageView.getView(this@LibraryActivity, viewGroup))

                    override fun bindView(holder: RecyclerView.ViewHolder, position: Int) {
                        // Adapter positions run backwards over pages: page = moshafPageCount -
                        // position, so with 604 pages position 0 is page 604 and position 603 is
                        // page 1.
                        CoroutineScope(Dispatchers.IO).launch {
                            // A recycled holder drops the load of the page it showed before.
                            (holder.itemView.tag as? Disposable)?.dispose()
                            // The new subscription is stored in the tag so the next bind of this
                            // holder can cancel it; the tafsir is fetched on the io scheduler.
                            holder.itemView.tag = viewModel.getTafserOfPage(
                                this@LibraryActivity,
                                viewModel.moshafPageCount - position
                            ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<List<AyaAndTafser>> {
                                    // This runs on the main thread because of observeOn. Errors
                                    // are only logged, so a failed page stays empty.
                                    override fun accept(ayaList: List<AyaAndTafser>) {
                                        // A late page for a holder now bound elsewhere is dropped.
                                        if (holder.adapterPosition == position) (holder as TafserPageView).bindData(
                                            this@LibraryActivity, viewModel.dataRepo, ayaList,
                                            viewModel.getSoraOfPage(
                                                viewModel.moshafPageCount - position,
                                                this@LibraryActivity
                                            ),
                                            viewModel.getJuzaOfPage(
                                                viewModel.moshafPageCount - position,
                                                this@LibraryActivity
                                            ),
                                            viewModel.theme,
                                            viewModel.bookType,
                                            selectedAya
                                        )
                                    }
                                }, Consumer { Log.d("Error:", it.toString()) })
                        }
                    }
                },
                viewModel.bookType
            )
            // The logged page_num is the adapter position of the requested page, not the page
            // number, e.g. page 1 of 604 logs 603.
            val bundle = Bundle()
            bundle.putInt(
                "page_num",
                viewModel.moshafPageCount - this.intent.extras?.getInt(
                    Constants.PAGE_NUMBER_EXTRA
                )!!
            )
            anaylatics.logEvent("library_page_read", bundle)
            // reverseLayout is false; together with the forced LTR direction and the reversed
            // index, the last page sits at the left end and page 1 at the right.
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.library_rc_recycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.library_rc_recycler).adapter = adaptor

            // The requested page p maps to position moshafPageCount - p, and binding maps it back
            // to page p; offset 0 aligns that page with the start edge.
            layoutManager.scrollToPositionWithOffset(
                (viewModel.moshafPageCount - this.intent.extras?.getInt(
                    Constants.PAGE_NUMBER_EXTRA
                )!!),
                0
            )
        } else {
            // Once prepareLibrary finishes, the re-registered sourceChange observer calls
            // drawItems again, and it then takes the ready branch.
            viewModel.resetObservers()
            observeBookChange()
            viewModel.prepareLibrary(this)
        }
    }

    private fun adjustViewer() {
        // Each fling or drag settles on exactly one full-width page.
        PagerSnapHelper().attachToRecyclerView(findViewById(R.id.library_rc_recycler))
        // The direction is fixed so that Arabic's RTL layout does not flip the page order set by
        // the reversed index.
        findViewById<RecyclerView>(R.id.library_rc_recycler).layoutDirection=View.LAYOUT_DIRECTION_LTR
        findViewById<RecyclerView>(R.id.library_rc_recycler).setHasFixedSize(true)
    }

    private fun showGuidLine() {
        // The guide shows only until saveGuideLineSetting stores the key; the swipe image is made
        // visible only while the guide is pending.
        val key: String = guideLinesHelper.Library_KEY
        if (!guideLinesHelper.isGuideLineShowed(key)) {
            findViewById<ImageView>(R.id.library_img_swipe).visibility=View.VISIBLE
            // Switching from IO to Main posts startShow to the main thread, so it runs after
            // onCreate returns rather than inline.
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    startShow(key)
                }
            }
        }
    }

    /**
     * The base context is wrapped with the saved locale before any resources load, so strings and
     * layout direction follow the app language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    /**
     * The target circle's radius is 60% of the swipe image's width, converted by DensityConverter
     * before use, e.g. a 200 px wide image gives 120 px before conversion.
     */
    fun startShow(key: String) {
        val target = guideLinesHelper.initGuideLineForView(
            findViewById(R.id.library_img_swipe), resources.getString(com.renrinex.core.R.string.library_help),""
        )
            .targetRadius(
                DensityConverter.convertPixelsToDp(
                    findViewById<ImageView>(R.id.library_img_swipe).width * 0.6f,
                    findViewById<ImageView>(R.id.library_img_swipe).context
                ).toInt()
            )

        TapTargetSequence(this)
            .targets(target)
            .listener(object : TapTargetSequence.Listener {
                // This listener will tell us when interesting(tm) events happen in regards
                // to the sequence
                override fun onSequenceFinish() {
                    // Only a finished sequence stores the key; a cancelled one just hides the
                    // image, so the guide appears again on the next launch.
                    guideLinesHelper.saveGuideLineSetting(key, true)
                    findViewById<ImageView>(R.id.library_img_swipe).visibility=View.GONE
                }

                override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {
                }

                override fun onSequenceCanceled(lastTarget: TapTarget) {
                    findViewById<ImageView>(R.id.library_img_swipe).visibility=View.GONE
                }
            }).start()
    }
}
