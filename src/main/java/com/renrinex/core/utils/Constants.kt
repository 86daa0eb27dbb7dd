/*
 * Holds the app's shared constants and a few stateless helpers in one companion object. The
 * constants cover preference, intent and bundle keys, option and language codes, tafser markup
 * patterns and colors, and bundled database names. A JSON configuration builds every download URL
 * from serverBaseUrl when the class loads. Mutable static caches hold the aya font and bitmaps,
 * and fixed tables give sura and juz names and the sura of each page. Helpers turn numbers into
 * Arabic digits, resolve the storage path, hide the keyboard and start outbound intents. Several
 * members carry @JvmField or explicit getter functions so Java code can reach them.
 */
package com.renrinex.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.view.inputmethod.InputMethodManager

class Constants {
    companion object {
        // Preference keys (SharedPrefsData unless noted)
        const val NightState = "NightState"
        const val alarmsRegistered = "alarmsRegistered"
        const val ayaDrawable = "ayaDrawable"
        const val ayaFaselPosition = "ayaFaselPosition"
        const val bookmarkPosition = "bookmarkPosition"
        const val builtInAlarmInserted = "builtInAlarmInserted"
        const val currentPagePosition = "currentPagePosition"
        const val currentPlayingSora = "currentPlayingSora"
        const val drawBorder = "drawBorder"
        const val faselPosition = "faselPosition"
        const val folderName = "folderName"
        const val hadayatPosition = "hadayatPosition"
        const val keepScreenOn = "keepScreenOn"
        const val pageTheme = "pageTheme"
        const val pageThemeColor = "pageThemeColor"
        const val pagesSpace = "pagesSpace"
        const val repeatAyaCount = "repeatAyaCount"
        const val repeatRangeCount = "repeatRangeCount"
        const val scalePortrait = "scalePortrait"
        const val scaleLandscape = "scaleLandscape"
        const val searchHistory = "searchHistory"
        const val suraDrawable = "suraDrawable"
        const val tafserBookName = "tafserBookName"
        const val tafserDB = "tafserDB"
        /**
         * Same key string under a second spelling, so both names read and write the same
         * preference and changing the value changes both.
         */
        const val TafserDB = tafserDB
        const val listenningState = "listenningState"
        const val fromAya = "fromAya"
        const val toAya = "toAya"
        const val languageCode = "languageCode"
        const val USER_SETTING = "USER_SETTING"
        // PowerPreference default file
        const val selectedReciter = "selectedReciter"
        const val selectedReciterTahfez = "selectedReciterTahfez"
        const val userConfiguration = "userConfiguration"

        // Database files (bundled in assets, see DatabaseCopier)
        const val QuranDB = "quran_data.db"
        const val hedayatDB = "Hedayat.db"
        /**
         * Alias of hedayatDB; the configuration JSON below embeds hedayatDB itself, so renaming
         * the file means editing only that one constant.
         */
        const val HedayatDB = hedayatDB
        /**
         * Also embedded in the JSON below as the second book's file_name and as the last segment
         * of its url.
         */
        const val tafserMoyser = "Moyser.db"

        // Intent / bundle keys
        const val OpenForView = "OpenForView"
        /**
         * The key string is "pageNumber", not the constant's name, so sender and receiver must
         * both go through this constant.
         */
        const val PAGE_NUMBER_EXTRA = "pageNumber"
        const val aya = "aya"
        const val ayaID = "ayaID"
        const val soraID = "soraID"
        const val alarmID = "alarmID"

        // Option codes
        const val accountService = 1
        const val libraryService = 2
        const val talawaService = 3
        const val searchService = 4
        const val settingService = 5
        const val shareService = 6
        const val favouriteClassification = 7
        const val noteService = 8
        const val hedayaOfAya = 9
        const val favouriteHadaya = 10
        const val shareHadaya = 11
        const val grantedAccess = 12
        const val PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101

        /**
         * Function forms of two const codes, since a const val compiles to no getter method for
         * callers that need one.
         */
        fun getFavouriteHadaya(): Int = favouriteHadaya
        fun getShareHadaya(): Int = shareHadaya

        // Language codes (LocaleHelper.getLocal values)
        const val arabicCode = "ar"
        const val englishCode = "en"
        const val frenchCode = "fr"
        const val germanyCode = "de"
        const val italyCode = "it"
        const val latinCode = "la"
        const val urduCode = "ur"
        const val turkayCode = "tr"
        const val spanshCode = "es"
        const val portogalCode = "pt"

        // Tafser markup: group(1) is the tag's content
        const val ayaTag = "<Aya>(.*?)</Aya>"
        const val hashiaTag = "<Hashia>(.*?)</Hashia>"
        const val makasedTag = "<Makased>(.*?)</Makased>"
        const val cardTag = "<Card>(.*?)</Card>"
        const val eraabTag = "<Eraab>(.*?)</Eraab>"
        const val ghareebTag = "<Ghareeb>(.*?)</Ghareeb>"
        const val descTag = "<Desc>(.*?)</Desc>"
        /**
         * Colors are #RRGGBB strings in day and night pairs, the night shade of each pair being
         * the lighter one.
         */
        const val redColor = "#C62828"
        const val lightBlueColor = "#0277BD"
        const val redNightColor = "#FF8A80"
        const val lightBlueNightColor = "#80D8FF"
        const val blackColor = "#000000"

        // Graphics cache, filled by QuranViewModel.fillRequiredFiles
        @JvmField var ayatFont: Typeface? = null
        @JvmField var ayaBitmap: Bitmap? = null
        @JvmField var suraBitmap: Bitmap? = null
        var soraJuzaNameFont: Typeface? = null
        var borderBitmap: Bitmap? = null
        fun getAyatFont(): Typeface? = ayatFont
        fun getAyaBitmap(): Bitmap? = ayaBitmap
        fun getSuraBitmap(): Bitmap? = suraBitmap

        // Page gap as a fraction of the screen width (same as DataReporisitory's pagesSpace default)
        const val space = 0.163F

        const val companyURL = "https://company.example/"
        const val twitterURL = "https://twitter.com/company_example"

        // The one setting for every download/stream URL in moshafConfigrationStr: the stub file
        // server on this machine (stubs/). Change host/port here only.
        const val serverBaseUrl = "http://127.0.0.1:8089/"

        /**
         * Built once when the companion initialises, with serverBaseUrl prefixed to every link.
         * Two book entries take both url and file_name from hedayatDB and tafserMoyser, so the
         * first book downloads from serverBaseUrl plus "tafser/Hedayat.db" and is saved as
         * Hedayat.db. As a raw string it needs no quote escaping, but a literal dollar sign would
         * still start a template.
         */
        val moshafConfigrationStr = """
{"userConfigration":{
 "rawayah":{"folderName":"hafs","pagesCount":604,"drawBorder":true,"drawPageNo":true,"ayaFont":"${serverBaseUrl}fonts/aya.ttf","suraJuzaFont":"${serverBaseUrl}fonts/sura.ttf"},
 "theme":{"primaryColor":"#1B5E20","secondryColor":"#A5D6A7","ayaImage":"${serverBaseUrl}themes/aya_no_haram.png","suraHeaderImage":"${serverBaseUrl}themes/soura_name_haram.png","ayaImageNight":"${serverBaseUrl}themes/aya_no_haram_night.png","borderUrl":"${serverBaseUrl}themes/fram_haram.png"},
 "books":[
  {"name":"تفسير المختصر","name_en":"Al-Mukhtasar","url":"${serverBaseUrl}tafser/$hedayatDB","file_name":"$hedayatDB"},
  {"name":"التفسير الميسر","name_en":"Al-Muyassar","url":"${serverBaseUrl}tafser/$tafserMoyser","file_name":"$tafserMoyser"},
  {"name":"غريب القرآن","name_en":"Gharib Al-Quran","url":"${serverBaseUrl}tafser/Ghareeb.db","file_name":"Ghareeb.db"},
  {"name":"English","name_en":"English","url":"${serverBaseUrl}tafser/English.db","file_name":"English.db"}],
 "reciters":[
  {"id":1,"name":"مشاري العفاسي","image":"${serverBaseUrl}reciters/1.png","rec_name_image":"${serverBaseUrl}reciters/1_name.png","ayah_url":"${serverBaseUrl}audio/afasy/ayat/","sura_url":"${serverBaseUrl}audio/afasy/","folder_name":"afasy","is_tahfez":1,"tahfez_sounds_path":"${serverBaseUrl}audio/afasy/tahfez/","tahfez_ayatdb_path":"${serverBaseUrl}audio/afasy/ayat.db"},
  {"id":2,"name":"محمود خليل الحصري","image":"${serverBaseUrl}reciters/2.png","rec_name_image":"${serverBaseUrl}reciters/2_name.png","ayah_url":"${serverBaseUrl}audio/husary/ayat/","sura_url":"${serverBaseUrl}audio/husary/","folder_name":"husary","is_tahfez":0,"tahfez_sounds_path":"${serverBaseUrl}audio/husary/tahfez/","tahfez_ayatdb_path":"${serverBaseUrl}audio/husary/ayat.db"}]
}}"""

        @JvmField
        val SoraNames = arrayOf(
            "الفاتحة", "البقرة", "آل عمران", "النساء", "المائدة", "الأنعام", "الأعراف", "الأنفال", "التوبة", "يونس",
            "هود", "يوسف", "الرعد", "إبراهيم", "الحجر", "النحل", "الإسراء", "الكهف", "مريم", "طه",
            "الأنبياء", "الحج", "المؤمنون", "النور", "الفرقان", "الشعراء", "النمل", "القصص", "العنكبوت", "الروم",
            "لقمان", "السجدة", "الأحزاب", "سبأ", "فاطر", "يس", "الصافات", "ص", "الزمر", "غافر",
            "فصلت", "الشورى", "الزخرف", "الدخان", "الجاثية", "الأحقاف", "محمد", "الفتح", "الحجرات", "ق",
            "الذاريات", "الطور", "النجم", "القمر", "الرحمن", "الواقعة", "الحديد", "المجادلة", "الحشر", "الممتحنة",
            "الصف", "الجمعة", "المنافقون", "التغابن", "الطلاق", "التحريم", "الملك", "القلم", "الحاقة", "المعارج",
            "نوح", "الجن", "المزمل", "المدثر", "القيامة", "الإنسان", "المرسلات", "النبأ", "النازعات", "عبس",
            "التكوير", "الانفطار", "المطففين", "الانشقاق", "البروج", "الطارق", "الأعلى", "الغاشية", "الفجر", "البلد",
            "الشمس", "الليل", "الضحى", "الشرح", "التين", "العلق", "القدر", "البينة", "الزلزلة", "العاديات",
            "القارعة", "التكاثر", "العصر", "الهمزة", "الفيل", "قريش", "الماعون", "الكوثر", "الكافرون", "النصر",
            "المسد", "الإخلاص", "الفلق", "الناس"
        )

        /**
         * Each of the 30 ordinals gets the Arabic word for juz in front, so the label for juz n is
         * at index n - 1.
         */
        @JvmField
        val AjzaNames = arrayOf(
            "الأول", "الثاني", "الثالث", "الرابع", "الخامس", "السادس", "السابع", "الثامن", "التاسع", "العاشر",
            "الحادي عشر", "الثاني عشر", "الثالث عشر", "الرابع عشر", "الخامس عشر", "السادس عشر", "السابع عشر",
            "الثامن عشر", "التاسع عشر", "العشرون", "الحادي والعشرون", "الثاني والعشرون", "الثالث والعشرون",
            "الرابع والعشرون", "الخامس والعشرون", "السادس والعشرون", "السابع والعشرون", "الثامن والعشرون",
            "التاسع والعشرون", "الثلاثون"
        ).map { "الجزء $it" }.toTypedArray()

        // First page of each sura in the 604-page Madani mushaf
        private val suraStartPage = intArrayOf(
            1, 2, 50, 77, 106, 128, 151, 177, 187, 208, 221, 235, 249, 255, 262, 267, 282, 293, 305, 312,
            322, 332, 342, 350, 359, 367, 377, 385, 396, 404, 411, 415, 418, 428, 434, 440, 446, 453, 458, 467,
            477, 483, 489, 496, 499, 502, 507, 511, 515, 518, 520, 523, 526, 528, 531, 534, 537, 542, 545, 549,
            551, 553, 554, 556, 558, 560, 562, 564, 566, 568, 570, 572, 574, 575, 577, 578, 580, 582, 583, 585,
            586, 587, 587, 589, 590, 591, 591, 592, 593, 594, 595, 595, 596, 596, 597, 597, 598, 598, 599, 599,
            600, 600, 601, 601, 601, 602, 602, 602, 603, 603, 603, 604, 604, 604
        )

        // Sura number of each page (index page - 1): the last sura that starts on or before it
        val suraForPageArray: IntArray = IntArray(604) { p -> suraStartPage.indexOfLast { it <= p + 1 } + 1 }

        /**
         * Swaps each ASCII digit for the Arabic-Indic digit at the same offset from U+0660 and
         * leaves other characters alone, so 25 gives ٢٥ and -3 keeps its minus sign as -٣.
         */
        fun getArabicOf(n: Int): String =
            n.toString().map { if (it in '0'..'9') '٠' + (it - '0') else it }.joinToString("")

        /**
         * Both functions would compile to getArabicOf(int) on the JVM, so this one gets another
         * JVM name; Kotlin callers still write 25.getArabicOf().
         */
        @JvmName("getArabicOfInt")
        fun Int.getArabicOf(): String = getArabicOf(this)

        // Daily ward size for a number of quarters (8 quarters = 1 juz, 4 = 1 hezb)
        fun getAmountOf(quarterStep: Int, context: Context): String = when {
            // The exact names for 1, 2, 4 and 8 are tested first, because 8 would also pass the
            // later modulo checks. After that, whole juz take precedence over whole hezbs: 16
            // gives ٢ أجزاء, 12 fails % 8 and gives ٣ أحزاب, and 3 gives ٣ أرباع.
            quarterStep == 1 -> "ربع حزب"
            quarterStep == 2 -> "نصف حزب"
            quarterStep == 4 -> "حزب"
            quarterStep == 8 -> "جزء"
            quarterStep % 8 == 0 -> "${getArabicOf(quarterStep / 8)} أجزاء"
            quarterStep % 4 == 0 -> "${getArabicOf(quarterStep / 4)} أحزاب"
            else -> "${getArabicOf(quarterStep)} أرباع"
        }

        /**
         * Prefers the app's external files directory and falls back to internal storage when that
         * call returns null, as it does when shared storage is unavailable. The trailing slash
         * lets callers append a file name directly.
         */
        fun getAppSdCardPath(context: Context): String =
            (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath + "/"

        fun hideSoftKeyboard(activity: Activity) {
            // With no focused view there is no window token to pass, so the call does nothing.
            val view = activity.currentFocus ?: return
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun openWebsite(context: Context, url: String) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
            // application.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun openWhatsApp(context: Context) {
            // Goes through openWebsite, so the same new-task flag applies.
            openWebsite(context, "https://wa.me/")
        }

        fun contactUs(context: Context, subject: String, body: String, email: String) {
            // ACTION_SENDTO with a mailto URI limits matching apps to mail clients and presets the
            // recipient; subject and body travel as extras.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)
            // The chooser title reuses the subject, and the new-task flag is set on the chooser
            // because that is the intent actually started.
            context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
