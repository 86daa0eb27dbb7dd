/*
 * Dependency module for the app-wide component. It hands out the preferences wrapper and three
 * Room databases, each taken from that class's own shared-instance getter.
 */
package com.renrinex.core.di.modules

import android.content.Context

import com.renrinex.core.db.manager.khatma.KhatmaDB
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.db.manager.quran.QuranDatabase
import com.renrinex.core.db.manager.user_data.UserDataDB
import com.renrinex.core.utils.Constants

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object CoreModule {

    @Provides
    @Singleton
    fun sharedPrefsData(@ApplicationContext context: Context): SharedPrefsData = SharedPrefsData.getInstance(context)

    @Provides
    @Singleton
    fun quranDatabase(@ApplicationContext context: Context): QuranDatabase = QuranDatabase.getDatabase(context, Constants.QuranDB)

    @Provides
    @Singleton
    fun userDataDB(@ApplicationContext context: Context): UserDataDB = UserDataDB.getDatabase(context, "UserData.db")

    @Provides
    @Singleton
    fun khatmaDB(@ApplicationContext context: Context): KhatmaDB = KhatmaDB.getDatabase(context, "KhatmatDB.db")
}
