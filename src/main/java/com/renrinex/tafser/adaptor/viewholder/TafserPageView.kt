/*
 * Binds one page of tafsir entries into a recycled page view: header texts for sura, juz and page
 * number, then a vertical inner RecyclerView whose rows depend on a stored setting. When that
 * setting matches the hedayat database, there is one row per distinct aya, and each row gathers
 * every entry of that aya. Otherwise each entry is its own row, and the list scrolls to the
 * selected aya. The companion inflates the page layout, and bindData needs a non-empty page list.
 */
package com.renrinex.tafser.adaptor.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.renrinex.core.api.data.Theme
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.tafser.AyaAndTafser
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.R
import com.renrinex.tafser.adaptor.LibraryAdaptor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TafserPageView : ViewHolder {
    /**
     * Assigned only on the non-hedayat path of bindData; reading it before such a bind has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var  adaptor : LibraryAdaptor<LibraryItemView>;
    /**
     * Assigned only on the hedayat path of bindData, so it is uninitialized until a bind takes
     * that branch.
     */
    lateinit var  hadayatAdaptor : LibraryAdaptor<HadayaAyaCollection>;

    constructor(itemView: View) : super(itemView) {}

    fun bindData(context: Context, dataReporisitory: DataReporisitory, tafserOfPage : List<AyaAndTafser>, soraName:String, jozaName:String, theme: Theme,itemtype:Int,selectedAya:Aya) {
        // All view work runs on the main dispatcher; launch only queues the block, so it runs
        // after bindData returns, and nothing here cancels the scope when the holder is recycled.
        CoroutineScope(Dispatchers.Main).launch {
            itemView.findViewById<TextView>(R.id.tafserpage_txt_sura).text =soraName
            itemView.findViewById<TextView>(R.id.tafserpage_txt_juza).text = jozaName
            // The page number comes from the first entry alone, so tafserOfPage must hold at least
            // one entry; the trailing space is part of the shown text.
            itemView.findViewById<TextView>(R.id.libraryitemview_txt_page).text = Constants.getArabicOf(tafserOfPage[0].tafserWithAya!!.pageNum) + " "
            itemView.findViewById<TextView>(R.id.tafserpage_txt_juza).typeface =AppFont.getSoraJuzaTypeFace(context)
            itemView.findViewById<TextView>(R.id.tafserpage_txt_sura).typeface =AppFont.getSoraJuzaTypeFace(context)
            // Detaches any adapter from an earlier bind before the chosen branch installs a fresh
            // layout manager and adapter.
            itemView.findViewById<RecyclerView>(R.id.tafserpage_rc_items).adapter =null
            // The result is compared with Constants.hedayatDB to choose between grouped hedayat
            // rows and per-entry tafsir rows.
            val setting= SharedPrefsData.getInstance(context).getSetting(Constants.tafserDB,Constants.hedayatDB)
                if(setting.contentEquals(Constants.hedayatDB))
            {
                //group all ayat

                val ayatList: MutableList<AyaAndTafser> = mutableListOf()
                // Keeps the first entry of each ayaID in page order; for ayaIDs 7, 7, 8 the list
                // holds two entries, so the adapter shows two rows.
                val ayaIds = HashSet<Int>() // make all itemes uniques

                for (aT in tafserOfPage) {
                    if (ayaIds.add(aT.tafserWithAya.ayaID)) {
                        ayatList.add(aT)
                    }
                }
                hadayatAdaptor = LibraryAdaptor<HadayaAyaCollection>(context, ayatList.size, object : LibraryAdaptor.AdapterDrawData {
                    override fun getView(viewGroup: ViewGroup): ViewHolder {
                        return HadayaAyaCollection(HadayaAyaCollection.getView(context, viewGroup))
                    }

                    // For each row it scans the whole page again and collects every entry matching
                    // the row's representative entry, so all tafsir of one aya land in the same
                    // collection view; the flag marks the last row.
                    override fun bindView(adapter: LibraryAdaptor<*>, holder: ViewHolder?, item: Any?, position: Int, type: Int) {
                        val ayaEntries: ArrayList<AyaAndTafser> = ArrayList()
                        for (aT in tafserOfPage) {
                            var sameAya=false;
                            // Aya number alone is not enough because aya numbers repeat across
                            // suras, so the sura number is checked as well.
                            if(aT.aya?.ayaNum == ayatList[position].aya?.ayaNum)

                            {
                                if(aT.tafserWithAya != null && aT.tafserWithAya!!.suraNum == ayatList[position].tafserWithAya?.suraNum!!)

                                {
                                    sameAya=true
                                }
                            }
                            if (sameAya) {
                                ayaEntries.add(aT)
                            }
                        }
                        (holder as HadayaAyaCollection).bindData(
                            dataReporisitory, ayaEntries, theme,
                            position == ayatList.size - 1,itemtype,context,true
                        )
                    }

                }, itemViewType)
                itemView.findViewById<RecyclerView>(R.id.tafserpage_rc_items).layoutManager=LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                itemView.findViewById<RecyclerView>(R.id.tafserpage_rc_items).adapter=hadayatAdaptor

            }else{

                // One row per entry, repeated ayat included; only the last row gets a true flag in
                // LibraryItemView.bindData.
                adaptor = LibraryAdaptor<LibraryItemView>(context, tafserOfPage.size, object : LibraryAdaptor.AdapterDrawData {
                    override fun getView(viewGroup: ViewGroup): ViewHolder {
                        return LibraryItemView(LibraryItemView.getView(context, viewGroup))
                    }

                    override fun bindView(adapter: LibraryAdaptor<*>, holder: ViewHolder?, item: Any?, position: Int, type: Int) {
                        (holder as LibraryItemView).bindData(
                            dataReporisitory, tafserOfPage[position], theme,
                            position == tafserOfPage.size - 1,itemtype,context
                        )
                    }

                }, itemViewType)



                // Ends up as the index of the first entry whose aya id equals selectedAya.id, or 0
                // when no entry matches.
                var selectedIndex=0
                val suraItem: MutableList<AyaAndTafser> = mutableListOf()

                for (aT in tafserOfPage) {
                    if (aT.aya!=null &&  aT.aya.id == selectedAya.id) {
                        suraItem.add(aT)
                    }
                }
                if(suraItem.size>0)
                {
                    selectedIndex=tafserOfPage.indexOf(tafserOfPage.filter{ it -> it.aya!=null &&  it.aya.id == selectedAya.id}[0])

                }
                var layoutManager =LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                itemView.findViewById<RecyclerView>(R.id.tafserpage_rc_items).layoutManager=layoutManager
                // Anchors the list to the bottom when the selected aya is the last entry: with
                // five entries and selectedIndex 4, stackFromEnd is set. A one-entry page always
                // sets it, since 0 >= 0.
                if(selectedIndex>=tafserOfPage.size-1) {
                    layoutManager.stackFromEnd = true
                }
                itemView.findViewById<RecyclerView>(R.id.tafserpage_rc_items).adapter=adaptor

                var selectedAyaList: MutableList<AyaAndTafser> = mutableListOf()

                for (aT in tafserOfPage) {
                    if (aT.aya!=null &&  aT.aya.id == selectedAya.id) {
                        selectedAyaList.add(aT)
                    }
                }
                // Scrolls only when the selected aya is on this page; otherwise the position left
                // by the layout manager settings above stays.
                if(selectedAyaList.size>0)
                {
                    itemView.findViewById<RecyclerView>(R.id.tafserpage_rc_items).scrollToPosition(selectedIndex);

                }
            }


        }




    }

    companion object {
        /**
         * Inflates tafser_page with the parent's layout params but with attachToRoot false,
         * leaving the adding of the view to the RecyclerView.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
           return inflater.inflate(R.layout.tafser_page, viewGroup, false)
        }
    }
}
