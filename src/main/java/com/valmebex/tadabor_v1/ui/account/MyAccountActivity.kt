/*
 * Shows the user's saved items on one screen with four tabs: page bookmarks, favourite
 * classifications, aya notes and hadayat. onCreate sets up the window and layout, registers the
 * LiveData observers and tab clicks, then loads page bookmarks as the first tab. A tab click
 * records `type`, clears the list and asks the view model for that tab's data. The matching
 * observer builds a new adapter on the shared `myaccount_rc_list` and rebinds the shared
 * delete-all button to that tab's bulk delete. Row holders report taps back through `iSelection`,
 * which chooses navigate, remove, edit or reload by the runtime class of the object passed.
 */
package com.valmebex.tadabor_v1.ui.account

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.tafser.AyaAndTafser
import com.renrinex.core.bean.tafser.TafserWithAya
import com.renrinex.core.bean.user_data.AyaNote
import com.renrinex.core.callback.ISelection
import com.renrinex.core.callback.ISelectionOption
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.core.utils.Utility
import com.renrinex.tafser.adaptor.viewholder.HadayaAyaItem
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder
import com.valmebex.tadabor_v1.ui.moshaf.fragments.add_edit_note.EditNoteFragment
import com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify.ADDClassification
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_my_account.*

@AndroidEntryPoint(AppCompatActivity::class)
class MyAccountActivity : Hilt_MyAccountActivity() {

    // Reused by the notes, page-bookmark and hadayat draw methods. Each draw assigns a fresh
    // adapter here and attaches it at once. Being lateinit, reading it before any of those draws
    // throws UninitializedPropertyAccessException.
    lateinit var adaptor: GenericRecyclerViewAdapter<BaseViewHolder<Aya>>

    // Kept apart from `adaptor` and written only by the favourites tab.
    lateinit var classificationsAdaptor: GenericRecyclerViewAdapter<FavouriteClassification>

    // The viewModels() delegate scopes the view model to this activity, so it outlives
    // configuration changes; Hilt supplies it through @AndroidEntryPoint.
    val viewModel: MyAccountViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        TransparentStatusBar.setTransparentStatusBar(this)

        // The locale is changed before setContentView, so the layout is inflated after the change.
        LocaleHelper.changeLocale(LocaleHelper.getLanguage(this), this)
        setContentView(R.layout.activity_my_account)

