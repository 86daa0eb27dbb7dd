/*
 * Runs a search screen whose results come from SearchViewModel. A search action on the keyboard
 * runs searchWithWord for non-blank text and shows the history for blank text. Each new value of
 * quranSearchResults rebuilds the RecyclerView adaptor. The adaptor reports taps and removals
 * through iSelection, which branches on the type of the tapped object. A String reruns the search,
 * a SearchResultOfTafser opens LibraryActivity, and anything else opens the Quran page.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.search

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.tafser.SearchResultOfTafser
import com.renrinex.core.callback.ISelectionRemoveCallback
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.core.utils.Utility
import com.renrinex.tafser.activity.LibraryActivity
import com.valmebex.tadabor.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.adaptor.RecyclerAdaptor
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class SearchActivity : Hilt_SearchActivity() {

    /**
     * Assigned only in drawResults, so it is unset until the first result list arrives.
     */
    lateinit var adaptor: RecyclerAdaptor

    val viewModel: SearchViewModel by viewModels<SearchViewModel>()


    /**
     * Created lazily on its first use, which is the first setCallBack in drawResults.
     */
    val iSelection: ISelectionRemoveCallback by lazy {
        object: ISelectionRemoveCallback{
            override fun onSelect(ob: Any) {
                // A String here is a history word: it is placed in the box and searched again.
                if (ob is String) {
                    findViewById<EditText>(R.id.searchview_ed_text).setText(ob)
                    viewModel.searchWithWord(this@SearchActivity, ob)
                } else if (ob is SearchResultOfTafser) {
                    val intent = Intent(this@SearchActivity, LibraryActivity::class.java)
                    val bundle = Bundle()
                    // Switches the view model to the result's book before the aya lookup and the
                    // launch. The extra under Constants.ayaID holds aya.ayaNum, and soraID holds
                    // aya.soraNum.
                    viewModel.changeBook(this@SearchActivity, ob.bookname)
                    bundle.putInt(com.renrinex.core.utils.Constants.PAGE_NUMBER_EXTRA, ob.tafserWithAya.pageNum)
                    val aya = viewModel.getAyaByID(ob.tafserWithAya.ayaID, ob.tafserWithAya.pageNum)
                    bundle.putInt(com.renrinex.core.utils.Constants.ayaID, aya.ayaNum)
                    bundle.putInt(com.renrinex.core.utils.Constants.soraID, aya.soraNum)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else {
                    // Any other object is handed to the view model together with the current
                    // search text.
                    viewModel.openQuranWithPage(ob, this@SearchActivity, findViewById<EditText>(R.id.searchview_ed_text).text.toString())
                }
            }

            override fun onRemove(ob: Any) {
                // An Int means clear the whole history. Any other object must be a String, or the
                // cast throws.
                if (ob is Int) {
                    viewModel.deleteAllSearch()
                } else {
                    viewModel.removeSearchWord(ob as String)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must be called before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE) // hide the title bar
        TransparentStatusBar.setTransparentStatusBar(this)
        setContentView(com.valmebex.tadabor_v1.R.layout.activity_search)
        findViewById<ImageButton>(R.id.searchview_btn_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageButton>(R.id.searchview_btn_clear).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.searchview_ed_text).setText("")
                // Clearing the box brings the history list back.
                viewModel.retrieveHistory()
            }
        })
        findViewById<RecyclerView>(R.id.searchview_rc_results).setHasFixedSize(false)
        observeSearchResults()
        // History is requested only after observeSearchResults has reset the results and attached
        // the observer.
        viewModel.retrieveHistory()
        registerFilterWithSearchBox()
    }

    private fun registerFilterWithSearchBox() {
        findViewById<EditText>(R.id.searchview_ed_text)
            .setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                    // This checks only the key code, so it fires on both the down and the up
                    // event. Returning false lets the EditText still handle the key.
                    if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        Constants.hideSoftKeyboard(this@SearchActivity)
                    }
                    return false
                }
            })
        findViewById<EditText>(R.id.searchview_ed_text)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Every branch returns true, so the editor's default action handling never
                    // runs, even for actions other than search.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val searchStr =
                            findViewById<EditText>(R.id.searchview_ed_text).getText().trim()
                                .toString()
                        Utility.hideKeyBoard(this@SearchActivity)
                        // The trim drops spaces and control characters. For example, input of only
                        // spaces becomes empty and shows the history instead of running a search.
                        if (searchStr.trim { it <= ' ' }.length > 0) {
                            viewModel.searchWithWord(this@SearchActivity, searchStr)
                            return true
                        } else {
                            viewModel.retrieveHistory()
                            return true
                        }
                    }
                    return true
                }
            })
    }

    private fun observeSearchResults() {
        // Clears any earlier results before the observer is attached.
        viewModel.resetResults()
        viewModel.quranSearchResults.observe(this, object : Observer<List<Any>> {
            override fun onChanged(sumOfResults: List<Any>?) {
                drawResults(sumOfResults)
            }
        })
    }

    /**
     * Builds a new adaptor for every emission and treats a null list as empty. The tafser count is
     * the list size minus the tafser start position. For example, 12 items with a tafser start of
     * 9 give 3 tafser rows. The current box text is passed along with the list.
     */
    private fun drawResults(lst: List<Any>?) {
        adaptor = RecyclerAdaptor(this, viewModel.dataRepo)
        adaptor.setAdaptorData(lst?.toTypedArray() ?: arrayOf(),
                viewModel.getStartAyaPosition(),
                viewModel.getStartSoraPosition(),
                viewModel.getTafserStartPosition(), viewModel.getAyatSize(),
                viewModel.getSoraSize(), (lst?.size ?: 0) - viewModel.getTafserStartPosition(),
                findViewById<EditText>(R.id.searchview_ed_text).text.toString())
        adaptor.setCallBack(iSelection)
        // The layout manager and adapter are reassigned on every redraw.
        findViewById<RecyclerView>(R.id.searchview_rc_results).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.searchview_rc_results).adapter = adaptor
    }
}
