/*
 * Renders one library row of the tafser list as a RecyclerView holder: an optional sura header,
 * the aya with its number, the tafser body turned from tagged markup into coloured HTML, and a
 * footnote shown in a WebView. bindData does all of the work inside a coroutine on the main
 * dispatcher. It sets header and aya visibility and wires the share popup. It then passes the body
 * text through formatText three times and then through parseLafz. Finally it picks fonts by
 * language type and hands the footnote to setTafseerNoteText. Bitmaps, fonts, colours and tag
 * patterns all come from Constants.
 */
package com.renrinex.tafser.adaptor.viewholder

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.api.data.Theme
import com.renrinex.core.bean.tafser.AyaAndTafser
import com.renrinex.core.callback.ISelection
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.Utility
import com.renrinex.tafser.R
import com.renrinex.tafser.dialog.HadayaOptionPopup

import java.util.regex.Pattern
import java.util.regex.Pattern.compile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LibraryItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {


    companion object {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the returned view to the
         * parent itself.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.library_item_view, viewGroup, false)
        }
    }

    fun bindData(dataReporisitory: DataReporisitory, ayaAndTafser: AyaAndTafser, theme: Theme, isLastItem: Boolean, type: Int, context: Context) {

        // The body is dispatched to the main thread instead of running inline, so the view changes
        // land after bindData returns. getSoraById is also called from this main-thread coroutine.
        CoroutineScope(Dispatchers.Main).launch {

            // The sura header is shown only above the first aya of a sura
            if (ayaAndTafser.aya?.ayaNum == 1) {
                itemView.findViewById<RelativeLayout>(R.id.libraryitemview_rl_sura).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.libraryitemview_img_sura).setImageBitmap(Constants.suraBitmap)
                val soraById = dataReporisitory.getSoraById(ayaAndTafser.tafserWithAya.suraNum)
                itemView.findViewById<TextView>(R.id.libraryitemview_txt_suraname).text = soraById.name
                itemView.findViewById<TextView>(R.id.libraryitemview_txt_suraname).typeface = Constants.soraJuzaNameFont
                controlVisibilityOfAya(View.VISIBLE)
            } else if (ayaAndTafser.tafserWithAya.itemType != 3 && ayaAndTafser.tafserWithAya.itemType != 6) {
                itemView.findViewById<RelativeLayout>(R.id.libraryitemview_rl_sura).visibility = View.GONE
                controlVisibilityOfAya(View.GONE)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.libraryitemview_rl_sura).visibility = View.GONE
                controlVisibilityOfAya(View.VISIBLE)
            }

            // setOnClickListener replaces any listener from an earlier bind of this recycled view.
            // The hadaya state is read when the button is clicked, not when the row is bound.
            itemView.findViewById<ImageButton>(R.id.libraryitemview_btn_more).setOnClickListener { view ->
                val hadaya = dataReporisitory.isHadaya(ayaAndTafser.tafserWithAya.itemID)
                // The popup is anchored to the button with a y offset of -305 pixels, which lifts
                // it above the anchor's bottom edge.
                HadayaOptionPopup(context, hadaya, object : ISelection {
                    override fun onSelect(ob: Any) {
                        val intValue = ob as Int
                        // Only a selection equal to shareHadaya does anything. It shares the plain
                        // text currently shown in the body view, not the raw tagged source.
                        if (intValue != Constants.favouriteHadaya && intValue == Constants.shareHadaya) {
                            Utility.shareData(context,
                                    itemView.findViewById<TextView>(R.id.libraryitemview_txt_text).text.toString(),
                                    context.resources.getString(R.string.app_share_name))
                        }
                    }
                }, false).showAsDropDown(view, 0, -305, Gravity.TOP)
            }

            itemView.findViewById<TextView>(R.id.libraryitemview_txt_ayat).typeface = Constants.ayatFont

            if (!ayaAndTafser.tafserWithAya.itemText.isBlank()) {
                // Each pass works on the output of the previous one. Aya tags become red, hashia
                // and makased tags become light blue, and parseLafz runs last on the result.
                var text = formatText(ayaAndTafser.tafserWithAya.itemText, Constants.ayaTag, Constants.redColor)
                text = formatText(text, Constants.hashiaTag, Constants.lightBlueColor)
                text = formatText(text, Constants.makasedTag, Constants.lightBlueColor)
                text = parseLafz(text)
                itemView.findViewById<TextView>(R.id.libraryitemview_txt_text).text = Html.fromHtml(text)
            } else {
                itemView.findViewById<TextView>(R.id.libraryitemview_txt_text).text = "..."
            }

            // A footnote of two characters or fewer counts as empty and hides the footnote block.
            if (ayaAndTafser.tafserWithAya.footnotes != null && ayaAndTafser.tafserWithAya.footnotes.length > 2) {
                itemView.findViewById<LinearLayout>(R.id.libraryitemview_lnr_footnote).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.libraryitemview_lnr_footnote).visibility = View.GONE
            }

            if (ayaAndTafser.aya != null) {
                itemView.findViewById<TextView>(R.id.libraryitemview_txt_ayat).text = ayaAndTafser.aya.ayaDiac
                itemView.findViewById<ImageView>(R.id.libraryitemview_img_aya).setImageBitmap(Constants.ayaBitmap)
                itemView.findViewById<TextView>(R.id.libraryitemview_txt_ayano).text = Constants.getArabicOf(ayaAndTafser.aya.ayaNum)
                itemView.findViewById<TextView>(R.id.libraryitemview_txt_ayat).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.libraryitemview_txt_ayat).visibility = View.GONE
            }

            // Font of the footnote depends on the tafser language type
            when (type) {
                1 -> {
                    setTafseerNoteText(context, ayaAndTafser.tafserWithAya.footnotes,
                            itemView.findViewById<WebView>(R.id.libraryitemview_txt_footnote), "regular.ttf")
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.libraryitemview_txt_text).typeface = AppFont.getEnglishFont(context)
                    setTafseerNoteText(context, ayaAndTafser.tafserWithAya.footnotes,
                            itemView.findViewById<WebView>(R.id.libraryitemview_txt_footnote), "TRLSB0.ttf")
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.libraryitemview_txt_text).typeface = AppFont.getOtherLanguageFont(context)
                    setTafseerNoteText(context, ayaAndTafser.tafserWithAya.footnotes,
                            itemView.findViewById<WebView>(R.id.libraryitemview_txt_footnote), "GENR102.TTF")
                }
            }
        }
    }

    /**
     * Calls action with param and adds nothing else.
     */
    fun performOperation(param: String, action: (String) -> Unit) {
        action(param)
    }

    fun showMessage(msg: String) {
        print(msg)
    }


    /**
     * Builds a whole HTML page by filling placeholders in a fixed template, then appends the
     * footnote markup. The page is loaded with the asset folder as its base URL, so the relative
     * LibStylesheet.css and the font-face file URLs resolve inside the app assets.
     */
    fun setTafseerNoteText(context: Context, text: String, view: WebView, fontName: String) {
        val defaultFontFile = "XB Niloofar.ttf"
        var myData = " <html dir='HTML_DIRECTION' >  <head><meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=1; minimum-scale=1.0; '><link href='LibStylesheet.css' type='text/css' rel='Stylesheet'/><style>   @font-face {font-family: libraryTafseerFont; src: url('file:///android_asset/XB Niloofar.ttf') ; line-height:200%;  }   @font-face {font-family: symbol; src: url('file:///android_asset/AGA-Arabesque.ttf') ; line-height:200%;  }  </style> </head> <body><div ><p " + " style=' text-align: justify ; " +
                " text-align-last: LAST_LINE_TEXT_ALIGN ; ' > <font size='FONT_SIZE' face='libraryTafseerFont' color='#FONT_COLOR' > "
        // The default font file named in the font-face rule is swapped for fontName. For example,
        // type 2 makes the rule load TRLSB0.ttf instead.
        myData = myData.replace(defaultFontFile.toRegex(), fontName)
        myData = myData.replace("FONT_COLOR", "c3ccd2")
        // An Arabic locale gives a right-to-left page whose last line is aligned right; every
        // other locale gets left-to-right with the last line aligned left.
        myData = if (LocaleHelper.getLocal(context) == Constants.arabicCode) {
            myData.replace("HTML_DIRECTION", "rtl")
                    .replace("LAST_LINE_TEXT_ALIGN", "right")
        } else {
            myData.replace("HTML_DIRECTION", "ltr")
                    .replace("LAST_LINE_TEXT_ALIGN", "left")
        }
        // The footnote is inserted as raw HTML, and the suffix closes the font, paragraph, div,
        // body and html elements that the template opened.
        myData += text + "</font></p></div></body></html>"
        // The transparent background lets the row's own background show behind the footnote page.
        view.setBackgroundColor(Color.TRANSPARENT)
        view.loadDataWithBaseURL("file:///android_asset/", myData, "text/html", "utf-8", null)
    }

    internal fun controlVisibilityOfAya(visibility: Int) {
        itemView.findViewById<TextView>(R.id.libraryitemview_txt_ayat).visibility = visibility
    }


    /**
     * The pattern must capture the inner content as group 1. Each full match is replaced by that
     * inner content wrapped in a font tag of the given colour. Matching runs over the unchanged
     * input, while replacements go into a copy. Because String.replace is literal and replaces
     * every occurrence, a repeated tagged passage is converted on its first match, and later
     * identical matches change nothing.
     */
    fun formatText(textTemp: String, regix: String, color: String): String {
        val pattern = compile(regix, Pattern.DOTALL) ?: return textTemp
        var text = textTemp
        val matcher = pattern.matcher(textTemp)
        while (matcher.find()) {
            val getAll = matcher.group(0)
            val getWithoutTags = matcher.group(1)
            val rep = "<font color='$color'>$getWithoutTags</font>"
            text = text.replace(getAll, rep)
        }
        return text
    }

    // Highlights the eraab, ghareeb and description parts found inside each card tag
    internal fun parseLafz(text: String): String {
        var text = text
        val myHtml = text

        val card = compile(Constants.cardTag, Pattern.DOTALL)
        val ghareeb = compile(Constants.ghareebTag, Pattern.DOTALL)
        val eraab = compile(Constants.eraabTag, Pattern.DOTALL)
        val lafzDesc = compile(Constants.descTag, Pattern.DOTALL)

        // Cards are found in the untouched input, myHtml, but each replacement applies to the
        // whole accumulated text. So a tagged fragment found inside one card is also rewritten
        // wherever the same fragment appears elsewhere.
        val matcher = card.matcher(myHtml)
        while (matcher.find()) {
            val getWithoutTagsCard = matcher.group(1)
            val matcherEraab = eraab.matcher(getWithoutTagsCard)
            val matcherGhareeb = ghareeb.matcher(getWithoutTagsCard)
            while (matcherEraab.find()) {
                val getWithoutTagsAgain = matcherEraab.group(1)
                val getWithTags = matcherEraab.group(0)
                // Eraab content is coloured redNightColor and padded with spaces so it stands
                // apart from the surrounding words.
                val withoutTagsWithSpace = "  <font color='${Constants.redNightColor}'" + " background='#cccccc'>" + getWithoutTagsAgain + "   </font>  "
                text = text.replace(getWithTags, withoutTagsWithSpace)
            }

            while (matcherGhareeb.find()) {
                val getWithoutTagsAgain = matcherGhareeb.group(1)
                val getWithTags = matcherGhareeb.group(0)
                // Ghareeb content becomes a grey-backed span with a colon appended, so it reads as
                // a heading for the explanation that follows.
                text = text.replace(getWithTags, "<span style='background:#cccccc;'>$getWithoutTagsAgain:  </span>")
            }

            // Desc matching is also limited to the card's inner content.
            val matcherDesc = lafzDesc.matcher(getWithoutTagsCard)
            while (matcherDesc.find()) {
                val getWithoutTagsAgain = matcherDesc.group(1)
                val getWithTags = matcherDesc.group(0)
                // The description is coloured black and followed by a line break, so each card's
                // description ends its own line.
                val withoutTagsWithSpace = "<font color='${Constants.blackColor}'>" + getWithoutTagsAgain + "  </font><br/>"
                text = text.replace(getWithTags, withoutTagsWithSpace)
            }

        }
        return text
    }
}
