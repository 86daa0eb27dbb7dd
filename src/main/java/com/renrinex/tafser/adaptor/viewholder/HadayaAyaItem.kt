/*
 * Renders one RecyclerView row that shows a hadaya text, optionally with its aya and a sora
 * header. getView inflates the row layout and bindData fills it. bindData sets which buttons show,
 * wires the options popup and the delete button to DataReporisitory, and calls showSora for the
 * first aya of a sora. It renders the text through getHadayaText, which runs formatText three
 * times and then parseLafz, turning regex-matched tags into HTML font spans for Html.fromHtml. The
 * holder keeps no state beyond itemView; each view is looked up by id on every bind.
 */
package com.renrinex.tafser.adaptor.viewholder

import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.api.data.Theme
import com.renrinex.core.bean.tafser.AyaAndTafser
import com.renrinex.core.callback.ISelection
import com.renrinex.core.callback.ISelectionOption
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.Utility
import com.renrinex.tafser.R
import com.renrinex.tafser.dialog.HadayaOptionPopup

import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HadayaAyaItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindData(
        dataReporisitory: DataReporisitory, ayaAndTafser: AyaAndTafser,
        theme: Theme, pos: Int, type: Int, context: Context,
        showFirst: Boolean, showDelete: Boolean = false, iSelection: ISelectionOption? = null
    ) {
        // Dispatchers.Main posts this block instead of running it in place, so the row is filled
        // after bindData has already returned.
        CoroutineScope(Dispatchers.Main).launch {

            // Delete and more are exclusive: exactly one of the two buttons is visible, chosen by
            // showDelete.
            if (showDelete) {
                run {
                    itemView.findViewById<ImageButton>(R.id.hadayaitem_btn_delete).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageButton>(R.id.hadayaitem_btn_more).visibility =
                        View.GONE
                }

            } else run {
                itemView.findViewById<ImageButton>(R.id.hadayaitem_btn_delete).visibility = View.GONE
                itemView.findViewById<ImageButton>(R.id.hadayaitem_btn_more).visibility = View.VISIBLE
            }
            // A null aya counts as ayaNum 0, so the block stays hidden without an aya. The pos 0,
            // ayaNum 1 check below can make it visible again even when showFirst is false.
            if (showFirst && pos == 0 && (ayaAndTafser.aya?.ayaNum ?: 0) > 0)
                itemView.findViewById<LinearLayout>(R.id.hadayaitem_lnr_soraandaya).visibility =
                    View.VISIBLE else itemView.findViewById<LinearLayout>(R.id.hadayaitem_lnr_soraandaya).visibility =
                View.GONE

            // Setting the listener again on each bind replaces the one left from the row's
            // previous item.
            itemView.findViewById<ImageButton>(R.id.hadayaitem_btn_more).setOnClickListener {
                // The hadaya state is read when the button is clicked, so the popup reflects the
                // stored state at that moment rather than at bind time.
                val hadaya =
                    dataReporisitory.isHadaya(ayaAndTafser.tafserWithAya.itemID)
                val selection = object : ISelection {
                    override fun onSelect(ob: Any) {
                        // The option arrives as Any and is cast to Int, so any non-Int value
                        // throws ClassCastException. The favourite option removes an existing
                        // hadaya and otherwise calls changeHadayaPosition.
                        if (ob as Int == Constants.getFavouriteHadaya()) {
                            if (dataReporisitory.isHadaya(
                                    ayaAndTafser.tafserWithAya.itemID
                                )
                            )
                                dataReporisitory.removeHadaya(ayaAndTafser.tafserWithAya.itemID)else
                                dataReporisitory.changeHadayaPosition(ayaAndTafser.tafserWithAya.itemID)

                        } else if (ob == Constants.getShareHadaya()) {
                            // Without an aya only the hadaya text is shared. Otherwise, for aya 5
                            // of a sora, the text starts with "(aya text)\n[sora name 5]\n\n".
                            if (ayaAndTafser.aya == null)
                                Utility.shareData(
                                    context,
                                    itemView.findViewById<TextView>(R.id.hadayaitem_txt_text).text.toString(),
                                    context.resources.getString(
                                        R.string.app_share_name
                                    )
                                )
                            else
                                Utility.shareData(
                                    context,
                                    "("+ayaAndTafser.aya.ayaNoDiac + ")\n" + (
                                            "[" + (ayaAndTafser.aya.soraName)
                                                .toString() + " " + (ayaAndTafser.aya.ayaNum)
                                                .toString() + "]\n\n" + itemView.findViewById<TextView>(R.id.hadayaitem_txt_text).text),
                                    context.resources.getString(R.string.app_share_name)
                                )
                        }

                    }
                }
                // The popup is anchored to the clicked button and shifted 375 pixels up.
                HadayaOptionPopup(context, hadaya, selection, true)
                    .showAsDropDown(it, 0, -375, Gravity.TOP)
            }
            // The repository removal happens first. The optional callback then lets the list owner
            // drop this item; with a null callback nothing more happens.
            itemView.findViewById<ImageButton>(R.id.hadayaitem_btn_delete).setOnClickListener {
                dataReporisitory.removeHadaya(ayaAndTafser.tafserWithAya.itemID)
                if (iSelection != null)
                    iSelection.onRemove(ayaAndTafser)
            }
            // The sora header appears only for the first row when it holds aya 1. Every other row
            // hides it, which resets recycled rows that showed it before.
            if (pos == 0 && ayaAndTafser.aya?.ayaNum == 1) {
                showSora(ayaAndTafser, dataReporisitory, theme)
                itemView.findViewById<LinearLayout>(R.id.hadayaitem_lnr_soraandaya).visibility =
                    View.VISIBLE
            } else
                itemView.findViewById<RelativeLayout>(R.id.hadayaitem_rl_sura).visibility =
                    View.GONE
            // Item types 3 and 6 show the aya text and number; other types hide them. The aya-null
            // check below later overrides hadayaitem_txt_ayat, so only hadayaitem_rl_ayano keeps
            // this type-based choice.
            if (ayaAndTafser.tafserWithAya.itemType == 3 || ayaAndTafser.tafserWithAya.itemType == 6)
                controlVisibilityOfAya(View.VISIBLE) else
                controlVisibilityOfAya(View.GONE)
            itemView.findViewById<TextView>(R.id.hadayaitem_txt_ayat).setTypeface(Constants.getAyatFont())
            // Blank or whitespace-only text shows "..." instead of an empty view.
            if (!ayaAndTafser.tafserWithAya.itemText.isBlank()) {
                val text: String = getHadayaText(ayaAndTafser)
                itemView.findViewById<TextView>(R.id.hadayaitem_txt_text).text = Html.fromHtml(text)
            } else
                itemView.findViewById<TextView>(R.id.hadayaitem_txt_text).text = "..."
            // Views are set only when an aya exists. Without one, the previous aya image and
            // number stay on recycled rows while the text view is hidden.
            if (ayaAndTafser.aya != null) {
                itemView.findViewById<TextView>(R.id.hadayaitem_txt_ayat).text =
                    ayaAndTafser.aya.ayaDiac
                itemView.findViewById<ImageView>(R.id.hadayaitem_img_aya)
                    .setImageBitmap(Constants.getAyaBitmap())

                itemView.findViewById<TextView>(R.id.hadayaitem_txt_ayano)
                    .setText(Constants.getArabicOf(ayaAndTafser.aya.ayaNum))
                itemView.findViewById<TextView>(R.id.hadayaitem_txt_ayat).visibility = View.VISIBLE
            } else
                itemView.findViewById<TextView>(R.id.hadayaitem_txt_ayat).visibility = View.GONE

        }
    }

    /**
     * The sora name comes from tafserWithAya.suraNum, not from the aya object, so this works even
     * when aya is null.
     */
    fun showSora(
        ayaAndTafser: AyaAndTafser,dataReporisitory: DataReporisitory, theme: Theme
    ) {

        itemView.findViewById<RelativeLayout>(R.id.hadayaitem_rl_sura).visibility = View.VISIBLE

        itemView.findViewById<ImageView>(R.id.hadayaitem_img_sura).setImageBitmap(
            Constants
                .getSuraBitmap()
        )
        itemView.findViewById<TextView>(R.id.hadayaitem_txt_suraname).text =
            dataReporisitory.getSoraById(
               ayaAndTafser.tafserWithAya.suraNum
            ).name
        itemView.findViewById<TextView>(R.id.hadayaitem_txt_suraname).typeface = Constants.soraJuzaNameFont
    }
    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches the row itself; the parent is used
         * only for layout params.
         */
        fun getView(context: Context, viewGroup: ViewGroup?):View{
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return inflater.inflate(R.layout.hadaya_item, viewGroup, false)
        }
    }
    /**
     * Aya tags become red; hashia and makased tags become light blue; parseLafz then colors tags
     * inside card tags. The output of each pass feeds the next.
     */
    fun getHadayaText(ayaAndTafser: AyaAndTafser):String{
        return parseLafz(
            formatText(
                formatText(
                    formatText(
                        ayaAndTafser.tafserWithAya.itemText,
                        Constants.ayaTag, Constants.redColor
                    ),
                    Constants.hashiaTag, Constants.lightBlueColor
                ), Constants.makasedTag, Constants.lightBlueColor
            )

        )
    }
    fun controlVisibilityOfAya(visibility: Int) {
        itemView.findViewById<TextView>(R.id.hadayaitem_txt_ayat).visibility = visibility
        itemView.findViewById<RelativeLayout>(R.id.hadayaitem_rl_ayano).visibility = visibility

    }
    /**
     * DOTALL lets a tag's content span line breaks. The pattern needs at least one capturing
     * group, or group(1) throws. Each match replaces its whole tag with a font span around group
     * 1, so a match with group 0 "X" and group 1 "y" becomes "<font color='c'>y</font>".
     */
    fun formatText(textTemp: String, regix: String, color: String): String {
        val ayaPattern = Pattern.compile(regix, Pattern.DOTALL)

        if (ayaPattern != null) {
            var text: String = textTemp
            val matcher = ayaPattern.matcher(textTemp)
            // Matching runs over the untouched textTemp while replacements go into text, so match
            // positions stay valid. Identical tags are all replaced on the first find; later finds
            // of the same tag change nothing.
            while (matcher.find()) {
                val tag: String = matcher.group(0)
                val content = matcher.group(1)
                text = text.replace(tag, "<font color='" + color + "'>" + content + "</font>")
            }
            return text
        }
        return textTemp
    }
    // Colors the eraab, ghareeb and desc tags found inside each card tag.
    private fun parseLafz(text: String): String {
        var text = text
        val cardPattern = Pattern.compile(Constants.cardTag, Pattern.DOTALL)
        val eraabPattern = Pattern.compile(Constants.eraabTag, Pattern.DOTALL)
        val ghareebPattern = Pattern.compile(Constants.ghareebTag, Pattern.DOTALL)
        val descPattern = Pattern.compile(Constants.descTag, Pattern.DOTALL)
        // Only the contents of card tags are searched, but each replacement applies to the whole
        // text. An identical tag outside any card is therefore colored too.
        val cardMatchr = cardPattern.matcher(text)
        while (cardMatchr.find()) {
            val parent = cardMatchr.group(1)
            val eraabMatchr = eraabPattern.matcher(parent)
            val ghareebMatchr = ghareebPattern.matcher(parent)
            // Eraab spans get extra spaces on both sides to separate them from nearby text.
            while (eraabMatchr.find()) {
                val tagCont = eraabMatchr.group(1)
                val tag: String = eraabMatchr.group(0)
                text = text.replace(
                    tag,
                    "  <font color='" + Constants.redNightColor + "'>" + tagCont + "   </font>  "
                )
            }
            while (ghareebMatchr.find()) {
                val tagCont = ghareebMatchr.group(1)
                val tag: String = ghareebMatchr.group(0)
                text = text.replace(
                    tag,
                    "<font color='" + Constants.redColor + "'>" + tagCont + "  </font>"
                )
            }
            // Unlike the other two kinds, desc spans end with a line break, so each description
            // starts a new line.
            val descMatchr = descPattern.matcher(parent)
            while (descMatchr.find()) {
                val tagCont = descMatchr.group(1)
                val tag: String = descMatchr.group(0)
                text = text.replace(
                    tag,
                    "<font color='" + Constants.lightBlueNightColor + "'>" + tagCont + "  </font><br/>"
                )
            }
        }
        return text
    }
}
