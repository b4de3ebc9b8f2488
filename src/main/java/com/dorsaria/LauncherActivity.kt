/*
 * The activity has no layout file; everything it shows comes from one fragment that is added after
 * loading finishes.
 */
package com.dorsaria

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.calletro.audience.AudienceHelper
import com.calletro.plugin.xray.ui.fragments.SettingsFragment
import com.calletro.zapp.quickbrick.loader.DataLoader

/**
 * Loads the app's data, then shows the X-Ray settings screen and reports the app as presented.
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is a FrameLayout made in code and given the settings_container id, so the
        // replace below can find it.
        setContentView(FrameLayout(this).apply { id = R.id.settings_container })
        // The subscriber may not run on the UI thread, so the fragment work is moved there.
        DataLoader.initialize(this).subscribe { runOnUiThread(::onDataLoaded) }
    }

    private fun onDataLoaded() {
        // Loading can finish after the activity has closed; returning early keeps the fragment
        // from being committed to a finishing or destroyed activity.
        if (isFinishing || isDestroyed) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.settings_container, SettingsFragment.newInstance())
            .commitNow()
        AudienceHelper().reportAppPresented(this)
    }
}
