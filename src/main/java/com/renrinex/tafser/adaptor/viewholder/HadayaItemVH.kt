/*
 * Fills one row of a RecyclerView list of saved items. The row shows an optional sura and aya
 * header, an optional sura banner, the aya text and number, and the item's tagged text rendered as
 * coloured HTML. bindData drives the whole row inside a coroutine on the main dispatcher. It calls
 * showSora for the banner, controlVisibilityOfAya for the aya views and getHadayaText for the
 * body, which runs formatText three times and then parseLafz. The option popup and the delete
 * button read and change the saved state through the repository by the item's itemID.
 */
package com.renrinex.tafser.adaptor.viewholder

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.hadaya_vh_item.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HadayaItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every branch sets visibility explicitly because RecyclerView reuses holders, so a value left
     * from an earlier row would otherwise stay on screen.
     */
    fun bindData(
        dataReporisitory: DataReporisitory,
        ayaAndTafser: AyaAndTafser,
        theme: Theme,
        pos: Int,
        type: Int,
        context: Context,
        showFirst: Boolean, showDelete: Boolean = false,
        iSelection: ISelectionOption? = null
    ) {
        // Launching on Dispatchers.Main posts the work, so these view updates run after bindData
        // has returned, not during the call.
        CoroutineScope(Dispatchers.Main).launch {
            // The delete and more buttons are mutually exclusive: showDelete picks exactly one of
            // them.
            if (showDelete) {
                itemView.hadayaitem_btn_delete.visibility = View.VISIBLE
                itemView.hadayaitem_btn_more.visibility = View.GONE
            } else {
                itemView.hadayaitem_btn_delete.visibility = View.GONE
                itemView.hadayaitem_btn_more.visibility = View.VISIBLE
            }
            // The header appears only when showFirst is set, pos is 0 and the aya number is above
            // zero. For example, pos 0 with ayaNum null or 0 hides all three header views.
            if (showFirst) {
                if (pos == 0) {
                    val ayaNum = ayaAndTafser.aya?.ayaNum
                    if (ayaNum != null && ayaNum > 0) {
                        itemView.hadayaitem_lnr_soraandaya.visibility = View.VISIBLE
                        itemView.hadayaitem_rl_header.visibility = View.VISIBLE
                        itemView.hadayaitem_img_sp.visibility = View.VISIBLE
                        itemView.tafserpageoraya_txt_soraname.text = dataReporisitory.getSoraById(ayaAndTafser.tafserWithAya.suraNum).name
                        itemView.tafserpageoraya_txt_soraname.typeface = Constants.soraJuzaNameFont
                        // This aya number is shown with toString, while the aya number box below
                        // uses Constants.getArabicOf.
                        itemView.tafserpageoraya_txt_ayano.text = ayaAndTafser.aya?.ayaNum.toString()
                    } else {
                        itemView.hadayaitem_lnr_soraandaya.visibility = View.GONE
                        itemView.hadayaitem_rl_header.visibility = View.GONE
                        itemView.hadayaitem_img_sp.visibility = View.GONE
                    }
                } else {
                    itemView.hadayaitem_lnr_soraandaya.visibility = View.GONE
                    itemView.hadayaitem_rl_header.visibility = View.GONE
                    itemView.hadayaitem_img_sp.visibility = View.GONE
                }
            } else {
                itemView.hadayaitem_lnr_soraandaya.visibility = View.GONE
            }


            itemView.hadayaitem_btn_more.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The saved state is read when the button is clicked, not when the row is
                    // bound, so the popup matches the repository at that moment.
                    val isHadaya = dataReporisitory.isHadaya(ayaAndTafser.tafserWithAya.itemID)
                    val selection = object : ISelection {
                        override fun onSelect(ob: Any) {
                            // The popup passes the chosen option as an Int, and the cast throws
                            // ClassCastException for any other type. The favourite option removes
                            // a saved item, or otherwise calls changeHadayaPosition.
                            if (ob as Int == Constants.favouriteHadaya) {
                                if (dataReporisitory.isHadaya(ayaAndTafser.tafserWithAya.itemID))
                                    dataReporisitory.removeHadaya(ayaAndTafser.tafserWithAya.itemID)
                                else
                                    dataReporisitory.changeHadayaPosition(ayaAndTafser.tafserWithAya.itemID)
                            } else if (ob == Constants.shareHadaya) {
                                // The shared text is "(ayaNoDiac)", a newline, "[soraName
                                // ayaNum]", a blank line, then the text as displayed. An item
                                // with no aya shares its text alone.
                                Utility.shareData(
                                    context, (ayaAndTafser.aya?.let { aya -> "(" +
                                            aya.ayaNoDiac +
                                            ")\n" + "[" +
                                            aya.soraName + " " +
                                            aya.ayaNum +
                                            "]" + "\n\n" } ?: "")
                                            + itemView.hadayaitem_txt_text.text,
                                    context.resources.getString(com.renrinex.core.R.string.app_share_name)
                                )
                            }
                        }
                    }
                    // The negative y offset moves the drop-down 375 pixels upward from its default
                    // place below the anchor view.
                    HadayaOptionPopup(context, isHadaya, selection, true).showAsDropDown(
                        view,
                        0,
                        -375,
                        Gravity.TOP
                    )
                }
            })

            itemView.hadayaitem_btn_delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The repository is updated first, and then the optional callback lets the
                    // owning list drop the row. With a null callback only the repository changes.
                    dataReporisitory.removeHadaya(ayaAndTafser.tafserWithAya.itemID)
                    iSelection?.onRemove(ayaAndTafser)
                }
            })
            // The sura banner is shown only for the first row whose aya is number 1. That case
            // forces the sora and aya container visible even when the showFirst branch above hid
            // it.
            if (pos == 0 && ayaAndTafser.aya?.ayaNum == 1) {
                showSora(ayaAndTafser, dataReporisitory, theme)
                itemView.hadayaitem_lnr_soraandaya.visibility = View.VISIBLE
            } else {
                itemView.hadayaitem_rl_sura.visibility = View.GONE
            }
            // Item types 3 and 6 show the aya text and its number box, and all other types hide
            // both. The aya-null check further down sets the text view's visibility again, so for
            // example itemType 2 with an aya shows the text but not the number box.
            if (ayaAndTafser.tafserWithAya.itemType == 3 || ayaAndTafser.tafserWithAya.itemType == 6) {
                controlVisibilityOfAya(View.VISIBLE)
            } else {
                controlVisibilityOfAya(View.GONE)
            }
            itemView.hadayaitem_txt_ayat.typeface = Constants.ayatFont
            // A null or blank item text shows "..." and is never passed to the tag parsing.
            if (!ayaAndTafser.tafserWithAya.itemText.isNullOrBlank()) {
                val text = getHadayaText(ayaAndTafser)
                // Html.fromHtml turns the inserted font tags into coloured spans.
                itemView.hadayaitem_txt_text.text = Html.fromHtml(text)
            } else {
                itemView.hadayaitem_txt_text.text = "..."
            }
            itemView.tafserpageoraya_img_aya.setImageBitmap(Constants.ayaBitmap)
            if (ayaAndTafser.aya != null) {
                itemView.hadayaitem_txt_ayat.text =
                    ayaAndTafser.aya.ayaDiac
                itemView.hadayaitem_img_aya.setImageBitmap(Constants.ayaBitmap)
                itemView.hadayaitem_txt_ayano.text = Constants.getArabicOf(ayaAndTafser.aya.ayaNum)
                itemView.hadayaitem_txt_ayat.visibility = View.VISIBLE
            } else {
                itemView.hadayaitem_txt_ayat.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the sura banner with the sura name looked up by suraNum, coloured with the theme's
     * primary color.
     */
    internal fun showSora(ayaAndTafser: AyaAndTafser, dataReporisitory: DataReporisitory, theme: Theme) {
        itemView.hadayaitem_rl_sura.visibility = View.VISIBLE
        itemView.hadayaitem_img_sura.setImageBitmap(Constants.suraBitmap)
        itemView.hadayaitem_txt_suraname.setText(dataReporisitory.getSoraById(ayaAndTafser.tafserWithAya.suraNum).name)
        itemView.hadayaitem_txt_suraname.typeface = Constants.soraJuzaNameFont
        // Color.parseColor throws IllegalArgumentException if primaryColor is not a colour string
        // it accepts.
        itemView.hadayaitem_txt_suraname.setTextColor(Color.parseColor(theme.primaryColor))
    }

    /**
     * The passes run in a fixed order, and each one works on the output of the one before. Aya
     * tags become red, hashia and makased tags become light blue, and parseLafz then recolours the
     * parts inside card blocks.
     */
    internal fun getHadayaText(ayaAndTafser: AyaAndTafser): String {
        var temp =
            formatText(ayaAndTafser.tafserWithAya.itemText, Constants.ayaTag, Constants.redColor)
        temp = formatText(temp, Constants.hashiaTag, Constants.lightBlueColor)
        temp = formatText(temp, Constants.makasedTag, Constants.lightBlueColor)
        return parseLafz(temp)

    }

    /**
     * Keeps the aya text and its number box in the same visibility state.
     */
    internal fun controlVisibilityOfAya(visibility: Int) {
        itemView.hadayaitem_txt_ayat.visibility = visibility
        itemView.hadayaitem_rl_ayano.visibility = visibility
    }


    /**
     * Group 0 is the whole tagged match and group 1 is its inner text, so the pattern must define
     * a first group or group(1) throws. For example, a match "<t>abc</t>" with group 1 "abc"
     * becomes "<font color='c'>abc</font>" for colour c. DOTALL lets a tag span several lines.
     */
    fun formatText(textTemp: String, regix: String, color: String): String {
        val pattern: Pattern = Pattern.compile(regix, Pattern.DOTALL)
        val matcher: Matcher? = pattern.matcher(textTemp)
        var text = textTemp
        if (matcher != null) {
            while (matcher.find()) {
                val old: String = matcher.group(0) //Search the whole text to be parsed
                val new: String? = matcher.group(1) //search the text to be parsed without wrap
                // The matcher scans the unchanged input while the replacements go into the copy.
                // String.replace rewrites every identical occurrence at once, so a repeated match
                // finds nothing left to replace.
                text = text.replace(old, "<font color='" + color + "'>" + new + "</font>")
            }
        }
        return text
    }


    /**
     * For each card block, looks for eraab, ghareeb and desc tags inside its content and rewrites
     * them. Each replacement targets the literal match anywhere in the whole text, and the card
     * wrapper itself is left as it is.
     */
    private fun parseLafz(text: String): String {
        var text = text
        val patternCard: Pattern = Pattern.compile(Constants.cardTag, Pattern.DOTALL)
        val patternErab: Pattern = Pattern.compile(Constants.eraabTag, Pattern.DOTALL)
        val patternGhareeb: Pattern = Pattern.compile(Constants.ghareebTag, Pattern.DOTALL)
        val patternDesc: Pattern = Pattern.compile(Constants.descTag, Pattern.DOTALL)
        val cardMatcher: Matcher? = patternCard.matcher(text)
        if (cardMatcher != null) {
            while (cardMatcher.find()) {
                //content inside the card tag
                val text2Parsed = cardMatcher.group(1)
                //search for eraab contect
                val erabContainsMatcher: Matcher? = patternErab.matcher(text2Parsed)
                // Both matchers run over the card's content as first found, so replacements made
                // to text do not change what they see.
                val ghareebContainsMatcher: Matcher? = patternGhareeb.matcher(text2Parsed)
                if (erabContainsMatcher != null) {
                    while (erabContainsMatcher.find()) {

                        val new: String? = erabContainsMatcher.group(
                            1
                        ) //search the wrapped text to be parsed without wrap
                        val old: String = erabContainsMatcher.group(0) //Search the whole text to be parsed
                        // Eraab content gets the red night colour with extra spaces on both sides.
                        text = text.replace(
                            old,
                            "  <font color='" + Constants.redNightColor + "'>" + new + "   </font>  "
                        )
                    }
                }
                //search for ghareeb content
                if (ghareebContainsMatcher != null) {
                    while (ghareebContainsMatcher.find()) {

                        val new: String? = ghareebContainsMatcher.group(1)
                        val old: String = ghareebContainsMatcher.group(0)
                        // Ghareeb content is coloured red with two trailing spaces.
                        text = text.replace(
                            old,
                            "<font color='" + Constants.redColor + "'>" + new + "  </font>"
                        )
                    }
                }
                val descContainsMatcher: Matcher? = patternDesc.matcher(text2Parsed)
                if (descContainsMatcher != null) {
                    while (descContainsMatcher.find()) {

                        val new: String? = descContainsMatcher.group(1)
                        val old: String = descContainsMatcher.group(0)
                        // Desc content gets the light blue night colour followed by a line break,
                        // so each description ends its line.
                        text = text.replace(
                            old,
                            "<font color='" + Constants.lightBlueNightColor + "'>" + new + "  </font><br/>"
                        )
                    }
                }

            }
        }
        return text
    }

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            val inflater = context
                .getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
            // attachToRoot is false so that RecyclerView, not the inflater, adds the view to the
            // parent, while the parent still supplies the layout parameters.
            return inflater.inflate(R.layout.hadaya_vh_item, viewGroup, false)
        }
    }
}
