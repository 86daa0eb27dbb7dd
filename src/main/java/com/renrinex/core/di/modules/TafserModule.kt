/*
 * Provides TafserDatabase for injection, opened with the application context on the database named
 * by the TafserDB setting. Without a scope annotation, the setting is read on each injection.
 */
package com.renrinex.core.di.modules

import android.content.Context

import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.db.manager.tafser.TafserDatabase
import com.renrinex.core.utils.Constants

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
object TafserModule {

    @Provides
    fun getTafserDB(@ApplicationContext context: Context): TafserDatabase {
        return TafserDatabase.getDatabase(context, SharedPrefsData.getInstance(context).getSetting(Constants.TafserDB,Constants.HedayatDB))
    }
}