        // Observers and click handlers are wired before the first load, and that load (page
        // bookmarks) matches the default `type = 1`.
        observeData()
        handleClick()
        viewModel.getPageBookmarks()
    }

    // Each observer uses this activity as lifecycle owner, so callbacks stop when it is destroyed.
    // All four redraw the same RecyclerView, so the list shows whichever observer fired last.
    private fun observeData() {

        viewModel.favouriteClassifications.observe(this, Observer {
            drawFavouriteClassification(it)
        })

        viewModel.soraFasel.observe(this, Observer {
            drawFaselData(it)
        })

        viewModel.notes.observe(this, Observer {
            drawAyatNotes(it)
        })

        viewModel.hadayat.observe(this, Observer {
            drawHadayat(it)
        })
    }

    // A null list gives an adapter with a count of 0 and a hidden delete-all button. Unlike the
    // other draw methods, this one always attaches its adapter, even when the list is empty.
    // bindView reads rows from the captured `list` by position, not from `item`.
    private fun drawFavouriteClassification(list: List<FavouriteClassification>?) {
        classificationsAdaptor = GenericRecyclerViewAdapter(this, list?.size ?: 0,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
                    return ClassificationGroupHolder(
                        ClassificationGroupHolder.getView(
                            this@MyAccountActivity,
                            viewGroup
                        )
                    )
                }

                override fun bindView(
                    adapter: GenericRecyclerViewAdapter<*>?,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int
                ) {
                    (holder as ClassificationGroupHolder).bindData(
                        this@MyAccountActivity,
                        list!![position],
                        viewModel.dataRepo,
                        iSelection
                    )
                }


            })

        myaccount_rc_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        myaccount_rc_list.adapter = classificationsAdaptor

        // A View holds a single click listener, so each draw replaces the previous tab's listener.
        // Delete-all therefore always runs the bulk delete of the tab drawn last.
        myaccount_btn_deleteall.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        myaccount_btn_deleteall.setOnClickListener {
            viewModel.deleteAllFavouriteClassification()
        }

    }

    // A non-empty list gets a NoteItemView adapter; an empty list detaches the adapter. On every
    // bind the row's sora is looked up again from the note's soraID, so each scrolled or recycled
    // row repeats that lookup.
    private fun drawAyatNotes(list: List<AyaNote>?) {
        if (list?.size!! > 0) {


            adaptor = GenericRecyclerViewAdapter(
                this, list.size,
                object : GenericRecyclerViewAdapter.AdapterDrawData {
                    override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
                        return NoteItemView(NoteItemView.getView(
                            this@MyAccountActivity,
                            viewGroup
                        ))
                    }

                    override fun bindView(
                        adapter: GenericRecyclerViewAdapter<*>?,
                        holder: RecyclerView.ViewHolder?,
                        item: Any?,
                        position: Int
                    ) {
                        (holder as NoteItemView).bindData(
                            this@MyAccountActivity,
                            list[position],
                            viewModel.getSoraOfAya(list[position].soraID, this@MyAccountActivity),
                            iSelection
                        )
                    }


                }
            )
            myaccount_rc_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            myaccount_rc_list.adapter = adaptor
        } else {
            myaccount_rc_list.adapter = null
        }

        myaccount_btn_deleteall.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        myaccount_btn_deleteall.setOnClickListener {
            viewModel.deleteAllAyatNotes()
        }
    }

    // Builds PageBookmarkItemView rows. Each row is bound with its Sora and with the result of
    // getSoraOfAya for that sora's own `id`.
    private fun drawFaselData(list: List<Sora>) {
        if (list != null) {

            adaptor = GenericRecyclerViewAdapter(
                this, list.size,
                object : GenericRecyclerViewAdapter.AdapterDrawData {
                    override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
                        return PageBookmarkItemView(
                            PageBookmarkItemView.getView(
                                this@MyAccountActivity,
                                viewGroup
                            )
                        )
                    }

                    override fun bindView(
                        adapter: GenericRecyclerViewAdapter<*>?,
                        holder: RecyclerView.ViewHolder?,
                        item: Any?,
                        position: Int
                    ) {
                        (holder as PageBookmarkItemView).bindData(
                            list[position],
                            viewModel.getSoraOfAya(list[position].id, this@MyAccountActivity),
                            this@MyAccountActivity,
                            iSelection
                        )
                    }


                }
            )
            myaccount_rc_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            myaccount_rc_list.adapter = adaptor

        } else {
            myaccount_rc_list.adapter = null
        }

        // Rebinds delete-all to clearing page bookmarks. It is hidden when the list is empty.
        myaccount_btn_deleteall.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        myaccount_btn_deleteall.setOnClickListener {
            viewModel.deleteAllFaselData()
        }


    }

    // Selected tab: 1 page bookmarks, 2 favourites, 3 notes, 4 hadayat
    var type = 1

    // A single callback object is shared by every row holder on every tab. What it does depends
    // only on the runtime class of the object it receives, plus `type` in onRemove.
    val iSelection: ISelectionOption = object : ISelectionOption {
        // An Aya, Sora or AyaNote goes to its own navigate call, and an Int is handed to
        // navigateToPage. Each call gets this activity.
        override fun onSelect(ob: Any) {
            if (ob is Aya) {
                viewModel.navigateToAya(ob, this@MyAccountActivity)
            } else if (ob is Sora) {
                viewModel.navigateToSora(ob, this@MyAccountActivity)
            } else if (ob is AyaNote) {
                viewModel.navigateToAyaNote(ob, this@MyAccountActivity)
            } else if (ob is Int) {
                viewModel.navigateToPage(ob, this@MyAccountActivity)
            } else if (ob is String) {
                // Only the exact string "added" reloads the classifications and returns early,
                // keeping the screen open. For example, "removed" would fall through to finish().
                if (ob == "added") {
                    viewModel.getFavouritesClassifications()
                    return
                }
            }
            // Every other selection closes this screen; the "added" string only reloads the
            // classifications.
            finish()
        }

        // The removals done here are these: a hadaya Aya through removeHadaya, an AyaNote and a
        // page-bookmark Sora. For FavouriteClassification and AyaAndTafser this method deletes
        // nothing and only reloads that tab's list.
        override fun onRemove(ob: Any) {

            if (ob is Aya) {
                // An Aya is removed only while the hadayat tab (type 4) is selected. On any other
                // tab an Aya passed here is ignored.
                if (type == 4) {
                    viewModel.removeHadaya(this@MyAccountActivity, ob)
                }
            } else if (ob is AyaNote) {
                viewModel.removeAyaNote(ob)
            } else if (ob is FavouriteClassification) {
                viewModel.getFavouritesClassifications()
            } else if (ob is Sora) {
                viewModel.deleteBookmark(ob)
            } else if (ob is AyaAndTafser) {
                viewModel.getHadayat(this@MyAccountActivity)
            }
        }

        // Opens an editor for notes and classifications; any other object is ignored. Each editor
        // gets its own ISelection, so a save reloads the affected list instead of closing the
        // screen.
        override fun onEdit(ob: Any) {
            if (ob is AyaNote) {


                // getAya must return an aya for the note's ayaID and soraID; a null result throws
                // NullPointerException here.
                EditNoteFragment(viewModel.getAya(ob.ayaID, ob.soraID)!!, object :
                    ISelection {
                    override fun onSelect(ob: Any) {
                        viewModel.getAyatNotes()
                    }
                }).show(supportFragmentManager, "EditNoteFragment")
            } else if (ob is FavouriteClassification) {
                // The existing classification is passed in for editing. The string tag names the
                // fragment inside supportFragmentManager.
                ADDClassification(object : ISelection {
                    override fun onSelect(ob: Any) {
                        viewModel.getFavouritesClassifications()
                    }
                }, ob).show(supportFragmentManager, "ADDClassification")
            }
        }

    }

    // Each tab sets `type` first, because onRemove reads it. Next it calls resetTabs, then
    // highlights itself; this order keeps the reset from undoing the highlight. Last, it requests
    // data, which arrives through the observers. Tab values: page bookmarks 1, favourites 2, notes
    // 3, hadayat 4.
    private fun handleClick() {

        myaccount_btn_ayabookmark.setOnClickListener {
            type = 2
            resetTabs()
            myaccount_btn_ayabookmark.setTextColor(resources.getColor(R.color.white_st))
            myaccount_btn_ayabookmark.setBackgroundResource(R.drawable.rounded_tab_selected)
            viewModel.getFavouritesClassifications()
        }
        myaccount_btn_pagebookmark.setOnClickListener {
            type = 1
            resetTabs()
            myaccount_btn_pagebookmark.setTextColor(resources.getColor(R.color.white_st))
            myaccount_btn_pagebookmark.setBackgroundResource(R.drawable.rounded_tab_selected)
            viewModel.getPageBookmarks()
        }
        myaccount_btn_hadayat.setOnClickListener {
            type = 4
            resetTabs()
            myaccount_btn_hadayat.setTextColor(resources.getColor(R.color.white_st))
            myaccount_btn_hadayat.setBackgroundResource(R.drawable.rounded_tab_selected)

            viewModel.getHadayat(this@MyAccountActivity)
        }
        myaccount_btn_notes.setOnClickListener {
            type = 3
            resetTabs()
            myaccount_btn_notes.setTextColor(resources.getColor(R.color.white_st))
            myaccount_btn_notes.setBackgroundResource(R.drawable.rounded_tab_selected)

            viewModel.getAyatNotes()
        }

        myaccount_btn_back.setOnClickListener {
            finish()
        }
    }

    // Detaching the adapter first empties the list right away, so the previous tab's rows don't
    // stay visible while the new data loads. All four buttons then return to the unselected text
    // color and a transparent background.
    private fun resetTabs() {
        myaccount_rc_list.adapter = null
        myaccount_btn_ayabookmark.setTextColor(resources.getColor(R.color.tab_seletion))
        myaccount_btn_hadayat.setTextColor(resources.getColor(R.color.tab_seletion))
        myaccount_btn_pagebookmark.setTextColor(resources.getColor(R.color.tab_seletion))
        myaccount_btn_notes.setTextColor(resources.getColor(R.color.tab_seletion))

        myaccount_btn_ayabookmark.setBackgroundResource(android.R.color.transparent)
        myaccount_btn_hadayat.setBackgroundResource(android.R.color.transparent)
        myaccount_btn_pagebookmark.setBackgroundResource(android.R.color.transparent)
        myaccount_btn_notes.setBackgroundResource(android.R.color.transparent)

    }


    // Needs a non-null, non-empty list to build rows; otherwise the adapter is detached. Each
    // TafserWithAya is wrapped as AyaAndTafser with a null second part before binding. That
    // wrapped AyaAndTafser is the type onRemove answers by reloading hadayat.
    private fun drawHadayat(list: List<TafserWithAya>) {
        if (list != null && list.size > 0) {


            adaptor = GenericRecyclerViewAdapter(
                this, list.size,
                object : GenericRecyclerViewAdapter.AdapterDrawData {
                    override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
                        return HadayaAyaItem(
                            HadayaAyaItem.getView(
                                this@MyAccountActivity,
                                viewGroup
                            )
                        )
                    }

                    override fun bindView(
                        adapter: GenericRecyclerViewAdapter<*>?,
                        holder: RecyclerView.ViewHolder?,
                        item: Any?,
                        position: Int
                    ) {
                        (holder as HadayaAyaItem).bindData(
                            viewModel.dataRepo,
                            AyaAndTafser(list[position], null),
                            viewModel.dataRepo.getTheme(),
                            position,
                            0,
                            this@MyAccountActivity,
                            false

                            , true,
                            iSelection
                        )
                    }


                }
            )
            myaccount_rc_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            myaccount_rc_list.adapter = adaptor

        } else {
            myaccount_rc_list.adapter = null
        }

        // Rebinds delete-all to clearing hadayat, which, like getHadayat, is given this activity.
        myaccount_btn_deleteall.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        myaccount_btn_deleteall.setOnClickListener {
            viewModel.deleteAllHadayat(this@MyAccountActivity)
        }


    }

    // Full-screen mode is applied again each time the window regains focus, for example on
    // returning from another window. The KITKAT check limits it to API 19 and above.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            Utility.makeFullScreenFor(this@MyAccountActivity)
        }
    }
}
