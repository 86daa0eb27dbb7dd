/*
 * A RecyclerView adapter that shows one mixed array of search entries, choosing a view type and
 * holder from each element's runtime class. setAdaptorData stores the array together with the
 * start index and size of the aya, sora and tafser groups, and the search word. onBindViewHolder
 * hands these to the holders as a header flag and a size string. Both setAdaptorData and
 * setCallBack have to run before the list is laid out or bound, because data and callBack are
 * lateinit and the Int fields use Delegates.notNull.
 */
package com.valmebex.tadabor_v1.ui.moshaf.customview.adaptor

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.bean.compositebeans.SearchResultWithNumber
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.tafser.SearchResultOfTafser
import com.renrinex.core.callback.ISelectionRemoveCallback
import com.renrinex.core.reporistory.DataReporisitory
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.AyaSearchResultItem
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.PageSearchResultItem
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.SearchHistoryItem
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.SoraSearchResultItem
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.TafserSearchResult

import kotlin.properties.Delegates

class RecyclerAdaptor(val context: Context, val dataRepo: DataReporisitory) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    /**
     * Elements may be String, Aya, Sora, SearchResultWithNumber or SearchResultOfTafser. Any other
     * class makes getItemViewType throw.
     */
    lateinit var data: Array<Any>

    /**
     * These are indexes into data. A holder gets true for its header flag only when position
     * equals the matching start, for example ayaStart = 3 makes only position 3 true. Reading one
     * of them before it is set throws IllegalStateException.
     */
    var ayaStart by Delegates.notNull<Int>()
    var soraStart by Delegates.notNull<Int>()
    var tafserStart by Delegates.notNull<Int>()

    /**
     * These are passed to the holders as decimal strings, so ayatSize = 12 becomes "12".
     */
    var ayatSize by Delegates.notNull<Int>()
    var soraSize by Delegates.notNull<Int>()
    var tafserSize by Delegates.notNull<Int>()

    lateinit var searchWord: String

    /**
     * This method only assigns the fields. It calls no notify method, so a RecyclerView already
     * showing the list is not refreshed by this call alone.
     */
    fun setAdaptorData(
        dataLst: Array<Any>,
        startAyaPosition: Int,
        startSoraPosition: Int,
        startTafserPosition: Int,
        ayatsize: Int,
        sorasize: Int,
        tafserSize: Int,
        word: String
    ) {

        data = dataLst
        ayaStart = startAyaPosition
        soraStart = startSoraPosition
        tafserStart = startTafserPosition
        ayatSize = ayatsize
        soraSize = sorasize
        this.tafserSize = tafserSize
        searchWord = word
    }

    /**
     * This is read on every bind. If it is still unset at that point, the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callBack: ISelectionRemoveCallback

    /**
     * The values only need to be distinct, because getItemViewType and onCreateViewHolder must
     * agree on them.
     */
    companion object {
        private const val TYPE_SearchHistory = 2
        private const val TYPE_SoraResult = 3
        private const val TYPE_AyaResult = 4
        private const val TYPE_PageResult = 5
        private const val TYPE_TafserResult = 6
    }

    /**
     * Each holder is built from the view returned by its own companion getView. A view type
     * outside the constants throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            TYPE_SearchHistory -> {
                SearchHistoryItem(SearchHistoryItem.getView(context, parent), context)
            }
            TYPE_SoraResult -> {
                SoraSearchResultItem(SoraSearchResultItem.getView(context, parent), context)
            }
            TYPE_AyaResult -> {
                AyaSearchResultItem(AyaSearchResultItem.getView(context, parent), context)
            }
            TYPE_PageResult -> {
                PageSearchResultItem(PageSearchResultItem.getView(context, parent), context)
            }
            TYPE_TafserResult -> {
                TafserSearchResult(TafserSearchResult.getView(context, parent), context)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The casts of data[position] rely on getItemViewType having mapped that element's class to
     * this holder class.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is SearchHistoryItem -> {
                holder.bindData(data[position] as String, position, callBack)
            }
            is SoraSearchResultItem -> {
                // For a Sora the lookup key is its own id, while an Aya uses its soraNum.
                holder.bindData(
                    data[position] as Sora,
                    dataRepo.getSoraOfAya((data[position] as Sora).id, context),
                    callBack,
                    position == soraStart,
                    "${soraSize}"
                )
            }
            is AyaSearchResultItem -> {
                holder.bindData(
                    data[position] as Aya,
                    dataRepo.getSoraOfAya((data[position] as Aya).soraNum, context),
                    callBack, position == ayaStart, "${ayatSize}", searchWord
                )
            }
            is PageSearchResultItem -> {
                // When sora is null, no repository lookup is made and an empty string is passed
                // instead.
                holder.bindData(
                    data[position] as SearchResultWithNumber,
                    (data[position] as SearchResultWithNumber).sora?.let { dataRepo.getSoraOfAya(it.id, context) } ?: "",
                    callBack
                )
            }
            is TafserSearchResult -> {
                // The tafser holder gets no repository lookup, only the header flag, size string
                // and search word.
                holder.bindData(data[position] as SearchResultOfTafser, callBack, position == tafserStart, "${tafserSize}", searchWord)
            }
            else -> {
                //ignore
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is String -> {
                TYPE_SearchHistory
            }
            is Aya -> {
                TYPE_AyaResult
            }
            is Sora -> {
                TYPE_SoraResult
            }
            is SearchResultWithNumber -> {
                TYPE_PageResult
            }
            is SearchResultOfTafser -> {
                TYPE_TafserResult
            }
            else -> {
                throw  IllegalArgumentException("Invalid type of data " + position)
            }
        }
    }

    /**
     * This must be called before the first bind, because onBindViewHolder passes callBack to every
     * holder type.
     */
    fun setCallBack(callback: ISelectionRemoveCallback) {
        this.callBack = callback
    }

}
