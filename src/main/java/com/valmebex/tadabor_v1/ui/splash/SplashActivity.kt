package com.valmebex.tadabor_v1.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.DatabaseCopier
import com.valmebex.tadabor.BuildConfig
import com.valmebex.tadabor.R
import com.valmebex.tadabor.databinding.ActivitySplashBinding
import com.valmebex.tadabor_v1.alarm.AlarmHandler
import com.valmebex.tadabor_v1.alarm.ITService
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {
    @Inject
    lateinit var dataRepo: DataReporisitory
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.splashTxtStatus.setText(R.string.splash_preparing)
        disposable = dataRepo.getUserConfiguration(BuildConfig.VERSION_CODE)
            .map { response ->
                DatabaseCopier.getInstance(applicationContext)
                dataRepo.saveUserConfiguration(response.userConfigration)
                dataRepo.insertBuiltInAlarmsIfNeeded()
                if (!dataRepo.isAlarmsRegistered()) {
                    dataRepo.getAllAlarms().filter { it.status == 1 }
                        .forEach { AlarmHandler().scheduleAlarm(applicationContext, it) }
                    startService(Intent(applicationContext, ITService::class.java))
                    dataRepo.changeAlarmRegisterationState(true)
                }
                response
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                startActivity(Intent(this, QuranActivity::class.java))
                finish()
            }, {
                binding.splashPrProgress.visibility = android.view.View.GONE
                binding.splashTxtStatus.text = it.message
            })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
