package com.valmebex.tadabor_v1.ui.moshaf.fragments.page_service

import androidx.lifecycle.ViewModel
import com.renrinex.core.reporistory.DataReporisitory

class PageServiceViewModel(val dataRepo: DataReporisitory) : ViewModel()
