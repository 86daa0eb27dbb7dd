/*
 * Exposes the Quran page reader's screen state and actions by delegating to the repository and the
 * static caches in Constants. fillRequiredFiles has to run first, since it records the locale and
 * night mode that isSameLanguage and nightModeChange later compare against. Pager positions are
 * reversed relative to page numbers, so several methods convert with getPagesCount() minus a
 * value. Sharing takes three paths: plain text, a rendered page bitmap written to a JPEG file, or
 * rectangles fetched through RxJava and handed to ShareUtility to crop an image.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrinex.core.api.data.TafserBook
import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.quran.Juza
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.rectangle.AyaRectangle
import com.renrinex.core.bean.sora_names.Swarnames
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.NightModeUtil
import com.renrinex.core.utils.ShareImageCallBack
import com.renrinex.core.utils.Utility
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.util.ShareUtility
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class QuranViewModel @Inject constructor(val dataRepo: DataReporisitory):ViewModel() {

    /**
     * Assigned only inside the IO coroutine of fillRequiredFiles, so it may still be uninitialised
     * right after that call returns.
     */
    lateinit var localeSelected: String

    var borderState = false

    var isNightMode = false

    /**
     * Runs on the IO dispatcher, so the fields below, except borderState, are set only after this call returns. Bitmaps
     * and fonts are cached in Constants and decoded only while null; clearGFX resets the bitmaps
     * so the next call decodes them again.
     */
    fun fillRequiredFiles(context: Context) {

        // Read synchronously, so it is already valid when fillRequiredFiles returns.
        borderState = dataRepo.isBorderEnabled()

        viewModelScope.launch(Dispatchers.IO) {

            localeSelected = LocaleHelper.getLocal(context)

            isNightMode = NightModeUtil.isNightMode(context)

            if (Constants.ayatFont == null)
                Constants.ayatFont = AppFont.getAyatFont(context)

            if (Constants.soraJuzaNameFont == null)
                Constants.soraJuzaNameFont = AppFont.getSoraJuzaFont(context)

            if (Constants.borderBitmap == null) {
                val id: Int = context.resources.getIdentifier("fram_haram", "drawable", context.packageName)
                Constants.borderBitmap = BitmapFactory.decodeResource(context.resources, id)
            }
            // The day or night variant is picked only while ayaBitmap is null, so a night-mode
            // switch keeps the old image unless clearGFX runs first.
            if (isNightMode) {
                if (Constants.ayaBitmap == null) {
                    val id = context.resources.getIdentifier("aya_no_haram_night", "drawable", context.packageName)
                    Constants.ayaBitmap = BitmapFactory.decodeResource(context.resources, id)
                }
            } else if (Constants.ayaBitmap == null) {
                val id = context.resources.getIdentifier("aya_no_haram", "drawable", context.packageName)
                Constants.ayaBitmap = BitmapFactory.decodeResource(context.resources, id)
            }
            if (Constants.suraBitmap == null) {
                val id = context.resources.getIdentifier("soura_name_haram", "drawable", context.packageName)
                Constants.suraBitmap = BitmapFactory.decodeResource(context.resources, id)
            }
        }
    }

    fun getFolderName(): String {
        return dataRepo.getFolderName()
    }

    fun getPagesCount(): Int{
        return dataRepo.getPagesCount()
    }

    fun getPageSpace(): Float{
        return dataRepo.getPagesSpace()
    }

    fun savePagePosition(position: Int){
        dataRepo.savePagePosition(position)
    }

    fun getLastPosition(): Int{
        return dataRepo.getCurrentPagePosition()
    }

    /**
     * Maps an index entry to a reversed pager position by type. With 604 pages, a Sora on page 2
     * gives 602. A String must parse as an integer or toInt throws, and any other type gives
     * position 0.
     */
    fun getPageFromFahresSelection(ob: Any) : Int {

        return when (ob) {
            is Sora -> {
                getPagesCount() - ob.pageNum
            }
            is Juza -> {
                val pageNo = dataRepo.getPageOfAya(ob.ayaNo)
                getPagesCount() - pageNo
            }
            is Swarnames -> {
                val pageNo = dataRepo.getPageOfAyaAndSora(1, ob.soranum)
                getPagesCount() - pageNo
            }
            is Aya -> {
                getPagesCount() - ob.pageNum
            }
            is String -> {

                getPagesCount() - ob.toInt()
            }
            else -> 0
        }
    }

    fun getPagInsideSpace(resources: Resources): Int{

        val displayMetrics = resources.displayMetrics
        // The width is scaled by Constants.space, not by the repository value, which only switches
        // spacing on or off. For example, 1080 px at 0.1 gives 108 px.
        val space = if (getPageSpace() == 0f) 0 else ((displayMetrics.widthPixels * Constants.space).toInt())
        // Returns half the space as a negative margin, and integer division drops odd pixels, so
        // 107 gives -53.
        return space / 2 * -1

    }

    fun getSoraOfPage(context: Context): String {

        val language = LocaleHelper.getLocal(context)
        // The index is the zero-based page at the saved position, so with 604 pages and position
        // 603 it reads entry 0. Arabic uses the static name table, where sura numbers start at 1,
        // and other languages ask the repository.
        return if (language.contentEquals("ar"))
            "" + Constants.SoraNames[(Constants.suraForPageArray[getPagesCount() - getLastPosition() - 1])-1]
        else
            "" + dataRepo.getSoraOfAya((Constants.suraForPageArray[getPagesCount() - getLastPosition() - 1]), context)

    }

    fun getPageOfAyaAndSura(aya: Int, sora: Int): Int {
        return dataRepo.getPageOfAyaAndSora(aya, sora)
    }

    fun getFirstAyaInPage(position: Int): Aya? {
        // Converts the pager position back to a page number, the reverse of
        // getPageFromFahresSelection.
        return dataRepo.getFirstAyaInPage(getPagesCount() - position)
    }

    fun willKeepScreenOn(): Boolean {
        return dataRepo.willKeepScreenOn()
    }

    fun getSoraOfAya(aya: Aya): Sora {
        return dataRepo.getSoraById(aya.soraNum)
    }

    fun shareAya(context: Context, aya: Aya) {
        // The `!!` throws if the repository has no matching aya. The text looks like "(aya
        // text)\n[sora name number]".
        val ayaWithText = dataRepo.getAyaBySora(aya.ayaNum, aya.soraNum)!!
        Utility.shareData(context, "(" + ayaWithText.ayaNoDiac + ")\n[" + ayaWithText.soraName + " " + ayaWithText.ayaNum + "]", context.getString(R.string.app_share_name))
    }

    fun sharePage(context: Context, bitmap: Bitmap) {

        val pagesPath = Constants.getAppSdCardPath(context) + dataRepo.getPagesPath()

        val dir = File(pagesPath)
        dir.mkdirs() // Creates folders

        // Overwrites the same share_img.jpg on each call at JPEG quality 95. The image is then
        // decoded back from that file, and the decoded copy is the one shared.
        FileOutputStream(pagesPath + "share_img.jpg").use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        val bitmap = BitmapFactory.decodeFile(pagesPath + "share_img.jpg")

        // The authority string has to match a FileProvider declared by the app, or sharing the
        // file fails.
        Utility.shareImage(context, "androidx.multidex.provider", bitmap)
    }

    fun getCurrentNightModeState(context: Context): Boolean {

        return NightModeUtil.isNightMode(context)
    }

    fun getAyaFrom(sora: Int, aya: Int): Aya {

        return dataRepo.getAyaBySora(aya, sora)!!
    }

    fun getCurrentBorderState(): Boolean {
        return dataRepo.isBorderEnabled()
    }

    /**
     * Forces the next fillRequiredFiles to decode all three bitmaps again, for example after a
     * theme change. The fonts are kept.
     */
    fun clearGFX() {

        Constants.borderBitmap = null
        Constants.ayaBitmap = null
        Constants.suraBitmap = null
    }

    fun changeFaselPosition(position: Int) {

        dataRepo.changeFaselPosition(position)
    }

    fun removeFaselPosition(position: Int) {

        dataRepo.removeFaselPosition(position)
    }

    fun isFasel(position: Int): Boolean {

        // The `!!` throws if the repository returns no list.
        return dataRepo.getFaselPosition()!!.contains(position)
    }

    fun hasNightMode(): Boolean
    {
        return dataRepo.isNightMode()
    }

    fun isSameLanguage(context: Context) : Boolean
    {
        if(this::localeSelected.isInitialized)
        {
            val currentLocale = LocaleHelper.getLocal(context)
            return localeSelected.contentEquals(currentLocale)
        }
        // Reports no change while localeSelected is still unset, so callers do not react before
        // fillRequiredFiles has finished.
        return true
    }

    fun nightModeChange() {

        // Toggles the value cached by fillRequiredFiles rather than the stored setting, so it
        // depends on that call having completed.
        dataRepo.changeNightMode(!isNightMode)
    }

    fun shareAyaAsImage(context: Context, aya: Aya, callback: ShareImageCallBack) {

        // Rectangles load on an IO thread and are delivered on the main thread. Errors are only
        // logged, so the callback gets no failure signal.
        dataRepo.getRectanglesOfAya(aya.ayaNum, aya.soraNum).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rectangles -> onGetRectangles(rectangles, context, aya, callback) }, { Log.d("Error:", it.toString()) })
    }

    private fun onGetRectangles(rectangles: List<AyaRectangle>, context: Context, aya: Aya, callback: ShareImageCallBack) {

        try {
            val ayaRectangles = ArrayList<Rect>()
            // An empty list shares nothing and never calls the callback.
            if (rectangles.size > 0) {
                for (rectangle in rectangles) {

                    val rect = Rect(rectangle.x, rectangle.y, rectangle.xMax, rectangle.yMax)
                    ayaRectangles.add(rect)
                }

                val newAya = dataRepo.getAyaBySora(aya.ayaNum, aya.soraNum)
                // The page number comes from the first rectangle, which assumes the whole aya sits
                // on one page.
                ShareUtility().setSharePageImage(context, rectangles[0].pageNo, ayaRectangles, callback, newAya)
            }
        } catch (e: Exception) {
            Log.d("Error:", e.toString())
        }
    }

    fun getTheme(): Pair<Int, String> {
        return dataRepo.getPageTheme()
    }

    fun changeToHadayat(context: Context) {
        SharedPrefsData.getInstance(context).changeSetting(Constants.tafserDB, Constants.hedayatDB)

        // Stores the database key and then the book title in the current language. Indexing [0]
        // throws if no book has that file name.
        val hedayatBook = (dataRepo.getTafserbooks().filter { it.fileName == Constants.hedayatDB })[0]
        SharedPrefsData.getInstance(context).changeSetting(Constants.tafserBookName, if (LocaleHelper.getLocal(context) == Constants.arabicCode) hedayatBook.name else hedayatBook.name_en)
    }

    fun changeToTafser(context: Context) {
        SharedPrefsData.getInstance(context).changeSetting(Constants.tafserDB, Constants.tafserMoyser)

        val tafserBook = (dataRepo.getTafserbooks().filter { it.fileName == Constants.tafserMoyser })[0]
        SharedPrefsData.getInstance(context).changeSetting(Constants.tafserBookName, if (LocaleHelper.getLocal(context) == Constants.arabicCode) tafserBook.name else tafserBook.name_en)
    }

    fun prepareLibraryForTafser(context: Context, isTafserHadaya: Boolean) {

        // Depends on the repository's book order: index 0 for the hedayat choice and index 1
        // otherwise.
        if (isTafserHadaya) {
            dataRepo.changeDefaultBook(context, dataRepo.getTafserbooks()[0].name)
        } else {
            dataRepo.changeDefaultBook(context, dataRepo.getTafserbooks()[1].name)
        }
    }
}
