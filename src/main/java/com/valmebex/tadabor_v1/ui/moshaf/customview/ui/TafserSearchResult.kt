/*
 * Binds one tafser search hit. It shows an optional result-count header, the book name and the
 * matched passage with the search word highlighted, and a tap on the row sends the whole
 * SearchResultOfTafser to the callback. Passages from one named book go through formatText three
 * times to unwrap aya, hashia and makased tags. parseLafz then restyles card, eraab, ghareeb and
 * desc tags, and the word is highlighted with font tags rendered by Html.fromHtml. Every other
 * book's text is coloured with ForegroundColorSpan on a SpannableString.
 */
package com.valmebex.tadabor_v1.ui.moshaf.customview.ui

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrinex.core.bean.tafser.SearchResultOfTafser
import com.renrinex.core.bean.tafser.TafserWithAya
import com.renrinex.core.callback.ISelectionRemoveCallback
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor.R

import java.util.regex.Pattern

class TafserSearchResult(
    itemView: View,
    val context: Context
) : BaseViewHolder<TafserWithAya>(itemView) {
    fun bindData(
        result: SearchResultOfTafser,
        iSelectionRemoveCallback: ISelectionRemoveCallback,
        willShowHeader: Boolean,
        size: String,
        word: String
    ) {
        if (willShowHeader) {
            itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_noofayat).apply {
                visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_noofayat).apply {
                text =
                    context.getString(com.valmebex.tadabor_v1.R.string.no_of_tafser_results) + "  :  " +
                        Constants.getArabicOf(size.toInt())
            }
        } else {
            itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_noofayat).apply {
                visibility = View.GONE
            }
        }
        // The aya block is hidden for every tafser result, so only the passage and the book name
        // show.
        itemView.findViewById<RelativeLayout>(R.id.ayaresultsearch_rl_aya).visibility = View.GONE
        // i is the first match in the raw item text. Only the plain-text branch uses it, because
        // the HTML branch searches the transformed text.
        var i = result.tafserWithAya.itemText.indexOf(word)
        // this book's text carries markup tags, so it is rendered as HTML
        if (result.bookname.contentEquals("غريب القرآن")) {
            // The innermost call runs first: aya tags are unwrapped, then hashia, then makased,
            // each working on the previous output.
            var text = formatText(
                formatText(
                    formatText(
                        result.tafserWithAya.itemText,
                        Constants.ayaTag,
                        Constants.redColor
                    ),
                    Constants.hashiaTag,
                    Constants.lightBlueColor
                ),
                Constants.makasedTag,
                Constants.lightBlueColor
            )

            text = parseLafz(text)

            var text1 = text
            var replacehighBy: String? = ""
            // Each match is wrapped in a font tag, and the next search starts at matches plus the
            // wrapper length, which is just past the wrapper. Example: word "ab" at index 3 gives
            // a wrapper of 22 + 2 + 7 = 31 characters, so the search resumes at 34.
            var matches = text1.indexOf(word)
            while (matches >= 0) {
                replacehighBy = "<font color='#B59637'>$word</font>"
                text1 = text1.replaceRange(
                    matches, matches + word.length,
                    replacehighBy
                )
                matches = text1.indexOf(word, replacehighBy.length + matches)
            }
            // The text is parsed as HTML so that the font and span tags become styling.
            itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_aya).text =
                Html.fromHtml(text1)
        } else {
            var spanText = SpannableString(result.tafserWithAya.itemText)
            // A span starts at the last space before the match, so it covers the whole word
            // holding the match. Example: in "one two" with word "wo", i=5 and pre=3, so the span
            // runs from 3 to 7. When no space comes earlier, the span starts at the match itself.
            while (i >= 0) {
                val pre = result.tafserWithAya.itemText.substring(0, i).lastIndexOf(" ")
                if (pre >= 0) {
                    spanText.setSpan(
                        ForegroundColorSpan(
                            context.resources.getColor(
                                com.valmebex.tadabor_v1.R.color.tab_seletion
                            )
                        ), pre, i + word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spanText.setSpan(
                        ForegroundColorSpan(
                            context.resources.getColor(
                                com.valmebex.tadabor_v1.R.color.tab_seletion
                            )
                        ), i, i + word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // The search resumes one character after the previous match start, so overlapping
                // occurrences are coloured too.
                i = result.tafserWithAya.itemText.indexOf(word, i + 1)
            }
            itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_aya).text = spanText
        }


        itemView.findViewById<TextView>(R.id.ayaresultsearch_txt_soraname).text =
            result.bookname
        itemView.findViewById<LinearLayout>(R.id.ayaresultsearch_lnr_parent).apply {
            setOnClickListener {
                iSelectionRemoveCallback.onSelect(result)
            }
        }
    }

    /**
     * Each match of regix, with DOTALL so that . also matches newlines, is replaced by its first
     * capture group, so regix must define group 1. String.replace swaps every copy of the matched
     * text, not just the copy found. Matching runs on the unchanged textTemp while replacements
     * build up in text.
     */
    fun formatText(
        textTemp: String,
        regix: String,
        color: String
    ): String {
        val pattern = Pattern.compile(regix, Pattern.DOTALL)
        if (pattern != null) {
            val matcher = pattern.matcher(textTemp)
            var text = textTemp
            while (matcher.find()) {
                val toReplace = matcher.group(0)
                val replaceBy = matcher.group(1)
                text = text.replace(toReplace, replaceBy)
            }
            return text
        }
        return textTemp
    }

    /**
     * For each card block, eraab and ghareeb matches inside its content become styled font and
     * span wrappers, and desc tags are unwrapped to their content. Matchers read the card content
     * taken from the input, while each replacement applies to every copy across the whole text.
     */
    private fun parseLafz(text: String): String {
        var text = text
        val cardPattern = Pattern.compile(Constants.cardTag, Pattern.DOTALL)
        val eraabPattern = Pattern.compile(Constants.eraabTag, Pattern.DOTALL)
        val ghareebPattern = Pattern.compile(Constants.ghareebTag, Pattern.DOTALL)
        val descPattern = Pattern.compile(Constants.descTag, Pattern.DOTALL)
        val cardMatcher = cardPattern.matcher(text)
        while (cardMatcher.find()) {
            val parentText = cardMatcher.group(1)
            val eraabMatcher = eraabPattern.matcher(parentText)
            val ghareebMatcher = ghareebPattern.matcher(parentText)
            while (eraabMatcher.find()) {
                val replaceBy = eraabMatcher.group(1)
                val toReplace = eraabMatcher.group(0)
                text = text.replace(
                    toReplace,
                    "  <font color='${Constants.redNightColor}' background='#cccccc'>$replaceBy   </font>  "
                )
            }

            while (ghareebMatcher.find()) {
                val replaceBy = ghareebMatcher.group(1)
                val toReplace = ghareebMatcher.group(0)
                text = text.replace(
                    toReplace,
                    "<span style='background:#cccccc;'>$replaceBy:  </span>"
                )
            }

            val descMatcher = descPattern.matcher(parentText)
            while (descMatcher.find()) {
                val replaceBy = descMatcher.group(1)
                val toReplace = descMatcher.group(0)
                text = text.replace(
                    toReplace,
                    replaceBy
                )
            }
        }

        // Every literal "Card" becomes "br" once tag handling ends, so the remaining card tag
        // names render as HTML line breaks.
        text = text.replace("Card", "br")
        return text
    }

    companion object {
        /**
         * Returns an unattached row whose layout params come from the parent.
         */
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return layoutInflater.inflate(
                com.valmebex.tadabor_v1.R.layout.aya_search_result,
                viewGroup,
                false
            )
        }
    }
}
