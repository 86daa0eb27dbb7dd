/*
 * Shows the mushaf as a horizontal, snapping RecyclerView of pages, with page navigation, aya
 * services, recitation playback and first-run guides layered on top. Adapter positions run in
 * reverse of page numbers (page = page count minus position), so most scrolls, saves and lookups
 * convert between the two, and the current page is read from the layout manager's first visible
 * position. Taps on a page come back through gestureCallBack, which toggles the service bars,
 * opens the index dialogs or the aya services sheet; these in turn start other activities, share
 * content or play audio through the player view model. Playback state and aya changes arrive
 * through LiveData observers that swap the play and stop buttons and move the highlight. onResume
 * redraws the pages, or restarts the activity when border or language settings changed, and a
 * night-mode change can also restart it.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.callback.IGestureCallback
import com.renrinex.core.callback.ISelection
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.core.ui.transfer_to_page.TransferToPageDialog
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.DensityConverter
import com.renrinex.core.utils.NightModeUtil
import com.renrinex.core.utils.Utility
import com.renrinex.khatma.list.KhatmaListActivity
import com.renrinex.player.activity.ListeningState
import com.renrinex.player.activity.PlayerViewModel
import com.renrinex.qurancloud.ui.moshaf.customview.ui.QuranLayoutManager
import com.renrinex.tafser.activity.LibraryActivity
import com.renrinex.tafser.fragments.tafser_page_fragment.TafserPageOrAyaFragment
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.account.MyAccountActivity
import com.valmebex.tadabor_v1.ui.fahres_index.fragment.FahresFragment
import com.valmebex.tadabor_v1.ui.fahres_index.viewholder.FahresType
import com.valmebex.tadabor_v1.ui.moshaf.activity.search.SearchActivity
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QNRecyclerView
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.QuranViewHolder
import com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note.EditNoteFragment
import com.valmebex.tadabor_v1.ui.moshaf.fragments.aya_service.AyaServicesFragment
import com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify.FavouriteClassifySelectionFragment
import com.valmebex.tadabor_v1.ui.setting.SettingActivity
import com.valmebex.tadabor_v1.util.GuideLinesHelper
import com.orfium.rx.musicplayer.RxMusicPlayer
import com.orfium.rx.musicplayer.common.PlaybackState
import com.orfium.rx.musicplayer.media.Media

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.activity_quran.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt's annotation form with an explicit base class, so the activity extends the generated
 * Hilt_QuranActivity, which in turn extends AppCompatActivity.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class QuranActivity : Hilt_QuranActivity() {
    /**
     * Replaced on every drawPages call, together with pageLayout, so references to either are only
     * valid until the next redraw.
     */
    lateinit var adaptor: GenericRecyclerViewAdapter<QuranViewHolder>
    lateinit var pageLayout: QuranLayoutManager
    val guideLinesHelper by lazy { GuideLinesHelper(this) }
    /**
     * A second helper instance is used only for the page-services guide that runs after the first
     * sequence finishes.
     */
    val guideLinesHelperPage by lazy { GuideLinesHelper(this) }

    /**
     * Offset passed to every scrollToPositionWithOffset call so a page lands with its inner
     * spacing applied; it is set once in onCreate.
     */
    var space = 0
    /**
     * Tracks whether the top and bottom service bars are visible, so a single tap can toggle them.
     */
    var servicesShown = false
    val viewModel: QuranViewModel by viewModels()
    val soundViewModel: PlayerViewModel by viewModels()
    var initalizerJob: Job? = null
    /**
     * Holds whichever guide sequence was started last; it stays uninitialized unless a guide was
     * shown, which onPause checks before cancelling it.
     */
    lateinit var sequence: TapTargetSequence

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        NightModeUtil.loadNightMode(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Applied before the layout is inflated so string resources resolve in the saved language.
        LocaleHelper.changeLocale(LocaleHelper.getLanguage(this), this)
        if (viewModel.willKeepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        setContentView(R.layout.activity_quran)
        makeScreenFull()
        // Passes an intent for this activity to the player, which lets the player's service or
        // notification lead back to this screen.
        RxMusicPlayer.start(this, Intent(this, QuranActivity::class.java))
        viewModel.fillRequiredFiles(this)
        // The spacing must be known before drawPages, because drawPages already scrolls with it.
        space = viewModel.getPagInsideSpace(resources)
        drawPages()
        adjustViewer()
        // When opened to view a specific page, the page number is turned into an adapter position:
        // with 10 pages, page 3 becomes position 7, and a missing extra gives position 10.
        if (intent.hasExtra(Constants.OpenForView)) {
            viewModel.savePagePosition(viewModel.getPagesCount() - intent.getIntExtra(Constants.PAGE_NUMBER_EXTRA, 0))
            pageLayout.scrollToPositionWithOffset(viewModel.getPagesCount() - intent.getIntExtra(Constants.PAGE_NUMBER_EXTRA, 0), space)
            // The aya arrives as a Serializable extra and is highlighted after a delay, once the
            // pager has moved to the new page.
            if (intent.hasExtra(Constants.aya)) {
                waitAndHighlightAya(
                    intent.getSerializableExtra(
                        Constants.aya
                    ) as Aya
                )
            }
        }
        handlePageService()
        showGuidLine()
    }

    /**
     * Returns the launched Job, which callers do not keep, so the delayed highlight cannot be
     * cancelled. The safe cast means nothing happens if the first visible page has no bound holder
     * after the delay.
     */
    private fun waitAndHighlightAya(aya: Aya?)= CoroutineScope(Dispatchers.IO).launch {
        // let the pager settle on the new page before highlighting
        delay(500)
        withContext(Dispatchers.Main) {
            if (aya != null)
                (quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition()) as? QuranViewHolder)?.highlightAya(aya, viewModel.dataRepo)
        }
    }

    /**
     * Regaining focus, for example after a dialog closes, can bring the system bars back, so full
     * screen is applied again here.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            Utility.makeFullScreenFor(this)
        }
    }

    /**
     * Immersive sticky mode hides both the status and navigation bars while keeping the layout
     * stable.
     */
    fun makeScreenFull() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val flags =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            window.decorView.systemUiVisibility = flags
            val decorView = window.decorView
            // The listener reacts only when the FULLSCREEN bit is cleared, meaning the bars
            // reappeared, and restores the same flag set.
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                // re-apply immersive mode once the system bars come back
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.systemUiVisibility = flags
                }
            }
        }
    }

    private fun adjustViewer() {
        // Snapping makes each fling settle on exactly one page.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(quran_pager)
        // The direction is forced to left-to-right whatever the locale. With the reversed position
        // mapping, page 1 (the last position) therefore sits at the right end, and moving left
        // goes to higher page numbers.
        quran_pager.layoutDirection = View.LAYOUT_DIRECTION_LTR
        quran_pager.setHasFixedSize(true)
    }

    /**
     * Builds a fresh layout manager and adapter and scrolls to the saved position. It is called
     * from onCreate, onConfigurationChanged and onResume, so each call discards the previous pager
     * state.
     */
    private fun drawPages() {
        pageLayout = QuranLayoutManager(this, LinearLayoutManager.HORIZONTAL, false, viewModel.getPageSpace())
        quran_pager.layoutManager = pageLayout
        adaptor = GenericRecyclerViewAdapter(
            this,
            viewModel.getPagesCount(),
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(parent: ViewGroup?): RecyclerView.ViewHolder {
                    // A positive page space selects the layout variant with spacing; zero or less
                    // uses the one without.
                    return if (viewModel.getPageSpace() > 0) {
                        QuranViewHolder(QuranViewHolder.getViewWithSpace(this@QuranActivity, parent!!))
                    } else {
                        QuranViewHolder(QuranViewHolder.getViewWithoutSpace(this@QuranActivity, parent!!))
                    }
                }

                override fun bindView(
                    adaptor: GenericRecyclerViewAdapter<*>?,
                    viewHolder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int
                ) {
                    // Converts an adapter position to a page number: with 10 pages, position 0
                    // binds page 10 and position 9 binds page 1.
                    val pagePosition = viewModel.getPagesCount() - position
                    (viewHolder as QuranViewHolder).bindData(viewModel.getFolderName(), pagePosition,this@QuranActivity, viewModel.dataRepo,gestureCallBack)
                }
            })
        quran_pager.adapter = adaptor
        quran_pager.addOnPageChangedListener(object : QNRecyclerView.OnPageChangedListener {
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                // The new position is stored as the last read page, and any open service bars are
                // closed when the user swipes.
                savePagePosition(newPosition)
                hideServiceOfPage()
            }

        })
        // Restores the last saved adapter position; the view model supplies it already as a
        // position, not a page number.
        pageLayout.scrollToPositionWithOffset(viewModel.getLastPosition(), space)
    }

    private fun openPageTransfer() {
        // The dialog returns a page number, which is converted to a position both for the scroll
        // and for the saved value.
        val dialog = TransferToPageDialog(this, viewModel.getPagesCount(), object : ISelection {
            override fun onSelect(ob: Any) {
                pageLayout.scrollToPositionWithOffset(viewModel.getPagesCount() - ob as Int, space)
                savePagePosition(viewModel.getPagesCount() - ob)
            }
        })
        dialog.show()
    }

    /**
     * Created as a property initializer, so it already exists when the adapter binds pages in
     * onCreate; each bound page reports its gestures through it.
     */
    var gestureCallBack: IGestureCallback = object : IGestureCallback {
        override fun onSingleTab() {
            appearServicesOrNo()
        }

        override fun onDoubleTab( aya: Int, sora: Int) {
            openLibrary(aya, sora, false)
        }

        override fun onAyaSelected(aya: Aya) {
            showAyaServices(aya)
        }

        override fun onRequestSura() {
            openFahres(FahresType.Sora)
        }

        override fun onRequestJuza() {
            openFahres(FahresType.Juza)
        }

        override fun onRequestHezb() {
            openFahres(FahresType.Quarter)
        }

        override fun onRequestPage() {
            openPageTransfer()
        }
    }

    /**
     * Clamps the saved position to the last valid index: with 10 pages, position 10 is stored as
     * 9. Only the upper bound is checked.
     */
    private fun savePagePosition(newPosition: Int) {
        if (viewModel.getPagesCount() > newPosition) {
            viewModel.savePagePosition(newPosition)
        } else {
            viewModel.savePagePosition(viewModel.getPagesCount() - 1)
        }
    }

    /**
     * The locale is reapplied before super so the new configuration keeps the saved language.
     * Clearing the adapter first forces every page view to be recreated rather than reused.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        LocaleHelper.changeLocale(LocaleHelper.getLanguage(this), this)
        super.onConfigurationChanged(newConfig)
        quran_pager.adapter = null
        drawPages()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so resources follow the saved language from the start.
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    /**
     * Opens the aya services sheet; the selected service arrives as an Int code and is matched
     * against the Constants values, and anything else is ignored.
     */
    private fun showAyaServices(aya: Aya) {
        val callback = object : ISelection {
            override fun onSelect(ob: Any) {
                if (ob is Int) {
                    if (ob == Constants.accountService) {
                        startActivity(Intent(this@QuranActivity, MyAccountActivity::class.java))
                    } else if (ob == Constants.libraryService) {
                        openLibrary(aya.ayaNum, aya.soraNum, false)
                    } else if (ob == Constants.talawaService) {
                        playAya(aya)
                    } else if (ob == Constants.searchService) {
                        openSearch()
                    } else if (ob == Constants.settingService) {
                        openSetting()
                    } else if (ob == Constants.shareService) {
                        hideServiceOfPage()
                        viewModel.shareAya(this@QuranActivity, aya)
                    } else if (ob == Constants.favouriteClassification) {
                        val favouriteClassifySelectionFragment =FavouriteClassifySelectionFragment(viewModel.getAyaFrom(aya.soraNum, aya.ayaNum))
                        favouriteClassifySelectionFragment.show(supportFragmentManager,"FavouriteClassifySelectionFragment")
                    } else if (ob == Constants.noteService) {
                        openAyaNote(aya)
                    }else if (ob == Constants.hedayaOfAya) {
                        val tafser=TafserPageOrAyaFragment(aya)
                        tafser.show(supportFragmentManager,"TafserPageOrAyaFragment")
                    }
                }
                // Whatever was chosen, immersive mode is applied again, because the sheet or
                // started screens can bring the system bars back.
                makeScreenFull()
            }
        }
        val fragment = AyaServicesFragment.newInstance(
                viewModel.getAyaFrom(aya.soraNum, aya.ayaNum),viewModel.getSoraOfAya(aya), callback
        )
        fragment.show(supportFragmentManager, "PageServiceFragment")
    }

    private fun openAyaNote(aya: Aya) {
        // The note editor is given a callback that ignores its result.
        val ayaNoteCallback = object : ISelection {
            override fun onSelect(ob: Any) {}
        }
        val fragment = EditNoteFragment.newInstance(aya, ayaNoteCallback)
        fragment.show(supportFragmentManager, "EditNoteFragment")
    }

    /**
     * Wires the buttons of the service bars. Most handlers first hide the recitation bar and the
     * service bars, then act on the page read from the first visible position.
     */
    fun handlePageService() {
        quran_btn_search.setOnClickListener {
            quran_lnr_talawa.visibility = View.GONE
            hideServiceOfPage()
            openSearch()
        }
        quran_btn_nightmode.setOnClickListener {
            quran_lnr_talawa.visibility = View.GONE
            hideServiceOfPage()
            nightModeChange()
        }
        quran_btn_files.setOnClickListener {
            quran_lnr_talawa.visibility = View.GONE
            hideServiceOfPage()
            openAccount()
        }
        quran_btn_bookmark.setOnClickListener {
            quran_lnr_talawa.visibility = View.GONE
            // Toggles the bookmark ("fasel") for the current page number, then refreshes the icons
            // so the button shows the new state.
            if (!viewModel.isFasel(
                    viewModel.getPagesCount() - pageLayout.findFirstVisibleItemPosition()
                )
            ) {
                viewModel.changeFaselPosition(
                    viewModel.getPagesCount() - pageLayout.findFirstVisibleItemPosition()
                )
            } else {
                viewModel.removeFaselPosition(
                    viewModel.getPagesCount() - pageLayout.findFirstVisibleItemPosition()
                )
            }
            adjustViewsState(viewModel.getPagesCount() - pageLayout.findFirstVisibleItemPosition())
        }
        quran_lnr_khatma.setOnClickListener {
            quran_lnr_talawa.visibility = View.GONE
            hideServiceOfPage()
            openKhatma()
        }

        // Switches the library into the hadayat mode first. If the page has no first aya, sura 1
        // aya 1 is used.
        quran_lnr_hadayat.setOnClickListener {
            viewModel.changeToHadayat(this)
            val aya = viewModel.getFirstAyaInPage(pageLayout.findFirstVisibleItemPosition())
            openLibrary(aya?.ayaNum ?: 1, aya?.soraNum ?: 1, true)
            hideServiceOfPage()
        }
        quran_lnr_library.setOnClickListener {
            quran_lnr_talawa.visibility = View.GONE
            val aya = viewModel.getFirstAyaInPage(pageLayout.findFirstVisibleItemPosition())
            openLibrary(aya?.ayaNum ?: 1, aya?.soraNum ?: 1, false)
            hideServiceOfPage()
        }
        // Highlights and plays the first aya of the visible page; the cast and the non-null
        // assertion need a bound holder and an aya for that page.
        quran_btn_plplay.setOnClickListener {
            val aya = viewModel.getFirstAyaInPage(pageLayout.findFirstVisibleItemPosition())
            val viewHolder = quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition()) as QuranViewHolder
            viewHolder.highlightAya(aya!!, viewModel.dataRepo)
            hideServiceOfPage()
            playAya(aya)
        }
        quran_btn_plstop.setOnClickListener {
            stopSound()
        }
        // The reciter name opens reciter selection through a separate listener class that receives
        // this activity.
        quran_txt_recitername.setOnClickListener(QuranActivityReciterClickListener(this))
        quran_lnr_setting.setOnClickListener {
            quran_lnr_talawa.visibility = View.GONE
            hideServiceOfPage()
            openSetting()
        }
        quran_lnr_share.setOnClickListener {
            hideServiceOfPage()

            // Enabling the drawing cache on the visible page view lets drawingCache return a
            // bitmap of the rendered page, which is then shared.
            quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())?.itemView?.isDrawingCacheEnabled =true
            val bmp=quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())?.itemView?.drawingCache
            viewModel.sharePage(this,bmp!!)
        }
    }

    private fun stopSound() {
        hideServiceOfPage()
        soundViewModel.stopSound()
    }

    /**
     * Fills and shows the recitation bar for the given aya, and replaces the play and stop
     * listeners set in handlePageService with versions that also hide the service bars.
     */
    private fun showTalawaAndStart(aya: Aya?) {
        val viewHolder = quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition()) as QuranViewHolder
        viewHolder.highlightAya(aya!!, viewModel.dataRepo)
        quran_txt_soraname.typeface = Constants.soraJuzaNameFont
        quran_txt_soraname.text = viewModel.getSoraOfPage(this)
        quran_txt_recitername.text = soundViewModel.getReciter()?.name
        quran_lnr_talawa.visibility = View.VISIBLE
        quran_lnr_talawa.setOnClickListener {
            hideServiceOfPage()
        }
        quran_btn_plplay.setOnClickListener {
            hideServiceOfPage()
            val ayaObj = this.viewModel.getFirstAyaInPage(pageLayout.findFirstVisibleItemPosition())
            playAya(ayaObj!!)
        }
        quran_btn_plstop.setOnClickListener {
            hideServiceOfPage()
            soundViewModel.stopSound()
        }
    }
    /**
     * Highlights the aya on the visible page, configures the player for it, then hands the aya to
     * the player; the non-null assertion throws if aya is null.
     */
    private fun playAya(aya: Aya?) {
        (quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition()) as QuranViewHolder).highlightAya(aya!!, viewModel.dataRepo)
        hideServiceOfPage()
        prepareSoundPlaying(aya)
        soundViewModel.onChangeAya(this,aya)
    }

    private fun prepareSoundPlaying(aya:Aya) {
        // Puts the player in Tahfez listening state with the starting aya, the sura's aya count
        // and the sura number.
        soundViewModel.setCurrentState(this@QuranActivity, ListeningState.Tahfez, aya.ayaNum,viewModel.getSoraOfAya(aya).ayatCount,aya.soraNum
        )
        initalizePlayingData()
    }

    private fun openAccount() {
        stopSound()
        hideServiceOfPage()
        startActivity(Intent(this, MyAccountActivity::class.java))
    }

    /**
     * The parameter is a page number, not an adapter position; callers pass page count minus the
     * first visible position.
     */
    private fun adjustViewsState(position: Int) {
        quran_btn_nightmode.setImageResource(
            if (viewModel.hasNightMode() ) R.drawable.ic_nightmode else R.drawable.ic_nightmode_off
        )
        if (viewModel.isFasel(position))
           quran_btn_bookmark.setImageResource( R.drawable.ic_bookmark)
        else
            quran_btn_bookmark.setImageResource( R.drawable.ic_bookmark_off)

    }

    private fun appearServicesOrNo() {
        if (servicesShown) {
            hideServiceOfPage()
        } else {
            showServiceOfPage()
        }
    }

    /**
     * Refreshes the sura name, reciter name and icons before showing the bars, so they reflect the
     * current page and settings. The top bar slides down and the bottom bar slides up over a
     * dimmed background.
     */
    private fun showServiceOfPage() {
        servicesShown = true
        quran_txt_soraname.typeface = Constants.soraJuzaNameFont
        quran_txt_soraname.text = viewModel.getSoraOfPage(this)
        quran_txt_recitername.text = soundViewModel.getReciter()?.name

        adjustViewsState(
            viewModel.getPagesCount() - pageLayout.findFirstVisibleItemPosition()
        )
        quran_img_dimmed.visibility = View.VISIBLE
        quran_lnr_topservices.animation =
            AnimationUtils.loadAnimation(this, R.anim.slide_down_quarter)
        quran_lnr_topservices.visibility = View.VISIBLE
        quran_lnr_bottomservices.animation =
            AnimationUtils.loadAnimation(this, R.anim.slide_up_quarter)
        quran_lnr_bottomservices.visibility = View.VISIBLE
    }

    /**
     * Hides the bars without animation and clears the flag, so the next single tap shows them
     * again.
     */
    private fun hideServiceOfPage() {
        servicesShown = false
        quran_img_dimmed.visibility = View.GONE
        quran_lnr_topservices.visibility = View.GONE
        quran_lnr_bottomservices.visibility = View.GONE
    }

    /**
     * Each navigation below stops playback before leaving this screen.
     */
    private fun openKhatma() {
        stopSound()
        startActivity(Intent(this, KhatmaListActivity::class.java))
    }

    private fun openSetting() {
        stopSound()
        startActivity(Intent(this, SettingActivity::class.java))
    }

    private fun openSearch() {
        stopSound()
        startActivity(Intent(this, SearchActivity::class.java))
    }

    /**
     * Only the hadayat path prepares the library for tafser. The library receives the aya's page
     * number along with the aya and sura numbers.
     */
    private fun openLibrary(aya: Int, sora: Int, isHadaya: Boolean) {
        stopSound()
        if (isHadaya) {
            viewModel.prepareLibraryForTafser(this, isHadaya)
        }
        val libraryIntent = Intent(this, LibraryActivity::class.java)
        val pageNumber = viewModel.getPageOfAyaAndSura(aya, sora)
        val bundle = Bundle()
        bundle.putInt(Constants.PAGE_NUMBER_EXTRA, pageNumber)
        bundle.putInt(Constants.ayaID, aya)
        bundle.putInt(Constants.soraID,sora)
        libraryIntent.putExtras(bundle)
        startActivity(libraryIntent)
    }

    /**
     * The index dialog's selection is turned into a position by the view model and used as is,
     * without the reversal from page numbers applied elsewhere.
     */
    fun openFahres(fahresType: FahresType) {
        FahresFragment.newInstance(fahresType, object : ISelection {
            override fun onSelect(ob: Any) {
                pageLayout.scrollToPositionWithOffset(viewModel.getPageFromFahresSelection(ob), space)
                savePagePosition(viewModel.getPageFromFahresSelection(ob))
        }
        }).show(supportFragmentManager, "FahresFragment")
    }

    override fun onPause() {
        super.onPause()
        // continueOnCancel(false) makes cancel end the sequence instead of moving to the next
        // target. The sequence is not marked as shown, so the guide can appear again later.
        if (::sequence.isInitialized) {
            sequence.continueOnCancel(false)
            sequence.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        LocaleHelper.changeLocale(LocaleHelper.getLanguage(this), this)
        makeScreenFull()
        // logicalXOR is true when the two states differ, so a changed border setting or language
        // recreates the activity. Otherwise the pages are redrawn to pick up other setting
        // changes.
        if (Utility.logicalXOR(viewModel.borderState, viewModel.getCurrentBorderState())) {
            restart()
        } else if (!viewModel.isSameLanguage(this)) {
            restart()
        } else {
            drawPages()
        }
    }

    /**
     * Flips night mode in the view model. If the stored state then differs from the current one,
     * playback is stopped completely and the activity restarts so the new theme takes effect.
     */
    fun nightModeChange() {
        stopSound()
        viewModel.nightModeChange()
        if (Utility.logicalXOR(viewModel.isNightMode, viewModel.getCurrentNightModeState(this)) ) {
            RxMusicPlayer.stop(this)
            soundViewModel.stopSound()
            restart()
        }
    }

    /**
     * Shows the name of the sura the player reports as playing; null values are skipped.
     */
    internal fun observeSora() {
        soundViewModel.soraPlaying.observe(this, Observer {
            it?.let {
                quran_txt_soraname.text=soundViewModel.getNameOfSora(it.id,this@QuranActivity)
            }
        })
    }

    /**
     * Earlier observers are removed first so repeated calls do not stack duplicate handlers.
     */
    internal fun observeRequiredData() {
        soundViewModel.playState.removeObservers(this)
        soundViewModel.playState.observe(this, Observer { state ->
            when (state) {
                is PlaybackState.DurationSet->{}
                is PlaybackState.Playing -> {
                        showStop()
                }
                is PlaybackState.Paused -> {
                        showPlay()
                }
                is PlaybackState.Completed -> {
                    // On completion the player media is cleared before the play button returns.
                    soundViewModel.clearMedia()
                    showPlay()
                }
                is PlaybackState.close -> {
                    soundViewModel.stopSound()
                }
                is PlaybackState.Stopped -> {
                    showPlay()
                }
                is PlaybackState.Idle -> {
                    soundViewModel.resetObserving(this)
                    val msg=getString(R.string.check_connection)
                    Toast.makeText(this,msg,Toast.LENGTH_LONG).show()
                    showPlay()
                }
                is PlaybackState.AyaChange ->{
                    onAyaChange(state.media)
                }
            }
        })
    }

    private fun showPlay() {
        quran_btn_plplay.visibility = View.VISIBLE
        quran_btn_plstop.visibility = View.GONE
    }

    private fun showStop() {
        quran_btn_plplay.visibility = View.GONE
        quran_btn_plstop.visibility = View.VISIBLE
    }

    /**
     * If the playing aya's page differs from the visible page, the pager scrolls there and
     * highlights after a delay; otherwise the aya is highlighted right away, with page 1 used when
     * the media has no page. media must not be null.
     */
    private fun onAyaChange(media: Media?) {
        val viewHolder=quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition()) as QuranViewHolder
        if( viewHolder.pagePosition!=media!!.page){
            moveToPage(media.page)
            waitAndHighlightAya(viewModel.getAyaFrom(soundViewModel.soraIndex,media.id))
        }else{
            (quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition()) as QuranViewHolder).highlightAya(media.id, soundViewModel.soraIndex,media.page?:1, viewModel.dataRepo)
        }
    }

    /**
     * Converts a page number to a position; a null page becomes position equal to the page count.
     */
    private fun moveToPage(page: Int?) {
        pageLayout.scrollToPositionWithOffset(viewModel.getPagesCount() - (page ?: 0), space)
    }

    /**
     * Stops the player service and the view model's sound before finishing, so recitation does not
     * continue after leaving.
     */
    override fun onBackPressed() {
        RxMusicPlayer.stop(this)
        soundViewModel.stopSound()
        finish()
        super.onBackPressed()
    }

    /**
     * Clears graphics held by the view model, then relaunches with a plain intent. The new
     * instance opens at the saved last position rather than any page passed in extras.
     */
    private fun restart() {
        viewModel.clearGFX()
        finish()
        startActivity(Intent(this, QuranActivity::class.java))
    }


    /**
     * Runs only until the sura guide has been completed once. The 500 ms delay gives the pager
     * time to bind the first page before its views are targeted.
     */
    private fun showGuidLine() {
        val key=guideLinesHelper.SURA_KEY
        if (!guideLinesHelper.isGuideLineShowed(key))
            CoroutineScope(Dispatchers.IO).launch {
                delay(500)
                withContext(Dispatchers.Main) {
                    startShow(key)
                }
            }
    }
    /**
     * Builds tap targets on the header views of the visible page and runs them in the order juza,
     * sura, page, hezb.
     */
    internal fun startShow(key:String) {
        val guideSora = guideLinesHelper.initGuideLineForView(
            (quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())as QuranViewHolder).getSoraView(),getString(R.string.help_of_soras),""
        )

        // The sura target's radius is 60% of the sura view's width converted from pixels to dp; a
        // 200 px wide view gives 120 px before conversion.
        val targetView=guideSora.targetRadius(DensityConverter.convertPixelsToDp(((quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())as QuranViewHolder).getSoraView()).width* 0.6f,(quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())as QuranViewHolder).getSoraView().context).toInt())
        val guideJuza = guideLinesHelper.initGuideLineForView(
            (quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())as QuranViewHolder).getJuzaView(),getString(R.string.help_of_juza),""
        )
        val guidePage = guideLinesHelper.initGuideLineForView(
            (quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())as QuranViewHolder).getPageView(),getString(R.string.help_of_pages),""
        )
        val guideHazb = guideLinesHelper.initGuideLineForView(
            (quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())as QuranViewHolder).getHazbView(),getString(R.string.help_of_hazb),""
        )
        sequence=TapTargetSequence(this).targets(
            guideJuza,targetView, guidePage,guideHazb
        ).listener(object : TapTargetSequence.Listener {
            // The key is saved only on finish, so a cancelled guide is shown again on a later
            // launch. Finishing chains into the page-services guide.
            override fun onSequenceFinish() {
                guideLinesHelper.saveGuideLineSetting(key,true)
                showPageServicesHelp()
            }
            override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {}
            override fun onSequenceCanceled(lastTarget: TapTarget?) {}
        })
        sequence.start()
    }
    /**
     * Shows the tap-hand hint and guides the user first to the page body, then to the hand. The
     * page target's radius is 45% of the page view's width, converted to dp the same way as the
     * sura target.
     */
    private fun showPageServicesHelp() {
        quran_tap_hand.visibility=View.VISIBLE
        val guideQuranPage = guideLinesHelperPage.initGuideLineForView(
            (quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition())as QuranViewHolder).getQuranPageView(),getString(R.string.help_of_page),""
        )
        val targetView=guideQuranPage.targetRadius(DensityConverter.convertPixelsToDp(((quran_pager.findViewHolderForAdapterPosition(pageLayout.findFirstVisibleItemPosition()) as QuranViewHolder).getQuranPageView()).width* 0.45f,quran_tap_hand.context).toInt())
        val guideHand = guideLinesHelperPage.initGuideLineForView(
            quran_tap_hand,getString(R.string.help_of_aya),""
        )
        // Reassigning sequence means onPause cancels this second guide when it is the one running.
        sequence=TapTargetSequence(this).targets(
            targetView,guideHand
        ).listener(object : TapTargetSequence.Listener {
            override fun onSequenceFinish() {
                // The hand hint is hidden when this sequence finishes.
                quran_tap_hand.visibility=View.GONE
            }
            override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {
            }
            override fun onSequenceCanceled(lastTarget: TapTarget?) {}
        })
        sequence.start()
    }
}
