/*
 * Holds the khatma reading plans shown in the list and the plan being set up, and loads or saves
 * them through the repository. Lists and the current khatma go out through LiveData via postValue.
 * planSelected is shared state: setKhatmaPlanSelected or getDefault should run before saveKhatma
 * with an id of zero or less, or the initial placeholder plan is stored. Marking a ward either
 * advances progress or deletes the finished khatma. openQuranView turns the next unread quarter
 * into an aya and opens the reader with it.
 */
package com.renrinex.khatma.list

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.db.manager.quran.QuranDatabase
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.Constants
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class KhatmaViewModel @Inject constructor(var dataRepo: DataReporisitory) : ViewModel() {
    var currentKhatma = MutableLiveData<Khatma>()
    var khatmaList = MutableLiveData<MutableList<Khatma>>()
    var planSelected = Khatma(0, "", "", "", 1, 1, 240, 0, 240, 0, 0, 0)

    fun getAllKhatmat() {
        // postValue hands the list over asynchronously, so observers get it on the main thread
        // after this call returns.
        khatmaList.postValue(dataRepo.getKhatmat().toMutableList())
    }

    fun loadKhatma(id: Int) {
        currentKhatma.postValue(dataRepo.getKhatmaWithID(id))
    }

    fun saveKhatma(id: Int, hour: Int, minute: Int, hasAlarm: Int) {
        // An id of zero or less means a new plan. Its time and alarm are written into planSelected
        // in place, which also changes the object the caller passed to setKhatmaPlanSelected.
        if (id <= 0) {
            planSelected.hour = hour
            planSelected.minute = minute
            planSelected.alarm = hasAlarm
            dataRepo.addKhatma(planSelected)
        } else {
            // For an id the repository does not find, nothing is saved and no error is raised.
            dataRepo.getKhatmaWithID(id)?.let {
                it.hour = hour
                it.minute = minute
                it.alarm = hasAlarm
                dataRepo.updateKhatma(it)
            }
        }
    }

    fun setKhatmaPlanSelected(selectedKhatma: Khatma) {
        planSelected = selectedKhatma
    }

    fun updateWardState(khatma: Khatma): Boolean {
        // Integer division, and a quarter_step of zero throws ArithmeticException. With step 10
        // and total 240: done 220 gives 23 < 24, so it advances to 230. Marking that last ward
        // gives 24 < 24, false, so the khatma is finished: removed, and false is returned.
        return when (khatma.quarters_done / khatma.quarter_step + 1 < (khatma.total_quarter_steps / khatma.quarter_step)) {
            true -> {
                // One ward is one quarter_step, so with step 10, done goes 0 to 10, then 10 to 20.
                khatma.quarters_done += khatma.quarter_step
                dataRepo.updateKhatma(khatma)
                true
            }
            false -> {
                // removeKhatma also reloads khatmaList, so observers see the finished plan
                // disappear.
                removeKhatma(khatma)
                false
            }
        }
    }

    fun openQuranView(khatma: Khatma, context: Context) {
        val intent = Intent()
        intent.action = "com.valmebex.tadabor.ui.moshaf.activity.quran.QuranActivity"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // For example, start_quarter 1 with quarters_done 0 gives quarter 1, the first unread one.
        val quarterId = khatma.start_quarter + khatma.quarters_done
        // Past the last quarter, step back to the final ward
        val quarter = dataRepo.getQuarterById(
            if (quarterId > 240) quarterId - khatma.quarter_step else quarterId
        )!!
        // There are two lookups. getQuarterInfoMin2 gives an id from the quarter and hezb.
        // getQuarterInfo then uses that id to fetch the aya.
        val ayaID =
            QuranDatabase.getDatabase(context, Constants.QuranDB).quarterDao()
                .getQuarterInfoMin2(quarter.quarter, quarter.hezb)
        val aya: Aya? = QuranDatabase.getDatabase(
            context,
            Constants.QuranDB
        )
            .quarterDao()
            .getQuarterInfo(
                quarter = quarter.quarter, sora = quarter.hezb,
                quranId = ayaID
            )
        intent.putExtra(Constants.OpenForView, 1)
        // If the aya lookup returns null, the page extra is null as well.
        intent.putExtra(Constants.PAGE_NUMBER_EXTRA, aya?.pageNum)
        intent.putExtra(Constants.aya, aya)
        // The implicit intent throws ActivityNotFoundException if no activity handles the action.
        context.startActivity(intent)

    }

    fun getCountOfKhatmas(): Int {
        return  dataRepo.getKhatmaCount()
    }
    /**
     * Only the first khatma returned by getKhatmat is checked. A zero quarter_step throws here
     * too.
     */
    fun isKhatmaDone():Boolean{
        if(dataRepo.getKhatmaCount()>0){
            val khatma=dataRepo.getKhatmat()[0]
            // With step 10 and total 240, the khatma counts as done once quarters_done reaches
            // 240, because 24 >= 24.
            return   khatma.quarters_done / khatma.quarter_step >= (khatma.total_quarter_steps / khatma.quarter_step)
        }
        else return false
    }
    /**
     * A fresh Khatma replaces planSelected, and the same instance is returned. Edits the caller
     * makes to it are therefore what saveKhatma stores.
     */
    fun getDefault(): Khatma {
        planSelected = Khatma(0, "", "", "", 1, 1, 240, 0, 240, 10, 0, 1)
        return planSelected
    }

    fun removeKhatma(khatma: Khatma) {
        dataRepo.removeKhatma(khatma)
        getAllKhatmat()
    }
}
