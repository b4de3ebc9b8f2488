/*
 * Sets up process-wide state when the application starts, in a fixed order: context, app
 * properties, injector, storage and debug hooks.
 */
package com.dorsaria

import android.app.Application
import app.di.DependencyInjector
import com.calletro.storage.LocalStorage
import com.calletro.storage.SecureSharedPreferencesRepository
import com.calletro.storage.SharedPreferencesRepository
import com.calletro.util.APDebugUtil
import com.calletro.util.AppContext
import com.calletro.util.AppData

class DorsariaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Stored first because PreferenceUtil and APAppMetaData.buildUrl reach the application
        // through AppContext.
        AppContext.set(this)
        // use closes the raw app_data stream once AppData has loaded the properties from it.
        resources.openRawResource(R.raw.app_data).use { AppData.loadProperties(it) }
        AppData.restoreAppData(this)
        DependencyInjector.getInstance().init(this)
        LocalStorage.init(SharedPreferencesRepository(this), SecureSharedPreferencesRepository(this))
        APDebugUtil.OnApplicationLoaded(this)
    }
}
