/*
 * Tests the favourites classification sheet reached from the aya services sheet for aya 5. Each
 * classification stores its ayat as a comma-terminated id list. @Before resets the process, starts
 * the reader and deletes all classifications so the counts start at zero. openFavourites waits
 * until the list has an adapter. rows reads the attached row views as name and checkbox pairs.
 * favouriteIconIsOn opens and dismisses its own services sheet to read whether the favourite icon
 * is on.
 */
package com.valmebex.tadabor_v1.ui.moshaf.fragments.favouritewithclassify

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.core.bean.favourite.FavouriteClassification
import com.valmebex.tadabor_v1.AppLauncher
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FavouriteClassifySelectionFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var reader: QuranActivity
    private val repo get() = reader.viewModel.dataRepo

    @Before
    fun startReader() {
        AppLauncher.freshProcess()
        reader = AppLauncher.startReader()
        repo.deleteAllClassifications()
    }

    @Test
    fun addAClassificationThenCheckAndUncheckTheAya() {
        val sheet = openFavourites()
        assertEquals(0, rows(sheet).size)
        sheet.requireView().findViewById<View>(R.id.favouriteclassification_txt_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val add = reader.supportFragmentManager.findFragmentByTag("ADDClassification") as ADDClassification
        // Saving with an empty name must only show a toast. The dialog stays open and nothing is
        // stored.
        add.requireView().findViewById<View>(R.id.addclassification_btn_save).performClick()
        assertEquals(app.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast())
        assertTrue(add.dialog!!.isShowing)
        assertEquals(0, repo.getFavouritesClassification().size)

        add.requireView().findViewById<EditText>(R.id.addclassification_ed_name).setText("Mercy")
        add.requireView().findViewById<View>(R.id.addclassification_btn_save).performClick()
        // The new row appears only after the main looper runs, so the test idles until exactly one
        // row is attached.
        AppLauncher.idleUntil { rows(sheet).size == 1 }
        assertNull(reader.supportFragmentManager.findFragmentByTag("ADDClassification"))
        assertEquals(listOf("Mercy" to false), rows(sheet).map { it.first.text.toString() to it.second.isChecked })

        // Checking the box writes "5," into the classification at once. Unchecking removes it and
        // leaves an empty string. Neither step waits for the sheet's save button.
        rows(sheet)[0].second.performClick()
        assertEquals("5,", repo.getFavouritesClassification()[0].ayat)
        rows(sheet)[0].second.performClick()
        assertEquals("", repo.getFavouritesClassification()[0].ayat)
        sheet.requireView().findViewById<View>(R.id.favouriteclassification_btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(reader.supportFragmentManager.findFragmentByTag("FavouriteClassifySelectionFragment"))
    }

    @Test
    fun rowsAndTheFavouriteIconMatchWholeIdsOfTheCommaList() {
        // "A" holds "15,", which contains 5 only as part of another id. "B" holds "5,25,". The
        // icon is on because of "B" alone, and only "B" starts checked.
        repo.addFavouriteClassification(FavouriteClassification(0, "A", "15,"))
        repo.addFavouriteClassification(FavouriteClassification(0, "B", "5,25,"))
        assertTrue(favouriteIconIsOn())
        var sheet = openFavourites()
        assertEquals(listOf("A" to false, "B" to true), rows(sheet).map { it.first.text.toString() to it.second.isChecked })

        // Unchecking "B" removes only the "5," entry and keeps "25,". After that no classification
        // holds aya 5, so the icon must turn off.
        rows(sheet)[1].second.performClick()
        assertEquals(listOf("15,", "25,"), repo.getFavouritesClassification().map { it.ayat })
        sheet.dismiss()
        assertTrue(!favouriteIconIsOn())

        sheet = openFavourites()
        // Checking "A" appends "5," after the existing "15,", which turns the favourite icon back
        // on.
        rows(sheet)[0].second.performClick()
        assertEquals(listOf("15,5,", "25,"), repo.getFavouritesClassification().map { it.ayat })
        sheet.dismiss()
        assertTrue(favouriteIconIsOn())
    }

    private fun rows(sheet: FavouriteClassifySelectionFragment): List<Pair<TextView, CheckBox>> {
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.favouriteclassification_rc_items)
        // Only child views attached to the RecyclerView are read, so rows that are not laid out
        // are not included.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.classificationvh_txt_name) to it.findViewById<CheckBox>(R.id.classificationvh_ch_selection) }
    }

    private fun favouriteIconIsOn(): Boolean {
        val sheet = openSheet()
        val icon = sheet.requireView().findViewById<ImageView>(R.id.ayaservice_img_favourite)
        val on = icon.drawable.constantState == app.getDrawable(R.drawable.ic_favourite)!!.constantState
        // The sheet is dismissed and the looper drained so the dismissal completes before the next
        // sheet is opened.
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        return on
    }

    private fun openFavourites(): FavouriteClassifySelectionFragment {
        openSheet().requireView().findViewById<View>(R.id.ayaservice_lnr_favourite).performClick()
        val tag = "FavouriteClassifySelectionFragment"
        // Each link in the chain may still be null while the transaction and layout are pending.
        // The wait ends only when the list's adapter is set.
        AppLauncher.idleUntil { reader.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(R.id.favouriteclassification_rc_items)?.adapter != null }
        return reader.supportFragmentManager.findFragmentByTag(tag) as FavouriteClassifySelectionFragment
    }

    /** Long-presses aya 5 of al-Fatiha on page 1 and returns the services sheet that opens. */
    private fun openSheet() = AppLauncher.ayaSheet(reader, 391, 820, 762, 900)
}
