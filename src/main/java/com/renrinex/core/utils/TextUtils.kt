/*
 * Normalises text. getWordFiltered trims, collapses whitespace and turns both Arabic-Indic digit
 * sets into ASCII, so "  ١٢  ٣ " becomes "12 3". filterSearchTxt strips Arabic harakat, tatweel
 * and Quranic marks, and isNumber accepts only values that fit an Int.
 */
package com.renrinex.core.utils

object TextUtils {

    private val diacritics = Regex("[\u0610-\u061A\u0640\u064B-\u065F\u0670\u06D6-\u06ED]")

    fun getWordFiltered(word: String): String {
        val digits = word.trim().replace(Regex("\\s+"), " ").map {
            when (it) {
                in '\u0660'..'\u0669' -> '0' + (it - '\u0660')
                in '\u06F0'..'\u06F9' -> '0' + (it - '\u06F0')
                else -> it
            }
        }
        return String(digits.toCharArray())
    }

    fun isNumber(word: String): Boolean = word.toIntOrNull() != null

    fun filterSearchTxt(word: String): String = word.replace(diacritics, "")
}
