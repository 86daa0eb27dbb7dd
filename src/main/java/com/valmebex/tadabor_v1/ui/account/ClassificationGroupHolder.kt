/*
 * Shows one favourite classification as a RecyclerView row whose name, when tapped, expands a
 * nested list of the classification's ayat. bindData sets the name and its listeners. fetchAyat
 * loads the ayat from the repository, and drawAyat puts them in a new GenericRecyclerViewAdapter.
 * A long press opens a delete dialog whose callbacks first act on the repository and then report
 * to the caller's ISelectionOption. Removing an aya from the nested list also changes the
 * repository first, then reruns fetchAyat, which replaces the adapter. The companion getView
 * inflates the layout that the holder's views come from.
 */
package com.valmebex.tadabor_v1.ui.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.bean.favourite.FavouriteClassification
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.callback.ISelectionOption
import com.renrinex.core.callback.ISelectionRemoveCallback
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.customview.ui.BaseViewHolder
import com.valmebex.tadabor_v1.ui.account.delete_classification.DeleteClassificationDialog
import kotlinx.android.synthetic.main.classificationgroup_view_holder.view.*

class ClassificationGroupHolder(itemView: View) :
    BaseViewHolder<FavouriteClassification>(itemView) {
    // Open state belongs to this holder, not to the classification, and bindData never resets it:
    // a rebound holder that is open shows the newly bound classification's ayat.
    private var isOpened: Boolean = false
    // Reassigned on every drawAyat call; being lateinit, reading it before the first expand
    // throws.
    lateinit var adapter: GenericRecyclerViewAdapter<Aya>
    override fun bindData(
        context: Context,
        classification: FavouriteClassification,
        dataReporisitory: DataReporisitory,
        iSelection: ISelectionOption
    ) {

        itemView.classificationgroup_txt_name.text =
            classification.name
        // An already open holder reloads on rebind so the nested list matches the newly bound
        // classification; collapsed holders skip the repository query.
        if (isOpened) fetchAyat(classification,dataReporisitory,context,iSelection)
        // Tapping the name expands or collapses the list of ayat in this classification
        itemView.classificationgroup_txt_name.setOnClickListener(View.OnClickListener {
            // The flag flips before the branch, so the first tap on a fresh holder takes the open
            // branch.
            isOpened = !isOpened
            if (isOpened == true) {
                itemView.classificationgroup_rc_ayat.visibility = View.VISIBLE
                itemView.classificationgroup_txt_name.setTextColor(context.resources.getColor(R.color.tab_seletion))
                itemView.classificationgroup_img_arrow.setBackgroundResource(R.drawable.arrow_down)
                // Ayat are queried on each open rather than cached, so changes made while
                // collapsed show up.
                fetchAyat(classification,dataReporisitory,context,iSelection)
            } else {
                // Dropping the adapter on collapse releases the nested views; reopening builds a
                // new adapter from a fresh query.
                itemView.classificationgroup_rc_ayat.adapter = null
                itemView.classificationgroup_rc_ayat.visibility = View.GONE
                itemView.classificationgroup_txt_name.setTextColor(context.resources.getColor(R.color.dark_gray))
                itemView.classificationgroup_img_arrow.setBackgroundResource(R.drawable.ic_arrow_right)
            }
        })

        // Returning true consumes the long press, so the click listener does not also toggle the
        // list.
        itemView.classificationgroup_txt_name.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                val title = context.resources.getString(R.string.delete_classification)
                val message = context.resources.getString(R.string.confirm_delete_classification)

                // Wraps the caller's callback. onRemove deletes in the repository before
                // notifying, and both onRemove and onEdit pass the classification instead of the
                // dialog's argument; onSelect does nothing.
                val iSelectionOption: ISelectionOption = object : ISelectionOption {
                    override fun onRemove(ob: Any) {
                        dataReporisitory.removeClassification(classification)
                        iSelection.onRemove(classification)
                    }

                    override fun onEdit(ob: Any) {
                        iSelection.onEdit(classification)
                    }

                    override fun onSelect(ob: Any) {

                    }
                }
                val deleteClassificationDialog = DeleteClassificationDialog(context,title,message,iSelectionOption)
                deleteClassificationDialog.show()
                return true
            }

        })
    }

    // The classification stores its ayat as comma-separated ids
     fun fetchAyat(classification: FavouriteClassification,dataReporisitory: DataReporisitory,context: Context,iSelection: ISelectionOption) {
        // Splitting "12,45" gives ["12","45"]; the pieces are not trimmed, so a space after a
        // comma stays part of the id.
        val ayat =
            dataReporisitory.getAyaByIDs(classification.ayat.split(","))
        drawAyat(ayat,dataReporisitory,context,classification,iSelection)

    }


    private fun drawAyat(
        ayat: List<Aya>,
        dataReporisitory: DataReporisitory,
        context: Context,
        classification: FavouriteClassification,
        iSelection: ISelectionOption
    ) {

        // The item count is fixed at ayat.size when the adapter is built, and bindView reads the
        // captured list by position, ignoring its item argument.
        adapter = GenericRecyclerViewAdapter(
            context,
            ayat.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
                    val view: View = AyaBookmarkItemView.getView(context, viewGroup)
                    return AyaBookmarkItemView(view)
                }

                override fun bindView(
                    adapter: GenericRecyclerViewAdapter<*>?,
                    holder: RecyclerView.ViewHolder?,
                    item: Any?,
                    position: Int
                ) {
                    (holder as AyaBookmarkItemView).bindData(
                        ayat.get(position), dataReporisitory.getSoraOfAya(ayat.get(position).soraNum,context), object :
                            ISelectionRemoveCallback {
                            override fun onSelect(ob: Any) {
                                iSelection.onSelect(ob)
                            }

                            override fun onRemove(ob: Any) {
                                // After the removal, the list is reloaded in full and a new
                                // adapter replaces this one instead of notifying a single row.
                                dataReporisitory.removeAyaFromClassification(ob as Aya,classification)
                                fetchAyat(classification, dataReporisitory, context, iSelection)
                            }
                        },context
                    )
                }

            })
        itemView.classificationgroup_rc_ayat.adapter = adapter
    }




    companion object {
        /**
         * Inflating with attachToRoot false lets the parent supply layout params while the
         * RecyclerView attaches the view itself.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            val layoutInflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view: View = layoutInflater.inflate(
                R.layout.classificationgroup_view_holder,
                viewGroup,
                false
            )
            return view
        }
    }
}
