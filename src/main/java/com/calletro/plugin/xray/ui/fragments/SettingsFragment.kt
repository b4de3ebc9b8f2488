/*
 * Builds a settings screen for the logging plugin: it looks up the running plugin instance, reads
 * its LoggingSettings once, and binds switches and log-level spinners to that one object. Every
 * listener changes a single field on the shared settings object and then hands the whole object
 * back through updateLoggingSettings. If the plugin is not found, no control is bound, but the
 * share-timings button is still wired. The button is visible only while the timings report file
 * exists; that check runs on resume and whenever timing logging is toggled.
 */
package com.calletro.plugin.xray.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.calletro.plugin.xray.R
import com.calletro.plugin.xray.TimingsReport
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.model.LogLevelSetting
import com.calletro.plugin.xray.model.LoggingSettings
import com.calletro.plugin_manager.PluginManager
import com.calletro.xray.core.LogLevel
import com.calletro.xray.utils.sendLogReport

class SettingsFragment : Fragment() {
    /**
     * Assigned only in onCreateView, so calling updateTimingsState before that view exists would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var btnShareTimings: View

    /**
     * Turns a spinner position into a setting. Positions 0 to size-1 pick the LogLevel at that
     * index. Any position at or past the size, which is the extra "off" entry, gives the
     * no-argument LogLevelSetting(). For example, with 5 levels, position 5 maps to
     * LogLevelSetting().
     */
    private fun Int.asLogLevelSetting(): LogLevelSetting {
        if (LogLevel.values().size <= this)
            return LogLevelSetting()
        return LogLevelSetting(LogLevel.values()[this])
    }

    private fun updateTimingsState() {
        // GONE removes the button from the layout, rather than leaving an empty gap as INVISIBLE
        // would.
        btnShareTimings.visibility = if (TimingsReport.getReportFile().exists()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.xray_fragment_settings, container, false)
        view.setTag(R.id.fragment_title_tag, "Settings")

        // A missing plugin or an instance of another type gives null, so the whole settings block
        // below is skipped.
        val xrayPlugin = (PluginManager.getInstance().getInitiatedPlugin("xray_logging_plugin")?.instance as? XRayPlugin)
        if (xrayPlugin != null) {
            val loggingSettings = xrayPlugin.loggingSettings()

            view.findViewById<SwitchCompat>(R.id.switchNotification).apply {
                // Comparing with true makes a null flag show as unchecked. The value is set before
                // the listener is attached, so this initial state is not written back.
                isChecked = true == loggingSettings.notificationEnabled()

                setOnCheckedChangeListener(NotificationSwitchListener(loggingSettings, xrayPlugin))
            }

            view.findViewById<SwitchCompat>(R.id.switchCrashReporting).apply {
                isChecked = true == loggingSettings.crashReportingEnabled()

                setOnCheckedChangeListener(CrashReportingSwitchListener(loggingSettings, xrayPlugin))
            }

            view.findViewById<SwitchCompat>(R.id.switchShortcut).apply {
                isChecked = true == loggingSettings.shortcutEnabled()

                setOnCheckedChangeListener(ShortcutSwitchListener(loggingSettings, xrayPlugin))
            }

            // The anonymous listener captures the same loggingSettings instance as the switches,
            // so every control edits and resubmits one shared object.
            bindLogLevel(view.findViewById(R.id.cbFileLogLevel), loggingSettings.fileLogLevel(), object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Spinner positions follow LogLevel.values() order, plus the trailing "off"
                    // entry that asLogLevelSetting handles.
                    loggingSettings.setFileLogLevel(position.asLogLevelSetting())
                    xrayPlugin.updateLoggingSettings(loggingSettings)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })

            bindLogLevel(view.findViewById(R.id.cbReactLogLevel), loggingSettings.reactLogLevel(), object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    loggingSettings.setReactLogLevel(position.asLogLevelSetting())
                    xrayPlugin.updateLoggingSettings(loggingSettings)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })

            view.findViewById<SwitchCompat>(R.id.switchReactNativeDebugLogging).apply {
                isChecked = true == loggingSettings.reactDebugLoggingEnabled()

                setOnCheckedChangeListener(ReactDebugSwitchListener(loggingSettings, xrayPlugin))
            }

            view.findViewById<SwitchCompat>(R.id.switchTimingLogging).apply {
                isChecked = true == loggingSettings.timingLoggingEnabled()

                setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                        loggingSettings.setTimingLoggingEnabled(isChecked)
                        xrayPlugin.updateLoggingSettings(loggingSettings)
                        // Re-checks the report file so the share button matches whatever this
                        // change did to it.
                        updateTimingsState()
                    }

                })
            }
        }

        // Bound outside the plugin check, so the button works even when the settings controls are
        // left unbound.
        btnShareTimings = view.findViewById(R.id.btn_share_timings)

        btnShareTimings.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // activity!! throws if the fragment is detached when the click arrives.
                sendLogReport(activity!!, TimingsReport.getReportFile())
            }
        })

        return view
    }

    override fun onResume() {
        super.onResume()
        // The report file can appear or disappear while the fragment is off screen, so visibility
        // is refreshed every time it becomes active.
        updateTimingsState()
    }

    private fun bindLogLevel(cb: Spinner, logLevel: LogLevelSetting?, listener: AdapterView.OnItemSelectedListener) {
        val context = cb.context
        // the extra last entry stands for no log level
        val entries = LogLevel.values().map { it.name } + "off"
        // The adapter holds one more entry than there are log levels, and the last one is "off".
        val logLevelAdapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, entries)
        cb.adapter = logLevelAdapter

        val prefLogLevel = logLevel?.logLevel()

        if (prefLogLevel == null)
            // A null level selects index values().size, the "off" entry. For example, with 5
            // levels this is position 5.
            cb.setSelection(LogLevel.values().size)
        else
            cb.setSelection(prefLogLevel.level)

        // attach the listener only after the initial selection has been applied
        cb.post { cb.onItemSelectedListener = listener }
    }

    /**
     * Factory that passes no arguments, so the fragment needs nothing in its Bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            SettingsFragment().apply {  }
    }

    /**
     * Writes the notification flag and pushes the whole shared settings object to the plugin. The
     * other switch listener classes below follow the same pattern.
     */
    class NotificationSwitchListener(private val settings: LoggingSettings, private val plugin: XRayPlugin): CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            settings.setNotificationEnabled(isChecked)
            plugin.updateLoggingSettings(settings)
        }
    }

    /**
     * Same pattern as above, applied to the shortcut flag.
     */
    class ShortcutSwitchListener(private val settings: LoggingSettings, private val plugin: XRayPlugin): CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            settings.setShortcutEnabled(isChecked)
            plugin.updateLoggingSettings(settings)
        }
    }

    /**
     * Same pattern, applied to the crash-reporting flag.
     */
    class CrashReportingSwitchListener(private val settings: LoggingSettings, private val plugin: XRayPlugin): CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            settings.setCrashReportingEnabled(isChecked)
            plugin.updateLoggingSettings(settings)
        }
    }

    /**
     * Same pattern, applied to the React debug-logging flag.
     */
    class ReactDebugSwitchListener(private val settings: LoggingSettings, private val plugin: XRayPlugin): CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            settings.setReactDebugLoggingEnabled(isChecked)
            plugin.updateLoggingSettings(settings)
        }
    }
}
