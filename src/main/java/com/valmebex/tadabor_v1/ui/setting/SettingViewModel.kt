/*
 * Thin view model that forwards the settings screen's theme, border and reciter reads and writes
 * to DataReporisitory.
 */
package com.valmebex.tadabor_v1.ui.setting

import androidx.lifecycle.ViewModel
import com.renrinex.core.api.data.Reciters
import com.renrinex.core.reporistory.DataReporisitory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SettingViewModel @Inject constructor(val dataRepo: DataReporisitory) : ViewModel() {
    /**
     * This is a getter, so every access reads the repository again; the activity uses first as the
     * theme id.
     */
    val theme
        get() = dataRepo.getPageTheme()

    fun enableBorder() = dataRepo.isBorderEnabled()

    fun changeBorderState(border: Int) {
        dataRepo.changeBorderState(border)
        // Runs after every border change, so the scale is reset whenever the border setting is
        // saved.
        dataRepo.resetScale()
    }

    fun setThemeSelected(theme:Int,color:String){
        dataRepo.setTheme(theme,color)
    }


    fun onReciterChange(reciters: Reciters) {
        dataRepo.saveSelectedReciterForTahfez(reciters)
    }
}
