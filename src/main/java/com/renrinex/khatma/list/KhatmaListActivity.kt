/*
 * Shows the user's khatmas in a vertical RecyclerView and routes each row's actions back through
 * KhatmaViewModel. Each fetchKhatmat call observes the view model's khatmaList and asks it to
 * reload. Every list it emits rebuilds the adapter from scratch in drawData. The selection
 * callback is handed to each row, so the row decides when to open, edit, mark a ward done or
 * remove a khatma. This activity only forwards those requests to the view model or to
 * ADDEditKhatma. Lists are fetched again on creation, on restart and after a ward is marked done.
 */
package com.renrinex.khatma.list

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.callback.IKhatmaCallback
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.TransparentStatusBar
import com.renrinex.core.utils.Utility
import com.renrinex.khatma.R
import com.renrinex.khatma.addedit.ADDEditKhatma
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class KhatmaListActivity : Hilt_KhatmaListActivity() {

    lateinit var viewModel: KhatmaViewModel
    lateinit var adapter: GenericRecyclerViewAdapter<KhatmaLstItem>
    /**
     * drawData hands this to every row. Each callback casts the object to Khatma, so passing
     * anything else throws ClassCastException.
     */
    var selection: IKhatmaCallback = object : IKhatmaCallback {
        override fun onEditRequire(ob: Any) {
            openKhatmaOp(id = (ob as Khatma).ID)
        }

        override fun onSelect(ob: Any) {
            openMoshafWithKhatma(ob as Khatma)
        }

        override fun onWardDone(ob: Any) {
            updateWard(ob as Khatma)
        }

        override fun removeOnComplete(ob: Any) {
            viewModel.removeKhatma(ob as Khatma)
        }

    }


    private fun openMoshafWithKhatma(khatma: Khatma) {
        viewModel.openQuranView(khatma,this)
    }

    /**
     * Fetching again after the update lets the rows redraw with the new progress and completion
     * state.
     */
    private fun updateWard(khatma: Khatma) {
        viewModel.updateWardState(khatma)
        fetchKhatmat()
    }

    /**
     * Fetches again whenever the activity returns to the foreground, so the list reflects what the
     * view model loads at that moment.
     */
    override fun onRestart() {
        super.onRestart()
        fetchKhatmat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because requesting a window feature after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        TransparentStatusBar.setTransparentStatusBar(this)
        supportActionBar?.hide()
        setContentView(R.layout.activity_khatma_list)
        viewModel = ViewModelProvider(this).get(KhatmaViewModel::class.java)

        fetchKhatmat()
        findViewById<ImageView>(R.id.khatmalist_btn_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.khatmalist_btn_new).setOnClickListener {
            openKhatmaOp(0)
        }
    }

    /**
     * The id goes under Constants.alarmID. The new button passes 0, while the edit callback passes
     * the khatma's ID.
     */
    private fun openKhatmaOp(id: Int){
        startActivity(Intent(this, ADDEditKhatma::class.java).apply {
            putExtra(Constants.alarmID, id)
        })
    }


    private fun fetchKhatmat() {
        viewModel.khatmaList.observe(this, Observer {
            drawData(it)
        })
        viewModel.getAllKhatmat()
    }

    /**
     * A new adapter is built for every emitted list. Its item count is fixed at list.size, and
     * bindView reads list[position] directly instead of using the adapter's item argument.
     */
    private fun drawData(list: List<Khatma>) {
        adapter = GenericRecyclerViewAdapter(
            this,
            list.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder? {
                    return KhatmaLstItem(KhatmaLstItem.getView(this@KhatmaListActivity, viewGroup))
                }

                override fun bindView(
                    genericRecyclerViewAdapter: GenericRecyclerViewAdapter<*>?,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int
                ) {
                     (holder as KhatmaLstItem).bindData(
                         list[position],
                         this@KhatmaListActivity,
                         viewModel.dataRepo,
                         selection
                     )
                }
            })

        findViewById<RecyclerView>(R.id.khatmalist_rc_recycler).apply {
            layoutManager = LinearLayoutManager(this@KhatmaListActivity, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.khatmalist_rc_recycler).adapter = this@KhatmaListActivity.adapter
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only when focus is gained on KitKat or later, and reapplies full screen every time
        // the window regains focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            Utility.makeFullScreenFor(this)
        }
    }

}
