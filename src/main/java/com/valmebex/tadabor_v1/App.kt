package com.valmebex.tadabor_v1

import android.app.Application
import com.preference.PowerPreference
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    override fun onCreate() {
        super.onCreate()
        PowerPreference.init(this)
    }
}
